/*
 * Maps four network charges onto child tags: plain MeteringDescribe values for external transmit
 * and receive, and MaxApplicableMeteringDescribe values for the transmit and receive rates.
 * getTags builds each from its tag with acceptDescribe, a constructor reference and the setter;
 * setTags writes them back by passing getters to appendDescribe. Both directions use the same four
 * tag literals, so changing a name on one side alone breaks the pairing. No attributes are
 * involved.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MaxApplicableMeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MeteringDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NetworkRateDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = -1133760911820711246L;
    private static final Logger logger = LogManager.getLogger(NetworkRateDescribe.class);

    /**
     * The external pair uses the base metering type while the rate pair uses the max-applicable
     * type; changing a field's type means changing its constructor reference in getTags too.
     */
    private MeteringDescribe externalNetworkTransmit;
    private MeteringDescribe externalNetworkReceive;
    private MaxApplicableMeteringDescribe networkTransmitRate;
    private MaxApplicableMeteringDescribe networkReceiveRate;

    public MeteringDescribe getExternalNetworkTransmit() {
        return externalNetworkTransmit;
    }

    public void setExternalNetworkTransmit(MeteringDescribe externalNetworkTransmit) {
        this.externalNetworkTransmit = externalNetworkTransmit;
    }

    public MeteringDescribe getExternalNetworkReceive() {
        return externalNetworkReceive;
    }

    public void setExternalNetworkReceive(MeteringDescribe externalNetworkReceive) {
        this.externalNetworkReceive = externalNetworkReceive;
    }

    public MaxApplicableMeteringDescribe getNetworkTransmitRate() {
        return networkTransmitRate;
    }

    public void setNetworkTransmitRate(MaxApplicableMeteringDescribe networkTransmitRate) {
        this.networkTransmitRate = networkTransmitRate;
    }

    public MaxApplicableMeteringDescribe getNetworkReceiveRate() {
        return networkReceiveRate;
    }

    public void setNetworkReceiveRate(MaxApplicableMeteringDescribe networkReceiveRate) {
        this.networkReceiveRate = networkReceiveRate;
    }

    @Override
    protected void getTags(Node node) {
        acceptDescribe(node, "externalNetworkTransmit", MeteringDescribe::new, this::setExternalNetworkTransmit);
        acceptDescribe(node, "externalNetworkReceive", MeteringDescribe::new, this::setExternalNetworkReceive);
        acceptDescribe(node, "networkTransmitRate", MaxApplicableMeteringDescribe::new, this::setNetworkTransmitRate);
        acceptDescribe(node, "networkReceiveRate", MaxApplicableMeteringDescribe::new, this::setNetworkReceiveRate);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // The calls run in field order and pass getters, not values, so appendDescribe sees
        // whatever the fields hold at the moment it calls them.
        appendDescribe(doc, root, "externalNetworkTransmit", this::getExternalNetworkTransmit);
        appendDescribe(doc, root, "externalNetworkReceive", this::getExternalNetworkReceive);
        appendDescribe(doc, root, "networkTransmitRate", this::getNetworkTransmitRate);
        appendDescribe(doc, root, "networkReceiveRate", this::getNetworkReceiveRate);
    }

    /**
     * Empty because this type keeps all its data in child tags, so there is nothing to read from
     * the element's own attributes.
     */
    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
