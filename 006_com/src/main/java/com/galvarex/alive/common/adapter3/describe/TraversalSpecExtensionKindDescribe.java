/*
 * Reads a traversal spec extension element from a DOM node into a serializable holder: its name,
 * description and parent references, plus its ResourcePath children. load walks the direct
 * children once and validates each path through TraversalSpecUtil without root kinds. It then
 * sorts each path into the plain resourcePaths set or, when the path names a
 * joinPointInParentPath, into a set keyed by that join point. Both collections are assigned only
 * after every child has been processed. The getters hand out the stored objects themselves.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.StringUtils;
import com.galvarex.alive.common.util.TraversalSpecUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fields stay null or false until load or a setter assigns them, so getResourcePaths and
 * getExtensionResourcePathsMap return null before a successful load.
 */
public class TraversalSpecExtensionKindDescribe implements Serializable
{
    private static final long                         serialVersionUID        = 2345166133769076114L;
    private static final Logger                       logger                  = Logger.getLogger(TraversalSpecExtensionKindDescribe.class);
    /*
     * name of the TraversalSpec we are extending
     */
    private String                                    name;
    private String                                    description;
    /*
     * name of the base traversal spec extension which we can directly extend
     */
    private String                                    parentTraversalSpecName;
    private String                                    parentAdapterKind;
    /**
     * Defaults to false; load sets it from the isParentAnExtension attribute.
     */
    private boolean                                   isParentAnExtension;
    /**
     * Resource paths that have no joinPointInParentPath attribute.
     */
    private Set<ResourcePathDescribe>                 resourcePaths;

    /**
     * JoinPoint to dependent resource paths map. JoinPoint is taken from the joinPointInParentPath attribute.
     */
    private Map<String, Set<ResourcePathDescribe>>    extensionResourcePathsMap;

    /**
     * Returns true when every ResourcePath child was read and validated, and false, after logging,
     * when any step throws, for example when the node is not an Element. The DOM returns an empty
     * string for an absent attribute, so name and the parent fields can be empty after a
     * successful load.
     */
    public boolean load(Node travSpecExtensionNode)
    {
        try
        {
            Element travSpecExtnElement = (Element) travSpecExtensionNode;
            setName(travSpecExtnElement.getAttribute("name"));
            setDescription(travSpecExtnElement.getAttribute("description"));

            setParentTraversalSpecName(travSpecExtnElement.getAttribute("parentTraversalSpecName"));
            setParentAdapterKind(travSpecExtnElement.getAttribute("parentAdapterKind"));

            if (travSpecExtnElement.getAttribute("isParentAnExtension") != null)
            {
                // Boolean.valueOf gives true only for "true" in any letter case, so an empty or
                // absent attribute becomes false.
                setParentAnExtension(Boolean.valueOf(travSpecExtnElement.getAttribute("isParentAnExtension")));
            }

            // A null child list counts as a failed load and leaves both collections as they were.
            if (travSpecExtnElement.getChildNodes() == null)
            {
                return false;
            }
            NodeList resPathChildren = travSpecExtnElement.getChildNodes();
            // Built locally and assigned only at the end, so an exception thrown partway through
            // leaves the previously stored collections untouched.
            Set<ResourcePathDescribe> resPathDescribes = new HashSet<>();
            Map<String, Set<ResourcePathDescribe>> extensionResourcePathsMap = new HashMap<>();
            for (int chIndex = 0; chIndex < resPathChildren.getLength(); chIndex++)
            {
                Node resPathChildNode = resPathChildren.item(chIndex);
                // Whitespace text, comments and other non-element children are skipped, and the
                // element name is matched case-insensitively, so "resourcepath" also counts.
                if (resPathChildNode != null && resPathChildNode.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element resPathElement = (Element) resPathChildNode;
                    if (resPathChildNode.getNodeName().equalsIgnoreCase("ResourcePath"))
                    {
                        ResourcePathDescribe resPathDescribe = new ResourcePathDescribe();
                        String path = resPathElement.getAttribute("path");
                        // No root adapter or resource kind is passed here, unlike in
                        // TraversalSpecKindDescribe; any exception from this check aborts the
                        // whole load through the catch below.
                        TraversalSpecUtil.validateResKindPath(path, null, null);
                        resPathDescribe.setResourcePathString(path);
                        if (!StringUtils.isEmpty(resPathElement.getAttribute("joinPointInParentPath")))
                        {
                            String joinPoint = resPathElement.getAttribute("joinPointInParentPath");
                            // Each join point gets its own set the first time it appears; for
                            // example, two paths joined at "A" and one at "B" yield the keys A and
                            // B, with the A set holding both paths.
                            if (!extensionResourcePathsMap.containsKey(joinPoint))
                            {
                                extensionResourcePathsMap.put(joinPoint, new HashSet<ResourcePathDescribe>());
                            }
                            extensionResourcePathsMap.get(resPathElement.getAttribute("joinPointInParentPath")).add(resPathDescribe);
                        }
                        else
                        {
                            resPathDescribes.add(resPathDescribe);
                        }
                    }
                }
            }
            // An element with no ResourcePath children yields empty collections here, not null
            // ones.
            setResourcePaths(resPathDescribes);
            setExtensionResourcePathsMap(extensionResourcePathsMap);
        }
        catch (Exception e)
        {
            // Only the exception's string form is logged, without a stack trace.
            logger.error("Exception occured when trying to load traversal spec extendion kinds - " + e);
            return false;
        }
        return true;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getParentTraversalSpecName()
    {
        return parentTraversalSpecName;
    }

    public void setParentTraversalSpecName(String parentTraversalSpecName)
    {
        this.parentTraversalSpecName = parentTraversalSpecName;
    }

    public String getParentAdapterKind()
    {
        return parentAdapterKind;
    }

    public void setParentAdapterKind(String parentAdapterKind)
    {
        this.parentAdapterKind = parentAdapterKind;
    }

    public boolean isParentAnExtension()
    {
        return isParentAnExtension;
    }

    public void setParentAnExtension(boolean isParentAnExtension)
    {
        this.isParentAnExtension = isParentAnExtension;
    }

    public Set<ResourcePathDescribe> getResourcePaths()
    {
        return resourcePaths;
    }

    public void setResourcePaths(Set<ResourcePathDescribe> resourcePaths)
    {
        this.resourcePaths = resourcePaths;
    }

    public Map<String, Set<ResourcePathDescribe>> getExtensionResourcePathsMap()
    {
        return extensionResourcePathsMap;
    }

    public void setExtensionResourcePathsMap(Map<String, Set<ResourcePathDescribe>> extensionResourcePathsMap)
    {
        this.extensionResourcePathsMap = extensionResourcePathsMap;
    }
}
