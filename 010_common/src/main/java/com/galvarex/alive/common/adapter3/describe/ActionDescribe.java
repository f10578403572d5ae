/*
 * Reads an Action element, which has a key, an actionType limited to read or update, two endpoint
 * expressions and a hidden flag. Its ResourceContext and ActionContext children go to their own
 * describers. makeXMLElement rebuilds an equivalent element in a fresh Document, importing each
 * child's standalone element. The two child lists are separate and are written in a fixed group
 * order. Identity for equals and hashCode is the key.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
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

public class ActionDescribe implements Serializable
{
	private static final long serialVersionUID = -865988235957530362L;
	private static final Logger logger = Logger.getLogger(ActionDescribe.class);

	/**
	 * The only actionType values that load accepts, compared exactly.
	 */
	private static final String readActionType = "read";
	private static final String updateActionType = "update";

	private String key;
	private String actionType;
	private String resourceEndpointExpression;
	private String adapterEndpointExpression;
	private Boolean hidden;
	private List<ResourceContextDescribe> resourceContextCollection = new ArrayList<ResourceContextDescribe>();
	private List<ActionContextDescribe> actionContextCollection = new ArrayList<ActionContextDescribe>();

	public ActionDescribe()
	{
		super();
	}

	public boolean load(Node resource)
	{
		// Fresh lists on each load, so loading the same object twice does not pile up children
		// from the first load.
		resourceContextCollection = new ArrayList<ResourceContextDescribe>();
		actionContextCollection = new ArrayList<ActionContextDescribe>();

		NamedNodeMap attr = resource.getAttributes();
		if (attr == null)
		{
			logger.warn("There is no resource attributes");
			return false;
		}

		AttrGetter attrGetter = new AttrGetter(attr);

		try
		{
			key = attrGetter.getReqAttrAsString("key");	
			actionType=attrGetter.getReqAttrAsString("actionType");
			// The check is case-sensitive, so "Read" or "UPDATE" fail. It runs before the endpoint
			// attributes are read, so a bad type leaves those fields from any earlier state.
			if(!(actionType.equals(ActionDescribe.updateActionType) || actionType.equals(ActionDescribe.readActionType))){
				logger.warn("Invalid actionType attribute value provided:["+actionType + "], expecting:[" + ActionDescribe.readActionType + " or " + ActionDescribe.updateActionType+"]");
				return false;
			}
			resourceEndpointExpression = attrGetter.getReqAttrAsString("resourceEndpointExpression");	
			adapterEndpointExpression = attrGetter.getReqAttrAsString("adapterEndpointExpression");	
			// A null attribute map is rejected before this point, and any exception from these
			// reads is logged and turned into false.
			hidden = attrGetter.getOptAttrAsBoolean("hidden", false);
		}
		catch(Exception ex)
		{
			logger.fatal(ex);
			return false;
		}
			
		NodeList childList = resource.getChildNodes();
		if (childList != null)
		{
			for (int k = 0; k < childList.getLength(); ++k)
			{
				Node child = childList.item(k);
				// Child names are trimmed and compared without regard to case. Each child is sent
				// to the list for its kind, and other node kinds are ignored.
				if ("ResourceContext".equalsIgnoreCase(child.getNodeName().trim()))
				{
					ResourceContextDescribe temp = new ResourceContextDescribe();
					// A single failing child aborts the load. The lists may already hold the
					// children parsed before it.
					if (!temp.load(child))
						return false;
					resourceContextCollection.add(temp);
				}
				else if ("ActionContext".equalsIgnoreCase(child.getNodeName().trim()))
				{
					ActionContextDescribe temp = new ActionContextDescribe();
					if (!temp.load(child))
						return false;
					actionContextCollection.add(temp);
				}
			}
		}
		
		return true;
	}

	/**
	 * Writes all ResourceContext children first, then all ActionContext children. Source order
	 * such as ActionContext, ResourceContext, ActionContext comes out as ResourceContext,
	 * ActionContext, ActionContext.
	 */
	public Node makeXMLElement()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
	    
		try
		{
			parser = factory.newDocumentBuilder();
		} 
		catch (ParserConfigurationException e) 
		{
			logger.fatal(e);
			return null;
		}
	    
		Document doc = parser.newDocument();
	    
		Element root = doc.createElement("Action");

		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("key", key); 
		attrSetter.setReq("actionType", actionType); 
		attrSetter.setReq("resourceEndpointExpression", resourceEndpointExpression);
		attrSetter.setReq("adapterEndpointExpression", adapterEndpointExpression);
		attrSetter.setOpt("hidden", hidden, false); 
		
		for (ResourceContextDescribe resourceContext : resourceContextCollection) 
		{
			Node e = resourceContext.makeXMLElement();
			// Deep import is needed because each child element is owned by the Document its own
			// describer created.
			root.appendChild(doc.importNode(e, true));
		}
		for (ActionContextDescribe actionContext : actionContextCollection)
		{
			Node e = actionContext.makeXMLElement();
			root.appendChild(doc.importNode(e, true));
		}
		// The root is attached to the new document only after its children are added. It is
		// returned as a node owned by that document.
		doc.appendChild(root);
		return root;
	}
	
	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getActionType()
	{
		return actionType;
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}

	public String getResourceEndpointExpression()
	{
		return resourceEndpointExpression;
	}

	public void setResourceEndpointExpression(String resourceEndpointExpression)
	{
		this.resourceEndpointExpression = resourceEndpointExpression;
	}

	public String getAdapterEndpointExpression()
	{
		return adapterEndpointExpression;
	}

	public void setAdapterEndpointExpression(String adapterEndpointExpression)
	{
		this.adapterEndpointExpression = adapterEndpointExpression;
	}

	public Boolean getHidden()
	{
		return hidden;
	}

	public void setHidden(Boolean hidden)
	{
		this.hidden = hidden;
	}

	public List<ResourceContextDescribe> getResourceContextCollection()
	{
		return resourceContextCollection;
	}

	public void setResourceContextCollection(List<ResourceContextDescribe> resourceContextCollection)
	{
		this.resourceContextCollection = resourceContextCollection;
	}

	public List<ActionContextDescribe> getActionContextCollection()
	{
		return actionContextCollection;
	}

	public void setActionContextCollection(List<ActionContextDescribe> actionContextCollection)
	{
		this.actionContextCollection = actionContextCollection;
	}

	/**
	 * Hash and equality both look only at key, so actions sharing a key collide as equal
	 * regardless of type or children.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder(263, 367).append(key).toHashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj instanceof ActionDescribe)
		{
			ActionDescribe rhs = (ActionDescribe) obj;
			return new EqualsBuilder().append(key, rhs.key).isEquals();
		}
		else
			return false;
	}

	public String toString()
	{
		return new ToStringBuilder(this).append("key", key).toString();
	}
}
