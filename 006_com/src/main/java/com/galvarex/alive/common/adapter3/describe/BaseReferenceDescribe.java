/*
 * Reads one data type string from an XML element's attributes and writes it back out as a new
 * BaseReference element under the dataType attribute. Equality, hash code and text form all rest
 * on that single field, so two objects with the same data type, or both null, compare equal.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BaseReferenceDescribe implements Serializable {

    private static final long serialVersionUID = -5064734738165246290L;
    private static final Logger logger = Logger.getLogger(BaseReferenceDescribe.class);
    
    private String datatype;

    /**
     * Returns false when the node has no attribute map, as DOM gives for non-element nodes, or
     * when the attribute lookup throws. Both attribute spellings go to the getter, and any
     * exception is logged rather than rethrown.
     */
    public boolean load(Node node) {
        NamedNodeMap attr = node.getAttributes();
        if (attr == null) {
            logger.warn("No resource attributes");
            return false;
        }
        AttrGetter attrGetter = new AttrGetter(attr);
        
        try {
            datatype = attrGetter.getReqAttrAsString("dataType", "datatype");
            return true;
        } catch (Exception ex) {
            logger.fatal(ex);
            return false;
        }
    }

    /**
     * Each call builds a new Document, so the returned root belongs to it, and placing it in
     * another document needs importNode or adoptNode. Returns null when no parser can be
     * configured.
     */
    public Node makeXMLElement() {
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.fatal(e);
            return null;
        }
        doc = parser.newDocument();
        Element root = null;
        root = doc.createElement("BaseReference");
        AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("dataType", datatype);
        doc.appendChild(root);
        return root;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also turns a null argument into false before the cast.
        if (! (obj instanceof BaseReferenceDescribe)) {
            return false;
        }
        
        if (this == obj) {
            return true;
        }
        
        BaseReferenceDescribe rhs = (BaseReferenceDescribe) obj;
        
        return Objects.equals(datatype, rhs.datatype);
    }

    @Override
    public int hashCode() {
        return Objects.hash(datatype);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", BaseReferenceDescribe.class.getSimpleName() + "[", "]")
                .add("datatype=" + datatype)
                .toString();
    }
}
