/*
 * Writes a StructReferenceType as a standalone StructReferenceList element. makeXMLElement creates
 * a new DOM document and lets the superclass save fill the root, then appends and returns the
 * root. No load is declared here, so reading uses StructReferenceType's.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StructReferenceListDescribe extends StructReferenceType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(StructReferenceListDescribe.class);

    public Node makeXMLElement()
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Returns null when no builder can be made, so callers must check the result.
            logger.fatal(e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("StructReferenceList");
        // save receives the document so that any child nodes it creates are owned by the same
        // document as root.
        super.save(doc, root);
        doc.appendChild(root);
        return root;
    }
}
