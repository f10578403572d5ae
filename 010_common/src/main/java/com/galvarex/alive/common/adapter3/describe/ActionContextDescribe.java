/*
 * Reads an ActionContext element from a DOM node into fields and writes the same data back out as
 * a new element. load fills the key, helpId, order, methodKey and useCachedAdapter attributes,
 * then hands each ActionContextField child to its own describer. makeXMLElement reverses this: it
 * sets the same attributes on a fresh element and imports each field's element into it. Equality,
 * hashing and toString use the key alone.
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

/**
 * Describes an ActionContext element: a keyed context bound to a method by its methodKey,
 * holding the ActionContextField children.
 */
public class ActionContextDescribe implements Serializable
{
	private static final long serialVersionUID = -965788235957530362L;
	private static final Logger logger = Logger.getLogger(ActionContextDescribe.class);

	private String key;	
	private String helpId;
	private Integer order;
	private String methodKey;	
	private Boolean useCachedAdapter;
	/**
	 * Filled by load in document order and emitted by makeXMLElement in list order. load appends
	 * to the current list and does not replace it.
	 */
	private List<ActionContextFieldDescribe> fieldCollection = new ArrayList<ActionContextFieldDescribe>();
	
	public ActionContextDescribe()
	{
		super();
	}
	
	/**
	 * Returns true only when every attribute read and every ActionContextField child load
	 * succeeds. Any exception from reading attributes is logged and turned into false.
	 */
	public boolean load(Node resource)
	{
		NamedNodeMap attr = resource.getAttributes();
		// DOM returns null attributes for nodes that are not elements, such as text nodes, so
		// those nodes are rejected here.
		if (attr == null)
		{
			logger.warn("No resource attributes");
			return false;
		}

		AttrGetter attrGetter = new AttrGetter(attr);

		try
		{
			key = attrGetter.getReqAttrAsString("key");	
			helpId = attrGetter.getOptAttrAsString("helpId");	
			order = attrGetter.getOptAttrAsInt("order", 0);	
			methodKey = attrGetter.getReqAttrAsString("methodKey", "methodkey");
			useCachedAdapter = attrGetter.getOptAttrAsBoolean("useCachedAdapter", false);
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
				// Matching trims the node name and ignores case, so "actioncontextfield" also
				// counts. Whitespace text nodes and other children are skipped.
				if ("ActionContextField".equalsIgnoreCase(child.getNodeName().trim()))
				{
					ActionContextFieldDescribe temp = new ActionContextFieldDescribe();
					// The first child that fails stops the whole load and returns false. Fields
					// added before that child stay in the list.
					if (!temp.load(child))
						return false;
					fieldCollection.add(temp);
				}
			}
		}
		
		return true;
	}

	/**
	 * Builds a new standalone Document on each call and returns its root, or null if no builder
	 * can be created. A caller placing the result in another document must import it.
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
		Element root = doc.createElement("ActionContext");

		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("key", key); 
		attrSetter.setOpt("helpId", helpId);	
		attrSetter.setOpt("order", order);	
		attrSetter.setReq("methodKey", methodKey); 
		attrSetter.setOpt("useCachedAdapter", useCachedAdapter, false);
		
		if(fieldCollection!=null){
			for (ActionContextFieldDescribe field : fieldCollection) 
			{
				Node e = field.makeXMLElement();
				// Each field element belongs to its own Document. It is deep-copied here because
				// DOM appendChild rejects a node owned by a different document.
				root.appendChild(doc.importNode(e, true));
			}
		}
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

	public String getHelpId()
	{
		return helpId;
	}

	public void setHelpId(String helpId)
	{
		this.helpId = helpId;
	}
	
	public Integer getOrder()
	{
		return order;
	}

	public void setOrder(Integer order)
	{
		this.order = order;
	}

	public String getMethodKey() 
	{
		return methodKey;
	}

	public void setMethodKey(String methodkey) 
	{
		this.methodKey = methodkey;
	}
	
	public Boolean getUseCachedAdapter() {
		return useCachedAdapter;
	}

	public void setUseCachedAdapter(Boolean useCachedAdapter) {
		this.useCachedAdapter = useCachedAdapter;
	}
	
	
	public List<ActionContextFieldDescribe> getFieldCollection()
	{
		return fieldCollection;
	}

	public void setFieldCollection(List<ActionContextFieldDescribe> fieldCollection)
	{
		this.fieldCollection = fieldCollection;
	}
	
	/**
	 * Only key takes part, matching equals, so two contexts with the same key but different fields
	 * are equal and hash alike.
	 */
	public int hashCode()
	{
		return new HashCodeBuilder(157, 257).append(key).toHashCode();
	}
	
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj instanceof ActionContextDescribe)
		{
			ActionContextDescribe rhs = (ActionContextDescribe) obj;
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
