/*
 * Reads and writes the pricing policy status, a single isEnabled flag carried as an attribute with
 * no child elements. getAttributes sets it through ParseDescribeUtil and setAttributes writes it
 * back through the isEnabled getter, while getTags and setTags do nothing.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vc;

import static com.galvarex.alive.common.adapter3.describe.policy.vc.VcDescribeConstants.*;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VcPricingPolicyStatusDescribe  extends AbstractSettingsDescribe {
	private static final long serialVersionUID = 2138373419464910453L;
	private static final Logger logger = LogManager.getLogger(VcPricingPolicyStatusDescribe.class);

    /**
     * Defaults to false until getAttributes or setEnabled replaces it. Being a boxed Boolean, it
     * can also be set to null through setEnabled.
     */
    private Boolean isEnabled = false;

    public Boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * Empty: this element has no child elements to read or write.
     */
    @Override
    protected void getTags(Node node) {

    }

    @Override
    protected void setTags(Document doc, Element root) {

    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
        isEnabled = ParseDescribeUtil.getBooleanAttribute(namedNodeMap, tagName, VC_PRICING_POLICY_STATUS_IS_ENABLED, !isInherit);
    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {
        setAttribute(attrSetter, VC_PRICING_POLICY_STATUS_IS_ENABLED, this::isEnabled);
    }
}
