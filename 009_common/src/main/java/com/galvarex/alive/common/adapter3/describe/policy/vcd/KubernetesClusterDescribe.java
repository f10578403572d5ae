/*
 * Holds four pricing parts of a Kubernetes cluster policy: a fixed cost and rates for CPU, memory
 * and storage, each read from and written to a child tag of the same name. getTags builds each
 * part through acceptDescribe with a constructor and the matching setter, and setTags hands the
 * matching getter to appendDescribe. The class is abstract, so it is only used through a subclass,
 * and it carries no attributes.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.FixedPriceDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MeteringDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class KubernetesClusterDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -7449724253098365535L;
    private static final Logger logger = LogManager.getLogger(KubernetesClusterDescribe.class);

    /**
     * Each field is a single object, not a list, and is null until set; the four field names are
     * also the tag names used in getTags and setTags.
     */
    private FixedPriceDescribe clusterFixedCost;
    private MeteringDescribe clusterCpuRate;
    private MeteringDescribe clusterMemoryRate;
    private MeteringDescribe clusterStorageRate;

    public FixedPriceDescribe getClusterFixedCost() {
        return clusterFixedCost;
    }

    public void setClusterFixedCost(FixedPriceDescribe clusterFixedCost) {
        this.clusterFixedCost = clusterFixedCost;
    }

    public MeteringDescribe getClusterCpuRate() {
        return clusterCpuRate;
    }

    public void setClusterCpuRate(MeteringDescribe clusterCpuRate) {
        this.clusterCpuRate = clusterCpuRate;
    }

    public MeteringDescribe getClusterMemoryRate() {
        return clusterMemoryRate;
    }

    public void setClusterMemoryRate(MeteringDescribe clusterMemoryRate) {
        this.clusterMemoryRate = clusterMemoryRate;
    }

    public MeteringDescribe getClusterStorageRate() {
        return clusterStorageRate;
    }

    public void setClusterStorageRate(MeteringDescribe clusterStorageRate) {
        this.clusterStorageRate = clusterStorageRate;
    }

    @Override
    protected void getTags(Node node) {
        // Single values go through the setters, so if acceptDescribe delivers a tag more than
        // once, the later object replaces the earlier one.
        acceptDescribe(node, "clusterFixedCost", FixedPriceDescribe::new, this::setClusterFixedCost);
        acceptDescribe(node, "clusterCpuRate", MeteringDescribe::new, this::setClusterCpuRate);
        acceptDescribe(node, "clusterMemoryRate", MeteringDescribe::new, this::setClusterMemoryRate);
        acceptDescribe(node, "clusterStorageRate", MeteringDescribe::new, this::setClusterStorageRate);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // The four calls run in this order, which is the order in which the children are handed to
        // appendDescribe for the root element.
        appendDescribe(doc, root, "clusterFixedCost", this::getClusterFixedCost);
        appendDescribe(doc, root, "clusterCpuRate", this::getClusterCpuRate);
        appendDescribe(doc, root, "clusterMemoryRate", this::getClusterMemoryRate);
        appendDescribe(doc, root, "clusterStorageRate", this::getClusterStorageRate);
    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
