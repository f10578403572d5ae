/*
 * Maps resource-container keys to CapacityCustomMetricContainerSettingsDescribe objects and
 * converts them to and from a CapacityCustomMetricSettings XML element. load scans the
 * ApplicableResourceContainer children, builds a key from each child's attributes, and lets a new
 * container object parse those same attributes. makeXMLElement creates a standalone document and
 * has each entry append itself under the root with its key. No attributes of the root element are
 * read or written.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.util.HashMap;
import java.util.Map;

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

public class CapacityCustomMetricSettingsDescribe extends AbstractSettingsDescribe {

    private static final long serialVersionUID = 6945190661247787356L;
    private static final Logger logger = LogManager.getLogger(CapacityTimeRemainingSettingsDescribe.class);

	/**
	 * Null until the first container loads or a map is passed in; the constructor keeps the
	 * caller's map itself.
	 */
	private Map<String, CapacityCustomMetricContainerSettingsDescribe> capacityCustomMetricSettings;

	public CapacityCustomMetricSettingsDescribe() {
	}

	public CapacityCustomMetricSettingsDescribe(Map<String, CapacityCustomMetricContainerSettingsDescribe> capacityCustomMetricSettings) {
		this.capacityCustomMetricSettings = capacityCustomMetricSettings;
	}

	@Override
	public String getSettingsName() {
		return "CapacityCustomMetricSettings";
	}

	@Override
    public Node makeXMLElement() {
		Document doc;
	    DocumentBuilder parser;

        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            logger.warn("Failed to create document builder", ex);
            return null;
        }

		doc = parser.newDocument();

		Element root = doc.createElement("CapacityCustomMetricSettings");

		doc.appendChild(root);

		// A null map still yields an empty root element; only a builder failure returns null.
		if (capacityCustomMetricSettings != null) {
			for (Map.Entry<String, CapacityCustomMetricContainerSettingsDescribe> entry : capacityCustomMetricSettings.entrySet()) {
				entry.getValue().makeXMLElement(doc, root, entry.getKey());
			}
		}

		return root;
	}

	@Override
	public boolean load(Node node) {
		NodeList nodeList = node.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node child = nodeList.item(i);

            // Only element names matching ApplicableResourceContainer (trimmed, any case) count;
            // whitespace text and other children are skipped.
            if ("ApplicableResourceContainer".equalsIgnoreCase(child.getNodeName().trim())) {
                NamedNodeMap nodeMap = ParseDescribeUtil.getAttributesForElement(child, "ApplicableResourceContainer");
                if (nodeMap == null) {
                    return false;
                }

                String resourceContainerKey = ParseDescribeUtil.getApplicableResourceContainerKey(nodeMap, "ApplicableResourceContainer");
                if (resourceContainerKey == null) {
                    return false;
                }

                CapacityCustomMetricContainerSettingsDescribe settings = new CapacityCustomMetricContainerSettingsDescribe();
                // A failure on any child stops the scan with false, leaving earlier children in
                // the map and later ones unread.
                if (!settings.load(nodeMap)) {
                    return false;
                }

                if (capacityCustomMetricSettings == null) {
                    capacityCustomMetricSettings = new HashMap<String, CapacityCustomMetricContainerSettingsDescribe>();
                }

                // A second child with the same key overwrites the first.
                capacityCustomMetricSettings.put(resourceContainerKey, settings);
            }
        }

        return true;
	}

	public Map<String, CapacityCustomMetricContainerSettingsDescribe> getCapacityCustomMetricSettings() {
		return capacityCustomMetricSettings;
	}
}
