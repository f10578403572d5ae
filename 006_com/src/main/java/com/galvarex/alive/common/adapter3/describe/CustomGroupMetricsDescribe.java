/*
 * Reads a custom group's child nodes into a list of ResourceGroupDescribe, a list of
 * ResourceAttributeDescribe and one optional ComputedMetricsDescribe, handing each child to that
 * class's own load. makeXMLElement writes them back as a CustomGroupMetrics element by importing
 * each child's element into a fresh document.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the Java description of a custom group's Metrics
 */
public class CustomGroupMetricsDescribe implements Serializable {
	private static final long serialVersionUID = 4332979264336557082L;

	// the objects that are children for this group
	private List<ResourceGroupDescribe> resourceGroups;
	/**
	 * Both lists and computedMetrics stay null until load or a setter runs; makeXMLElement skips
	 * any that are null.
	 */
	private List<ResourceAttributeDescribe> resourceAttributes;
	private ComputedMetricsDescribe computedMetrics;
	
	
	/**
	 * The two lists are recreated on each call but computedMetrics is not, so a value from an
	 * earlier load or setter survives when no ComputedMetrics child is present, and with several
	 * such children the last one wins. The first child whose load fails returns false, leaving the
	 * lists holding only the children read before it.
	 */
	public boolean load(Node resource) {
        
		Node child = null;
        NodeList childList = null;
        
		ResourceGroupDescribe tempGroup = null;
		ResourceAttributeDescribe tempAttribute = null;
    	resourceGroups = new ArrayList<ResourceGroupDescribe>();
    	resourceAttributes = new ArrayList<ResourceAttributeDescribe>();
    	
		childList = resource.getChildNodes();
		if(childList != null) {
			for (int k = 0; k < childList.getLength(); k++) {
				child = childList.item(k);
	            // Names are compared trimmed and ignoring case; any other child, including text
	            // nodes, is ignored.
	            if (("ResourceAttribute".equalsIgnoreCase(child.getNodeName().trim()))) {
	            	tempAttribute = new ResourceAttributeDescribe();
	                if (tempAttribute.load(child))
	                	resourceAttributes.add(tempAttribute);
	                else
	                	return false;
	            }
	            else if (("ResourceGroup".equalsIgnoreCase(child.getNodeName().trim()))) {
	                tempGroup = new ResourceGroupDescribe();
	                if (tempGroup.load(child))
	                	resourceGroups.add(tempGroup);
	                else
	                	return false;
	            }
                else if (("ComputedMetrics".equalsIgnoreCase(child.getNodeName().trim()))) {
	                // The new object is stored before its load is checked, so after a failure
	                // computedMetrics holds the partly loaded instance.
	                computedMetrics = new ComputedMetricsDescribe();
	                if (!computedMetrics.load(child))
	                	return false;
	            }
			}
		}

		return true;
	}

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
	    // Children are written grouped, all groups, then all attributes, then computed metrics, so
	    // interleaved input comes back reordered after a load and makeXMLElement round trip.
	    root = doc.createElement("CustomGroupMetrics");

	    
		if(this.resourceGroups != null) {
	        for(ResourceGroupDescribe g: this.resourceGroups) {
	        	// importNode deep-copies the child's element into doc so it can be appended
	        	// whatever document produced it.
	        	Node importedNode = doc.importNode(g.makeXMLElement(), true);
				root.appendChild(importedNode);
	        }
		}
	    
		if(this.resourceAttributes != null) {
	        for(ResourceAttributeDescribe a: this.resourceAttributes) {
                Node importedNode = doc.importNode(a.makeXMLElement(), true);
				root.appendChild(importedNode);            
        }
	    }
		
		if(this.computedMetrics != null) {
            Node importedNode = doc.importNode(this.computedMetrics.makeXMLElement(), true);
			root.appendChild(importedNode);            
	    }
	    
		doc.appendChild(root);
        return root;
	}
	
	/**
	 * The getters return the live lists.
	 */
	public List<ResourceGroupDescribe> getResourceGroups() {
		return resourceGroups;
	}
	public void setResourceGroups(List<ResourceGroupDescribe> resourceGroups) {
		this.resourceGroups = resourceGroups;
	}
	public List<ResourceAttributeDescribe> getResourceAttributes() {
		return resourceAttributes;
	}
	public void setResourceAttributes(List<ResourceAttributeDescribe> resourceAttributes) {
		this.resourceAttributes = resourceAttributes;
	}

    public ComputedMetricsDescribe getComputedMetrics() {
        return computedMetrics;
    }
    public void setComputedMetrics(ComputedMetricsDescribe computedMetrics) {
        this.computedMetrics = computedMetrics;
    }

}
