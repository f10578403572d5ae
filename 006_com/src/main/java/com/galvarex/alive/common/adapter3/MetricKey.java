package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * <p/>
 * The MetricKey is a class used for keeping the information about metric and metric group(s)
 * it is belong to. The metric name is always the last node in the list of nodes. The rest of
 * the nodes are representing the groups metric is belonged to.
 * MetricKey also supports the instance name of metric/groups.
 */
public class MetricKey implements Serializable, Comparable<MetricKey>
{
	private static final long		serialVersionUID	= -2974857185431820496L;

	/** Cached attribute key: the metric key without the instance names */
	private transient String attrKey;

	/** Cached metric key including the instance names */
	private transient String metrKey;

	/**
	 * isProperty takes no part in equals, hashCode or compareTo, so two keys that differ only in
	 * this flag are equal.
	 */
	private boolean isProperty;

	/** List of nodes those are representing the navigation group tree  */
	private final NodeList nodeList;

	/**
	 * Constructs a default {@link MetricKey} object.
	 */
	public MetricKey() {
		this(false);
	}

	/**
	 * Constructs a default {@link MetricKey} object.
	 * @param isProperty
	 */
	public MetricKey(boolean isProperty) {
		this.isProperty = isProperty;
		nodeList = new NodeList();
		attrKey = null;
		metrKey = null;
	}

	/**
	 * Constructs a {@link MetricKey} object with list of node names.
	 * The last name in the list is the metric name.
	 */
	public MetricKey(String... args) {
		this(false, args);
	}

	/**
	 * Constructs a {@link MetricKey} object with list of node names.
	 * The last name in the list is the metric name.
	 */
	public MetricKey(boolean isProperty, String... args) {
		this.isProperty = isProperty;
		nodeList = new NodeList(args.length);
		attrKey = null;
		metrKey = null;
		for (String name : args) {
			add(name);
		}
	}

	/**
	 * Constructs a {@link MetricKey} object with a copy of the given list of nodes.
	 */
	public MetricKey(NodeList nodeList) {
		this(false, nodeList);
	}

	/**
	 * Constructs a {@link MetricKey} object with a copy of the given list of nodes.
	 */
	public MetricKey(boolean isProperty, NodeList nodeList) {
		this.isProperty = isProperty;
		this.nodeList = new NodeList(nodeList);
		attrKey = null;
		metrKey = null;
	}

	/**
	 * Constructs a {@link MetricKey} object from another MetricKey object
	 */
	public MetricKey(MetricKey metricKey) {
		isProperty = metricKey.isProperty;
		nodeList = new NodeList(metricKey.nodeList);
		// Nodes have only final fields and the node list is copied, so the source's cached strings
		// still describe this key.
		metrKey = metricKey.metrKey;
		attrKey = metricKey.attrKey;
	}

	/**
	 * Retrieves the node list of the metric key.
	 */
	public NodeList getNodes() {
		return nodeList;
	}

	/**
	 * Adds a metric/group name with instance empty.
	 */
	public MetricKey add(String name) {
		nodeList.add(name);
		// Any change to the nodes clears both cached strings, so they are rebuilt on the next
		// read.
		attrKey = null;
		metrKey = null;
		return this;
	}

	/**
	 * Adds a metric/group name with instance.
	 */
	public MetricKey add(String name, String instName) {
		nodeList.add(name, instName);
		attrKey = null;
		metrKey = null;
		return this;
	}

	/**
	 * Retrieves the fully qualified metric key.
	 * @return String in format [%nodeGroup%[:#instance#]|...|]#metricName#
	 */
	public String getMetric() {
		if (metrKey == null) {
			metrKey = nodeList.toString();
			// Without instance names both forms are the same string, so the other cache is filled
			// as well.
			if (!isInstanced()) {
				attrKey = metrKey;
			}
		}
		return metrKey;
	}

	/**
	 * Retrieves the attribute key, metric key without the instance names.
	 * If this MetricKey instance contains instanced node or metric the metric getMetric may be
	 * different from attribute key (they must be same for no instanced nodes).
	 * @return String in the format [%nodeGroup%|...|]#metricName#
	 */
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
	 * Retrieves metric name or null if it does not exist.
	 */
	public String getMetricName() {
		return nodeList.size() > 0 ? nodeList.get(nodeList.size() - 1).name : null;
	}

