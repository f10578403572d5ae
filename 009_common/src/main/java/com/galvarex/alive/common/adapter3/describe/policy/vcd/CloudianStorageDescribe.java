/*
 * Wraps a single cloudianStorage metering value of a settings vector and maps it to and from a DOM
 * child element of that name. This class reads and writes no attributes.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MeteringDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Describes VMware Cloud Director Cloudian Storage settings vector configuration.
 */
public class CloudianStorageDescribe extends AbstractSettingsDescribe {
    /**
     * Fixed serialization id; changing it stops instances serialized under the old id from
     * deserializing.
     */
    private static final long serialVersionUID = 5197809609344471840L;

    private static final Logger logger = LogManager.getLogger(CloudianStorageDescribe.class);

    /**
     * Stays null until it is read from an element or set directly.
     */
    private MeteringDescribe cloudianStorage;

    public CloudianStorageDescribe() {}

    public MeteringDescribe getCloudianStorage() {
        return cloudianStorage;
    }

    public void setCloudianStorage(MeteringDescribe cloudianStorage) {
        this.cloudianStorage = cloudianStorage;
    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
        // no attributes
    }

    @Override
    protected void getTags(Node node) {
        // Uses the plain setter, so a second cloudianStorage element would replace the first.
        acceptDescribe(node, "cloudianStorage", MeteringDescribe::new, this::setCloudianStorage);
    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {
        // no attributes
    }

    @Override
    protected void setTags(Document doc, Element root) {
        // Uses the same name as getTags, so the value survives a write and a later read.
        appendDescribe(doc, root, "cloudianStorage", this::getCloudianStorage);
    }
}
