/*
 * Describes the result of a method as three flags plus one nested child describe, and converts it
 * to and from XML DOM. load reads the flags from the given node's attributes and passes each
 * recognised child element to the matching describe type's own load. makeXMLElement works in the
 * other direction: it builds a new Document and asks at most one child describe for its element.
 * Getters and setters expose the flags and the eight child slots.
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
import org.w3c.dom.NodeList;

/**
 * load may fill several child slots, but makeXMLElement writes only one of them. A round trip
 * therefore keeps just the first non-null slot in field order.
 */
public class MethodResultDescribe implements Serializable {
	private static final long	serialVersionUID	= -6803473032151071489L;
	private static final Logger log = Logger.getLogger(MethodResultDescribe.class);
	
	/**
	 * The flags default to false here, and also during load when the matching attribute is absent.
	 */
	private Boolean		isRequired		=	false;
	private Boolean		isDeprecated	=	false;
	private Boolean		isCaseSensitive =	false;

	/**
	 * Child slots: each stays null until load finds the matching child element or a setter fills
	 * it.
	 */
	private MethodResourceReferenceDescribe			resourceReference	=	null;
	private SimpleMethodInfoDescribe				simpleKind			=	null;
	private SimpleMethodInfoListDescribe			simpleKindList		=	null;
	private SimpleMethodInfoSetDescribe				simpleKindSet		=	null;
	private ComplexMethodInfoDescribe				complexKind			=	null;
	private ComplexMethodInfoListDescribe			complexKindList		=	null;
	private ComplexMethodInfoSetDescribe			complexKindSet		=	null;
	private ComplexMethodInfoMapDescribe			complexKindMap		=	null;
	
	public MethodResultDescribe() {
	}

	/**
	 * <p>Read the describe for the method result from an xml.</p>
	 * 
	 * @param	resource	XML element which represents the method result
	 * @return	true if all elements are read otherwise false
	 */
	public boolean load(Node resource) {
		// reset
		this.resourceReference		= 	null;
		// Clearing the slots matters when a describe is reused. Without it, a kind that is absent
		// from the new XML would survive from the previous load.
		this.simpleKind				=	null;
		this.simpleKindList			=	null;
		this.simpleKindSet			=	null;
		this.complexKind			=	null;
		this.complexKindList		=	null;
		this.complexKindSet			=	null;
		this.complexKindMap			=	null;
		
		NamedNodeMap attr = resource.getAttributes();

		// DOM returns null attributes for nodes that are not elements, such as text or comment
		// nodes. Such a node is rejected here, after the child slots have already been cleared.
		if ( attr == null ) {  
			log.warn("No resource attributes");
			return false;
		}
		AttrGetter attrGetter = new AttrGetter(attr);

		// The flags are always overwritten, with absent attributes giving false, so unlike the
		// child slots they need no explicit reset above.
		this.isRequired			= 	attrGetter.getOptAttrAsBoolean("isRequired", false);
		this.isDeprecated		= 	attrGetter.getOptAttrAsBoolean("isDeprecated", false);
		this.isCaseSensitive	= 	attrGetter.getOptAttrAsBoolean("isCaseSensitive", false);
	
		NodeList childList= resource.getChildNodes();
		if (childList != null) {
			// Children are matched by trimmed node name, ignoring case. Whitespace text, comments
			// and unknown names fall through every branch and are skipped.
			for (int k=0; k<childList.getLength(); k++)
			{
				Node child = childList.item(k);
				
				// Each child is loaded into a temporary describe and stored only on success. A
				// failure returns false at once, leaving any slots filled by earlier children in
				// place. If the same name repeats, the later child replaces the earlier one.
				if ("ResourceReference".equalsIgnoreCase(child.getNodeName().trim())){
					MethodResourceReferenceDescribe temp = new MethodResourceReferenceDescribe();
					if (!temp.load(child)) return false;
					else this.resourceReference = temp;
				} else if ("SimpleMethodInfo".equalsIgnoreCase(child.getNodeName().trim())){
					SimpleMethodInfoDescribe temp = new SimpleMethodInfoDescribe();
					if (!temp.load(child)) return false;
					else this.simpleKind = temp;
				} else if ("SimpleMethodInfoList".equalsIgnoreCase(child.getNodeName().trim())){
					SimpleMethodInfoListDescribe temp = new SimpleMethodInfoListDescribe();
					if (!temp.load(child)) return false;
					else this.simpleKindList = temp;
				} else if ("SimpleMethodInfoSet".equalsIgnoreCase(child.getNodeName().trim())){
					SimpleMethodInfoSetDescribe temp = new SimpleMethodInfoSetDescribe();
					if (!temp.load(child)) return false;
					else this.simpleKindSet = temp;
				} else if ("ComplexMethodInfo".equalsIgnoreCase(child.getNodeName().trim())){
					ComplexMethodInfoDescribe temp = new ComplexMethodInfoDescribe();
					if (!temp.load(child)) return false;
					else this.complexKind = temp;
				} else if ("ComplexMethodInfoList".equalsIgnoreCase(child.getNodeName().trim())){
					ComplexMethodInfoListDescribe temp = new ComplexMethodInfoListDescribe();
					if (!temp.load(child)) return false;
					else this.complexKindList = temp;
				} else if ("ComplexMethodInfoSet".equalsIgnoreCase(child.getNodeName().trim())){
					ComplexMethodInfoSetDescribe temp = new ComplexMethodInfoSetDescribe();
					if (!temp.load(child)) return false;
					else this.complexKindSet = temp;
				} else if ("ComplexMethodInfoMap".equalsIgnoreCase(child.getNodeName().trim())){
					ComplexMethodInfoMapDescribe temp = new ComplexMethodInfoMapDescribe();
					if (!temp.load(child)) return false;
					else this.complexKindMap = temp;
				}
					
					
			}
		}
		// A node with no recognised children still succeeds, with all child slots null.
		return true;
	}

