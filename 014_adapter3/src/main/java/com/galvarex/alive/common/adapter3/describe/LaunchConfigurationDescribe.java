/*
 * Holds one launch configuration as a value that does not change after construction. It has a key,
 * match expressions for adapter kind, resource kind, alert type and alert subtype, an optional
 * active expression, an integer nameKey, a host protocol, a URI template and a set of URL
 * variables. The static load builds an instance from a DOM element and returns null when it
 * cannot. Each expression attribute is looked up under its camelCase name and then its
 * all-lowercase name, and a missing or empty one falls back to the match-all default.
 * makeXMLElement writes the fields back under the camelCase names, and equals and hashCode compare
 * the field values.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class LaunchConfigurationDescribe implements Serializable {
	
	private static final Logger logger = LogManager.getLogger( LaunchConfigurationDescribe.class.getName());
	
	//matches all Strings
	public static final String DEFAULT_MATCH_EXPRESSION = ".*";
    
    /**
	 * Serial Version UID
	 **/
	private static final long serialVersionUID = -5398961113157576522L;
	//keys
	private final String key;
	/**
	 * The four expression fields are never null when built by load, since an empty attribute falls
	 * back to DEFAULT_MATCH_EXPRESSION.
	 */
	private final String adapterKindExpression;
	private final String resourceKindExpression;
	
	private final String alertTypeExpression;
	private final String alertSubtypeExpression;
    private final String activeExpression;
	
	/**
	 * Required by load; an element without a parseable integer nameKey produces no instance.
	 */
	private final int nameKey;
	private final String hostProtocol;
	private final String uriTemplate;
	/**
	 * Kept as a set, so variables equal under UrlVariableDescribe.equals collapse into one, and
	 * their order is not kept.
	 */
	private final Set<UrlVariableDescribe> urlVariables = new HashSet<UrlVariableDescribe>();
	
	/**
	 * The asserts run only when assertions are enabled; hostProtocol, uriTemplate and
	 * activeExpression are not checked. The variables are added into this object's own set, so
	 * changes to the passed collection afterwards do not reach it.
	 */
	public LaunchConfigurationDescribe(final String key, final String adapterKindExpression, final String resourceKindExpression, final String alertTypeExpression, final String alertSubtypeExpression, final int nameKey, final String hostProtocol, final String uriTemplate, Collection<UrlVariableDescribe> urlVariables, String activeExpression) {

		assert(key != null && !key.isEmpty());
		assert(adapterKindExpression != null && !adapterKindExpression.isEmpty());
		assert(resourceKindExpression != null && !resourceKindExpression.isEmpty());
		assert(alertTypeExpression != null && !alertTypeExpression.isEmpty());
		assert(alertSubtypeExpression != null && !alertSubtypeExpression.isEmpty());
		
		this.key = key;
		this.adapterKindExpression = adapterKindExpression;
		this.resourceKindExpression = resourceKindExpression;
		this.alertTypeExpression = alertTypeExpression;
		this.alertSubtypeExpression = alertSubtypeExpression;
		this.nameKey = nameKey;
		this.hostProtocol = hostProtocol;
		this.uriTemplate = uriTemplate;
		this.urlVariables.addAll(urlVariables);
		this.activeExpression = activeExpression;
	}

	/**
	 * Returns null when the element has no attributes, the key is missing or empty, or nameKey is
	 * missing, empty or not an integer. Every other attribute and child element is optional.
	 */
	public static LaunchConfigurationDescribe load(final Node xmldom) {
		final NamedNodeMap attributes = xmldom.getAttributes();
		
		if (attributes == null) {
			logger.warn("Missing attributes.");
			return null;
		}
		
		//get the key
		Node keyAttr = attributes.getNamedItem("key");
		if (keyAttr == null || keyAttr.getNodeValue() == null || keyAttr.getNodeValue().isEmpty()){
			logger.warn("Missing attribute: key");
			return null;
		}
		final String key = keyAttr.getNodeValue();
		
		//get the adapter kind expression
		Node adapterKindAttr = attributes.getNamedItem("adapterKindKey");
		
        // fall back to the lowercase attribute name
		if (adapterKindAttr == null) {
		    // The lowercase name is tried only when the camelCase attribute is absent:
		    // adapterKindKey="" together with adapterkindkey="X" still gives ".*", because the
		    // empty camelCase value wins the lookup.
		    adapterKindAttr = attributes.getNamedItem("adapterkindkey");
		}
		
		final String adapterKindExpression;
		if (adapterKindAttr == null || adapterKindAttr.getNodeValue() == null || adapterKindAttr.getNodeValue().isEmpty()){
		    logger.info("Optional attribute missing, using default value: adapterKindKey");
			adapterKindExpression = DEFAULT_MATCH_EXPRESSION;
		} else {
			adapterKindExpression = adapterKindAttr.getNodeValue();
		}
		
		//get the resource kind expression
		Node resourceKindAttr = attributes.getNamedItem("resourceKindKey");
        // fall back to the lowercase attribute name
        if (resourceKindAttr == null) {
            resourceKindAttr = attributes.getNamedItem("resourcekindkey");
        }
		final String resourceKindExpression;
		if (resourceKindAttr == null || resourceKindAttr.getNodeValue() == null || resourceKindAttr.getNodeValue().isEmpty()){
		    logger.info("Optional attribute missing, using default value: resourceKindKey");
			resourceKindExpression = DEFAULT_MATCH_EXPRESSION;
		} else {
			resourceKindExpression = resourceKindAttr.getNodeValue();
		}
		
		//get the nameKey
		Node nameKeyAttr = attributes.getNamedItem("nameKey");
        // fall back to the lowercase attribute name
        if (nameKeyAttr == null) {
            nameKeyAttr = attributes.getNamedItem("namekey");
        }
		if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().isEmpty()){
			logger.warn("Missing attribute: nameKey");
			return null;
		}
		int nameKey;
		try{
		    // "3" parses to 3, while "3.0" or " 3" throws and makes load return null.
		    nameKey = Integer.parseInt(nameKeyAttr.getNodeValue());
		}catch (NumberFormatException ex){
            logger.warn("Invalid attribute value: nameKey");
            return null;
        }
		
		//get the alert type expression
		Node alertTypeAttr = attributes.getNamedItem("alertType");
        // fall back to the lowercase attribute name
        if (alertTypeAttr == null) {
            alertTypeAttr = attributes.getNamedItem("alerttype");
        }
		final String alertTypeExpression;
		if (alertTypeAttr == null || alertTypeAttr.getNodeValue() == null || alertTypeAttr.getNodeValue().isEmpty()){
            logger.info("Optional attribute missing, using default value: alertType");
			alertTypeExpression = DEFAULT_MATCH_EXPRESSION;
		} else {
			alertTypeExpression = alertTypeAttr.getNodeValue();
		}
		
		//get the alert subtype expression
		Node alertSubtypeAttr = attributes.getNamedItem("alertSubType");
        // fall back to the lowercase attribute name
        if (alertSubtypeAttr == null) {
            alertSubtypeAttr = attributes.getNamedItem("alertsubtype");
        }
		final String alertSubtypeExpression;
		if (alertSubtypeAttr == null || alertSubtypeAttr.getNodeValue() == null || alertSubtypeAttr.getNodeValue().isEmpty()){
            logger.info("Optional attribute missing, using default value: alertSubType");
			alertSubtypeExpression = DEFAULT_MATCH_EXPRESSION;
		} else {
			alertSubtypeExpression = alertSubtypeAttr.getNodeValue();
		}
		
		
	    //get the active expression
        Node activeAttr = attributes.getNamedItem("active");
        final String activeExpression;
        //left null when the attribute is missing
        if (activeAttr == null || activeAttr.getNodeValue() == null || activeAttr.getNodeValue().isEmpty()){
            logger.info("Optional attribute missing, using default value: active");
            activeExpression = null;
        } else {
            activeExpression = activeAttr.getNodeValue();
        }
				
		//set default values
		String hostProtocol = "";
		String uriTemplate = "";
		final List<UrlVariableDescribe> urlVariables = new ArrayList<UrlVariableDescribe>();
		
		//gather the child elements
		NodeList childNodes = xmldom.getChildNodes();
		
		// Children are compared by untrimmed name with case ignored; any other element or text
		// node is skipped. When an element occurs more than once, the last one wins.
		for (int i = 0; i < childNodes.getLength(); i++){
			Node childNode = childNodes.item(i);
			
			String childNodeName = childNode.getNodeName();
			
			if (childNodeName.equalsIgnoreCase("HostProtocol")){
				NodeList l = childNode.getChildNodes();
				if (l == null || l.getLength() == 0){
					logger.warn("Missing value in element: HostProtocol");
				}else{
					// Only the first child node is read; if it is a comment instead of text, the
					// value keeps its default and no warning is logged.
					Node lDesc = l.item(0);
					if (lDesc instanceof Text){
						Text longDesc = (Text) lDesc;
						hostProtocol = longDesc.getNodeValue();
					}
				}
			}else if (childNodeName.equalsIgnoreCase("UriTemplate")){
				NodeList l = childNode.getChildNodes();
				if (l == null || l.getLength() == 0){
					logger.warn("Missing value in element: UriTemplate");
				}else{
					Node lDesc = l.item(0);
					if (lDesc instanceof Text){
						Text longDesc = (Text)lDesc;
						uriTemplate = longDesc.getNodeValue();
					}
				}
			}else if (childNodeName.equalsIgnoreCase("Variable")){
				// A variable that UrlVariableDescribe.load rejects is dropped silently and does
				// not fail the configuration.
				final UrlVariableDescribe variable = UrlVariableDescribe.load(childNode);
				
				if (variable != null){
					urlVariables.add(variable);
				}
			}
				
		}
		
		return new LaunchConfigurationDescribe(key, adapterKindExpression, resourceKindExpression, alertTypeExpression, alertSubtypeExpression, nameKey, hostProtocol, uriTemplate, urlVariables, activeExpression);
	}
	
	/**
	 * Creates a new document on each call. Any exception is logged, and whatever root exists at
	 * that point is returned, which can be null or an element with only some of its content.
	 */
	public Node makeXMLElement(){
		Element root = null;
		
		try{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			root = doc.createElement("LaunchConfig");
			
			root.setAttribute("key", key);
			root.setAttribute("adapterKindKey", adapterKindExpression);
			root.setAttribute("resourceKindKey", resourceKindExpression);
			root.setAttribute("alertType", alertTypeExpression);
			root.setAttribute("alertSubType", alertSubtypeExpression);
			root.setAttribute("nameKey", String.valueOf(nameKey));
			root.setAttribute("active", activeExpression);
			
			Element hostElement = doc.createElement("HostProtocol");
			hostElement.appendChild(doc.createTextNode(hostProtocol));
			root.appendChild(hostElement);
			
			Element templateElement = doc.createElement("UriTemplate");
			templateElement.appendChild(doc.createTextNode(uriTemplate));
			root.appendChild(templateElement);
			
			for (final UrlVariableDescribe urlVariable : urlVariables){
				// Each variable's element comes from its own document, so it is deep-copied into
				// this one with importNode before it is appended.
				root.appendChild(doc.importNode(urlVariable.makeXMLElement(), true));
			}
			doc.appendChild(root);
		}catch(final Exception e){
			logger.error(e.getMessage(), e);
		}
		
		return root;
	}
	
	public String getKey() {
		return key;
	}
	public String getAdapterKindExpression() {
		return adapterKindExpression;
	}
	public String getResourceKindExpression() {
		return resourceKindExpression;
	}
	public String getAlertTypeExpression() {
		return alertTypeExpression;
	}
	public String getAlertSubtypeExpression() {
		return alertSubtypeExpression;
	}
	public int getNameKey() {
		return nameKey;
	}
	public String getHostProtocol() {
		return hostProtocol;
	}
	public String getUriTemplate() {
		return uriTemplate;
	}
	public Set<UrlVariableDescribe> getUrlVariables() {
	    // A read-only view of the internal set, so callers cannot add or remove variables through
	    // it.
	    return Collections.unmodifiableSet(urlVariables);
	}
	public String getActiveExpression() {
        return activeExpression;
    }
	
	/**
	 * Requires the exact same class, so an instance of a subclass never equals an instance of this
	 * class.
	 */
	@Override
    public boolean equals(final Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        final LaunchConfigurationDescribe rhs = (LaunchConfigurationDescribe) obj;

        return (nameKey == rhs.nameKey)
                && Objects.equals(key, rhs.key)
                && Objects.equals(adapterKindExpression, rhs.adapterKindExpression)
                && Objects.equals(resourceKindExpression, rhs.resourceKindExpression)
                && Objects.equals(alertTypeExpression, rhs.alertTypeExpression)
                && Objects.equals(alertSubtypeExpression, rhs.alertSubtypeExpression)
                && Objects.equals(activeExpression, rhs.activeExpression)
                && Objects.equals(hostProtocol, rhs.hostProtocol)
                && Objects.equals(uriTemplate, rhs.uriTemplate)
                && Objects.equals(urlVariables, rhs.urlVariables);
    }
	
	/**
	 * Hashes every field that equals compares, so two equal instances get the same hash.
	 */
	@Override
    public int hashCode() {
        return Objects.hash(key, adapterKindExpression, resourceKindExpression,  
                alertTypeExpression, alertSubtypeExpression, activeExpression, nameKey, hostProtocol,
                hostProtocol, uriTemplate, urlVariables);
    }
}
