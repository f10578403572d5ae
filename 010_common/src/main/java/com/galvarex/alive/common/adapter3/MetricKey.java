package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Metric key is a hierarchical name in a pipe-separated format
 *
 */
public class MetricKey implements Serializable, Comparable<MetricKey> {
    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = -2974857185431820496L;

    /**
     * Thrown whenever there is an invalid key
     */
    public static class IllegalMetricKeyException extends Exception {
        /**
         * Default serial version UID.
         */
        private static final long serialVersionUID = -1375270719342283511L;

        /**
         * Constructor with a message string
         *
         * @param message
         *            descibes the problem in details
         */
        public IllegalMetricKeyException(String message) {
            super(message);
        }
    }

    /**
     * Metric key node. Node can be referenced to a name (group
     * or leaf metric name) or an instanced name (pairs of name and instance
     * name).
     *
     */
    public static class Node implements Serializable, Comparable<Node> {
        /**
         * Default serial version UID.
         */
        private static final long serialVersionUID = -7101973469819169220L;

        /**
         * Group or leaf name portion of the key.
         */
        public final String name;

        /**
         * Group or leaf instance portion of the key.
         * It is null for non-instanced nodes.
         */
        public final String instName;

        /**
         * Creates a node with a given name.
         * Instance name is considered null.
         *
         * @param name
         *            is a group or leaf name
         */
        public Node(String name) {
            this(name, null);
        }

        /**
         * Creates a node with both name and instance name given.
         * Instance name should be null (or empty string) to indicate
         * non-instanced node.
         *
         * @param name
         *            is a group or leaf name
         * @param instName
         *            is a group or leaf instance name, or null
         */
        public Node(String name, String instName) {
            // A null name throws here, so names are never null even though compareTo allows for
            // it. '>' and '<' become '_', so "a>b" and "a_b" are equal keys.
            this.name = name.replaceAll(">|<", "_");
            // An empty instance name becomes null, so "cpu:" and "cpu" are the same node.
            this.instName = (instName == null || instName.isEmpty() ? null : instName);
        }

        @Override
        public int hashCode() {
            // Upper-casing keeps the hash consistent with the case-insensitive compareTo and
            // equals.
            HashCodeBuilder hashBuilder = new HashCodeBuilder(19, 41).
                            append(name != null ? name.toUpperCase() : null).
                            append(instName != null ? instName.toUpperCase() : null);
            return hashBuilder.toHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof Node) {
                Node oth = (Node)obj;
                return compareTo(oth) == 0;
            } else {
                return false;
            }
        }

