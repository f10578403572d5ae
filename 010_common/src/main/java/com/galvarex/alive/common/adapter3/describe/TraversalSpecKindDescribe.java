/*
 * Reads one traversal spec definition from an XML element into a serializable holder: name,
 * description, filter type, use types, root adapter and resource kinds, icon, a numeric name key,
 * and a set of resource paths taken from its ResourcePath children. load does all parsing and
 * checking inside one try block, so any exception, such as a non-element node, a bad number, an
 * unknown filter type or a failing path check, is logged and becomes a false return. The other
 * methods are plain accessors over the fields load fills.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.TraversalFilterType;
import com.galvarex.alive.common.util.TraversalSpecUseType;
import com.galvarex.alive.common.util.TraversalSpecUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a TraversalSpecKind in describe
 *
 */
public class TraversalSpecKindDescribe implements Serializable
{
	
	public TraversalSpecKindDescribe() {
		
	}

    private static final long serialVersionUID = -7159785984434602312L;
    
    /**
	 * Initializes the logger object for this class.
	 */
	private static final Logger logger = Logger.getLogger(TraversalSpecKindDescribe.class);
	
	private String name;
	
	private Integer nameKey;
	
    private String description;
        
    private String filterTypeStr;
    
    private String rootAdapterKind;
    
    private String rootResourceKind;
    
    private String iconName;
    
    private Set<TraversalSpecUseType> useTypes = new HashSet<TraversalSpecUseType>();
    
    private Set<ResourcePathDescribe> resourcePathDescribeSet;
    
