/*
 * Turns a consumerSelectionSettings XML element into an inherit policy and one of two consumer
 * ordering choices, and serializes the choice back. load reads the inherit policy, then parses the
 * consumer attribute. Whether a policy was found decides the final argument of that parse.
 * makeXMLElement creates a standalone root element carrying only the consumer attribute.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class WorkloadAutomationConsumerSelectionSettingsDescribe implements Serializable {
    private static final long serialVersionUID = -3351733380033998388L;
    private static final Logger logger = Logger.getLogger(WorkloadAutomationConsumerSelectionSettingsDescribe.class);
    private String inheritPolicy = null;
    /**
     * Null until load or the setter assigns it.
     */
    private ConsumerSelectionSettingsDescribe consumerSelectionSettings;

    public WorkloadAutomationConsumerSelectionSettingsDescribe() {
    }

    public String getInheritPolicy() {
        return this.inheritPolicy;
    }

    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    public ConsumerSelectionSettingsDescribe getConsumerSelectionSettings() {
        return this.consumerSelectionSettings;
    }

    public void setConsumerSelectionSettings(ConsumerSelectionSettingsDescribe consumerSelectionSettings) {
        this.consumerSelectionSettings = consumerSelectionSettings;
    }

    /**
     * Fails only when the node yields no consumerSelectionSettings attributes. On success, both
     * fields are overwritten even if the consumer value comes back null.
     */
    public boolean load(Node settingsNode) {
        NamedNodeMap consolidationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(settingsNode, "consumerSelectionSettings");
        if (consolidationSettingsAttributes == null) {
            return false;
        } else {
            this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(consolidationSettingsAttributes, "consumerSelectionSettings", false);
            // The consumer lookup receives true only when no inherit policy was read.
            boolean isInherit = this.inheritPolicy != null;
            this.consumerSelectionSettings = ParseDescribeUtil.getWorkloadAutomationConsumerAttribute(consolidationSettingsAttributes, "consumerSelectionSettings", "consumer", !isInherit);
            return true;
        }
    }

    /**
     * Each call builds its own Document. The builder-configuration failure is logged at warn
     * level, and null is returned.
     */
    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }

        Document doc = parser.newDocument();
        Element root = doc.createElement("consumerSelectionSettings");
        doc.appendChild(root);
        AttrSetter attrSetter = new AttrSetter(root);
        // The attribute text is the enum constant name, such as LARGEST_FIRST, or null when the
        // field is unset. inheritPolicy is not written.
        attrSetter.setReq("consumer", String.valueOf(this.consumerSelectionSettings));
        return root;
    }

    /**
     * makeXMLElement emits these names verbatim, so they must stay aligned with what
     * ParseDescribeUtil accepts when reading the consumer attribute.
     */
    public static enum ConsumerSelectionSettingsDescribe {
        LARGEST_FIRST,
        SMALLEST_FIRST;

        private ConsumerSelectionSettingsDescribe() {
        }
    }
}
