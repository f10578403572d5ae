/*
 * Reads a Recommendation element and writes it back in the same shape. It needs a key attribute, a
 * Description child with an integer name key, text or both, and may have an Action child, which is
 * parsed by RecommendedActionDescribe. load returns false on any failure, including unexpected
 * exceptions. Fields assigned before the failure keep their new values.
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
import org.w3c.dom.NodeList;

public class RecommendationDescribe implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(RecommendationDescribe.class);

    /**
     * After a successful load, recommendationId is non-null and at least one of descriptionNameKey
     * and description is non-null; action may stay null.
     */
    private String recommendationId = null;
    private Integer descriptionNameKey = null;
    private String description = null;
    private RecommendedActionDescribe action = null;

    /**
     * Fields are not reset on entry, so calling load again on the same object can keep values from
     * an earlier element.
     */
    public boolean load(Node node) {
        try {
            Node nameKeyAttr = null;

            NamedNodeMap attr = node.getAttributes();
            AttrGetter attrGetter = new AttrGetter(attr);
            // A null result is treated as a missing key and ends the load.
            recommendationId = attrGetter.getReqAttrAsString("key");
            if (recommendationId == null) {
                logger.warn("Failed to find recommendation id");
                return false;
            }

            // Process child elements
            NodeList childList = node.getChildNodes();
            if (childList != null) {
                // Several Description children are allowed, and each overwrites the text. A later
                // one with no name key keeps the key from an earlier one.
                for (int i = 0; i < childList.getLength(); i++) {
                    Node child = childList.item(i);

                    if ("Description".equalsIgnoreCase(child.getNodeName().trim())) {
                        attr = child.getAttributes();
                        if (attr != null) {
                            // getNamedItem matches names case-sensitively, so both spellings are
                            // tried, with "nameKey" first.
                            nameKeyAttr = attr.getNamedItem("nameKey");
                            if (nameKeyAttr == null) {
                                // Try lower case version
                                nameKeyAttr = attr.getNamedItem("namekey");
                            }
                            if (nameKeyAttr != null) {
                                String nameKeyValue = nameKeyAttr.getNodeValue();
                                try {
                                    // For example, "42" gives 42. Both "abc" and " 42" throw,
                                    // because valueOf does not trim, and the load fails.
                                    descriptionNameKey = Integer.valueOf(nameKeyValue);
                                } catch (NumberFormatException e) {
                                    logger.error("Missing namekey for Recommendation description", e);
                                    return false;
                                }
                            }

                            // For an element with no children this is the empty string, not null,
                            // so an empty Description still passes the check below.
                            description = child.getTextContent();

                        }
                    } else if ("Action".equalsIgnoreCase(child.getNodeName().trim())) {
                        // The field is assigned before loading, so after a failure it holds a
                        // partly loaded action.
                        action = new RecommendedActionDescribe();
                        if (!action.load(child)) {
                            // Log details in lower level.
                            return false;
                        }
                    }

                }
            }

            // Either a description name key or a description is needed
            if (descriptionNameKey == null && description == null) {
                logger.error("Failed to find description name key and description");
                return false;
            }
        } catch (Exception e) {
            logger.error("Failed to process recommendation element", e);
            return false;
        }

        return true;
    }

    /**
     * A Description element is always written, even when both the name key and the text are null.
     * Returns null if no document builder can be made.
     */
    public Node makeXMLElement() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.error("Failed to create document builder", e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("Recommendation");
        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("key", recommendationId);

        Element descriptionElement = doc.createElement("Description");
        attrSetter = new AttrSetter(descriptionElement);
        attrSetter.setOpt("nameKey", descriptionNameKey);
        if (description != null) {
            descriptionElement.appendChild(doc.createTextNode(description));
        }
        root.appendChild(descriptionElement);

        if (action != null) {
            Node actionElement = action.makeXMLElement();
            // The action's element lives in its own document, so it is deep-imported before it is
            // appended.
            root.appendChild(doc.importNode(actionElement, true));
        }

        // The root is attached to its document only after its children are built; callers must
        // import it into their own document.
        doc.appendChild(root);

        return root;
    }

    public String getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        this.recommendationId = recommendationId;
    }

    public Integer getDescriptionNameKey() {
        return descriptionNameKey;
    }

    public void setDescriptionNameKey(Integer descriptionNameKey) {
        this.descriptionNameKey = descriptionNameKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public RecommendedActionDescribe getAction() {
        return action;
    }

    public void setAction(RecommendedActionDescribe action) {
        this.action = action;
    }

}
