/*
 * Represents a metric path as an ordered list of nodes, each a name with an optional instance
 * name, and converts it to and from the text form "group:instance|group|metric". The metric and
 * attribute strings (with and without instance names) are built lazily and cached in transient
 * fields, which every add clears. Equality, ordering and hashing ignore case and compare node by
 * node. validate checks the naming rules, parseMetricKey reads the text form back, and localize
 * swaps in names from another key.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class MetricKey implements Serializable, Comparable<MetricKey> {
	private static final long serialVersionUID = -2974857185431820496L;
	
	public static class IllegalMetricKeyException extends Exception {
		private static final long serialVersionUID = -1375270719342283511L;

		public IllegalMetricKeyException(String message) {
			super(message);
		}
	}
	
	/**
	 * One path element; both fields are final, so lists may share Node objects.
	 */
	public static class Node implements Serializable, Comparable<Node> {
		private static final long serialVersionUID = -7101973469819169220L;
		
		public final String name;
		public final String instName;
		
		public Node(String name) {
			this(name, null);
		}
		
		public Node(String name, String instName) {
			// Each '<' or '>' becomes '_', so "a<b>" is stored as "a_b_"; a null name fails here
			// with a NullPointerException.
			this.name = name.replaceAll(">|<", "_");
			// An empty instance name is stored as null, so Node("cpu", "") equals Node("cpu").
			this.instName = (instName == null || instName.isEmpty()) ? null : instName;
		}
		
		@Override
		public int hashCode() {
			// Hashes the upper-cased fields so that names differing only in case, which compareTo
			// treats as equal, hash alike.
			final HashCodeBuilder hashBuilder = new HashCodeBuilder(19, 41)
					.append(name != null ? name.toUpperCase() : null)
					.append(instName != null ? instName.toUpperCase() : null);

			return hashBuilder.toHashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			
			if (obj instanceof Node) {
				Node oth = (Node) obj;
				return compareTo(oth) == 0;
			} else {
				return false;
			}
		}
		
		@Override
		public int compareTo(Node oth) {
			// Orders by name, then by instance name, ignoring case; a null field sorts before a
			// present one, so Node("cpu") comes before Node("CPU", "0").
			int result = 0;
			
			if (name != null && oth.name != null) {
				result = name.compareToIgnoreCase(oth.name);
			} else if ((name == null && oth.name != null) || (name != null && oth.name == null)) {
				result = name == null ? -1 : 1;
			}
			
			if (result == 0) {
				if (instName != null && oth.instName != null) {
					result = instName.compareToIgnoreCase(oth.instName);
				} else if ((instName == null && oth.instName != null) || 
						(instName != null && oth.instName == null)) {
					
					result = instName == null ? -1 : 1;
				}
			}
			
			return result;
		}
	}
	
	public static class NodeList implements Serializable {
		private static final long serialVersionUID = 5987781997777575041L;
		
		private final ArrayList<Node> nodes;
		
		public NodeList() {
			this(10);
		}
		
		public NodeList(int initialCapacity) {
			this.nodes = new ArrayList<Node>(initialCapacity);
		}
		
		/**
		 * Copies the other list's Node references into a new list; a null argument gives an empty
		 * list.
		 */
		public NodeList(NodeList nodeList) {
			this(nodeList != null ? nodeList.size() : 10);
			
			if (nodeList != null) {
				this.nodes.addAll(nodeList.nodes);
			}
		}

		@Override
		public String toString() {
			return toString(false);
		}

		/**
		 * Joins nodes with '|' and appends ":instance" where present unless excluded, so [cpu:0,
		 * load] gives "cpu:0|load" or "cpu|load".
		 */
		public String toString(boolean excludeInstanceName) {
			StringBuilder sb = new StringBuilder(512);
			int i = 0;
			for (Node node : nodes) {
				if (i++ > 0) {
					sb.append("|");
				}
				sb.append(node.name);
				if (!excludeInstanceName && node.instName != null) {
					sb.append(":").append(node.instName);
				}
			}
			return sb.toString();
		}
		
		public int size() {
			return nodes.size();
		}
		
		public Node get(int index) {
			return nodes.get(index);
		}

		public NodeList add(String name) {
			nodes.add(new Node(name));

			return this;
		}
		
		public NodeList add(String name, String instName) {
			nodes.add(new Node(name, instName));

			return this;
		}
	}
	
	private final NodeList nodeList;
	/**
	 * Cached results of getMetric and getAttribute; being transient, they are null after
	 * deserialization and rebuilt on first use.
	 */
	private transient String metrKey;
	private transient String attrKey;
	private boolean isProperty;
	
	public MetricKey() {
		this(false);
	}
	
	public MetricKey(boolean isProperty) {
		this.isProperty = isProperty;
		this.nodeList = new NodeList();
		this.metrKey = this.attrKey = null;
	}
	
	public MetricKey(String... args) {
		this(false, args);
	}
	
	public MetricKey(boolean isProperty, String... args) {
		this.isProperty = isProperty;
		this.nodeList = new NodeList(args.length);
		this.metrKey = this.attrKey = null;
		
		for (String name : args) {
			add(name);
		}
	}
	
	public MetricKey(NodeList nodeList) {
		this(false, nodeList);
	}

	public MetricKey(boolean isProperty, NodeList nodeList) {
		this.isProperty = isProperty;
		this.nodeList = new NodeList(nodeList);
		this.metrKey = this.attrKey = null;
	}
	
	/**
	 * The copy may reuse the cached strings because its nodes match the source's.
	 */
	public MetricKey(MetricKey metricKey) {
		isProperty = metricKey.isProperty;
		this.nodeList = new NodeList(metricKey.nodeList);
		this.metrKey = metricKey.metrKey;
		this.attrKey = metricKey.attrKey;
	}
	
	/**
	 * Returns the live list; nodes added through it do not clear the cached strings, unlike add on
	 * this class.
	 */
	public NodeList getNodes() {
		return nodeList;
	}
	
	public MetricKey add(String name) {
		nodeList.add(name);
		// Any change to the nodes makes the cached strings stale, so both are reset.
		this.metrKey = this.attrKey = null;
		
		return this;
	}
	
	public MetricKey add(String name, String instName) {
		nodeList.add(name, instName);
		this.metrKey = this.attrKey = null;
		
		return this;
	}
	
	public String getMetric() {
		if (metrKey == null) {
			metrKey = nodeList.toString();
			// Without instance names the metric and attribute strings are identical, so one
			// computation fills both caches; getAttribute does the same the other way round.
			if (!isInstanced()) {
				attrKey = metrKey;
			}
		}
		
		return metrKey;
	}
	
	public String getAttribute() {
		if (attrKey == null) {
			attrKey = nodeList.toString(true);
			if (!isInstanced()) {
				metrKey = attrKey;
			}
		}
		
		return attrKey;
	}

	/**
	 * The last node is treated as the metric and the nodes before it as groups, matching validate.
	 */
	public String getMetricName() {
		return nodeList.size() > 0 ? nodeList.get(nodeList.size() - 1).name : null;
	}

	@Override
	public String toString() {
		return getMetric();
	}

	@Override
	public int hashCode() {
		// Uses the full metric string, instance names included, upper-cased to match the
		// case-insensitive equals.
		return getMetric().toUpperCase().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		if (obj instanceof MetricKey) {
			return compareTo((MetricKey) obj) == 0;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(MetricKey oth) {
		int i = 0, result = 0;
		// Compares node by node, and the first difference decides.
		for (; i < nodeList.size() && i < oth.nodeList.size(); i++) {
			result = nodeList.get(i).compareTo(oth.nodeList.get(i));
			if (result != 0) {
				return result;
			}
		}
		
		// When one key is a prefix of the other, the shorter sorts first: for "a|b" against
		// "a|b|c" the loop ends at i = 2 with only this key used up, giving -1.
		return (i == nodeList.size() && i == oth.nodeList.size()) ? 0 : (i < nodeList.size()) ? 1 : -1;
	}
	
	/**
	 * '|' and ':' separate nodes and instance names in the text form, so a name holding them, an
	 * empty name, or an instanced metric node would not round-trip through parseMetricKey.
	 */
	public MetricKey validate() throws IllegalMetricKeyException {
		if (nodeList.size() == 0) {
			throw new IllegalMetricKeyException("Metric key is empty.");
		}
		
		Node lastNode = nodeList.get(nodeList.size() - 1);
		for (Node node : nodeList.nodes) {
			// The last node is found by identity, since every add creates a new Node.
			if (node == lastNode) {
				if (node.name == null || node.name.isEmpty() || node.name.contains("|")) {
					throw new IllegalMetricKeyException("Metric name '" + node.name + "' is invalid.");
				}
				
				if (node.instName != null) {
					throw new IllegalMetricKeyException("Metric name can not be instanced.");
				}
			} else {
				if (node.name == null || node.name.isEmpty() || node.name.contains("|") || 
						node.name.contains(":")) {
					
					throw new IllegalMetricKeyException("Group name '" + node.name + "' is invalid.");
				}
				
				if (node.instName != null && (node.instName.isEmpty() || node.instName.contains("|"))) {
					throw new IllegalMetricKeyException("Instance name '" + node.instName + "' is invalid.");
				}
			}
		}
		
		return this;
	}

	public boolean isInstanced() {
		for (Node node : nodeList.nodes) {
			if (node.instName != null) return true;
		}
		
		return false;
	}

	public boolean isProperty() {
		return isProperty;
	}
	
	public void setProperty(boolean isProperty) {
		this.isProperty = isProperty;
	}

	public static MetricKey parseMetricKey(String strKey) {
		MetricKey metricKey = new MetricKey();
        // Splits on '|', and each segment before the last is split at its first ':' into name and
        // instance, so "disk:C:|load" gives group "disk" with instance "C:" and metric "load".
        int start = 0, end = strKey.indexOf("|");
        // The loop stops when no '|' is left or when one sits at index 0, so a leading '|' skips
        // the loop and the whole string becomes one node; an empty segment between two '|' becomes
        // a group with an empty name, which validate rejects.
        for (; end > 0; end = strKey.indexOf("|", start)) {
            String group = strKey.substring(start, end);
            int index = group.indexOf(":");
            if (index >= 0) {
                metricKey.add(group.substring(0, index), group.substring(index + 1));
            } else {
                metricKey.add(group);
            }
            
            start = end + 1;
        }
        // The final segment is added as-is, without a ':' split, so any colon stays in the metric
        // name.
        metricKey.add(strKey.substring(start));
        
        return metricKey;
    }
    
	/**
	 * Builds a copy of the metric key whose node names are taken, aligned from
	 * the end, from the localized key where it has a matching node, while the
	 * instance names are kept from the metric key.
	 * 
	 * @param metricKey            metric key
	 * @param rkAttributeLocalized localized key supplying the node names
	 * @return the localized metric key
	 */
	public static MetricKey localize(MetricKey metricKey, MetricKey rkAttributeLocalized) {
		NodeList copy = new NodeList();
		// Aligns the two keys at their last nodes: with sizeDiff = 3 - 2 = 1, nodes 2 and 1 of
		// metricKey take names from localized nodes 1 and 0, node 0 keeps its own name, and
		// instance names always come from metricKey.
		int sizeDiff = metricKey.nodeList.nodes.size() - rkAttributeLocalized.nodeList.nodes.size();
		for (int i = metricKey.nodeList.nodes.size() - 1; i >= 0; i--) {
			final String name, instName;
			if (i - sizeDiff >= 0) {
				instName = metricKey.nodeList.nodes.get(i).instName;
				name = rkAttributeLocalized.nodeList.nodes.get(i - sizeDiff).name;
			} else {
				instName = metricKey.nodeList.nodes.get(i).instName;
				name = metricKey.nodeList.nodes.get(i).name;
			}
			
			Node node = new Node(name, instName);
			// Walking backwards and inserting at index 0 keeps the original node order.
			copy.nodes.add(0, node);
		}
		// The result is built with isProperty false, whatever the source key had.
		return new MetricKey(copy);
	}
}
