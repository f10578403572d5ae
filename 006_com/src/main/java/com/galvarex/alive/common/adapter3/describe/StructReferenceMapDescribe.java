/*
 * A StructReferenceType with two extra attributes of its own, isDupAllowed and collectionKey. Both
 * are read before, and written before, the shared content the superclass handles.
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

public class StructReferenceMapDescribe extends StructReferenceType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(StructReferenceMapDescribe.class);

	/**
	 * Starts false, stays false when the attribute is absent, and false is never written back.
	 */
	private Boolean isDupAllowed = false;
	private String collectionKey = null;

    @Override
    public boolean load(Node node)
    {
        NamedNodeMap attr = node.getAttributes();
        // Returns before super.load runs, so a node without attributes loads none of the shared
        // content either.
        if(attr==null) {
            logger.warn("No resource attributes");
            return false;
        }
        AttrGetter attrGetter = new AttrGetter(attr);
        // Read before super.load, so both fields are already set even when the superclass load
        // then returns false.
        isDupAllowed = attrGetter.getOptAttrAsBoolean("isDupAllowed", false);
        collectionKey = attrGetter.getOptAttrAsString("collectionKey");
        return super.load(node);
    }

    public Node makeXMLElement()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.fatal(e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("StructReferenceMap");
        AttrSetter attrSetter = new AttrSetter(root);
        // Passing false as the default omits the attribute unless duplicates are allowed. A loaded
        // isDupAllowed="false" is written back with no isDupAllowed attribute, and only true is
        // emitted.
        attrSetter.setOpt("isDupAllowed", isDupAllowed, false);
        attrSetter.setOpt("collectionKey", collectionKey);
        // The map's own attributes are set first, then the superclass writes its content onto the
        // same root.
        super.save(doc, root);
        doc.appendChild(root);
        return root;
    }
}
