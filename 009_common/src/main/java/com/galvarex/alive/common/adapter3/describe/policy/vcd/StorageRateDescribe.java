/*
 * Holds a list of NamedMeteringDescribe storage rates read from and written to repeated
 * storageRate child tags. getTags routes each one through addStorageRate, and setTags hands the
 * list getter to appendDescribeList; no attributes are involved.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.NamedMeteringDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StorageRateDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 2251599614606159086L;
    private static final Logger logger = LogManager.getLogger(StorageRateDescribe.class);

    /**
     * The field and the tag share the name storageRate; the list starts null, and getStorageRate
     * returns the stored reference, not a copy.
     */
    private List<NamedMeteringDescribe> storageRate;

    public List<NamedMeteringDescribe> getStorageRate() {
        return storageRate;
    }

    public void setStorageRate(List<NamedMeteringDescribe> storageRate) {
        this.storageRate = storageRate;
    }

    public void addStorageRate(NamedMeteringDescribe storageRate) {
        addDescribe(storageRate, this::getStorageRate, this::setStorageRate);
    }

    @Override
    protected void getTags(Node node) {
        // addStorageRate, not the setter, is the callback, so parsed entries go through
        // addDescribe one at a time.
        acceptDescribe(node, "storageRate", NamedMeteringDescribe::new, this::addStorageRate);
    }

    @Override
    protected void setTags(Document doc, Element root) {
        appendDescribeList(doc, root, "storageRate", this::getStorageRate);
    }

    @Override
    protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {

    }

    @Override
    protected void setAttributes(AttrSetter attrSetter) {

    }
}
