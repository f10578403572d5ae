/*
 * Holds the set of enabled custom profiles as a list of UUIDs, plus an inherit-policy value,
 * mapped to and from a CustomProfileSettings XML element whose CustomProfile children carry a
 * profileId attribute. load reads the inherit-policy value from the root and rebuilds the list
 * from the children. makeXMLElement writes one CustomProfile per UUID under a fresh root.
 * handleInheritPolicy takes the list from another policy's settings when that policy has them.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomProfileSettingsDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 4997547396636744380L;
    private static final Logger logger = LogManager.getLogger(CustomProfileSettingsDescribe.class);

    private String inheritPolicy = null;
    /**
     * Null until load runs or a list is passed in; the constructor keeps the caller's list
     * reference.
     */
    private List<UUID> enabledCustomProfileUuids;

    public CustomProfileSettingsDescribe() {
    }

    public CustomProfileSettingsDescribe(List<UUID> enabledCustomProfileUuids) {
        this.enabledCustomProfileUuids = enabledCustomProfileUuids;
    }

    @Override
    public String getSettingsName() {
        return "CustomProfileSettings";
    }

    @Override
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    public List<UUID> getEnabledCustomProfileUuids() {
        return enabledCustomProfileUuids;
    }

    @Override    
    public boolean load(Node node) {
        NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, "CustomProfileSettings");

        if (attributes != null) {
            inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(attributes, "CustomProfileSettings", false);

            NodeList childNodes = node.getChildNodes();
            // Each successful load starts a new list, so UUIDs from an earlier load are dropped,
            // and a root with no matching children leaves an empty list rather than null.
            enabledCustomProfileUuids = new ArrayList<>();
            for (int i = 0; i < childNodes.getLength(); i++) {
                final Node childNode = childNodes.item(i);
                if ("CustomProfile".equalsIgnoreCase(childNode.getNodeName().trim())) {
                    NamedNodeMap childNodeAttributes = childNode.getAttributes();
                    if (childNodeAttributes != null) {
                        final String id = ParseDescribeUtil.getStringAttribute(childNodeAttributes, "CustomProfile", "profileId", true);
                        // A null id is skipped; a non-null id that is not a valid UUID string
                        // makes UUID.fromString throw IllegalArgumentException, which escapes load
                        // instead of returning false.
                        final UUID uuid = id != null ? UUID.fromString(id) : null;
                        if (uuid != null) {
                            enabledCustomProfileUuids.add(uuid);
                        }
                    }
                }
            }

            return true;
        }

        // Reached only when the root has no attributes; the list and inheritPolicy are then left
        // as they were.
        return false;
    }

    @Override
    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;

        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            logger.warn("Failed to create document builder", ex);
            return null;
        }

        final Document doc = parser.newDocument();
        final Element root = doc.createElement("CustomProfileSettings");
        doc.appendChild(root);

        // An empty or null list gives an empty root; the inherit-policy value is not written.
        if (enabledCustomProfileUuids != null && !enabledCustomProfileUuids.isEmpty()) {
            for (UUID uuid : enabledCustomProfileUuids) {
                    final Element childElement = doc.createElement("CustomProfile");
                    childElement.setAttribute("profileId", uuid.toString());
                    root.appendChild(childElement);
            }
        }

        return root;
    }
    
    @Override
    public void handleInheritPolicy(PolicyDescribe srcPolicy) {
        CustomProfileSettingsDescribe srcCustomProfileSettingsDescribe = srcPolicy.getSettings(CustomProfileSettingsDescribe.class);

        // If the source policy has no such settings, this object's own list is kept; otherwise the
        // list is shared by reference.
        if (srcCustomProfileSettingsDescribe != null) {
            enabledCustomProfileUuids = srcCustomProfileSettingsDescribe.enabledCustomProfileUuids;
        }
    }
}