    public boolean load(Node travSpecNode) {
		try {
			// The cast throws ClassCastException when the node is not an element; the catch below
			// turns that into a false return.
			Element travSpecElement = (Element)travSpecNode;
			
			this.setName(travSpecElement.getAttribute("name"));
			this.setDescription(travSpecElement.getAttribute("description"));
			// DOM getAttribute returns an empty string for an absent attribute, so emptiness, not
			// null, is what selects the GENERIC_RELATION default.
			if(!StringUtils.isEmpty(travSpecElement.getAttribute("filterType"))){
			    this.setFilterTypeStr(travSpecElement.getAttribute("filterType"));
			}
			else{
			    this.setFilterTypeStr(TraversalFilterType.GENERIC_RELATION.toString());
			}
			
			String travSpecUseTypesStr = travSpecElement.getAttribute("usedFor");
			// Without a usedFor attribute, useTypes keeps its previous value, which is an empty
			// set on a new object.
			if(!StringUtils.isEmpty(travSpecUseTypesStr)) {
			    this.useTypes = TraversalSpecUtil.extractUseTypesFromString(travSpecUseTypesStr);
			}
			
			
			String rootAdapterKind = travSpecElement.getAttribute("rootAdapterKind");
			String rootResourceKind = travSpecElement.getAttribute("rootResourceKind");
			this.setRootAdapterKind(rootAdapterKind);
			this.setRootResourceKind(rootResourceKind);
			
			String iconName = travSpecElement.getAttribute("iconName");
			this.setIconName(iconName);
			
			// Tries "nameKey" first and then lowercase "namekey"; for example namekey="12" sets
			// nameKey to 12, while a non-numeric value throws NumberFormatException and the load
			// returns false.
			String nameKeyStr = travSpecElement.getAttribute("nameKey");
			if(nameKeyStr == null || StringUtils.isEmpty(nameKeyStr))			
			    nameKeyStr = travSpecElement.getAttribute("namekey");
			if(!StringUtils.isEmpty(nameKeyStr))
			    this.setNameKey(Integer.parseInt(nameKeyStr));
			
			// Some basic validations
			if(this.getName() == null || this.getRootAdapterKind() == null) {
				throw new Exception("Traversal spec type's fields(name or rootAdapterKind) cannot be null");
			}
			
			if(this.getFilterTypeStr() == null) {
			    this.setFilterTypeStr(TraversalFilterType.GENERIC_RELATION.toString());
			}
			else {
				// The result is discarded; the call only checks the string, throwing
				// IllegalArgumentException unless it matches a TraversalFilterType constant name
				// exactly, case included.
				Enum.valueOf(TraversalFilterType.class, this.getFilterTypeStr());
			}
			
			if(travSpecElement.getChildNodes() == null) {
				return false;
			}

			NodeList resPathChildren = travSpecElement.getChildNodes();
			Set<ResourcePathDescribe> resPathDescribes = new HashSet<ResourcePathDescribe>();
			
			// Only element children whose name equals ResourcePath, ignoring case, become path
			// entries; text, comments and other elements are skipped.
			for(int chIndex = 0; chIndex < resPathChildren.getLength(); chIndex++) {
				Node resPathChildNode = resPathChildren.item(chIndex);
				if(resPathChildNode == null || resPathChildNode.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				Element resPathElement = (Element) resPathChildNode;
				if(resPathChildNode.getNodeName().equalsIgnoreCase("ResourcePath")) {
					ResourcePathDescribe resPathDescribe = new ResourcePathDescribe();
					
					String path = resPathElement.getAttribute("path");
					// Each path is checked against the root kinds read above; if a validator
					// throws, the catch logs it and returns false without replacing
					// resourcePathDescribeSet.
					TraversalSpecUtil.validateResKindPath(path, rootAdapterKind, rootResourceKind);
					resPathDescribe.setResourcePathString(path);
					
					String targetResKinds = resPathElement.getAttribute("targetResourceKinds");
					if(targetResKinds != null) {
						// Validate the target resource kinds
						TraversalSpecUtil.validateTargetResKindsString(targetResKinds);
						
						resPathDescribe.setTargetResources(targetResKinds);
					}
					
					// The attribute name must match this spelling exactly; when it is absent or
					// empty the setter is not called.
					String maxPropLevelAttr = resPathElement.getAttribute("maxPropogationLevelOfWildCard");
					if(!StringUtils.isEmpty(maxPropLevelAttr))
					    resPathDescribe.setMaxPropogationLevelOfWildCard(Integer.parseInt(maxPropLevelAttr));
					
					// Entries go into a HashSet, so two paths are merged only when
					// ResourcePathDescribe's equals and hashCode treat them as equal.
					resPathDescribes.add(resPathDescribe);
				}				
			}
			
			// The set is stored only after every child has passed, so on failure the previous set,
			// null on a new object, remains while earlier fields are already overwritten.
			this.setResourcePathDescribeSet(resPathDescribes);
			
			return true;
		}
		catch(Exception e) {
			// Only the exception message is logged, not its stack trace.
			logger.error("Exception occured when trying to load traversal spec kinds - " + e.getMessage());
			return false;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey)
	{
		this.nameKey = nameKey;
	}
	
	public Set<ResourcePathDescribe> getResourcePathDescribeSet()
	{
		return resourcePathDescribeSet;
	}

	public void setResourcePathDescribeSet(Set<ResourcePathDescribe> resourcePathDescribeSet)
	{
		this.resourcePathDescribeSet = resourcePathDescribeSet;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getFilterTypeStr()
	{
		return filterTypeStr;
	}

	public void setFilterTypeStr(String filterTypeStr)
	{
		this.filterTypeStr = filterTypeStr;
	}

	public String getRootAdapterKind()
	{
		return rootAdapterKind;
	}

	public void setRootAdapterKind(String rootAdapterKind)
	{
		this.rootAdapterKind = rootAdapterKind;
	}

	public String getRootResourceKind()
	{
		return rootResourceKind;
	}

	public void setRootResourceKind(String rootResourceKind)
	{
		this.rootResourceKind = rootResourceKind;
	}

	public Set<TraversalSpecUseType> getUseTypes()
    {
        return useTypes;
    }

    public void setUseTypes(Set<TraversalSpecUseType> useTypes)
    {
        this.useTypes = useTypes;
    }
    
	public String getIconName()
	{
		return iconName;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

}