	/**
	 * Creates an XML element which represents the content object
	 * 
	 * @return created XML element which represent the content object
	 */
	public Node makeXMLElement() {
		Document doc = null;

		// Each call builds a fresh Document, so the returned element belongs to that document.
		// Callers must import it before appending it elsewhere, as done below for the children.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;

		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// A parser configuration failure is logged as fatal and yields null instead of an
			// element.
			log.fatal(e);
			return null;
		}

		doc = parser.newDocument();
		Element root = doc.createElement("Result");
		AttrSetter attrSetter = new AttrSetter(root);
		// The false defaults passed here are the same defaults load uses for absent attributes.
		attrSetter.setOpt("isRequired", this.isRequired, false);
		attrSetter.setOpt("isDeprecated", this.isDeprecated, false);
		attrSetter.setOpt("isCaseSensitive", this.isCaseSensitive, false);

		// The else-if chain writes at most one child, taking the first non-null slot in this
		// order. For example, with both simpleKind and complexKindMap set, only the
		// SimpleMethodInfo element appears. With every slot null, the Result element has no
		// children.
		if ( this.resourceReference != null ) {
			// importNode with deep set to true copies the child element and its whole subtree into
			// doc. Appending a node owned by another Document directly would raise a DOM error.
			root.appendChild(doc.importNode(this.resourceReference.makeXMLElement(), true));
		} else if ( this.simpleKind != null){
			root.appendChild(doc.importNode(this.simpleKind.makeXMLElement(),true));
		} else if ( this.simpleKindList!= null){
			root.appendChild(doc.importNode(this.simpleKindList.makeXMLElement(),true));
		} else if ( this.simpleKindSet!= null){
			root.appendChild(doc.importNode(this.simpleKindSet.makeXMLElement(),true));
		} else if ( this.complexKind != null){
			root.appendChild(doc.importNode(this.complexKind.makeXMLElement(),true));
		} else if ( this.complexKindList != null){
			root.appendChild(doc.importNode(this.complexKindList.makeXMLElement(),true));
		} else if ( this.complexKindSet!= null){
			root.appendChild(doc.importNode(this.complexKindSet.makeXMLElement(), true));
		} else if ( this.complexKindMap!= null){
			root.appendChild(doc.importNode(this.complexKindMap.makeXMLElement(), true));
		}
		
