/*
 * Collects tag-based rate factors from two repeated child tags, vcdMetadata and vCenterTag, into
 * two lists of TagBasedRateFactorDescribe. getTags passes each tag to acceptDescribe with the
 * constructor and the matching add method, and setTags passes the list getters to
 * appendDescribeList. It reads and writes no attributes.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedRateFactorDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RateFactorsDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -6860522966893784888L;
    private static final Logger logger = LogManager.getLogger(RateFactorsDescribe.class);

    /**
     * Both lists start null. The add methods hand the getter and setter to addDescribe rather than
     * touching the list directly, and the getters return the stored list itself.
     */
    private List<TagBasedRateFactorDescribe> vcdMetadata;
    private List<TagBasedRateFactorDescribe> vCenterTag;

    public List<TagBasedRateFactorDescribe> getVcdMetadata() {
        return vcdMetadata;
    }

    public void setVcdMetadata(List<TagBasedRateFactorDescribe> vcdMetadata) {
        this.vcdMetadata = vcdMetadata;
    }

    /**
     * Used as the callback in getTags for each vcdMetadata entry parsed.
     */
    public void addVcdMetadata(TagBasedRateFactorDescribe vcdMetadata) {
        addDescribe(vcdMetadata, this::getVcdMetadata, this::setVcdMetadata);
    }

    public List<TagBasedRateFactorDescribe> getvCenterTag() {
        return vCenterTag;
    }

    public void setvCenterTag(List<TagBasedRateFactorDescribe> vCenterTag) {
        this.vCenterTag = vCenterTag;
    }

    public void addvCenterTag(TagBasedRateFactorDescribe vCenterTag) {
        addDescribe(vCenterTag, this::getvCenterTag, this::setvCenterTag);
    }

    @Override
    protected void getTags(Node node) {
        acceptDescribe(node, "vcdMetadata", TagBasedRateFactorDescribe::new, this::addVcdMetadata);
        acceptDescribe(node, "vCenterTag", TagBasedRateFactorDescribe::new, this::addvCenterTag);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // vcdMetadata is handed over before vCenterTag, the same order in which getTags reads
        // them.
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
