/*
 * Describes one-time charges: a single vmCreation charge plus two lists of tag-based one-time
 * charges keyed by vcdMetadata and vCenterTag. getTags routes the single tag to its setter and the
 * two list tags to their add methods. setTags writes the single value with appendDescribe and each
 * list with appendDescribeList. No attributes are read or written.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.OneTimeMeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedOneTimeMeteringDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class OneTimeFixedCostDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 2287602528849767480L;
    private static final Logger logger = LogManager.getLogger(OneTimeFixedCostDescribe.class);

    private OneTimeMeteringDescribe vmCreation;
    /**
     * Both lists hold the same element type and differ only in the tag name they come from. They
     * start null, and the getters return the stored list, so changes made through a getter show up
     * in this object.
     */
    private List<TagBasedOneTimeMeteringDescribe> vcdMetadata;
    private List<TagBasedOneTimeMeteringDescribe> vCenterTag;

    public OneTimeMeteringDescribe getVmCreation() {
        return vmCreation;
    }

    public void setVmCreation(OneTimeMeteringDescribe vmCreation) {
        this.vmCreation = vmCreation;
    }

    public List<TagBasedOneTimeMeteringDescribe> getVcdMetadata() {
        return vcdMetadata;
    }

    public void setVcdMetadata(List<TagBasedOneTimeMeteringDescribe> vcdMetadata) {
        this.vcdMetadata = vcdMetadata;
    }

    public void addVcdMetadata(TagBasedOneTimeMeteringDescribe vcdMetadata) {
        addDescribe(vcdMetadata, this::getVcdMetadata, this::setVcdMetadata);
    }

    public List<TagBasedOneTimeMeteringDescribe> getvCenterTag() {
        return vCenterTag;
    }

    public void setvCenterTag(List<TagBasedOneTimeMeteringDescribe> vCenterTag) {
        this.vCenterTag = vCenterTag;
    }

    public void addvCenterTag(TagBasedOneTimeMeteringDescribe vCenterTag) {
        addDescribe(vCenterTag, this::getvCenterTag, this::setvCenterTag);
    }

    @Override
    protected void getTags(Node node) {
        // vmCreation uses the setter, so one object is kept, while the list tags use add methods
        // that go through addDescribe.
        acceptDescribe(node, "vmCreation", OneTimeMeteringDescribe::new, this::setVmCreation);
        acceptDescribe(node, "vcdMetadata", TagBasedOneTimeMeteringDescribe::new, this::addVcdMetadata);
        acceptDescribe(node, "vCenterTag", TagBasedOneTimeMeteringDescribe::new, this::addvCenterTag);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // vmCreation goes through appendDescribe and the lists through appendDescribeList,
        // matching single versus list fields; the three calls run in this order.
        appendDescribe(doc, root, "vmCreation", this::getVmCreation);
        appendDescribeList(doc, root, "vcdMetadata", this::getVcdMetadata);
        appendDescribeList(doc, root, "vCenterTag", this::getvCenterTag);
    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
