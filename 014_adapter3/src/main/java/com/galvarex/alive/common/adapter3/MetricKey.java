package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * This class is mainly used by metric-related methods. In metric attribute it represents indexed metric.
 * 
 *
 */
public class MetricKey implements Serializable, Comparable<MetricKey> {
	/**
	 * Exception of this type is thrown when a method detects that there is something wrong with the metric key.
	 * 
	 *
	 */
	public static class IllegalMetricKeyException extends Exception {
		private static final long serialVersionUID = -1375270719342283511L;

		public IllegalMetricKeyException(String message) {
			super(message);
		}
	}

	/**
	 * Represents a node of the metric key.
	 *
	 */
	public static class Node implements Serializable, Comparable<Node> {
		private static final long serialVersionUID = -7101973469819169220L;
		
		/** 
		 * Metric group name. 
		 * */
		public final String name;
		/** 
		 * Metric group instance name. 
		 */
		public final String instName;

		public Node(String name) {
			this(name, null);
		}

		public Node(String name, String instName) {
			// '<', '>' and '|' each become '_', so "a|b" is stored as "a_b" and cannot break the
			// '|'-delimited form. ':' is kept. A null name throws NullPointerException here.
			this.name = name.replace('>', '_').replace('<', '_').replace('|', '_');
			// An empty instance name is stored as null, so ("g", "") equals ("g") and neither is
			// instanced.
			this.instName = instName == null || instName.isEmpty() ? null : instName;
		}

		@Override
		public int hashCode() {
			// Characters are upper-cased before hashing so that names differing only in case hash
			// alike, matching the case-insensitive equals.
			int nameHash = 0;
			if (name != null) {
				for (int i = 0; i < name.length(); i++)
					nameHash = 31 * nameHash + Character.toUpperCase(name.charAt(i));
			}
			int  instNameHash = 0;
			if (instName != null) {
				for (int i = 0; i < instName.length(); i++) 
					instNameHash = 31 * instNameHash + Character.toUpperCase(instName.charAt(i));
			}
			return Objects.hash(nameHash, instNameHash);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj instanceof Node) {
				Node oth = (Node) obj;
				return compareTo(oth) == 0;
			}
			return false;
		}

