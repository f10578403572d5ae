/*
 * Loads a credential kind from a DOM node: the key and an integer nameKey attribute are required,
 * and each CredentialField child is handed to a new CredentialFieldDescribe whose load must
 * succeed. makeXMLElement rebuilds a CredentialKind element and imports each field's own element
 * into it, so the two classes read and write the same XML shape.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**  
 * This is the Java description of the collection of credential fields
 * @see CredentialFieldDescribe
 */
public class CredentialKindDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(CredentialKindDescribe.class.getName());

    private Integer nameKey = null;
    private String key = null;
    private List<CredentialFieldDescribe> credentialFields = new ArrayList<CredentialFieldDescribe>();
   

    /**
     * Returns false on the first problem: no attributes, no key, a missing, empty or non-numeric
     * nameKey, or any field whose load fails. Unlike at the field level, a non-numeric nameKey
     * here fails the whole kind. On failure the fields parsed before the bad one remain in
     * credentialFields.
     */
    public boolean load(Node credential) {

        Node     credentialFieldList = null;
    	NamedNodeMap cAttr = null;
    	Node key = null;
    	Node     nameKey = null;
    	NodeList childList = null;
    	Node     child = null;
    	CredentialFieldDescribe temp = null;
    	
    	// Starting a fresh list makes each load replace, not extend, the fields of a previous
    	// call.
    	credentialFields = new ArrayList<CredentialFieldDescribe>();
    	
        cAttr = credential.getAttributes();	
        
        if(cAttr == null) {
        	logger.warn("There is no credential kind attributes");
        	return false;
        }
        
    	key = cAttr.getNamedItem("key");
    	if(key == null) {
    		logger.warn("Invalid credential kind id");
    		return false;
    	}
    	this.key = key.getNodeValue();

        nameKey = cAttr.getNamedItem("nameKey");
        if(nameKey == null) {
            // fall back to the lower-case attribute name
            nameKey = cAttr.getNamedItem("namekey");
        }

        if(nameKey == null || nameKey.getNodeValue() == null || nameKey.getNodeValue().equals("")) {
        	logger.warn("Invalid credential name id");
        	return false;
        }

        try {
        this.nameKey = Integer.valueOf(nameKey.getNodeValue());
        }
        catch (NumberFormatException nm) {
            logger.warn("Invalid credential name id: " + nm.getMessage());
            return false;
        }
        
        credentialFieldList = (Node) credential;
        childList = credentialFieldList.getChildNodes();
        if(childList != null) {
        	for (int k = 0; k < childList.getLength(); k++) {
    			child = childList.item(k);
    			// Child names are matched after trimming and ignoring case; text nodes and other
    			// elements are skipped.
    			if (("CredentialField".equalsIgnoreCase(child.getNodeName().trim()))) {
    				temp = new CredentialFieldDescribe();
    				if(temp.load(child))
    					credentialFields.add(temp);
    				else
    					return false;
    			}
        	}
        }
        
        return true;
    }

    /**
     * Returns the same key as getKey.
     */
    public String getKind() {
		return key;
	}

    /*
	* makeXMLElement  --  Serializes the Describe instance in XML and returns an
    *	xml.dom.Element.
	*		key is credential id and nameKey is credential name id
	*
	*@return	An xml.dom.Element containing the flattened version of the Describe
	*	instance, or null if no DocumentBuilder could be created.
	*/
    public Node makeXMLElement() {
		Document doc = null;
		// Get a DocumentBuilder
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}

		doc = parser.newDocument();
	    Element root = null;
	    // Create the fields element
		root = doc.createElement("CredentialKind");

	    root.setAttribute("key", key);

        // A null nameKey is left out here, while CredentialFieldDescribe writes an empty attribute
        // instead.
        if(this.nameKey != null)
        	root.setAttribute("nameKey",  this.nameKey.toString());
     
        
        for(CredentialFieldDescribe field: this.credentialFields) {
			// Each field element belongs to the document its own makeXMLElement created, so
			// importNode deep-copies it into this document; appending it directly would raise a
			// DOM wrong-document error.
			root.appendChild(doc.importNode(field.makeXMLElement(), true));
        }
        
        doc.appendChild(root);
      
        return root;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	/**
	 * Returns the live list, so changes to it affect later makeXMLElement output.
	 */
	public List<CredentialFieldDescribe> getCredentialFields() {
		return credentialFields;
	}
	
	public void setCredentialFields(List<CredentialFieldDescribe> credentialFields) {
		this.credentialFields = credentialFields;
	}

	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

}