        @Override
        public int compareTo(Node oth) {
            // Orders by name, then by instance name, both ignoring case. Null sorts before any
            // value, so a plain node comes before an instanced one with the same name.
            int result = 0;

            if (this.name != null && oth.name != null) result = this.name.compareToIgnoreCase(oth.name);
            else if ((this.name == null && oth.name != null) || (this.name != null && oth.name == null)) {
                result = (this.name == null ? -1 : 1);
            }

            if (result == 0) {
                if (this.instName != null && oth.instName != null) result = this.instName.compareToIgnoreCase(oth.instName);
                else if ((this.instName == null && oth.instName != null) || (this.instName != null && oth.instName == null)) {
                    result = (this.instName == null ? -1 : 1);
                }
            }

            return result;
        }
    }

    /**
     * Node list creates key iteration.
     *
     */
    public static class NodeList implements Serializable {
        /**
         * Default serial version UID.
         */
        private static final long serialVersionUID = 5987781997777575041L;


        /**
         * Keeps all nodes that form the key
         */
        private final ArrayList<Node> nodes;

        /**
         * Creates a node list with initial capacity
         * of 10 items.
         */
        public NodeList() {
            this(10);
        }

        /**
         * Creates a node list with a given initial capacity.
         *
         * @param initialCapacity
         *            node list capacity
         */
        public NodeList(int initialCapacity) {
            this.nodes = new ArrayList<Node>(initialCapacity);
        }

        /**
         * Creates a partial copy of the node list
         *
         * @param nodeList
         *            an original node list for copy
         */
        public NodeList(NodeList nodeList) {
            // Copies the list but shares the Node objects. This is harmless because their fields
            // are final.
            this(nodeList != null ? nodeList.size() : 10);
            if (nodeList != null) {
                this.nodes.addAll(nodeList.nodes);
            }
        }

        /**
         * Returns a string representation of the key with an instance name.
         *
         * @return a metric key in a string form
         */
        @Override
        public String toString() {
            return toString(false);
        }

        /**
         * Formats key using parameter setting
         *
         * @param excludeInstanceName
         *            true to not include an instance name in a key
         * @return a metric key in a string form
         */
        public String toString(boolean excludeInstanceName) {
            // Example: nodes (cpu, 0) and (load) give "cpu:0|load", or "cpu|load" with instances
            // excluded.
            final StringBuilder sb = new StringBuilder(512);
            int i = 0;
            for (Node node : nodes) {
                if (i++ > 0) sb.append("|");
                sb.append(node.name);
                if (!excludeInstanceName && node.instName != null )
                  sb.append(":").append(node.instName);
            }
            return sb.toString();
        }

        /**
         * Returns a number of items (pairs in case of instanced keys) in a key.
         *
         * @return a number of node items
         */
        public int size() {
            return nodes.size();
        }

        /**
         * Returns a node (pair of name and instance name) at a given index.
         *
         * @param index
         *            is node index
         * @return a node at the speicfied position
         */
        public Node get(int index) {
            return nodes.get(index);
        }

        /**
         * Adds another name to the key. Instance name is set to
         * be null.
         *
         * @param name
         *            node name to be added
         *
         * @return this node list
         */
        public NodeList add(String name) {
            nodes.add(new Node(name));
            return this;
        }

        /**
         * Adds a pair name and instance name to the key
         *
         * @param name
         *            node name to be added
         * @param instName
         *            node instance name
         *
         * @return this node list
         */
        public NodeList add(String name, String instName) {
            nodes.add(new Node(name, instName));
            return this;
        }
    }


    /**
     * Definition of the node list that form the key
     */
    private final NodeList nodeList;

    /**
     * Caches the key for hashing operations.
     */
    private transient String metrKey;

    /**
     * Caches the attribute in the same manner as metric key (see metrKey).
     */
    private transient String attrKey;

    /**
     * Specifies if the key targets a property
     */
    private boolean isProperty;

    /**
     * Creates an empty metric key
     */
    public MetricKey() {
        this(false);
    }

    /**
     * Creates an empty metric or property key
     *  @param isProperty
     *            if the key targets property
     */
    public MetricKey(boolean isProperty) {
        this.isProperty = isProperty;
        this.nodeList = new NodeList();
        this.attrKey = this.metrKey = null;
    }

    /**
     * Creates a metric key using the given group names.
     * Each name is added as a non-instanced node.
     *
     * @param args
     *            is a number of group names comprising the key.
     */
    public MetricKey(String... args) {
        this(false, args);
    }

    /**
     * Creates a metric key using the given group names.
     * Each name is added as a non-instanced node.
     *
     * @param isProperty
     *            specifies if the key targets a property
     * @param args
     *            is a number of group names comprising the key.
     */
    public MetricKey(boolean isProperty, String... args) {
        this.isProperty = isProperty;
        this.nodeList = new NodeList(args.length);
        this.attrKey = this.metrKey = null;

        for (String name : args) {
          add(name);
        }
    }

    /**
     * Creates a metric key using node list provided.
     *
     * @param nodeList is an original node list
     */
    public MetricKey(NodeList nodeList) {
        this(false, nodeList);
    }

    /**
     * Creates a metric key using node list provided.
     *
     * @param isProperty
     *            specifies if the key targets a property
     * @param nodeList is an original node list
     */
    public MetricKey(boolean isProperty, NodeList nodeList) {
        this.isProperty = isProperty;
        this.nodeList = new NodeList(nodeList);
        this.attrKey = this.metrKey = null;
    }

    /**
     * Create a partial-copy metric key off an existing key.
     *
     * @param metricKey
     *            is an original metric key.
     */
    public MetricKey(MetricKey metricKey) {
        this.isProperty = metricKey.isProperty;
        this.nodeList = new NodeList(metricKey.nodeList);
        // The cached strings can be reused because the copy has the same nodes.
        this.metrKey = metricKey.metrKey;
        this.attrKey = metricKey.attrKey;
    }

    /**
     * Returns the node list of key items
     *
     * @return the node list
     */
    public NodeList getNodes() {
       // Returns the live list. Only MetricKey.add resets the cached strings; changes made through
       // this list do not.
       return nodeList;
    }

    /**
     * Adds a group or metric name to the key.
     * It is an alias to {@link NodeList#add(String)}.
     *
     * @param name
     *            is a group or metric name.
     *
     * @return this metric key object for method call chaining
     */
    public MetricKey add(String name) {
        this.nodeList.add(name);
        // Drops the cached strings, since the key text has changed.
        attrKey = metrKey = null;
        return this;
    }

    /**
     * Adds a group or metric name to the key.
     * It is an alias to {@link NodeList#add(String, String)}.
     *
     * @param name
     *            is a group or metric name.
     * @param instName
     *            is an instance name
     *
     * @return this metric key object for method call chaining
     */
    public MetricKey add(String name, String instName) {
        this.nodeList.add(name, instName);
        attrKey = metrKey = null;
        return this;
    }

    /**
     * Retrieves a metric key includes all instances.
     * To get an attribute key of the metric, use {@link MetricKey#getAttribute()} instead.
     *
     * @return full metric key name
     * @see {@link MetricKey#getAttribute()}
     */
    public String getMetric() {
        // Built on first use and kept until the next add.
        if (this.metrKey == null) {
            this.metrKey = this.nodeList.toString();
        }
        return this.metrKey;
    }

    /**
     * Retrieves an attribute key, that is the key without any instance names.
     *
     * @return full metric attribute key name
     */
    public String getAttribute() {
        if (this.attrKey == null) {
            this.attrKey = this.nodeList.toString(true);
        }
        return this.attrKey;
    }

    /**
     * Retrieves metric name portion of the key. The name itself is the last
     * group name in the list of groups that form the key.
     *
     * @return a name of the metric or null if the key is empty
     */
    public String getMetricName() {
        return (this.nodeList.size() > 0 ? this.nodeList.get(this.nodeList.size() - 1).name : null);
    }

    @Override
    public String toString() {
        return getMetric();
    }

    @Override
    public int hashCode() {
        // Hashes the upper-cased full text, instance names included, to match the case-insensitive
        // equals. isProperty plays no part in equality or hashing.
        return getMetric().toUpperCase().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof MetricKey) {
            return compareTo((MetricKey)obj) == 0;
        } else {
            return false;
        }
    }

    /**
     * Compares node by node. When one key is a prefix of the other, the shorter one sorts first,
     * so "a|b" comes before "a|b|c".
     */
    @Override
    public int compareTo(MetricKey oth) {
        int result = 0;

        int i = 0;
        for (; i < this.nodeList.size() && i < oth.nodeList.size(); i++) {
            result = this.nodeList.get(i).compareTo(oth.nodeList.get(i));
            if (result != 0) return result;
        }

        if (i == this.nodeList.size() && i == oth.nodeList.size()) {
            result = 0;
        } else {
            result = (i < this.nodeList.size() ? 1 : -1);
        }

        return result;
    }

    /**
     * Validates a metric key.
     *
     * @return a reference to the validated metric key
     *
     * @throw IllegalMetricKeyException if key is invalid
     */
    public MetricKey validate() throws IllegalMetricKeyException {
        if (this.nodeList.size() == 0) {
            throw new IllegalMetricKeyException("Metric key is empty.");
        }

        final Node lastNode = this.nodeList.get(this.nodeList.size() - 1);

        // Group names may not contain '|' or ':', and group instance names may not contain '|'.
        // The last node may contain ':' but must not have an instance name.
        for (Node node : this.nodeList.nodes) {
            // The last node is found by identity, not by equals.
            if (node != lastNode) {
                if (node.name == null || node.name.isEmpty() ||
                    node.name.contains("|") || node.name.contains(":")) {
                    throw new IllegalMetricKeyException("Group name '" + node.name + "' is invalid.");
                }
                if (node.instName != null && (node.instName.isEmpty() || node.instName.contains("|"))) {
                    throw new IllegalMetricKeyException("Instance name '" + node.instName + "' is invalid.");
                }
            } else {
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

    public boolean isInstanced() {
        for (Node node : nodeList.nodes) {
            if (node.instName != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Specifies if the key targets a property
     *
     * @return true if the key targets property
     */
    public boolean isProperty() {
        return isProperty;
    }

    /**
     * Sets the attribute that specifies that this key
     * is property key.
     *
     * @param isProperty
     *            true for a key to be considered a property key
     */
    public void setProperty(boolean isProperty) {
        this.isProperty = isProperty;
    }

    /**
     * Converts key text representation to a metric key
     *
     * @param strKey
     *            string with metric's full name
     * @return key for the metric name
     */
    public static MetricKey parseMetricKey(String strKey) {
        // Example: "host:h1|cpu:0|load" gives three nodes, the last one plain. The final segment
        // is never split at ':', so "a|b:c" has the metric name "b:c". A null string throws.
        final MetricKey metricKey = new MetricKey();

        int start = 0;
        int end = strKey.indexOf("|");
        // A '|' at index 0 ends the loop at once, so "|a|b" becomes a single metric name.
        while(end > 0) {
            String group = strKey.substring(start, end);
            // Only the first ':' splits the segment; any later ones stay in the instance name.
            int index = group.indexOf(":");
            if (index >= 0) {
                metricKey.add(group.substring(0, index), group.substring(index + 1));
            } else {
                metricKey.add(group);
            }
            start = end + 1;
            end = strKey.indexOf("|", start);
        }

        metricKey.add(strKey.substring(start));
        return metricKey;
    }

    /**
     * This method will create a new metric-key that has the same instance names, but a "localized" name/hierarchy.
     * The trailing node names are taken from rkAttributeLocalized, aligned at the end of the key;
     * instance names are kept from metricKey.
     * @return Localized metric key object with the name/hierarchy substituted by the ones from rkAttributeLocalized.
     */
    public static MetricKey localize(MetricKey metricKey, MetricKey rkAttributeLocalized)
    {
        // The names are aligned at the end. For "host:h1|cpu:0|load" and "CPU|Last", sizeDiff is 1
        // and the result is "host:h1|CPU:0|Last". If the localized key is longer, its leading
        // names are ignored.
        NodeList copy = new NodeList();
        int sizeDiff = metricKey.nodeList.nodes.size() - rkAttributeLocalized.nodeList.nodes.size();

        for(int i = metricKey.nodeList.nodes.size() - 1; i >= 0; i--)
        {
            String name, instName;
            if(i - sizeDiff >= 0)
                name = rkAttributeLocalized.nodeList.nodes.get(i - sizeDiff).name;
            else
                name = metricKey.nodeList.nodes.get(i).name;

            instName = metricKey.nodeList.nodes.get(i).instName;

            Node node = new Node(name, instName);
            // Walking backwards and inserting at index 0 keeps the original order.
            copy.nodes.add(0, node);
        }
        // The result is never a property key, whatever the input was.
        return new MetricKey(copy);
    }}
