/*
 * Holds a consumer ordering, LARGEST_FIRST or SMALLEST_FIRST, read from a
 * consumerSelectionSettings XML element, and writes it back as a new DOM element. load reads the
 * inherit policy first. It then reads the consumer attribute, telling the parser through its last
 * argument whether an inherit policy was missing. makeXMLElement writes only the consumer
 * attribute, using the constant's name.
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

public class WorkloadAutomationConsumerSelectionSettingsDescribe implements Serializable {

    private static final long serialVersionUID = -3351733380033998388L;
    private static final Logger logger = LogManager.getLogger(WorkloadAutomationConsumerSelectionSettingsDescribe.class);

    private String inheritPolicy = null;
    /**
     * Null until load or the setter assigns it.
     */
    private ConsumerSelectionSettingsDescribe consumerSelectionSettings;

    public String getInheritPolicy() {
        return inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public ConsumerSelectionSettingsDescribe getConsumerSelectionSettings() {
        return consumerSelectionSettings;
    }

    public void setConsumerSelectionSettings(ConsumerSelectionSettingsDescribe consumerSelectionSettings) {
        this.consumerSelectionSettings = consumerSelectionSettings;
    }

    public boolean load(Node settingsNode) {
        NamedNodeMap consolidationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode,
                "consumerSelectionSettings");
        if (consolidationSettingsAttributes == null)
            return false;
        inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(consolidationSettingsAttributes,
                "consumerSelectionSettings", false);

        // A present inherit policy makes isInherit true, so false is passed; with no inherit
        // policy, true is passed.
        boolean isInherit = inheritPolicy != null;
        consumerSelectionSettings = ParseDescribeUtil.getWorkloadAutomationConsumerAttribute(consolidationSettingsAttributes,
                "consumerSelectionSettings",
                "consumer", !isInherit);
        return true;
    }

    /**
     * Each call builds a separate Document and returns its root element; returns null after
     * logging a warning if no DocumentBuilder can be made.
     */
    public Node makeXMLElement() {
        org.w3c.dom.Document doc;
        DocumentBuilder parser;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        doc = parser.newDocument();

        Element root = doc.createElement("consumerSelectionSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // The value is the constant's name, for example SMALLEST_FIRST; a null field is written as
        // the text null.
        attrSetter.setReq("consumer",
                String.valueOf(this.consumerSelectionSettings));
        return root;
    }

    /**
     * The constant names are the text makeXMLElement puts in the consumer attribute.
     */
    public enum ConsumerSelectionSettingsDescribe {
        LARGEST_FIRST, SMALLEST_FIRST
    }
}