		@Override
		public int compareTo(Node oth) {
			int result = 0;
			// Nodes are ordered by name, then by instance name, ignoring case. A missing value
			// sorts before a present one.
			if ((name != null && oth.name != null)) {
				result = name.compareToIgnoreCase(oth.name);
			} else if ((name == null && oth.name == null)) {
				result = 0;
			} else if ((name == null && oth.name != null) || (name != null && oth.name == null)) {
				result = name == null ? -1 : 1;
			}
			if (result == 0) {
				if (instName != null && oth.instName != null) {
					result = instName.compareToIgnoreCase(oth.instName);
				} else if (instName == null && oth.instName == null) {
					result = 0;
				} else if (instName == null && oth.instName != null || instName != null && oth.instName == null) {
					result = instName == null ? -1 : 1;
				}
			}
			return result;
		}
	}

	/**
	 * Represents the name of the metric key.
	 *
	 */
	public static class NodeList implements Serializable {
		private static final long serialVersionUID = 5987781997777575041L;
		
		private final ArrayList<Node> nodes;
		
		public NodeList() {
			this(10);
		}

		public NodeList(int initialCapacity) {
			nodes = new ArrayList<Node>(initialCapacity);
		}

		/**
		 * The list is copied but the nodes are shared, which works because Node fields are final.
		 * A null source gives an empty list.
		 */
		public NodeList(NodeList nodeList) {
			this(nodeList != null ? nodeList.size() : 10);
			if (nodeList != null)
				this.nodes.addAll(nodeList.nodes);
		}

		@Override
		public String toString() {
			return toString(false);
		}

		/**
		 * Returns the string representation of the NodeList.
		 * 
		 * @return the string representation of the NodeList.
		 */
		public String toString(boolean excludeInstanceName) {
			// Nodes (Root, i1) and (cpu) give "Root:i1|cpu", or "Root|cpu" when instance names are
			// excluded.
			StringBuilder sb = new StringBuilder(512);
			for (int i = 0; i < nodes.size(); i++) {
				Node node = nodes.get(i);
				if (i > 0)
					sb.append("|");
				sb.append(node.name);
				if (!excludeInstanceName && node.instName != null) {
					sb.append(":");
					sb.append(node.instName);
				}
			}
			return sb.toString();
		}
		
		/**
		 * Returns the nodes count.
		 * 
		 * @return nodes count.
		 */
		public int size() {
			return nodes.size();
		}
		
		/**
		 * Gets the specific metric key Node.
		 * 
		 * @param index - index of the node in the node list
		 * @return node on specific index. 
		 */
		public Node get(int index) {
			return nodes.get(index);
		}
		
		/**
		 * Returns all nodes in the node list.
		 * 
		 * @return nodes collection. 
		 */
		public ArrayList<Node> getNodes() {
			// This returns the live list. Nodes added through it do not clear a MetricKey's cached
			// strings.
			return nodes;
		}
		
		/**
		 * Adds a new node to node list.
		 * 
		 * @param name - name of the node.
		 * @return node list. 
		 */
		public NodeList add(String name) {
			nodes.add(new Node(name));
			return this;
		}
		
		/**
		 * Adds a new node to node list.
		 * 
		 * @param name - name of the node.
		 * @param instName - instance name of the node.
		 * @return node list. 
		 */
		public NodeList add(String name, String instName) {
			nodes.add(new Node(name, instName));
			return this;
		}
	}

	private static final long serialVersionUID = -2974857185431820496L;

	private final NodeList nodeList;
	/**
	 * Both caches are null when stale. Being transient, they are also null after deserialization
	 * and are rebuilt on first use.
	 */
	private transient String metrKey;
	private transient String attrKey;

	/**
	 * Whether the metric key is a property.
	 */
	private boolean isProperty;

	public MetricKey() {
		this(false);
	}

	public MetricKey(boolean isProperty) {
		this.isProperty = isProperty;
		this.nodeList = new NodeList();
		attrKey = null;
		metrKey = null;
	}

	/**
	 * A single String is parsed on '|' and ':'. Two or more Strings go to the varargs constructor,
	 * which makes one node per name without parsing.
	 */
	public MetricKey(String strKey) {
		this(false, strKey);
	}

	/**
	 * Parse the string representation of the metric key for correct format (groups delimited with '|', each group can have optional two parts separated with ':').
	 * 
	 * @param isProperty - flag that indicates whether the metric key is property.
	 * @param strKey - string representation of the metric key.
	 */
	public MetricKey(boolean isProperty, String strKey) {
		int groupCount = StringUtils.countMatches(strKey, '|');
		nodeList = new NodeList(groupCount + 1);

		int start = 0;
		int end = strKey.indexOf("|");
		while (end >= 0) {
			String group = strKey.substring(start, end);
			// Only the first ':' splits: "g:a:b" gives group g with instance "a:b", and "g:" gives
			// no instance.
			int index = group.indexOf(":");
			if (index >= 0) {
				nodeList.add(group.substring(0, index), group.substring(index + 1));
			} else {
				nodeList.add(group);
			}
			start = end + 1;
			end = strKey.indexOf("|", start);
	 	}
		// The last segment is the metric and is never split on ':'. "Root|Top:i1|cpu" yields
		// (Root), (Top, i1), (cpu). A string with no '|' gives one node, and a trailing '|' gives
		// a last node with an empty name.
		nodeList.add(strKey.substring(start));

		attrKey = null;
		metrKey = null;
		
		this.isProperty = isProperty;
	}

	/**
	 * Construct new MetricKey from string names in the desired order, one node per name.
	 * 
	 * @param args - collection of group names in correct order.
	 */
	public MetricKey(String... args) {
		this(false, args);
	}

	/**
	 * Construct new MetricKey from string names in the desired order, one node per name.
	 * 
	 * @param isProperty - flag that indicates whether the metric key is property.
	 * @param args - collection of group names in correct order.
	 */
	public MetricKey(boolean isProperty, String... args) {
		this.isProperty = isProperty;
		
		this.nodeList = new NodeList(args.length);
		attrKey = null;
		metrKey = null;

		for (String name : args) {
			add(name);
		}
	}

	/**
	 * Makes a copy of the NodeList.
	 * 
	 * @param nodeList NodeList to be copied.
	 */
	public MetricKey(NodeList nodeList) {
		this(false, nodeList);
	}

	/**
	 * Makes a copy of the NodeList.
	 * 
	 * @param isProperty - flag that indicates whether the metric key is property.
	 * @param nodeList NodeList to be copied.
	 */
	public MetricKey(boolean isProperty, NodeList nodeList) {
		this.isProperty = isProperty;
		
		this.nodeList = new NodeList(nodeList);
		attrKey = null;
		metrKey = null;
	}

	/**
	 * Makes a shallow copy of the MetricKey.
	 * 
	 * @param metricKey MetricKey to be copied.
	 */
	public MetricKey(MetricKey metricKey) {
		// The caches can be shared because the copy holds the same nodes in the same order.
		this.isProperty = metricKey.isProperty;
		this.nodeList = new NodeList(metricKey.nodeList);
		this.metrKey = metricKey.metrKey;
		this.attrKey = metricKey.attrKey;
	}
	
	/**
	 * Returns the NodeList of the Metric key.
	 * 
	 * @return NodeList object. 
	 */
	public NodeList getNodes() {
		return nodeList;
	}

	/**
	 * Adds a node with the given name to the NodeList of the metric key. The node will be added at the end.
	 * <br><br>
	 * <b>Important:</b> The name is not parsed for instance names.
	 * <br>
	 * For example use metricKey.add("groupName", "instanceName") instead of metricKey.add("groupName:instanceName")
	 * <br>
	 * The intended final format is "groupName:instanceName|metric".
	 * 
	 * @param name of the node.
	 * @return This MetricKey object, that is used for sequential add.
	 */
	public MetricKey add(String name) {
		nodeList.add(name);

		attrKey = null;
		metrKey = null;

		return this;
	}

	/**
	 * Adds a node with the given name to the NodeList of the metric key. The node will be added at the end.
	 * 
	 * @param name of the node.
	 * @param instName instance name of the node.
	 * @return This MetricKey object, that is used for sequential add.
	 */
	public MetricKey add(String name, String instName) {
		nodeList.add(name, instName);

		attrKey = null;
		metrKey = null;

		return this;
	}

	/**
	 * Returns metric key. The returned string is cached into a String object. It is reused, but is recomputed after each add() call.
	 * 
	 * @return string representation of the metric key including group instance names.
	 */
	public String getMetric() {
		// Without instance names the metric and attribute strings are identical, so one
		// computation fills both caches.
		if (metrKey == null) {
			metrKey = nodeList.toString();
			if (!isInstanced()) {
				attrKey = metrKey;
			}
		}
		return metrKey;
	}

	/**
	 * Returns attribute key. The returned string is cached into a String object. It is reused, but is recomputed after each add() call.
	 * 
	 * @return string representation of the metric key without the group instance names.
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
	 * Returns the name of the metric.
	 * 
	 * @return name of the metric.
	 */
	public String getMetricName() {
		// Returns null for an empty key.
		return nodeList.size() > 0 ? nodeList.get(nodeList.size() - 1).name : null;
	}
	
	/**
	 * Return attribute group key, without last group and without instance names.
	 * eg: RootGroup|TopGroup:i1|BottomGroup:i2|metricName return RootGroup|TopGroup|BottomGroup
	 * 
	 * @return string representation of the attribute group key.
	 */
	public String getLastAttrGroupKey() {
		
		if (nodeList.size() == 0) {
			return null;
		}
		
		// The size is at least one here, so the capacity is never negative. The last node is
		// dropped and only names are kept, so a key holding only the metric gives a string with no
		// groups.
		NodeList tmpNodeList = new NodeList(nodeList.size() - 1);
		
		for(int i = 0; i < nodeList.size() - 1; i++) {
			tmpNodeList.add(nodeList.get(i).name);
		}
		
		return tmpNodeList.toString(true);
	}

	/**
	 * Returns the string representation of the metric key.
	 * 
	 * @return string representation of the metric key.
	 */
	@Override
	public String toString() {
		return getMetric();
	}

	/**
	 * Counterpart of {@link #equals(Object)}<br>
	 * Returns a hash code value for the {@link String} obtained from {@link #getMetric()}.<br>
	 * Note that this is irrespective of the way {@link #getMetric()} and/or {@link #toString()} access the internal {@link String} of this {@link MetricKey}.<br>
	 * 
	 * @return a hash code value for the {@link String} obtained from {@link #getMetric()}.<br>
	 */
	@Override
	public int hashCode() {
		// Characters are upper-cased to match the case-insensitive equals. An empty key hashes to
		// 0, and calling this fills the metric cache.
		String strKey = getMetric();
		int hash = 0;

		for (int i = 0; i < strKey.length(); i++) {
			hash = 31 * hash + Character.toUpperCase(strKey.charAt(i));
		}
		
		return hash;
	}

	/**
	 * Counterpart of {@link #hashCode()}<br>
	 * Determines whether this {@link MetricKey} is equal to the specified object.<br>
	 * 
	 * @param obj - the object to be compared for equality with this object.
	 * @return true if objects are the same, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj instanceof MetricKey) {
			return compareTo((MetricKey) obj) == 0; 
		}
		
		return false;
	}

	/**
	 * Compares this object with the specified object for order.
	 * 
	 * @param oth - the object to be compared with this object.
	 * @return a negative integer, zero, or a positive integer as this object is less than, equal to,
	 * or greater than the specified object.
	 */
	@Override
	public int compareTo(MetricKey oth) {
		// Keys are compared node by node, and when one is a prefix of the other the shorter sorts
		// first, so "A|B" comes before "A|B|C". isProperty is not compared, so keys differing only
		// in it are equal.
		int i = 0, result = 0;
		for (i = 0; i < nodeList.size() && i < oth.nodeList.size(); i++) {
			result = nodeList.get(i).compareTo(oth.nodeList.get(i));
			if (result != 0)
				return result;
		}

		if (i == nodeList.size() && i == oth.nodeList.size())
			return 0;
		return i < nodeList.size() ? 1 : -1;
	}

	/**
	 * Validates the metric key format and names.
	 * 
	 * @return this MetricKey object.
	 * @throws IllegalMetricKeyException when something is wrong with the format of the names.
	 */
	public MetricKey validate() throws IllegalMetricKeyException {
		if (nodeList.size() == 0) {
			throw new IllegalMetricKeyException("Metric key is empty.");
		}

		// Every node but the last is a group and may carry an instance. The last is the metric and
		// must not.
		Node lastNode = nodeList.get(nodeList.size() - 1);

		for (Node node : nodeList.nodes) {
			if (node != lastNode) { // group
				// ':' is refused in group names because the string form uses it to separate the
				// instance name.
				if (node.name == null || node.name.isEmpty() || node.name.contains("|") || node.name.contains(":")) {
					throw new IllegalMetricKeyException("Group name '" + node.name + "' is invalid.");
				}
				if (node.instName != null && (node.instName.isEmpty() || node.instName.contains("|"))) {
					throw new IllegalMetricKeyException("Instance name '" + node.instName + "' is invalid.");
				}
			} else { // metric
				if (node.name == null || node.name.isEmpty() || node.name.contains("|")) {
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
	 * Checks whether the metric key is instanced.
	 * 
	 * @return true if the metric key is instanced, otherwise false.
	 */
	public boolean isInstanced() {
		for (int index = 0; index < nodeList.nodes.size(); index++) {
			if ((nodeList.nodes.get(index)).instName != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether the metric key is a property.
	 * 
	 * @return true if the metric key is a property, otherwise false.
	 */
	public boolean isProperty() {
		return isProperty;
	}

	public void setProperty(boolean isProperty) {
		this.isProperty = isProperty;
	}

	/**
	 * Returns new MetricKey from string representation of the metric key by pattern: groupName:instName|...|metricName
	 * 
	 * @param strKey - string representation of the metric key.
	 * @return MetricKey object.
	 */
	public static MetricKey parseMetricKey(String strKey) {
		return new MetricKey(false, strKey);
	}

	/**
	 * Returns a copy of the <b>metricKey</b> where for each group and the metric name (last group) the names are replaced with the corresponding names from <b>rkAttributeLocalized</b>.
	 * 
	 * @param metricKey
	 * @param rkAttributeLocalized
	 * @return a copy of the <b>metricKey</b> where the group and metric names are replaced with the corresponding names from <b>rkAttributeLocalized</b>.
	 */
	public static MetricKey localize(MetricKey metricKey, MetricKey rkAttributeLocalized) {
		NodeList copy = new NodeList();
		// Names are aligned from the end. With "Root|Top:i1|cpu" and localized "T|C", sizeDiff is
		// 1 and the result is "Root|T:i1|C". Leading nodes without a counterpart keep their names,
		// and surplus leading localized nodes are ignored.
		int sizeDiff = metricKey.nodeList.nodes.size() - rkAttributeLocalized.nodeList.nodes.size();
		for (int i = metricKey.nodeList.nodes.size() - 1; i >= 0; i--) {
			String name;
			if (i - sizeDiff >= 0) {
				name = rkAttributeLocalized.nodeList.nodes.get(i - sizeDiff).name;
			} else {
				name = metricKey.nodeList.nodes.get(i).name;
			}
			// Instance names always come from metricKey, never from the localized key.
			String instName = metricKey.nodeList.nodes.get(i).instName;
			Node node = new Node(name, instName);
			// Inserting at the front while walking backwards keeps the original order.
			copy.nodes.add(0, node);
		}
		// The result is always a non-property key, whatever metricKey was.
		return new MetricKey(copy);
	}
}