	/**
	 * Format metric key as string.
	 * It display only fully qualified metric. There is other method getAttribute().
	 * The attribute key does not have instance names of the nodes.
	 */
	@Override
	public String toString() {
		return getMetric();
	}

	/**
	 * Calculates hash code of the metric key.
	 */
	@Override
	public int hashCode() {
		// Calculate the hash code value ignoring case sensitivity.
		String strKey = getMetric();
		// Uppercasing each character gives keys that differ only in letter case, such as "Net|Rx"
		// and "net|rx", the same hash, as the case-insensitive equals needs.
		int hash = 0;
		for (int i = 0; i < strKey.length(); i++) {
			hash = 31 * hash + Character.toUpperCase(strKey.charAt(i));
		}
		return hash;
	}

	/**
	 * Compares to objects.
	 * The MetricKey object is equal only if both are MetricKey objects and compare with zero.
	 * If not MetricKey or compration is not zero the both objects are not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof MetricKey) {
			return compareTo((MetricKey)obj) == 0;
		}
		return false;
	}

	/**
	 * Compares to objects of {@link MetricKey}.
	 */
	@Override
	public int compareTo(MetricKey oth) {
		int result = 0;
		int i=0;
		// Nodes are compared pairwise in order, and the first unequal pair decides.
		for (; i<nodeList.size() && i<oth.nodeList.size(); i++) {
			result = nodeList.get(i).compareTo(oth.nodeList.get(i));
			if (result != 0) {
				break;
			}
		}
		// When all shared nodes are equal, the longer key sorts after the shorter, so "a|b" comes
		// before "a|b|c".
		if (result == 0) {
			if (i == nodeList.size() && i == oth.nodeList.size()) {
				result = 0;
			}
			else {
				result = i < nodeList.size() ? 1 : -1;
			}
		}
		return result;
	}

	/**
	 * Validates the data in metric key object for valid size and character.
	 * @throws IllegalMetricKeyException - if validation fails
	 */
	public MetricKey validate() throws IllegalMetricKeyException {
		if (nodeList.size() == 0) {
			throw new IllegalMetricKeyException("Metric key is empty.");
		}
		// The last node is the metric and is checked by its own rules below. It is picked out by
		// identity.
		Node lastNode = nodeList.get(nodeList.size() - 1);
		for (Node node:nodeList.nodes) {
			if (node != lastNode) {
				// Group names may hold neither '|' nor ':', the separators parseMetricKey splits
				// on. Otherwise the string form would not parse back to the same nodes.
				if (node.name == null || node.name.isEmpty() ||
					node.name.contains("|") || node.name.contains(":"))
				{
					throw new IllegalMetricKeyException("Group name '" + node.name + "' is invalid.");
				}
				// An instance name may contain ':', since parsing splits a group only at its first
				// ':'. A '|' would end the group.
				if (node.instName != null && (node.instName.isEmpty() ||
					node.instName.contains("|")))
				{
					throw new IllegalMetricKeyException("Instance name '" + node.instName + "' is invalid.");
				}
			}
			else {
				// The metric name may contain ':' because parseMetricKey never splits the last
				// segment on ':'.
				if (node.name == null || node.name.isEmpty() ||
					node.name.contains("|"))
				{
					throw new IllegalMetricKeyException("Metric name '" + node.name + "' is invalid.");
				}
				if (node.instName != null) {
					throw new IllegalMetricKeyException("Metric name can not be instanced.");
				}
			}
		}
		return this;
	}

	/**
	 * Check if any of the nodes has instance name.
	 * @return true if there is an instance name in the list of nodes or false if not.
	 */
	public boolean isInstanced() {
		for (int index=0; index < nodeList.nodes.size(); index++ ) {
			Node node = nodeList.nodes.get(index);
			if (node.instName != null) {
				return true;
			}
		}
		return false;
	}

	public boolean isProperty() {
		return this.isProperty;
	}

	public void setProperty(boolean isProperty) {
		this.isProperty = isProperty;
	}

