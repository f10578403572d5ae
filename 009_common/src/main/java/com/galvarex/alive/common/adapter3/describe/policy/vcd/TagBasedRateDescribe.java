/*
 * Abstract base holding two lists read from child tags: meteringVmTags as TagBasedMeteringDescribe
 * entries and policyVmTags as TagBasedPolicyRefDescribe entries. getTags routes each tag to its
 * add method through acceptDescribe, and setTags writes each list with appendDescribeList. It
 * declares no abstract methods, so a subclass only needs to extend it; both attribute methods are
 * left empty.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedMeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedPolicyRefDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class TagBasedRateDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 1228482652826099279L;
    private static final Logger logger = LogManager.getLogger(TagBasedRateDescribe.class);

    /**
     * The two lists hold different element types, so each tag name must stay paired with its own
     * constructor reference and add method.
     */
    private List<TagBasedMeteringDescribe> meteringVmTags;
    private List<TagBasedPolicyRefDescribe> policyVmTags;

    public List<TagBasedMeteringDescribe> getMeteringVmTags() {
        return meteringVmTags;
    }

    public void setMeteringVmTags(List<TagBasedMeteringDescribe> meteringVmTags) {
        this.meteringVmTags = meteringVmTags;
    }

    /**
     * Takes one entry per call and passes it to addDescribe together with the list's getter and
     * setter.
     */
    public void addMeteringVmTags(TagBasedMeteringDescribe meteringVmTag) {
        addDescribe(meteringVmTag, this::getMeteringVmTags, this::setMeteringVmTags);
    }

    public List<TagBasedPolicyRefDescribe> getPolicyVmTags() {
        return policyVmTags;
    }

    public void setPolicyVmTags(List<TagBasedPolicyRefDescribe> policyVmTags) {
        this.policyVmTags = policyVmTags;
    }

    public void addPolicyVmTags(TagBasedPolicyRefDescribe policyVmTag) {
        addDescribe(policyVmTag, this::getPolicyVmTags, this::setPolicyVmTags);
    }

    @Override
    protected void getTags(Node node) {
        acceptDescribe(node, "meteringVmTags", TagBasedMeteringDescribe::new, this::addMeteringVmTags);
        acceptDescribe(node, "policyVmTags", TagBasedPolicyRefDescribe::new, this::addPolicyVmTags);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // meteringVmTags is written before policyVmTags, matching the order in which getTags reads
        // them; either getter may return null if nothing was added.
        appendDescribeList(doc, root, "meteringVmTags", this::getMeteringVmTags);
        appendDescribeList(doc, root, "policyVmTags", this::getPolicyVmTags);
    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
