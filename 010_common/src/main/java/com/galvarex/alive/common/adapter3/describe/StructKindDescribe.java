/*
 * Reads a StructKind XML element into a dataType string and nine lists of child descriptions, and
 * writes the same structure back out as a new element. load takes the required dataType attribute,
 * then walks the direct children, creating a describe object for each recognised element name and
 * handing the child's parsing to that object's load. makeXMLElement reverses this, building a
 * StructKind root in a fresh document and importing each child's own element, one kind after
 * another. The lists are exposed through getters and setters, while equality, hashing and the
 * string form depend on the datatype alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StructKindDescribe implements Serializable {

	private static final long serialVersionUID = -964788235757530362L;
	private static final Logger logger = Logger.getLogger(StructKindDescribe.class);
	
	/**
	 * Stays null until load reads the dataType attribute or setDatatype is called.
	 */
	private String datatype = null;
	/**
	 * Each of the nine lists holds the loaded children of one element kind, in the order those
	 * children appeared among their own kind.
	 */
	private List<BaseReferenceDescribe> baseReferenceCollection;
	private List<ConfigurationPropertyDescribe> configurationPropertyCollection;
	private List<ConfigurationPropertyListDescribe> configurationPropertyListCollection;
	private List<ConfigurationPropertySetDescribe> configurationPropertySetCollection;
	private List<ResourceReferenceDescribe> resourceReferenceCollection;
	private List<StructReferenceDescribe> structReferenceCollection;
	private List<StructReferenceListDescribe> structReferenceListCollection;
	private List<StructReferenceSetDescribe> structReferenceSetCollection;
	private List<StructReferenceMapDescribe> structReferenceMapCollection;
	
    /**
     * All lists start empty rather than null, so a fresh object can go straight to makeXMLElement
     * without its loops failing.
     */
    public StructKindDescribe() {
        super();
        // This one is a LinkedList and the rest are ArrayLists; both keep insertion order, which
        // sets the order of children within each kind on output.
        baseReferenceCollection = new LinkedList<BaseReferenceDescribe>();
        configurationPropertyCollection = new ArrayList<ConfigurationPropertyDescribe>();
        configurationPropertyListCollection = new ArrayList<ConfigurationPropertyListDescribe>();
        configurationPropertySetCollection = new ArrayList<ConfigurationPropertySetDescribe>();
        resourceReferenceCollection = new ArrayList<ResourceReferenceDescribe>();
        structReferenceCollection = new ArrayList<StructReferenceDescribe>();
        structReferenceListCollection = new ArrayList<StructReferenceListDescribe>();
        structReferenceSetCollection = new ArrayList<StructReferenceSetDescribe>();
        structReferenceMapCollection = new ArrayList<StructReferenceMapDescribe>();

        datatype = null;
    }
    
    /**
     * Returns true only when the attributes exist, dataType can be read and every recognised child
     * loads; on false the lists keep whatever was added before the failure, so the object is then
     * only partly filled.
     */
    public boolean load(Node resource) {

    	// Every list is replaced before parsing, so repeated loads on one object don't pile up
    	// children; this happens even if the node is then rejected below.
    	baseReferenceCollection = new LinkedList<BaseReferenceDescribe>();
        configurationPropertyCollection = new ArrayList<ConfigurationPropertyDescribe>();
        configurationPropertyListCollection = new ArrayList<ConfigurationPropertyListDescribe>();
        configurationPropertySetCollection = new ArrayList<ConfigurationPropertySetDescribe>();
        resourceReferenceCollection = new ArrayList<ResourceReferenceDescribe>();
        structReferenceCollection = new ArrayList<StructReferenceDescribe>();
        structReferenceListCollection = new ArrayList<StructReferenceListDescribe>();
        structReferenceSetCollection = new ArrayList<StructReferenceSetDescribe>();
        structReferenceMapCollection = new ArrayList<StructReferenceMapDescribe>();

        NamedNodeMap  attr = resource.getAttributes();

		// DOM gives null attributes for nodes that are not elements, such as text nodes, so a
		// non-element input ends here.
		if (attr == null) {
			logger.warn("No resource attributes");
			return false;
		}

		AttrGetter attrGetter = new AttrGetter(attr);

		BaseReferenceDescribe baseRefTemp;
		ConfigurationPropertyDescribe confPropertyTemp;
		ConfigurationPropertyListDescribe confPropertyListTemp;
		ConfigurationPropertySetDescribe confPropertySetTemp;
		ResourceReferenceDescribe resRefTemp;
		StructReferenceDescribe structRefTemp;
		StructReferenceListDescribe structRefListTemp;
		StructReferenceSetDescribe structRefSetTemp;
		StructReferenceMapDescribe structRefMapTemp;
		// A missing or unreadable dataType makes the getter throw; it is logged as fatal and load
		// stops with false, keeping the datatype from any earlier load.
		try {
   			datatype = attrGetter.getReqAttrAsString("dataType", "datatype");
		} catch (Exception ex) {
			logger.fatal(ex);
			return false;
		}

        // Only direct children are examined; deeper elements are parsed by each child's own load.
        NodeList childList = resource.getChildNodes();
        if (childList != null) {
	        for (int k = 0; k < childList.getLength(); k++) {
	            Node child = childList.item(k);
	    		// Each branch compares the whole trimmed name ignoring case, so
	    		// "StructReferenceList" reaches only its own branch and never the
	    		// "StructReference" one; names matching no branch, including whitespace text
	    		// nodes, are skipped.
	    		if ("BaseReference".equalsIgnoreCase(child.getNodeName().trim())) {
	    			baseRefTemp = new BaseReferenceDescribe();
	    			// A child that fails to load ends the whole load at once, here and in every
	    			// branch below, so later siblings are never read.
	    			if (!baseRefTemp.load(child))
	    				return false;
	    			baseReferenceCollection.add(baseRefTemp);
	    		}
	    		else if ("ConfigurationProperty".equalsIgnoreCase(child.getNodeName().trim())) {
	    			confPropertyTemp = new ConfigurationPropertyDescribe();
	    			if (!confPropertyTemp.load(child))
	    				return false;
	    			configurationPropertyCollection.add(confPropertyTemp);
	    		}
	    		else if ("ConfigurationPropertyList".equalsIgnoreCase(child.getNodeName().trim())) {
	    			confPropertyListTemp = new ConfigurationPropertyListDescribe();
	    			if (!confPropertyListTemp.load(child))
	    				return false;
	    			configurationPropertyListCollection.add(confPropertyListTemp);
	    		}
	    		else if ("ConfigurationPropertySet".equalsIgnoreCase(child.getNodeName().trim())) {
	    			confPropertySetTemp = new ConfigurationPropertySetDescribe();
	    			if (!confPropertySetTemp.load(child))
	    				return false;
	    			configurationPropertySetCollection.add(confPropertySetTemp);
	    		}
	    		else if ("ResourceReference".equalsIgnoreCase(child.getNodeName().trim())) {
	    			resRefTemp = new ResourceReferenceDescribe();
	    			if (!resRefTemp.load(child))
	    				return false;
	    			resourceReferenceCollection.add(resRefTemp);
	    		}
	    		else if ("StructReference".equalsIgnoreCase(child.getNodeName().trim())) {
	    			structRefTemp = new StructReferenceDescribe();
	    			if (!structRefTemp.load(child))
	    				return false;
	    			structReferenceCollection.add(structRefTemp);
	    		}
	    		else if ("StructReferenceList".equalsIgnoreCase(child.getNodeName().trim())) {
	    			structRefListTemp = new StructReferenceListDescribe();
	    			if (!structRefListTemp.load(child))
	    				return false;
	    			structReferenceListCollection.add(structRefListTemp);
	    		}
	    		else if ("StructReferenceSet".equalsIgnoreCase(child.getNodeName().trim())) {
	    			structRefSetTemp = new StructReferenceSetDescribe();
	    			if (!structRefSetTemp.load(child))
	    				return false;
	    			structReferenceSetCollection.add(structRefSetTemp);
	    		}
	    		else if ("StructReferenceMap".equalsIgnoreCase(child.getNodeName().trim())) {
	    			structRefMapTemp = new StructReferenceMapDescribe();
	    			if (!structRefMapTemp.load(child))
	    				return false;
	    			structReferenceMapCollection.add(structRefMapTemp);
	    		}
	    		
	        }
        }
        
        return true;
    }

	/**
	 * Returns the root of a new standalone document, or null when no document builder can be
	 * created; callers import the result into their own document.
	 */
	public Node makeXMLElement() {
	    Document doc = null;
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder parser = null;
	    try {
	    	parser = factory.newDocumentBuilder();
	    } catch(ParserConfigurationException e) {
	    	logger.fatal(e);
	    	return null;
	    }
		
		doc = parser.newDocument();
		Element root = null;
		// The root exists before any child is added, and its children are attached before it
		// becomes the document element below.
		root = doc.createElement("StructKind");

        AttrSetter attrSetter = new AttrSetter(root);

        // Written from the current datatype field, which load or setDatatype is expected to have
        // set.
        attrSetter.setReq("dataType", datatype);

        // Children come out grouped by kind in this fixed order rather than in loaded order: for
        // input StructReference, BaseReference, StructReference the output is BaseReference,
        // StructReference, StructReference.
        for (BaseReferenceDescribe baseReference : baseReferenceCollection) {
        	// importNode with deep set to true copies each child's element and its subtree into
        	// doc, since DOM only lets a node be appended within a tree of the document that owns
        	// it.
        	root.appendChild(doc.importNode(baseReference.makeXMLElement(), true));
        }
        for (ConfigurationPropertyDescribe configurationProperty : configurationPropertyCollection) {
        	root.appendChild(doc.importNode(configurationProperty.makeXMLElement(), true));
        }
        for (ConfigurationPropertyListDescribe configurationPropertyList : configurationPropertyListCollection) {
        	root.appendChild(doc.importNode(configurationPropertyList.makeXMLElement(), true));
        }
        for (ConfigurationPropertySetDescribe configurationPropertySet : configurationPropertySetCollection) {
        	root.appendChild(doc.importNode(configurationPropertySet.makeXMLElement(), true));
        }
        for (ResourceReferenceDescribe resourceReference : resourceReferenceCollection) {
        	root.appendChild(doc.importNode(resourceReference.makeXMLElement(), true));
        }
        for (StructReferenceDescribe structReference : structReferenceCollection) {
        	root.appendChild(doc.importNode(structReference.makeXMLElement(), true));
        }
        for (StructReferenceListDescribe structReferenceList : structReferenceListCollection) {
        	root.appendChild(doc.importNode(structReferenceList.makeXMLElement(), true));
        }
        for (StructReferenceSetDescribe structReferenceSet : structReferenceSetCollection) {
        	root.appendChild(doc.importNode(structReferenceSet.makeXMLElement(), true));
        }
        for (StructReferenceMapDescribe structReferenceMap : structReferenceMapCollection) {
        	root.appendChild(doc.importNode(structReferenceMap.makeXMLElement(), true));
        }
    
		// appendChild makes root the document element of doc; the returned node still belongs to
		// doc.
		doc.appendChild(root);

	    return root;
	}
	
    /**
     * @return the datatype
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * @param datatype the datatype to set
     */
    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /**
     * @return the baseReferenceCollection
     */
    public List<BaseReferenceDescribe> getBaseReferenceCollection() {
        // Getters return the held lists themselves, so adding to one changes what makeXMLElement
        // writes next.
        return baseReferenceCollection;
    }

    /**
     * @param baseReferenceCollection the baseReferenceCollection to set
     */
    public void setBaseReferenceCollection(List<BaseReferenceDescribe> baseReferenceCollection) {
        // Setters store the given list as it is; it must not be null, since makeXMLElement
        // iterates every list.
        this.baseReferenceCollection = baseReferenceCollection;
    }

    /**
     * @return the configurationPropertyCollection
     */
    public List<ConfigurationPropertyDescribe> getConfigurationPropertyCollection() {
        return configurationPropertyCollection;
    }

    /**
     * @return the configurationPropertyListCollection
     */
    public List<ConfigurationPropertyListDescribe> getConfigurationPropertyListCollection() {
        return configurationPropertyListCollection;
    }
    /**
     * @return the configurationPropertySetCollection
     */
    public List<ConfigurationPropertySetDescribe> getConfigurationPropertySetCollection() {
        return configurationPropertySetCollection;
    }

    /**
     * @return the resourceReferenceCollection
     */
    public List<ResourceReferenceDescribe> getResourceReferenceCollection() {
        return resourceReferenceCollection;
    }

    /**
     * @return the structReferenceCollection
     */
    public List<StructReferenceDescribe> getStructReferenceCollection() {
        return structReferenceCollection;
    }

    /**
     * @return the structReferenceListCollection
     */
    public List<StructReferenceListDescribe> getStructReferenceListCollection() {
        return structReferenceListCollection;
    }
    
    /**
     * @return the structReferenceSetCollection
     */
    public List<StructReferenceSetDescribe> getStructReferenceSetCollection() {
        return structReferenceSetCollection;
    }
    
    /**
     * @return the structReferenceMapCollection
     */
    public List<StructReferenceMapDescribe> getStructReferenceMapCollection() {
        return structReferenceMapCollection;
    }
    /**
     * @param configurationPropertyCollection the configurationPropertyCollection to set
     */
    public void setConfigurationPropertyCollection(
            List<ConfigurationPropertyDescribe> configurationPropertyCollection) {
        this.configurationPropertyCollection = configurationPropertyCollection;
    }

    /**
     * @param configurationPropertyListCollection the configurationPropertyListCollection to set
     */
    public void setConfigurationPropertyListCollection(
            List<ConfigurationPropertyListDescribe> configurationPropertyListCollection) {
        this.configurationPropertyListCollection = configurationPropertyListCollection;
    }
    
    /**
     * @param configurationPropertySetCollection the configurationPropertySetCollection to set
     */
    public void setConfigurationPropertySetCollection(
            List<ConfigurationPropertySetDescribe> configurationPropertySetCollection) {
        this.configurationPropertySetCollection = configurationPropertySetCollection;
    }

    /**
     * @param resourceReferenceCollection the resourceReferenceCollection to set
     */
    public void setResourceReferenceCollection(List<ResourceReferenceDescribe> resourceReferenceCollection) {
        this.resourceReferenceCollection = resourceReferenceCollection;
    }

    /**
     * @param structReferenceCollection the structReferenceCollection to set
     */
    public void setStructReferenceCollection(List<StructReferenceDescribe> structReferenceCollection) {
        this.structReferenceCollection = structReferenceCollection;
    }

    /**
     * @param structReferenceListCollection the structReferenceListCollection to set
     */
    public void setStructReferenceListCollection(List<StructReferenceListDescribe> structReferenceListCollection) {
        this.structReferenceListCollection = structReferenceListCollection;
    }
    
    /**
     * @param structReferenceSetCollection the structReferenceSetCollection to set
     */
    public void setStructReferenceSetCollection(List<StructReferenceSetDescribe> structReferenceSetCollection) {
        this.structReferenceSetCollection = structReferenceSetCollection;
    }
    
    /**
     * @param structReferenceMapCollection the structReferenceMapCollection to set
     */
    public void setStructReferenceMapCollection(List<StructReferenceMapDescribe> structReferenceMapCollection) {
        this.structReferenceMapCollection = structReferenceMapCollection;
    }

    /**
     * Uses only datatype, matching equals, so objects that are equal always share a hash code.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 31).append(datatype).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test below also rejects null, so no separate null check is needed.
        if (this == obj) {
            return true;
        }
        if (obj instanceof StructKindDescribe) {
            final StructKindDescribe rhs = (StructKindDescribe) obj;
            // The lists are not compared, so two objects with the same datatype but different
            // children count as equal.
            return new EqualsBuilder().append(datatype, rhs.datatype).isEquals();
        }
        return false;
    }

    @Override
    public String toString() {
        // Only datatype appears; the child lists are left out of the string.
        return new ToStringBuilder(this).append("datatype", datatype).toString();
    }
	
	
}
