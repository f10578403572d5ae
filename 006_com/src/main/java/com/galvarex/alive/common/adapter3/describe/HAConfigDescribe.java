/*
 * Collects high-availability settings from the child elements of a describe node. Child names are
 * trimmed and matched ignoring case, and each child's value is read with
 * DescribeUtils.getAliasAttrValue. BufferPercent, ResourceCount and IsDedicatedResource each
 * supply a metric key. HAProvider is resolved into a set of resource-kind references for this
 * adapter kind. Unknown children are ignored, and a repeated child overwrites the earlier value.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HAConfigDescribe implements Serializable {

    private static final long serialVersionUID = -294363144336579339L;

    /**
     * Used only to resolve the HAProvider references.
     */
    private String adapterKindKey;

    private String bufferPercentMetricKey;
    private String resourceCountMetricKey;
    private String isDedicatedResourceMetricKey;

    /**
     * Stays null until an HAProvider child has been read.
     */
    private Set<ResourceKindReferenceDescribe> haProvider;


    public HAConfigDescribe(String adapterKindKey) {
        this.adapterKindKey = adapterKindKey;
    }

    /**
     * Always returns true. A setting with no matching child keeps its previous value, which is
     * null on a fresh object.
     */
    public boolean load(Node resource) {
        NodeList childList = resource.getChildNodes();
        if (childList != null) {
        	for (int i = 0; i < childList.getLength(); i++) {
        		Node child = childList.item(i);
        		String nodeName = child.getNodeName().trim();
        		if ("BufferPercent".equalsIgnoreCase(nodeName)) {
        			bufferPercentMetricKey = DescribeUtils.getAliasAttrValue(child);
        		} else if ("ResourceCount".equalsIgnoreCase(nodeName)) {
        			resourceCountMetricKey = DescribeUtils.getAliasAttrValue(child);
        		} else if ("IsDedicatedResource".equalsIgnoreCase(nodeName)) {
        			isDedicatedResourceMetricKey = DescribeUtils.getAliasAttrValue(child);
        		} else if ("HAProvider".equalsIgnoreCase(nodeName)) {
        			String haProviderReferences = DescribeUtils.getAliasAttrValue(child);
        			haProvider = DescribeUtils.getResourceKindReferences(haProviderReferences, adapterKindKey);
                }
        	}
        }
        return true;
    }

    public String getBufferPercentMetricKey() {
        return bufferPercentMetricKey;
    }

    public void setBufferPercentMetricKey(String bufferPercentMetricKey) {
        this.bufferPercentMetricKey = bufferPercentMetricKey;
    }

    public String getResourceCountMetricKey() {
        return resourceCountMetricKey;
    }

    public void setResourceCountMetricKey(String resourceCountMetricKey) {
        this.resourceCountMetricKey = resourceCountMetricKey;
    }

    public String getIsDedicatedResourceMetricKey() {
        return isDedicatedResourceMetricKey;
    }

    public void setIsDedicatedResourceMetricKey(String isDedicatedResourceMetricKey) {
        this.isDedicatedResourceMetricKey = isDedicatedResourceMetricKey;
    }

    public Set<ResourceKindReferenceDescribe> getHAProvider() {
        return haProvider;
    }

    public void setHAProvider(Set<ResourceKindReferenceDescribe> haProvider) {
        this.haProvider = haProvider;
    }
}