	/**
	 * Converts string representation of the metric key into {@link MetricKey} object.
	 */
	public static MetricKey parseMetricKey(String strKey) {
		// Each '|' ends a group, which is split at its first ':' into name and instance. The text
		// after the last '|' is the metric name and is never split. For example, "cpu:0|load|avg"
		// gives cpu with instance 0, then load, then avg. A null strKey throws
		// NullPointerException.
		NodeList nodeList = new NodeList(4);
		int end, index, start = 0;
		// The test is > 0, so a '|' at index 0 does not split and the whole string becomes one
		// metric name. An empty segment between two '|' becomes a node with an empty name.
		while ((end = strKey.indexOf("|", start)) > 0) {
			String group = strKey.substring(start, end);
			if ((index = group.indexOf(":")) >= 0) {
				nodeList.add(group.substring(0, index), group.substring(index + 1));
			}
			else {
				nodeList.add(group);
			}
			start = end + 1;
		}
		nodeList.add(strKey.substring(start));
		return new MetricKey(nodeList);
	}

	/**
	 * Returns MetricKey of a rated attribute using the node names of the localized rkAttribute key
	 * and the instance names of the actual MetricKey
	 *
	 * Eg. MetricKey,  RKAttribute localized, Output
	 * ms|dagger|rx_bytes, c|rx_bytes -> ms|c|rx_bytes
	 * a|b|c|rx_bytes, c|rx_bytes -> a|b|c|rx_bytes
	 * b|c|rx_bytes, c|rx_bytes -> b|c|rx_bytes
	 * c|rx_bytes, c|rx_bytes -> c|rx_bytes
	 *
	 * @param metricKey : the actual metric key
	 * @param rkAttributeLocalized : the localized metric Key
	 * @return new MetricKey with the localized rated attribute and the instance names of the actual MetricKey
	 */
	public static MetricKey localize(MetricKey metricKey, MetricKey rkAttributeLocalized) {
		//starting from the back, replacing the node names until it reaches the end of the localized key.
		//If the actual MetricKey is longer, than the rest of nodes starting from the begining are being added untouched.
		NodeList copy = new NodeList();
		// For ms|dagger|rx_bytes with c|rx_bytes, sizeDiff is 1, so index 2 takes rx_bytes, index
		// 1 takes c and index 0 keeps ms, giving ms|c|rx_bytes. The result always has the length
		// of metricKey. With a longer localized key, sizeDiff is negative and its extra leading
		// nodes are dropped.
		int sizeDiff = metricKey.nodeList.nodes.size() - rkAttributeLocalized.nodeList.nodes.size();
		for (int i=metricKey.nodeList.nodes.size() -1; i>=0; i--) {
			String name;
			if (i-sizeDiff>=0)
				name = rkAttributeLocalized.nodeList.nodes.get(i-sizeDiff).name;
			else
				name = metricKey.nodeList.nodes.get(i).name;
			// Instance names always come from metricKey, even where the name comes from the
			// localized key.
			String instName = metricKey.nodeList.nodes.get(i).instName;
			Node node = new Node(name, instName);
			copy.nodes.add(0,node);
		}
		return new MetricKey(copy);
	}

	/**
	 * Custom exception for invalid MetricKey
	 */
	public static class IllegalMetricKeyException extends Exception {
		private static final long serialVersionUID = -1375270719342283511L;

		public IllegalMetricKeyException(String message) {
			super(message);
		}
	}

	/**
	 * Class representing node in the MetricKey list of nodes.
	 */
	public static class Node implements Serializable, Comparable<Node>
	{
		private static final long serialVersionUID = -7101973469819169220L;
		public final String name, instName;

		/**
		 * Constructs a metric key containing node name with instance name empty.
		 */
		public Node(String name) {
			this(name, null);
		}

		/**
		 * Constructs a metric key containing node name and instance name.
		 */
		public Node(String name, String instName) {
			// A null name throws NullPointerException here. '<' and '>' become '_', so "a<b>" and
			// "a_b_" make equal nodes.
			this.name = name.replace('>', '_').replace('<', '_');
			// An empty instance name is stored as null, so ("x", "") equals ("x") and does not
			// make the key instanced.
			this.instName = instName != null && !instName.isEmpty() ? instName : null;
		}

