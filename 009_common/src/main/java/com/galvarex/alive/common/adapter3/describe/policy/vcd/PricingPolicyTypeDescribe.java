/*
 * Reads and writes two attributes, isEnabled and pricingPolicyType, on the element itself and has
 * no child tags. getAttributes fills both fields from ParseDescribeUtil, and setAttributes hands
 * their getters to setAttribute.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PricingPolicyTypeDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -4821796118813234162L;
    private static final Logger logger = LogManager.getLogger(PricingPolicyTypeDescribe.class);

    /**
     * Defaults to false, but getAttributes overwrites it with whatever ParseDescribeUtil returns,
     * so the default lasts only until the first parse.
     */
    private Boolean isEnabled = false;
    private PricingPolicyType pricingPolicyType;

    public Boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public PricingPolicyType getPricingPolicyType() {
        return pricingPolicyType;
    }

    public void setPricingPolicyType(PricingPolicyType pricingPolicyType) {
        this.pricingPolicyType = pricingPolicyType;
    }

    @Override
    protected void getTags(Node node) {

    }

    @Override
    protected void setTags(Document doc, Element root) {

    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
        // Both fields are assigned on every call, replacing any value set earlier through the
        // setters.
        this.isEnabled = ParseDescribeUtil.getBooleanAttribute(namedNodeMap, tagName, "isEnabled", !isInherit);
        this.pricingPolicyType = ParseDescribeUtil.getEnumAttribute(namedNodeMap, tagName, "pricingPolicyType", !isInherit, PricingPolicyType.class);
    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {
        setAttribute(attrSetter, "isEnabled", this::isEnabled);
        setAttribute(attrSetter, "pricingPolicyType", this::getPricingPolicyType);
    }

    /**
     * Passed as the class to getEnumAttribute, so the attribute is parsed against these four
     * constants; pricingPolicyType stays null until getAttributes or the setter assigns it.
     */
    public enum PricingPolicyType {ALLOCATION_POOL, RESERVATION_POOL, PAY_AS_YOU_GO, UNKNOWN}
}
