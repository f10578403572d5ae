/*
 * Reads and writes the tag-based part of VC pricing as three independent lists: per-tag meterings,
 * per-tag rate factors and per-tag one-time meterings. getTags passes each element kind to
 * acceptDescribe with its constructor and an add method, so entries are added to their list rather
 * than replacing one value. setTags writes each list back with appendDescribeList under the same
 * constant name. The three lists share no state, and no attributes are used.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

import static com.galvarex.alive.common.adapter3.describe.policy.vc.VcDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedMeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedOneTimeMeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedRateFactorDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VcPricingTagsDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = -3004114110153896406L;
	private static final Logger logger = LogManager.getLogger(VcPricingTagsDescribe.class);

    /**
     * All three start null. Each changes only through its setter or its add method, which hands
     * addDescribe the getter and setter of that same list.
     */
    private List<TagBasedMeteringDescribe> vmTagMeterings;
    private List<TagBasedRateFactorDescribe> vmTagRateFactors;
    private List<TagBasedOneTimeMeteringDescribe> vmTagOneTimeMeterings;

    public List<TagBasedMeteringDescribe> getVmTagMeterings() {
        return vmTagMeterings;
    }

    public void setVmTagMeterings(List<TagBasedMeteringDescribe> vmTagMeterings) {
        this.vmTagMeterings = vmTagMeterings;
    }

    /**
     * Passes the getter and setter instead of the field, so addDescribe works with the list the
     * same way here as for the other two lists.
     */
    public void addVmTagMetering(TagBasedMeteringDescribe vmTagMetering) {
        addDescribe(vmTagMetering, this::getVmTagMeterings, this::setVmTagMeterings);
    }

    public List<TagBasedRateFactorDescribe> getVmTagRateFactors() {
        return vmTagRateFactors;
    }

    public void setVmTagRateFactors(List<TagBasedRateFactorDescribe> vmTagRateFactors) {
        this.vmTagRateFactors = vmTagRateFactors;
    }

    public void addVmTagRateFactor(TagBasedRateFactorDescribe vmTagRateFactor) {
        addDescribe(vmTagRateFactor, this::getVmTagRateFactors, this::setVmTagRateFactors);
    }

    public List<TagBasedOneTimeMeteringDescribe> getVmTagOneTimeMeterings() {
        return vmTagOneTimeMeterings;
    }

    public void setVmTagOneTimeMeterings(List<TagBasedOneTimeMeteringDescribe> vmTagOneTimeMeterings) {
        this.vmTagOneTimeMeterings = vmTagOneTimeMeterings;
    }

    public void addVmTagOneTimeMetering(TagBasedOneTimeMeteringDescribe vmTagOneTimeMetering) {
        addDescribe(vmTagOneTimeMetering, this::getVmTagOneTimeMeterings, this::setVmTagOneTimeMeterings);
    }

    @Override
    protected void getTags(Node node) {
        // Each call pairs an element name with its own describe type and add method. If a constant
        // is changed here but not in setTags, entries will be written under a name this method no
        // longer reads.
        acceptDescribe(node, VC_PRICING_TAGS_VM_TAG_METERINGS, TagBasedMeteringDescribe::new, this::addVmTagMetering);
        acceptDescribe(node, VC_PRICING_TAGS_VM_TAG_RATE_FACTORS, TagBasedRateFactorDescribe::new, this::addVmTagRateFactor);
        acceptDescribe(node, VC_PRICING_TAGS_VM_TAG_ONE_TIME_METERINGS, TagBasedOneTimeMeteringDescribe::new, this::addVmTagOneTimeMetering);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // Writes the lists in the fixed order meterings, rate factors, one-time meterings, each
        // under the same constant that getTags reads it with.
        appendDescribeList(doc, root, VC_PRICING_TAGS_VM_TAG_METERINGS, this::getVmTagMeterings);
        appendDescribeList(doc, root, VC_PRICING_TAGS_VM_TAG_RATE_FACTORS, this::getVmTagRateFactors);
        appendDescribeList(doc, root, VC_PRICING_TAGS_VM_TAG_ONE_TIME_METERINGS, this::getVmTagOneTimeMeterings);
    }

    /**
     * Empty: this part has no attributes of its own.
     */
    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
