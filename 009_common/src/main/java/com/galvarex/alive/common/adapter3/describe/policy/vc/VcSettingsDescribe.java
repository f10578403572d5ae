/*
 * Reads and writes the whole VC settings element as five child parts: policy status, basic
 * charges, guest OS rate, tags and overall charges. getTags gives acceptDescribe each part's
 * element name, constructor and setter. setTags writes the parts back through appendDescribe in
 * the same order, using the getters. Each part is its own AbstractSettingsDescribe with its own
 * attribute and child handling, so this class only holds the five references and has no
 * attributes.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

import static com.galvarex.alive.common.adapter3.describe.policy.vc.VcDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VcSettingsDescribe extends AbstractSettingsDescribe {
	private static final long serialVersionUID = 3033732372856442871L;
	private static final Logger logger = LogManager.getLogger(VcSettingsDescribe.class);

	/**
	 * Each part is null until it is read from its element or set. The five are independent, though
	 * basic charges also depends on its own isCostBased flag for which children it holds.
	 */
	private VcPricingPolicyStatusDescribe vcPricingPolicyStatusDescribe;
	private VcPricingBasicChargesDescribe vcPricingBasicChargesDescribe;
	private VcPricingGuestOsRateDescribe vcPricingGuestOsRateDescribe;
	private VcPricingTagsDescribe vcPricingTagsDescribe;
	private VcPricingOverallChargesDescribe vcPricingOverallChargesDescribe;

    public VcPricingPolicyStatusDescribe getVcPricingPolicyStatusDescribe() {
        return vcPricingPolicyStatusDescribe;
    }

    public void setVcPricingPolicyStatusDescribe(VcPricingPolicyStatusDescribe vcPricingPolicyStatusDescribe) {
        this.vcPricingPolicyStatusDescribe = vcPricingPolicyStatusDescribe;
    }

    public VcPricingBasicChargesDescribe getVcPricingBasicChargesDescribe() {
        return vcPricingBasicChargesDescribe;
    }

    public void setVcPricingBasicChargesDescribe(VcPricingBasicChargesDescribe vcPricingBasicChargesDescribe) {
        this.vcPricingBasicChargesDescribe = vcPricingBasicChargesDescribe;
    }

    public VcPricingGuestOsRateDescribe getVcPricingGuestOsRateDescribe() {
        return vcPricingGuestOsRateDescribe;
    }

    public void setVcPricingGuestOsRateDescribe(VcPricingGuestOsRateDescribe vcPricingGuestOsRateDescribe) {
        this.vcPricingGuestOsRateDescribe = vcPricingGuestOsRateDescribe;
    }

    public VcPricingTagsDescribe getVcPricingTagsDescribe() {
        return vcPricingTagsDescribe;
    }

    public void setVcPricingTagsDescribe(VcPricingTagsDescribe vcPricingTagsDescribe) {
        this.vcPricingTagsDescribe = vcPricingTagsDescribe;
    }

    public VcPricingOverallChargesDescribe getVcPricingOverallChargesDescribe() {
        return vcPricingOverallChargesDescribe;
    }

    public void setVcPricingOverallChargesDescribe(VcPricingOverallChargesDescribe vcPricingOverallChargesDescribe) {
        this.vcPricingOverallChargesDescribe = vcPricingOverallChargesDescribe;
    }

    @Override
    protected void getTags(Node node) {
        // Each call uses a single-value setter, so unlike the guest OS and tag lists, a part is
        // held as one object, and a later value passed to the same setter replaces the earlier
        // one.
        acceptDescribe(node, VC_PRICING_POLICY_STATUS, VcPricingPolicyStatusDescribe::new, this::setVcPricingPolicyStatusDescribe);
        acceptDescribe(node, VC_PRICING_BASIC_CHARGES, VcPricingBasicChargesDescribe::new, this::setVcPricingBasicChargesDescribe);
        acceptDescribe(node, VC_PRICING_GUEST_OS_RATE, VcPricingGuestOsRateDescribe::new, this::setVcPricingGuestOsRateDescribe);
        acceptDescribe(node, VC_PRICING_TAGS, VcPricingTagsDescribe::new, this::setVcPricingTagsDescribe);
        acceptDescribe(node, VC_PRICING_OVERALL_CHARGES, VcPricingOverallChargesDescribe::new, this::setVcPricingOverallChargesDescribe);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // Calls run in the same order as in getTags, each with the matching getter and the same
        // name constant as on the read side.
        appendDescribe(doc, root, VC_PRICING_POLICY_STATUS, this::getVcPricingPolicyStatusDescribe);
        appendDescribe(doc, root, VC_PRICING_BASIC_CHARGES, this::getVcPricingBasicChargesDescribe);
        appendDescribe(doc, root, VC_PRICING_GUEST_OS_RATE, this::getVcPricingGuestOsRateDescribe);
        appendDescribe(doc, root, VC_PRICING_TAGS, this::getVcPricingTagsDescribe);
        appendDescribe(doc, root, VC_PRICING_OVERALL_CHARGES, this::getVcPricingOverallChargesDescribe);
    }

    /**
     * Empty: the settings element keeps all its data in the five child parts.
     */
    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
