/*
 * Checks the text form of traversal spec paths and parses use type lists; each check throws an
 * Exception whose message names the offending element. validateResKindPath splits a path on "||"
 * into nodes and each node on "::" into adapter kind, resource kind, an optional type and a
 * relationship. Before checking those parts, it strips trailing /preferred, /skip and /recursive
 * markers through parseAndValidateAttrAtEndOfString. validateTargetResKindsString applies a
 * simpler two-part rule to target lists, and extractUseTypesFromString maps "|"-separated names
 * onto TraversalSpecUseType.
 */
package com.galvarex.alive.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TraversalSpecUtil
{
	public static final String MAX_PROPOGATION_LEVEL_PARAM = "maxPropogationLevelOfWildCard";

    /**
     * "||" separates the nodes of a path, "::" the parts within one node, and "|" the use type
     * names.
     */
    public static final String	RESOURCE_DESC_SEPARATOR		      		 = "::";
    public static final String	RESOURCE_PATH_SEPARATOR		     		 = "||";
    public static final String	TRAVERSAL_USE_TYPE_SEPARATOR		 	 = "|";
    public static final String	COMMA_SEPARATOR		     		 		 = ",";
    /**
     * "*" is accepted as an adapter or resource kind only in the last node. "?" stands for any
     * resource kind and needs a concrete /type on the first node.
     */
    public static final String	RESOURCE_PATH_WILDCARD 				         = "*";
    public static final String	RESOURCE_ATTR_ANY				         = "?";

    public static final String INVERSE_RELATION_STARTING_CHAR			          = "~";
    public static final int    DEFAULT_MAX_PROPOGATION_LEVEL			          = 1000;

    // for optional attributes that may be specified at the end of a target resource kind
    public static final String	 RECURSIVE_ATTRIBUTE  		 		= "/recursive";
    public static final String	 RESOURCE_KIND_TYPE_ATTRIBUTE		= "/type";
    public static final String	 SKIP_ATTRIBUTE		 		= "/skip";
    public static final String	 PREFERRED_PATH_ATTRIBUTE		= "/preferred";
    public static final String	ADAPTERS_TRAVERSAL_SPEC_NAME = "Adapters";
    public static final String TRAV_SPEC_PRIV_GROUP_KEY_SUFFIX  = "Adapter";

    // Utility to parse and validate resource path string
	public static void validateResKindPath(String resPath, String rootAdapterKind, String rootResourceKind) throws Exception
	{
		if (StringUtils.isEmpty(resPath))
			throw new Exception("Resource path cannot be empty or null");
			
		String[] nodeAttrs = StringUtils.split(resPath, RESOURCE_PATH_SEPARATOR);
		// index is 1-based, so nodeAttrs[index] is the node after the current one, and index ==
		// nodeAttrs.length marks the last node.
		int index = 1;
		List<Integer> prefNodeIndices = new ArrayList<Integer>();
		for (String nodeAttr : nodeAttrs)
		{
			if (StringUtils.isEmpty(nodeAttr))
				throw new Exception("Resource path element cannot be empty or null in the path - " + resPath);

			String[]  resAttrs = StringUtils.split(nodeAttr, RESOURCE_DESC_SEPARATOR);
	    	
	    	if (nodeAttr.indexOf(SKIP_ATTRIBUTE) > 0 && nodeAttr.indexOf(PREFERRED_PATH_ATTRIBUTE) > 0)
				throw new Exception("Skip element attribute and Preferred element attribute cannot be present in the same node " + nodeAttr);
	    	
	    	// Markers are stripped in the order preferred, skip, recursive, and each must end
	    	// whatever text remains, so a node may end in "/recursive/skip" or
	    	// "/recursive/preferred". For "A::B::rel/recursive/skip", the skip step leaves
	    	// "A::B::rel/recursive" and the recursive step leaves "A::B::rel". "/skip/recursive"
	    	// fails because /skip is not at the end.
	    	if (nodeAttr.indexOf(PREFERRED_PATH_ATTRIBUTE) > 0)
	    	{
	    		nodeAttr = parseAndValidateAttrAtEndOfString(nodeAttr, PREFERRED_PATH_ATTRIBUTE, resAttrs);
				resAttrs = StringUtils.split(nodeAttr, RESOURCE_DESC_SEPARATOR);
				if (index == 1 || index == nodeAttrs.length)
				{
	    			throw new Exception("Preferred attribute cannot be specified for the starting and ending node in the resource path - " + resPath);
				}
				// Checks the following node: a preferred node may not come directly before a node
				// whose adapter kind is "*".
				String[] nextResAttrs = StringUtils.split(nodeAttrs[index], RESOURCE_DESC_SEPARATOR);
				if (nextResAttrs[0].equals(RESOURCE_PATH_WILDCARD))
				{
					throw new Exception("Preferred attribute cannot be specified before a node with wild card in path - " + resPath);
				}
				prefNodeIndices.add(index);
	    	}
	    	if (nodeAttr.indexOf(SKIP_ATTRIBUTE) > 0)
	    	{
	    		nodeAttr = parseAndValidateAttrAtEndOfString(nodeAttr, SKIP_ATTRIBUTE, resAttrs);
				resAttrs = StringUtils.split(nodeAttr, RESOURCE_DESC_SEPARATOR);
	    	}
			if (nodeAttr.indexOf(RECURSIVE_ATTRIBUTE) > 0)
	    	{
	    		// A "?" resource kind may be marked recursive only when the node also has a /type
	    		// part.
	    		if (resAttrs[1].equals(RESOURCE_ATTR_ANY) && nodeAttr.indexOf(RESOURCE_KIND_TYPE_ATTRIBUTE) <= 0)
	    			throw new Exception("Recursive attribute cannot be specified for the element with '" + RESOURCE_ATTR_ANY + "' character for resource kind - " + nodeAttr);
				nodeAttr = parseAndValidateAttrAtEndOfString(nodeAttr, RECURSIVE_ATTRIBUTE, resAttrs);
				resAttrs = StringUtils.split(nodeAttr, RESOURCE_DESC_SEPARATOR);
	    	}
			
			
	    	// The root comparison ignores case, is made only for the first node, and is skipped
	    	// unless both root kinds are given.
	    	if (resAttrs.length < 2 || StringUtils.isEmpty(resAttrs[0]) || StringUtils.isEmpty(resAttrs[1]))
				throw new Exception("Resource kind and adapter kind should be present for all steps in the path -" +  nodeAttr);
			else if (rootAdapterKind != null && rootResourceKind != null && index == 1 && (!resAttrs[0].equalsIgnoreCase(rootAdapterKind) || !resAttrs[1].equalsIgnoreCase(rootResourceKind)))
			{
				throw new Exception("Root adapter kind and resource kind for the path - " + nodeAttr  + "should match " + rootAdapterKind  + " " + rootResourceKind);
			}
				
			
			if (resAttrs.length == 2)
			{
				if (index == 1 && resAttrs[1].contains(RESOURCE_ATTR_ANY))
					throw new Exception("Any resource kind character -" +  RESOURCE_ATTR_ANY + " cannot be specified in the first node attribute");
			}
			else
			{
				// For a first node with a "?" resource kind, "A::?::X/type" passes this check,
				// while "A::?::?/type" and "A::?::child" fail it.
				if (index == 1 && resAttrs[1].contains(RESOURCE_ATTR_ANY) && (!resAttrs[2].contains(RESOURCE_KIND_TYPE_ATTRIBUTE) ||  resAttrs[2].contains(RESOURCE_ATTR_ANY) ))
					throw new Exception("Either the resource kind or resource kind type should be concretely specified for the first node - " +  nodeAttr);
				if (resAttrs[2].indexOf(RESOURCE_KIND_TYPE_ATTRIBUTE) > 0)
				{
					// The text before "/type" is upper-cased and must be "?", "*" or the name of a
					// ResourceKindType constant; for example, "x/type" is looked up as "X".
					// valueOf throws for any other name, and that is rethrown with the node in the
					// message.
					String resKindType = resAttrs[2].substring(0, resAttrs[2].indexOf(RESOURCE_KIND_TYPE_ATTRIBUTE)).toUpperCase();
					if (!resKindType.equals(RESOURCE_ATTR_ANY) && !resKindType.equals(RESOURCE_PATH_WILDCARD))
					{
						try 
						{
							Enum.valueOf(CommonConstants.ResourceKindType.class, resKindType); 
						}
						catch (Exception e) 
						{
							throw new Exception("Resource kind type - " + resKindType  + " is not a valid in the path - " +  nodeAttr);
						}
					    
					}
				}
			}
			// With three parts, the third is the relationship to the preceding node. With four,
			// the third must be the "/type" part and the fourth the relationship.
			if (resAttrs.length == 3)
			{
				if (StringUtils.isEmpty(resAttrs[2]))
					throw new Exception("Relationship to preceding node cannot be empty for the node - " +  nodeAttr);
			}
			else if (resAttrs.length == 4)
			{
				if (StringUtils.isEmpty(resAttrs[2]))
					throw new Exception("Resource kind type attribute cannot be empty for node - " +  nodeAttr);
				if (resAttrs[2].indexOf(RESOURCE_KIND_TYPE_ATTRIBUTE) < 0 )
				{
					throw new Exception("Resource kind type attribute = " +  resAttrs[2] + " should have - '" +  RESOURCE_KIND_TYPE_ATTRIBUTE + "'string appended");
				}
				if (StringUtils.isEmpty(resAttrs[3]))
					throw new Exception("Relationship to preceding node cannot be empty for the node - " +  nodeAttr);
			}
			if (index != nodeAttrs.length && (resAttrs[0].equals(RESOURCE_PATH_WILDCARD) || resAttrs[1].equals(RESOURCE_PATH_WILDCARD)))
				throw new Exception("Resource kind wild card can only be applied for the last step in the path and not at position - " +  index + " in " +  resPath);
			index++;
		}
	}
	
	/**
	 * Returns nodeAttr cut at the first occurrence of attribute, after checking that the attribute
	 * ends the text and that the resource kind is not "*". resAttrs is the split made before
	 * stripping, so callers split the returned text again.
	 */
	private static String parseAndValidateAttrAtEndOfString(String nodeAttr, String attribute, String[] resAttrs)
			throws Exception
	{	
		if (nodeAttr.indexOf(attribute) > 0)
		{
			if (!nodeAttr.endsWith(attribute))
			{
				throw new Exception(attribute + " element attribute in the resource path element -" + nodeAttr + " can only be towards the end of the resource path element");
			}
			else if (resAttrs[1].equals(RESOURCE_PATH_WILDCARD))
			{
    			throw new Exception(attribute + "  attribute cannot be specified for the element with wild card - " + nodeAttr);
			}
			nodeAttr = nodeAttr.substring(0, nodeAttr.indexOf(attribute));
		}
		return nodeAttr;
	}
	
	public static void validateTargetResKindsString(String targetResKindPath) throws Exception
	{
		// Null or empty input is accepted without error.
		if (StringUtils.isEmpty(targetResKindPath))
			return;
		String[] targetResKinds = StringUtils.split(targetResKindPath, RESOURCE_PATH_SEPARATOR);
		for (String targetResKind : targetResKinds)
		{
			if (StringUtils.isEmpty(targetResKind))
				throw new Exception("Resource path element cannot be empty or null in the path - " + targetResKindPath);
			String[]  resDescrs = StringUtils.split(targetResKind, RESOURCE_DESC_SEPARATOR);
			// Each element must be exactly an adapter kind and a resource kind, so "A::B::rel" is
			// rejected.
			if (resDescrs.length != 2 || StringUtils.isEmpty(resDescrs[0]) || StringUtils.isEmpty(resDescrs[1]))
				throw new Exception("Resource kind and Adapter kind should be present for all elements in the targetResKind -" + targetResKind);
		}
	}
	
	public static Set<TraversalSpecUseType> extractUseTypesFromString(String travSpecUseTypesStr)
	{
		Set<TraversalSpecUseType> useTypes = new HashSet<TraversalSpecUseType>();
		String[] travSpecUseTypes = StringUtils.split(travSpecUseTypesStr, TRAVERSAL_USE_TYPE_SEPARATOR);
		for (String travSpecUseType : travSpecUseTypes)
		{
			// Names are matched regardless of case by upper-casing them, so "nav|Auth" gives {NAV,
			// AUTH}. An unknown name makes valueOf throw IllegalArgumentException, and repeated
			// names collapse into one entry in the set.
			useTypes.add(Enum.valueOf(TraversalSpecUseType.class, travSpecUseType.toUpperCase()));
		}
		return useTypes;
	}
	
 }
