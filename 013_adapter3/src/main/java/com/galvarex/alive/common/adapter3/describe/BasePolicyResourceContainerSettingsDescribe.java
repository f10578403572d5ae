package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Enabled and hidden settings of an applicable resource container in a policy.
 */
public class BasePolicyResourceContainerSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = -31514741251243700L;
    
    /**
     * Both flags start as false. A no-arg instance keeps these values until load or a setter
     * changes them.
     */
    private boolean enabled = false;
    private boolean hidden = false;
    
    public BasePolicyResourceContainerSettingsDescribe() {
    }
    
    public BasePolicyResourceContainerSettingsDescribe(final boolean enabled, final boolean hidden) {
        this.enabled = enabled;
        this.hidden = hidden;
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Load from XML attribute node
     * @param applicableResourceContainerAttributes
     * @return return false if parsing fails, else return true
     */
    boolean load(NamedNodeMap applicableResourceContainerAttributes) {
        // A null enabled value fails the whole load. A null hidden value is tolerated and leaves
        // hidden as it was, which is false on a fresh instance.
        Boolean tmpEnabled = ParseDescribeUtil.getBooleanAttribute(applicableResourceContainerAttributes,
                "ApplicableResourceContainer", "enabled", true);
        if (tmpEnabled == null) {
            return false;
        }
        this.setEnabled(tmpEnabled);
        
        Boolean tmpHidden = ParseDescribeUtil.getBooleanAttribute(applicableResourceContainerAttributes,
                "ApplicableResourceContainer", "hidden", false);
        if (tmpHidden != null) {
            this.setHidden(tmpHidden);
        }
        
        return true;
    }
    
    /**
     * Make XML element for resource container. 
     * This method is intended to construct the payload for serialization
     * @param doc
     * @param root
     * @param key
     * @return attribute setter of the resource container XML element
     */
    AttrSetter makeXMLElement(Document doc, Element root, String key) {
        // Subclasses call this first and then add their own attributes to the setter it returns.
        return PolicyDescribe.makeResourceContainerXMLElement(doc, root, key, this);
    }
}
