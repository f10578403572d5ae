/*
 * Holds a dataType string plus lists of enum and metadata descriptions, filled from an XML node
 * and written back onto an element. load reads the required dataType attribute, then scans the
 * node's direct children, hands each "enum" or "Metadata" child to a new describe object and keeps
 * the ones that load. save writes the attribute onto an element the caller owns and appends the
 * children as nodes imported into the caller's document. Equality and hashing use only the
 * datatype, so the two lists play no part in either.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SimpleMethodInfoType implements Serializable {

	private static final long serialVersionUID = 1746146258418702895L;
	private static final Logger logger = Logger.getLogger(SimpleMethodInfoType.class);

    private String datatype = null;
    private List<EnumDescribe> enumCollection;
    private List<MetadataDescribe> metadataCollection;

    public SimpleMethodInfoType() {
        super();
        datatype = null;
        enumCollection = new ArrayList<EnumDescribe>();
        metadataCollection = new ArrayList<MetadataDescribe>();
    }

    /**
     * Returns false if the node has no attributes, if reading dataType throws, or if any matching
     * child fails to load; children loaded before a failing one stay in the lists.
     */
    public boolean load(Node resource) {

        // Fresh lists on every call, so loading the same object twice does not add the children a
        // second time; this happens even when the node is then rejected below.
        enumCollection = new ArrayList<EnumDescribe>();
        metadataCollection = new ArrayList<MetadataDescribe>();

        NamedNodeMap attr = resource.getAttributes();

		if (attr == null) {
			logger.warn("No resource attributes");
			return false;
		}

		AttrGetter attrGetter = new AttrGetter(attr);

		EnumDescribe temp;
		try {
    		datatype = attrGetter.getReqAttrAsString("dataType", "datatype");		
		} catch (Exception ex) {
			logger.fatal(ex);
			return false;
		}

        NodeList childList = resource.getChildNodes();
        if (childList != null) {
	        for (int k = 0; k < childList.getLength(); k++) {
	            Node child = childList.item(k);
	    		// Names are trimmed and compared ignoring case, so "ENUM" or " enum " matches;
	    		// text nodes, comments and elements with other names are skipped.
	    		if ("enum".equalsIgnoreCase(child.getNodeName().trim())) {
	    			temp = new EnumDescribe();
	    			if (!temp.load(child))
	    				return false;
	    			enumCollection.add(temp);
	    		}
	    		else if ("Metadata".equalsIgnoreCase(child.getNodeName().trim())) {
	    			MetadataDescribe tempMetaData = new MetadataDescribe();
	    			if (!tempMetaData.load(child))
	    				return false;
	    			metadataCollection.add(tempMetaData);
	    		}            
	        } 
        }

        return true;
    }

    /**
     * Child nodes are imported into doc before being appended, so element is expected to belong to
     * doc; when nothing throws, the result is true.
     */
    public boolean save(Document doc, Element element) {

        AttrSetter attrSetter = new AttrSetter(element);

        attrSetter.setReq("dataType", datatype);

        // All enum children are written before all metadata children, whatever their order in the
        // loaded XML; both lists must be non-null here.
        for (EnumDescribe enumIter : enumCollection) {
        	element.appendChild(doc.importNode(enumIter.makeXMLElement(), true));
        }
        for (MetadataDescribe metadata : metadataCollection) {
        	element.appendChild(doc.importNode(metadata.makeXMLElement(), true));
        }

        return true;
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
     * @return the enumCollection
     */
    public List<EnumDescribe> getEnumCollection() {
        // Returns the list held by this object, so changes made through it show up in the next
        // save.
        return enumCollection;
    }

    /**
     * @param enumCollection the enumCollection to set
     */
    public void setEnumCollection(List<EnumDescribe> enumCollection) {
        this.enumCollection = enumCollection;
    }
    
    /**
     * @return the metadataCollection
     */
    public List<MetadataDescribe> getMetadataCollection() {
        return metadataCollection;
    }

    /**
     * @param metadataCollection the metadataCollection to set
     */
    public void setMetadataCollection(List<MetadataDescribe> metadataCollection) {
        this.metadataCollection = metadataCollection;
    }


    /**
     * The instanceof test comes first, so null and other types give false; two objects with the
     * same datatype are equal even when their lists differ.
     */
    public boolean equals(Object obj) {
    	if (!(obj instanceof SimpleMethodInfoType))
    		return false;
    	
        if (this == obj)
            return true;
        
        SimpleMethodInfoType rhs = (SimpleMethodInfoType) obj;
        return new EqualsBuilder().append(this.datatype, rhs.getDatatype()).isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals, which keeps equal objects on equal hash
        // codes.
        return new HashCodeBuilder(17, 37).append(datatype).toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("datatype", datatype).toString();
    }

}
