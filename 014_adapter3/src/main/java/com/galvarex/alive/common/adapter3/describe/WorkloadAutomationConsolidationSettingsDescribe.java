/*
 * Holds a consolidation choice, one of three enum constants, read from a consolidationSettings XML
 * element, and writes it back as a new DOM element. load reads the inherit policy first. Whether
 * one was found decides the last argument it passes to ParseDescribeUtil when it reads the
 * consolidation attribute. makeXMLElement writes the consolidation attribute as the constant's
 * name and leaves out the inherit policy.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@Deprecated
public class WorkloadAutomationConsolidationSettingsDescribe implements Serializable {
    
    private static final long serialVersionUID = -8223717787982280177L;
    private static final Logger logger = LogManager.getLogger(WorkloadAutomationConsolidationSettingsDescribe.class);
    
    private String inheritPolicy = null;
    /**
     * Null until load or the setter assigns it.
     */
    private DefaultProviderSelectionSettingsDescribe consolidationSetting;
    
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public DefaultProviderSelectionSettingsDescribe getConsolidationSetting() {
        return consolidationSetting;
    }

    public void setConsolidationSetting(DefaultProviderSelectionSettingsDescribe consolidationSetting) {
        this.consolidationSetting = consolidationSetting;
    }
    
    public boolean load(Node settingsNode) {
        NamedNodeMap consolidationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "consolidationSettings");
        if (consolidationSettingsAttributes == null) return false;
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(consolidationSettingsAttributes,
                "consolidationSettings", false);

        // The flag passed on below is true only when inheritPolicy is null, that is, when the
        // element carries no inherit policy.
        boolean isInherit = inheritPolicy != null;
        consolidationSetting = ParseDescribeUtil.getWorkloadAutomationConsolidationAttribute(consolidationSettingsAttributes, 
                "consolidationSettings", 
                "consolidation", !isInherit);
        return true;
    }

    /**
     * Returns the root element of a fresh Document on each call, or null after a warning if no
     * DocumentBuilder can be made.
     */
    public Node makeXMLElement() {
        org.w3c.dom.Document doc;
        DocumentBuilder parser;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        doc = parser.newDocument();
        
        Element root = doc.createElement("consolidationSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // String.valueOf gives the constant's name, for example DO_NOT_CONSOLIDATE. A null field
        // gives the text null, which is then written as the value.
        attrSetter.setReq("consolidation", String.valueOf(this.consolidationSetting));
        return root;
    }
    
    /**
     * Its constant names are the values makeXMLElement writes to the consolidation attribute.
     */
    public enum DefaultProviderSelectionSettingsDescribe {
        FULL_CONSOLIDATE,
        CONSOLDATE_WITH_BUFFER,
        DO_NOT_CONSOLIDATE
    }
}
