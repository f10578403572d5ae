/*
 * Describes one launch configuration read from a "LaunchConfig" element, and all of its fields are
 * final. It holds a key, match expressions for adapter kind, resource kind, alert type and alert
 * subtype, an integer nameKey and an optional active expression. It also holds a host protocol, a
 * URI template and a set of URL variables. load parses the element, filling omitted match
 * attributes with DEFAULT_MATCH_EXPRESSION and returning null when key or nameKey is unusable.
 * makeXMLElement writes the same attribute and child names back, so its output can be read again
 * by load. equals and hashCode cover every field.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class LaunchConfigurationDescribe implements Serializable {
    private static final Logger logger = Logger.getLogger( LaunchConfigurationDescribe.class.getName() );
    /**
     * load assigns this value to any of the adapter kind, resource kind, alert type or alert
     * subtype attributes that is absent or empty.
     */
    public static final String DEFAULT_MATCH_EXPRESSION = ".*";
    /**
     * Required for Serializable
     */
    private static final long serialVersionUID = -5398961113157576522L;

	private final String key;
	private final String adapterKindExpression;
	private final String resourceKindExpression;
	private final String alertTypeExpression;
	private final String alertSubtypeExpression;
	private final String activeExpression;
	private final int nameKey;
	
	private final String hostProtocol;
	private final String uriTemplate;
	/**
	 * Kept as a HashSet, so variables equal by UrlVariableDescribe.equals collapse into one and
	 * the input order is not kept. It is only exposed through a read-only view.
	 */
	private final Set<UrlVariableDescribe> urlVariables;
	

    /**
     * hostProtocol, uriTemplate and activeExpression are not checked and may be null. urlVariables
     * must not be null, because addAll is called on it.
     */
    public LaunchConfigurationDescribe(
            final String key,
            final String adapterKindExpression,
            final String resourceKindExpression,
            final String alertTypeExpression,
            final String alertSubtypeExpression,
            final int nameKey,
            final String hostProtocol,
            final String uriTemplate,
            final Collection<UrlVariableDescribe> urlVariables,
            final String activeExpression
        ) {
        
        // These checks run only when assertions are enabled; otherwise null or empty values are
        // stored unchanged. load always passes non-empty values here, because it either rejects a
        // missing key or fills the four expressions with ".*".
        assert key != null && !key.isEmpty();
        assert adapterKindExpression != null && !adapterKindExpression.isEmpty();
        assert resourceKindExpression != null && !resourceKindExpression.isEmpty();
        assert alertTypeExpression != null && !alertTypeExpression.isEmpty();
        assert alertSubtypeExpression != null && !alertSubtypeExpression.isEmpty();
        
    	// The given collection is copied into a new set, so later changes by the caller do not
    	// reach this object.
    	this.urlVariables = new HashSet<UrlVariableDescribe>();
    	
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
	 * Returns null only when attributes are missing, when key is missing or empty, or when nameKey
	 * is missing, empty or not an integer. Every other gap is logged and filled with a default.
	 */
	public static LaunchConfigurationDescribe load(Node xmldom) {
        // DOM returns null here for nodes that are not elements, which is caught just below.
        NamedNodeMap attributes = xmldom.getAttributes();
        
        if (attributes == null) {
            logger.warn("Missing attributes.");
            return null;
        }
        // These empty initial values never survive, because each attribute block below either
        // assigns a value or returns.
        String key = "",
               adapterKindExpression = "",
               resourceKindExpression = "",
               alertTypeExpression = "",
               alertSubtypeExpression = "",
               activeExpression;
        int nameKey = 0;
        
        Node node = attributes.getNamedItem("key");
        // required attribute
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
        	key = node.getNodeValue();
        } else {
            logger.warn("Missing attribute: key");
            return null;
        }    
        
        // fall back to the lower-case attribute name
        node = attributes.getNamedItem("adapterKindKey");
        if (node == null) {
        	node = attributes.getNamedItem("adapterkindkey");
        }
        // optional attribute
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
        	adapterKindExpression = node.getNodeValue();
        } else {
            logger.info("Optional attribute missing, using default value: adapterKindKey");
            adapterKindExpression = DEFAULT_MATCH_EXPRESSION;
        }

        // fall back to the lower-case attribute name
        node = attributes.getNamedItem("resourceKindKey");
        if (node == null) {
        	node = attributes.getNamedItem("resourcekindkey");
        }
        // optional attribute
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
        	resourceKindExpression = node.getNodeValue();
        } else {
            logger.info("Optional attribute missing, using default value: resourceKindKey");
            resourceKindExpression = DEFAULT_MATCH_EXPRESSION;
        }
        
        // fall back to the lower-case attribute name
        node = attributes.getNamedItem("nameKey");
        if (node == null) {
            node = attributes.getNamedItem("namekey");
        }
        // required attribute
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
            try {
                nameKey = Integer.parseInt(node.getNodeValue());
            } catch (NumberFormatException ex) {
                logger.warn("Invalid attribute value: nameKey");
                return null;  // required attribute could not be parsed.
            }
        } else {
            logger.warn("Missing attribute: nameKey");
            return null;
        }
        
        // fall back to the lower-case attribute name
        node = attributes.getNamedItem("alertType");
        if (node == null) {
        	node = attributes.getNamedItem("alerttype");
        }
        // optional attribute
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
        	alertTypeExpression = node.getNodeValue();
        } else {
            logger.info("Optional attribute missing, using default value: alertType");
            alertTypeExpression = DEFAULT_MATCH_EXPRESSION;
        }
        
        // fall back to the lower-case attribute name
        node = attributes.getNamedItem("alertSubType");
        if (node == null) {
        	node = attributes.getNamedItem("alertsubtype");
        }
        // optional attribute
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
        	alertSubtypeExpression = node.getNodeValue();
        } else {
            logger.info("Optional attribute missing, using default value: alertSubType");
            alertSubtypeExpression = DEFAULT_MATCH_EXPRESSION;
        }

        // optional attribute
        activeExpression = null;
        node = attributes.getNamedItem("active");
        if (node != null && node.getNodeValue() != null && !node.getNodeValue().isEmpty()) {
            activeExpression = node.getNodeValue();
        } else {
            logger.info("Optional attribute missing, using default value: active");
        }
        
        // These defaults remain when the matching child elements are absent or hold no text.
        String hostProtocol = "";
        String uriTemplate = "";
        List <UrlVariableDescribe> urlVariables = new ArrayList<UrlVariableDescribe>();
        
        // read the sub-elements
        NodeList childNodes = xmldom.getChildNodes();
        // Child element names are compared ignoring case. For HostProtocol and UriTemplate only
        // the first child node is read, and only if it is a Text node, which includes CDATA. A
        // later duplicate element overwrites the value taken from an earlier one.
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            String childNodeName = childNode.getNodeName();
            if (childNodeName.equalsIgnoreCase("HostProtocol")) {
                NodeList l = childNode.getChildNodes();
                if (l == null || l.getLength() == 0) {
                    logger.warn("Missing value in element: HostProtocol");
                } else {
                    Node lDesc = l.item(0);
                    if (lDesc instanceof Text) {
                        Text longDesc = (Text)lDesc;
                        hostProtocol = longDesc.getNodeValue();
                    }
                }
            } else if (childNodeName.equalsIgnoreCase("UriTemplate")) {
                NodeList l = childNode.getChildNodes();
                if (l == null || l.getLength() == 0) {
                    logger.warn("Missing value in element: UriTemplate");
                } else {
                    Node lDesc = l.item(0);
                    if (lDesc instanceof Text) {
                        Text longDesc = (Text)lDesc;
                        uriTemplate = longDesc.getNodeValue();
                    }
                }
            } else if (childNodeName.equalsIgnoreCase("Variable")) {
                // A variable whose load returns null is dropped here without a log message at this
                // level.
                UrlVariableDescribe variable = UrlVariableDescribe.load(childNode);
                if (variable != null) {
                    urlVariables.add(variable);                    
                }
            }
        }
        
        LaunchConfigurationDescribe result = new LaunchConfigurationDescribe(key, adapterKindExpression, resourceKindExpression, alertTypeExpression, alertSubtypeExpression, nameKey, hostProtocol, uriTemplate, urlVariables, activeExpression);

        return result;
	}

    /**
     * The element is built in a fresh document, and any exception is logged rather than thrown.
     * The result may then be null, or an element filled only up to the failing step and not yet
     * attached to its document. The attribute names are the camelCase forms load checks first.
     */
    public Node makeXMLElement() {
        Element root = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = factory.newDocumentBuilder();
            Document doc = parser.newDocument();
            root = doc.createElement("LaunchConfig");
            root.setAttribute("key", key);
            root.setAttribute("adapterKindKey", adapterKindExpression);
            root.setAttribute("resourceKindKey", resourceKindExpression);
            root.setAttribute("alertType", alertTypeExpression);
            root.setAttribute("alertSubType", alertSubtypeExpression);
            root.setAttribute("nameKey", String.valueOf(nameKey));
            root.setAttribute("active", activeExpression);
            
            Element HostProtocolElement = doc.createElement("HostProtocol");
            HostProtocolElement.appendChild(doc.createTextNode(hostProtocol));
            root.appendChild(HostProtocolElement);

            Element UriTemplateElement = doc.createElement("UriTemplate");
            UriTemplateElement.appendChild(doc.createTextNode(uriTemplate));
            root.appendChild(UriTemplateElement);
            
            for (UrlVariableDescribe urlVariable : this.urlVariables){
            	// Each variable's element is deep-copied into this document with importNode before
            	// it is appended.
            	root.appendChild(doc.importNode(urlVariable.makeXMLElement(), true));
			}

            doc.appendChild(root);
        } catch (Exception e) {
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

	/**
	 * The view prevents callers from changing the set, which is otherwise never modified after
	 * construction.
	 */
	public Set<UrlVariableDescribe> getUrlVariables() {
		return Collections.unmodifiableSet(urlVariables);
	}
	
	public String getActiveExpression() {
		return activeExpression;
	}
	
	/**
	 * Requires the exact same runtime class, so a subclass instance is never equal to a base
	 * instance. The URL variable sets are compared without regard to order.
	 */
	@Override
	public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (obj.getClass() != getClass()) {
            return false;
        }
        LaunchConfigurationDescribe rhs = (LaunchConfigurationDescribe) obj;
        return nameKey == rhs.nameKey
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

	@Override
	public int hashCode() {
	    // Built from the same fields that equals compares, so equal objects produce the same hash.
	    return Objects.hash(key
	    		, adapterKindExpression
	    		, resourceKindExpression
	    		, alertTypeExpression
	    		, alertSubtypeExpression
	    		, activeExpression
	    		, nameKey
	    		, hostProtocol
	    		, hostProtocol
	    		, uriTemplate
	    		, urlVariables);
	}
}