		// Attaching root as the document element ties it to doc; the element, not the document, is
		// returned.
		doc.appendChild(root);

		return root;
	}


	/**
	 * @return the isRequired
	 */
	public Boolean getIsRequired() {
		return isRequired;
	}

	/**
	 * @param isRequired the isRequired to set
	 */
	public void setIsRequired(boolean isRequired) {
		// The setters take a primitive boolean, which is boxed into the Boolean field.
		this.isRequired = isRequired;
	}

	/**
	 * @return the isDeprecated
	 */
	public Boolean getIsDeprecated() {
		return isDeprecated;
	}

	/**
	 * @param isDeprecated the isDeprecated to set
	 */
	public void setIsDeprecated(boolean isDeprecated) {
		this.isDeprecated = isDeprecated;
	}

	/**
	 * @return the isCaseSensitive
	 */
	public Boolean getIsCaseSensitive() {
		return isCaseSensitive;
	}

	/**
	 * @param isCaseSensitive the isCaseSensitive to set
	 */
	public void setIsCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	/**
	 * @return the resourceReference
	 */
	public MethodResourceReferenceDescribe getResourceReference() {
		return resourceReference;
	}

	/**
	 * @return the simpleKind
	 */
	public SimpleMethodInfoDescribe getSimpleMethodInfo() {
		return simpleKind;
	}

	/**
	 * @return the simpleKindList
	 */
	public SimpleMethodInfoListDescribe getSimpleMethodInfoList() {
		return simpleKindList;
	}

	/**
	 * @return the simpleKindSet
	 */
	public SimpleMethodInfoSetDescribe getSimpleMethodInfoSet() {
		return simpleKindSet;
	}

	/**
	 * @return the complexKind
	 */
	public ComplexMethodInfoDescribe getComplexMethodInfo() {
		return complexKind;
	}

	/**
	 * @return the complexKindList
	 */
	public ComplexMethodInfoListDescribe getComplexMethodInfoList() {
		return complexKindList;
	}

	/**
	 * @return the complexKindSet
	 */
	public ComplexMethodInfoSetDescribe getComplexMethodInfoSet() {
		return complexKindSet;
	}

	/**
	 * @return the complexKindMap
	 */
	public ComplexMethodInfoMapDescribe getComplexMethodInfoMap() {
		return complexKindMap;
	}

	/**
	 * @param resourceReference the resourceReference to set
	 */
	public void setResourceReference(
			MethodResourceReferenceDescribe resourceReference) {
		// Setting one child slot does not clear the others. When several are set, makeXMLElement
		// emits only the one highest in its priority order.
		this.resourceReference = resourceReference;
	}

	/**
	 * @param simpleKind the simpleKind to set
	 */
	public void setSimpleMethodInfo(SimpleMethodInfoDescribe simpleKind) {
		this.simpleKind = simpleKind;
	}

	/**
	 * @param simpleKindList the simpleKindList to set
	 */
	public void setSimpleMethodInfoList(SimpleMethodInfoListDescribe simpleKindList) {
		this.simpleKindList = simpleKindList;
	}

	/**
	 * @param simpleKindSet the simpleKindSet to set
	 */
	public void setSimpleMethodInfoSet(SimpleMethodInfoSetDescribe simpleKindSet) {
		this.simpleKindSet = simpleKindSet;
	}

	/**
	 * @param complexKind the complexKind to set
	 */
	public void setComplexMethodInfo(ComplexMethodInfoDescribe complexKind) {
		this.complexKind = complexKind;
	}

	/**
	 * @param complexKindList the complexKindList to set
	 */
	public void setComplexMethodInfoList(
			ComplexMethodInfoListDescribe complexKindList) {
		this.complexKindList = complexKindList;
	}

	/**
	 * @param complexKindSet the complexKindSet to set
	 */
	public void setComplexMethodInfoSet(ComplexMethodInfoSetDescribe complexKindSet) {
		this.complexKindSet = complexKindSet;
	}

	/**
	 * @param complexKindMap the complexKindMap to set
	 */
	public void setComplexMethodInfoMap(ComplexMethodInfoMapDescribe complexKindMap) {
		this.complexKindMap = complexKindMap;
	}
	
	
}