		/**
		 * Calculates hash code of the Node.
		 * The hash code does not depend on case sensitivity of name or instance name.
		 */
		@Override
		public int hashCode() {
			// Each field is hashed on uppercased characters to match the case-insensitive
			// compareTo that equals relies on.
			int nameHash = 0;
			if (name != null) {
				for (int i=0; i < name.length(); i++) {
					nameHash = 31*nameHash + Character.toUpperCase(name.charAt(i));
				}
			}
			int instNameHash = 0;
			if (instName != null) {
				for (int i=0; i < instName.length(); i++) {
					instNameHash = 31*instNameHash + Character.toUpperCase(instName.charAt(i));
				}
			}
			return Objects.hash(nameHash, instNameHash);
		}

		/**
		 * Compares to objects.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj instanceof Node) {
				Node oth = (Node)obj;
				return compareTo(oth) == 0;
			}
			return false;
		}

		/**
		 * Compares to objects of {@link Node}.
		 */
		@Override
		public int compareTo(Node oth) {
			int result = 0;
			// Null sorts before non-null, first on name, then on instance name. A node without an
			// instance therefore sorts before the same name with one.
			if (name != null && oth.name != null) {
				result = this.name.compareToIgnoreCase(oth.name);
			}
			else if (name == null && oth.name != null || name != null && oth.name == null) {
				result = name == null ? -1 : 1;
			}
			if (result == 0) {
				if (instName != null && oth.instName != null) {
					result = this.instName.compareToIgnoreCase(oth.instName);
				}
				else if (instName == null && oth.instName != null || instName != null && oth.instName == null) {
					result = instName == null ? -1 : 1;
				}
			}
			return result;
		}
	}

	/**
	 * Class of the list of nodes of a MetricKey object
	 */
	public static class NodeList implements Serializable
	{
		private static final long serialVersionUID = 5987781997777575041L;
		private final ArrayList<Node> nodes;

		public NodeList() {
			this(10);
		}

		public NodeList(int initialCapacity) {
			nodes = new ArrayList<Node>(initialCapacity);
		}

		/**
		 * Constructs a NodeList object from another NodeList object
		 */
		public NodeList(NodeList nodeList) {
			this(nodeList != null ? nodeList.size() : 10);
			if (nodeList != null) {
				// Only node references are copied. Nodes have only final fields, so neither list
				// can change the other's nodes.
				nodes.addAll(nodeList.nodes);
			}
		}

		/**
		 * Retrieves string represents the node list including the instances.
		 * The separator is '|' character between nodes.
		 */
		@Override
		public String toString() {
			return toString(false);
		}

		/**
		 * Retrieves string represents the node list excluding or including instances.
		 * The separator is '|' character between nodes.
		 */
		public String toString(boolean excludeInstanceName) {
			// Nodes cpu:0, load and avg give "cpu:0|load|avg", or "cpu|load|avg" with instances
			// excluded.
			StringBuilder sb = new StringBuilder(512);
			for (int i=0; i < nodes.size(); i++) {
				Node node = nodes.get(i);
				if (i > 0) {
					sb.append("|");
				}
				sb.append(node.name);
				if (!excludeInstanceName && node.instName != null) {
					sb.append(":").append(node.instName);
				}
			}
			return sb.toString();
		}

		/**
		 * Retrieves the size of the node list.
		 */
		public int size() {
			return nodes.size();
		}

		/**
		 * Retrieves the i-th node of the node list.
		 */
		public Node get(int index) {
			return nodes.get(index);
		}

		/**
		 * Retrieves the node list.
		 */
		public ArrayList<Node> getNodes() {
			return nodes;
		}

		/**
		 * Adds a new node with a name to the list of nodes.
		 */
		public NodeList add(String name) {
			nodes.add(new Node(name));
			return this;
		}

		/**
		 * Adds a new node with a name and instance name to the list of nodes.
		 */
		public NodeList add(String name, String instName) {
			nodes.add(new Node(name, instName));
			return this;
		}
	}
}
