/*
 * Reads an Action element's four attributes into strings and writes them back as a new DOM
 * element. actionAdapterKey and targetResourceKind are required, targetAdapterKey is optional, and
 * the method name comes from actionKey or, failing that, from methodName. makeXMLElement always
 * writes the method name as actionKey.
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

public class RecommendedActionDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(RecommendedActionDescribe.class);

    private String actionAdapterKey = null;
    private String targetAdapterKey = null;
    private String targetResourceKind = null;
    private String methodName = null;

    /**
     * Returns false when a required value is missing or an exception occurs. Values read before
     * that point stay in the fields.
     */
    public boolean load(Node node) {
        try {
            NamedNodeMap attr = node.getAttributes();
            AttrGetter attrGetter = new AttrGetter(attr);

            actionAdapterKey = attrGetter.getReqAttrAsString("actionAdapterKey");
            targetAdapterKey = attrGetter.getOptAttrAsString("targetAdapterKey");
            targetResourceKind = attrGetter.getReqAttrAsString("targetResourceKind");

            // "actionKey" is preferred, "methodName" is accepted as a fallback
            methodName = attrGetter.getOptAttrAsString("actionKey");
            if (methodName == null)
                methodName = attrGetter.getOptAttrAsString("methodName");

            if (actionAdapterKey == null || targetResourceKind == null || methodName == null) {
                logger.error("Failed to get all recommended action attributes");
                return (false);
            }
        } catch (Exception e) {
            logger.warn("Failed to process recommended action element", e);
            return (false);
        }

        return (true);
    }

    /**
     * Returns a root owned by a new document, or null if no builder can be made. The attributes
     * are set in a fixed order, and methodName is written under actionKey, never methodName.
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
        Element root = doc.createElement("Action");
        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("actionAdapterKey", actionAdapterKey);
        attrSetter.setReq("targetAdapterKey", targetAdapterKey);
        attrSetter.setReq("targetResourceKind", targetResourceKind);
        attrSetter.setReq("actionKey", methodName);
        doc.appendChild(root);

        return root;
    }

    public String getActionAdapterKey() {
        return actionAdapterKey;
    }

    public void setActionAdapterKey(String actionAdapterKey) {
        this.actionAdapterKey = actionAdapterKey;
    }

    public String getTargetAdapterKey() {
        return targetAdapterKey;
    }

    public void setTargetAdapterKey(String targetAdapterKey) {
        this.targetAdapterKey = targetAdapterKey;
    }

    public String getTargetResourceKind() {
        return targetResourceKind;
    }

    public void setTargetResourceKind(String targetResourceKind) {
        this.targetResourceKind = targetResourceKind;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
