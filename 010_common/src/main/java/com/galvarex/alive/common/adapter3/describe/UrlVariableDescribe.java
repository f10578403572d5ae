/*
 * Holds a named URL variable whose expression is the text content of a Variable element, fixed
 * once built. The static load takes the name from the name attribute and returns null with a
 * warning when it is absent or empty. It takes the expression from the first child node when that
 * child is text, and otherwise keeps an empty string. makeXMLElement writes the pair back as a
 * Variable element with the expression as its text. Equality and hashing compare the name and the
 * expression.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class UrlVariableDescribe implements Serializable {
    private static final Logger logger = Logger.getLogger(UrlVariableDescribe.class.getName());
    private static final long serialVersionUID = -5402061116788874271L;

    private final String name;
    private final String expression;

    public UrlVariableDescribe(String name, String expression) {
        this.name = name;
        this.expression = expression;
    }

    /**
     * Only the first child is read. A leading comment or element leaves the expression empty, and
     * text split over several nodes keeps only the first piece.
     */
    public static UrlVariableDescribe load(Node xmldom) {
        NamedNodeMap attributes = xmldom.getAttributes();
        if (attributes == null) {
            logger.warn("Missing attributes.");
            return null;
        }

        Node nameAttr = attributes.getNamedItem("name");
        if (nameAttr == null || nameAttr.getNodeValue() == null || nameAttr.getNodeValue().isEmpty()) {
            logger.warn("Missing attribute: name");
            return null;
        }
        String name = nameAttr.getNodeValue();

        String expression = "";
        NodeList l = xmldom.getChildNodes();
        // An element with no children still yields a variable with an empty expression; only a
        // warning is logged.
        if (l == null || l.getLength() == 0) {
            logger.warn("Missing value in element: Variable");
        }
        else {
            Node lDesc = l.item(0);
            if (lDesc instanceof Text) {
                Text longDesc = (Text) lDesc;
                // The text is kept without trimming, so surrounding whitespace and line breaks are
                // part of the expression.
                expression = longDesc.getNodeValue();
            }
        }

        return new UrlVariableDescribe(name, expression);
    }

    /**
     * Builds a fresh standalone document on each call. An exception is logged, and null is
     * returned when it is thrown before the element is created.
     */
    public Node makeXMLElement() {
        Element root = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            Document doc = builder.newDocument();

            root = doc.createElement("Variable");
            root.setAttribute("name", name);
            // The expression becomes the element's only child, which is the first child that load
            // reads back.
            root.appendChild(doc.createTextNode(expression));

            doc.appendChild(root);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

        return root;
    }

    public String getName() {
        return name;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * The static logger and serialVersionUID match for any two instances, so only the name and
     * expression decide equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (obj.getClass() != this.getClass()) {
            return false;
        }

        UrlVariableDescribe rhs = (UrlVariableDescribe) obj;
        return new EqualsBuilder().append(logger, rhs.logger)
                                  .append(serialVersionUID, rhs.serialVersionUID)
                                  .append(name, rhs.name)
                                  .append(expression, rhs.expression)
                                  .isEquals();
    }

    /**
     * Uses the same values as equals, so equal variables hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(logger)
                                    .append(serialVersionUID)
                                    .append(name)
                                    .append(expression)
                                    .toHashCode();
    }
}
