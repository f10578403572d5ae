package com.galvarex.alive.common.adapter3.describe;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DescribeUtils
{
	private static final Logger logger = LogManager.getLogger(DescribeUtils.class);
	
	/**
	 * Returns null when the node has no attributes (for example a text node) or has no alias
	 * attribute.
	 */
	public static String getAliasAttrValue(Node node)
	{
		
		NamedNodeMap rAttr = node.getAttributes();
    	if (rAttr == null)
        {
        	logger.info("There are no attributes specified for the element");
        	return null;
        }
    	Node aliasAttr = rAttr.getNamedItem("alias");
		if (aliasAttr == null)
		{
			logger.warn("Invalid alias");
			return null;
		}
		return aliasAttr.getNodeValue();
	}
	
	/**
	 * 
	 * @param references Comma separated list of resource kind refs. Each reference may have one of the following formats - resourceKind or adapterKind:resourceKind
	 * 
	 * @param defaultAdapterKind The default adapter kind, used when the reference does not contain an explicit specification of the adapter kind
	 */
	public static Set<ResourceKindReferenceDescribe> getResourceKindReferences(String references, String defaultAdapterKind)
	{
		if(references == null || references.isEmpty())
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("No resource kind references specified");
			}
			return null;
		}
		// For example, with default "x", "a:b, c,,d" gives a:b, x:c and x:d. Blank entries from
		// repeated commas are skipped.
		String[] referenceKinds = references.split(",");
		Set<ResourceKindReferenceDescribe> result = new HashSet<ResourceKindReferenceDescribe>(referenceKinds.length);
		for(String referenceKind : referenceKinds)
		{
			// Trim the resource kind, removing extra spaces
			referenceKind = referenceKind.trim();
			// Do not process empty resource kind refs (we might have stuff with multiple ',')
			if(referenceKind.isEmpty())
			{
				continue;
			}
			
			String adapterKind = null;
			String resourceKind = null;
			String[] referenceComponents = referenceKind.split(":");
			// Only the first two parts are used, so "a:b:c" gives a:b. ":b" gives an empty adapter
			// kind.
			if(referenceComponents.length > 1)
			{
				// adapterkind:resourcekind - that's the normal format
				adapterKind = referenceComponents[0].trim();
				resourceKind = referenceComponents[1].trim();
			}
			else
			{
				// resourceKind - works just when default adapterKind is set
				adapterKind = defaultAdapterKind;
				resourceKind = referenceKind.trim();
			}
			result.add(new ResourceKindReferenceDescribe(adapterKind, resourceKind));
		}
		return result;
	}
	
	/**
	 * Returns a comma separated list of adapterkind:resourcekind representation of a set of {@link ResourceKindReferenceDescribe objects}.
	 * This may for example be used for serializing resource kind refs
	 */
	public static String getResourceKindReferencesString(Set<ResourceKindReferenceDescribe> references)
	{
		if(references == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int refCount = references.size();
		for(ResourceKindReferenceDescribe ref : references)
		{
			// Counting down leaves out the comma after the last entry. An empty set gives "". The
			// order is whatever order the set iterates in.
			refCount --;
			// A null adapter kind is written as the text "null".
			sb.append(ref.getAdapterKind()).append(":");
			sb.append(ref.getResourceKind());
			if(refCount > 0)
			{
				sb.append(",");
			}
		}
		return sb.toString();
	}
}
