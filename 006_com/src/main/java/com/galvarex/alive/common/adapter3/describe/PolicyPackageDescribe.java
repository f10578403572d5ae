/*
 * Reads the package section of a policy into a nested map and writes it back as a PackageSettings
 * element. load keeps each child whose name is one of the known root element names, resolves its
 * resource kind key through OotbPolicyDescribe, and builds an entry describe for each matching
 * entry child. It files each set of entries under the root name and the resource kind key.
 * makeXMLElement walks the same map and rebuilds one element per root name and kind key, holding
 * the entries' own XML. The isImport flag is fixed at construction and makes load demand an
 * adapter kind.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PolicyPackageDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(PolicyPackageDescribe.class);

    private static final String ALL_RESOURCE_KIND = "All";
    private static final String PACKAGE_RESOURCE_KIND = "Package";

    public static Set<String> rootElementNames;
    static {
        // Holds the recognised root element names in lower case, matching how load normalises
        // child names before looking them up.
        rootElementNames = new HashSet<String>(Arrays.asList(
                "Alerts".toLowerCase(),
                "Symptoms".toLowerCase(),
                "BadgeSymptoms".toLowerCase(),
                "Metrics".toLowerCase(),
                "SuperMetrics".toLowerCase(),
                "CustomProfiles".toLowerCase()));
    }

    // map root element name to entry element name
    public static Map<String, String> elementNameMap = new HashMap<String, String>();
    static {
        // Keys are the lower-case root names used in rootElementNames. Values are the exact entry
        // element names, which createPolicyPackageEntryDescribe compares case-sensitively.
        elementNameMap.put("Alerts".toLowerCase(), "Alert");
        elementNameMap.put("Symptoms".toLowerCase(), "Symptom");
        elementNameMap.put("BadgeSymptoms".toLowerCase(), "BadgeSymptom");
        elementNameMap.put("Metrics".toLowerCase(), "Metric");
        elementNameMap.put("SuperMetrics".toLowerCase(), "SuperMetric");
        elementNameMap.put("CustomProfiles".toLowerCase(), "CustomProfile");
    }

    private boolean isImport;

    //rootElementName-->resourceKindKeyDescribe-->[packageEntryDescribe...]
    private Map<String, Map<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>>> packageDescribeMap = new HashMap<String, Map<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>>>();

    public PolicyPackageDescribe(boolean isImport) {
        this.isImport = isImport;
    }

    public Map<String, Map<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>>> getPackageDescribeMap() {
        return packageDescribeMap;
    }

    public void setPackageDescribeMap(
            Map<String, Map<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>>> packageDescribeMap) {
        this.packageDescribeMap = packageDescribeMap;
    }

    public boolean load(Node node) {
        // Children whose trimmed, lower-cased name is not a known root name are ignored, and so
        // are text nodes.
        NodeList childList = node.getChildNodes();
        if (childList == null) {
            //no child nodes
            return true;
        }
        for (int i = 0; i < childList.getLength(); i++) {
            Node child = childList.item(i);
            String rootElementName = child.getNodeName().trim().toLowerCase();
            if (!rootElementNames.contains(rootElementName)) {
                //not a known root element name
                continue;
            }
            ResourceKindKeyDescribe resourceKindKey = OotbPolicyDescribe.getResourceKindKey(child, rootElementName);
            // For an import, a root element whose resource kind key has no adapter kind fails the
            // whole load, and entries already stored from earlier children stay in the map. A null
            // key skips the element without failing.
            if (isImport && resourceKindKey != null && resourceKindKey.getAdapterKind() == null) {
                logger.error("Adapter kind is not set, rootElementName=" + rootElementName);
                return false;
            }
            if (resourceKindKey != null) {
                Set<PolicyPackageEntryDescribe> describes = new HashSet<PolicyPackageEntryDescribe>();
                processPackageEntries(child, elementNameMap.get(rootElementName), describes);
                // Empty sets are not stored, so a root element with no valid entries leaves
                // nothing in the map. A second root element with an equal resource kind key
                // replaces the earlier set rather than merging with it.
                if (!describes.isEmpty()) {
                	Map<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>> resourceKindKeyMap = packageDescribeMap.get(rootElementName);
                	if (resourceKindKeyMap == null) {
                		resourceKindKeyMap = new HashMap<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>>();
                		packageDescribeMap.put(rootElementName, resourceKindKeyMap);
                	}
                	resourceKindKeyMap.put(resourceKindKey, describes);
                }
            }
        }
        return true;
    }

    private void processPackageEntries(Node node, String elementName, Set<PolicyPackageEntryDescribe> describes) {
        NodeList childList = node.getChildNodes();
        if (childList == null) {
            //no child nodes
            return;
        }
        for (int i = 0; i < childList.getLength(); i++) {
            Node child = childList.item(i);
            // Only children named like the expected entry element are considered, ignoring case
            // and surrounding spaces. An entry is kept only if its load returns attributes.
            if (!elementName.equalsIgnoreCase(child.getNodeName().trim())) {
                continue;
            }
            PolicyPackageEntryDescribe describe = createPolicyPackageEntryDescribe(elementName);
            if (describe != null) {
                if (describe.load(child) != null) {
                    describes.add(describe);
                }
            }
        }
    }

    private PolicyPackageEntryDescribe createPolicyPackageEntryDescribe(String elementName) {
        // Metric and SuperMetric both map to PolicyMetricDescribe, which keeps the element name it
        // was given. The names passed in come from elementNameMap, so the final branch is reached
        // only for a name outside that map.
        if (elementName.equals("Alert")) {
            return new PolicyProblemDescribe(elementName);
        }
        else if (elementName.equals("Symptom")) {
            return new PolicySymptomDescribe(elementName);
        }
        else if (elementName.equals("BadgeSymptom")) {
            return new PolicyBadgeSymptomDescribe(elementName);
        }
        else if (elementName.equals("Metric")) {
            return new PolicyMetricDescribe(elementName);
        }
        else if (elementName.equals("SuperMetric")) {
            return new PolicyMetricDescribe(elementName);
        }
        else if (elementName.equals("CustomProfile")) {
            return new PolicyCustomProfileDescribe(elementName);
        }
        else {
            logger.error("Unknown policy package element name, elementName=" + elementName);
            return null;
        }
    }

    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }

        Document doc = parser.newDocument();

        Element root = doc.createElement("PackageSettings");
        doc.appendChild(root);

        // Element names come from the map keys, so root elements are written in lower case; for
        // example, Alerts read from input is written as alerts. HashMap iteration leaves the order
        // of root elements and entries unspecified.
        for (Map.Entry<String, Map<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>>> entry : packageDescribeMap.entrySet()) {
            String rootElementName = entry.getKey();
        	for (Map.Entry<ResourceKindKeyDescribe, Set<PolicyPackageEntryDescribe>> resourceKindMapEntry : entry.getValue().entrySet()) {
        		Element element = appendRootElement(doc, root, rootElementName, resourceKindMapEntry.getKey());
        		for (PolicyPackageEntryDescribe policyPackageEntryDescribe : resourceKindMapEntry.getValue()) {
        			element.appendChild(doc.importNode(policyPackageEntryDescribe.makeXMLElement(), true));
        		}
			}
        }
        return root;
    }

    private Element appendRootElement(Document doc, Element root, String rootElementName, ResourceKindKeyDescribe resourceKindKeyDescribe) {
        Element element = doc.createElement(rootElementName);
        root.appendChild(element);
        AttrSetter attrSetter = new AttrSetter(element);
        // Both kind attributes from the resource kind key are written on every root element.
        attrSetter.setReq("adapterKind", resourceKindKeyDescribe.getAdapterKind());
        attrSetter.setReq("resourceKind", resourceKindKeyDescribe.getResourceKind());
        return element;
    }
}
