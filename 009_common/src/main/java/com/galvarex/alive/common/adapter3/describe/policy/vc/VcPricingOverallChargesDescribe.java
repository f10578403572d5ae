/*
 * Reads and writes the overall-charges part of VC pricing: a fixedPrice element parsed into a
 * FixedPriceDescribe and a vmCreation element parsed into a MeteringDescribe. getTags creates each
 * one through acceptDescribe with its constructor and setter. setTags writes them back in the same
 * order through appendDescribe with the getters. No attributes are used.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

import static com.galvarex.alive.common.adapter3.describe.policy.vc.VcDescribeConstants.*;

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

public class VcPricingOverallChargesDescribe extends AbstractSettingsDescribe {
    private static final long serialVersionUID = -9216976195566566158L;

    /**
     * Each stays null until it is read from its element or set. The two use different describe
     * types, so fixedPrice is built with FixedPriceDescribe while vmCreation is built with
     * MeteringDescribe.
     */
    private FixedPriceDescribe fixedPrice;
    private MeteringDescribe vmCreation;

	private static final Logger logger = LogManager.getLogger(VcPricingOverallChargesDescribe.class);

    public FixedPriceDescribe getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(FixedPriceDescribe fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public MeteringDescribe getVmCreation() {
        return vmCreation;
    }

    public void setVmCreation(MeteringDescribe vmCreation) {
        this.vmCreation = vmCreation;
    }

    @Override
    protected void getTags(Node node) {
        acceptDescribe(node, VC_PRICING_OVERALL_CHARGES_FIXED_PRICE, FixedPriceDescribe::new, this::setFixedPrice);
        acceptDescribe(node, VC_PRICING_OVERALL_CHARGES_VM_CREATION, MeteringDescribe::new, this::setVmCreation);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        appendDescribe(doc, root, VC_PRICING_OVERALL_CHARGES_FIXED_PRICE, this::getFixedPrice);
        appendDescribe(doc, root, VC_PRICING_OVERALL_CHARGES_VM_CREATION, this::getVmCreation);

    }

    /**
     * Empty: all data of this part sit in its two child elements.
     */
    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
