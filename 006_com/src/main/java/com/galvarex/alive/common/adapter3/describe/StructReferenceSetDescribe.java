/*
 * Reads and writes a struct-reference set description as XML. load takes the optional isDupAllowed
 * attribute and then hands the same node to StructReferenceType.load for the shared attributes.
 * makeXMLElement builds a new DOM document with a StructReferenceSet root, writes isDupAllowed,
 * lets the superclass write its attributes, and returns the root.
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

public class StructReferenceSetDescribe extends StructReferenceType implements Serializable
{
	private static final long serialVersionUID = 4268504791092087819L;

	private static final Logger logger = Logger.getLogger(StructReferenceSetDescribe.class);
	
	private Boolean isDupAllowed = false;

    @Override
    public boolean load(Node node)
    {
        NamedNodeMap attr = node.getAttributes();
        if(attr==null) {
            logger.warn("No resource attributes");
            return false;
        }
        AttrGetter attrGetter = new AttrGetter(attr);
        // isDupAllowed is assigned before super.load runs, so if the superclass rejects the node
        // the flag is already changed even though false is returned.
        isDupAllowed = attrGetter.getOptAttrAsBoolean("isDupAllowed", false);
        
        boolean rc = super.load(node);
        return rc;
    }

    public Node makeXMLElement()
    {
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A parser configuration failure is logged and turned into a null return, so callers
            // must check for null.
            logger.fatal(e);
            return null;
        }
        doc = parser.newDocument();
        Element root = null;
        root = doc.createElement("StructReferenceSet");
        AttrSetter attrSetter = new AttrSetter(root);
        
        // isDupAllowed is written ahead of the superclass attributes, with false passed as the
        // default value.
        attrSetter.setOpt("isDupAllowed", isDupAllowed, false);
        
        super.save(doc, root);
        
        // The root belongs to this new document, so a caller adding it to a different DOM document
        // must import or adopt it first.
        doc.appendChild(root);
        return root;
    }

	/**
	 * @return the isDupAllowed
	 */
	public Boolean getIsDupAllowed() {
		return isDupAllowed;
	}

	/**
	 * @param isDupAllowed the isDupAllowed to set
	 */
	public void setIsDupAllowed(boolean isDupAllowed) {
		this.isDupAllowed = isDupAllowed;
	}
}
