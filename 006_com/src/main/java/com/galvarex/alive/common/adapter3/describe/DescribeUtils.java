package com.galvarex.alive.common.adapter3.describe;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Native adapter describe utility functions.
 */
public class DescribeUtils {

	private static final Logger logger = Logger.getLogger(DescribeUtils.class);

	/**
	 * Utility to get Alias attribute value from describe (alias = "alias").
	 * 
	 * @param node <adapter3> describe node.
	 *
	 * @return attribute value or null if not found.
	 */
	public static String getAliasAttrValue(Node node) {
		// getAttributes returns null for nodes that are not elements.
		NamedNodeMap rAttr = node.getAttributes();
		if (rAttr == null) {
			logger.info("There are no attributes specified for the element");
			return null;
		}
		Node aliasAttr = rAttr.getNamedItem("alias");
		if (aliasAttr == null) {
			logger.warn("Invalid alias");
			return null;
		}
		return aliasAttr.getNodeValue();
	}

	/**
	 * Returns a set of resource kind references from a string.
	 * The string is formatted as adapterKind1:resourceKind1,adapterKind1:resourceKind2,adapterKind2:resourceKind1,...
	 * 
	 * @param references The resource kind references as formatted string.
	 * @param defaultAdapterKind The adapter kind to use if none is supplied in the reference.
	 * 
	 * @return Set of resource kind references, or null if none specified.
	 */
	public static Set<ResourceKindReferenceDescribe> getResourceKindReferences(String references, String defaultAdapterKind) {
		// Null or empty input gives null, but input of only commas or spaces, such as " , ", gives
		// an empty set.
		if (references == null || references.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug("No resource kind references specified");
			}

			return null;
		}

		String[] referenceKinds = references.split(",");
		Set<ResourceKindReferenceDescribe> result = new HashSet<ResourceKindReferenceDescribe>(referenceKinds.length);
		for (String referenceKind : referenceKinds) {
			referenceKind = referenceKind.trim();
			if (!referenceKind.isEmpty()) {
				String adapterKind = null;
				String resourceKind = null;

				// Does the reference have the adapter kind defined?
				String[] referenceComponents = referenceKind.split(":");
				// Only the first two colon parts are used. With default D, "A:r1, r2" gives (A,r1)
				// and (D,r2), and "A:r1:x" gives (A,r1).
				if (referenceComponents.length > 1) {
					adapterKind = referenceComponents[0].trim();
					resourceKind = referenceComponents[1].trim();
				}
				else {
					adapterKind = defaultAdapterKind;
					resourceKind = referenceKind.trim();
				}

				result.add(new ResourceKindReferenceDescribe(adapterKind, resourceKind));
			}
		}

		return result;
	}

	/**
	 * Returns the resource kind references of a set as a string.
	 * The string is formatted as adapterKind1:resourceKind1,adapterKind1:resourceKind2,adapterKind2:resourceKind1,...
	 * 
	 * @param references The resource kind reference set.
	 *
	 * @return The references as a string or null if the set is null.
	 */
	public static String getResourceKindReferencesString(Set<ResourceKindReferenceDescribe> references) {
		if (references == null) {
			return null;
		}

		// refCount counts down so a comma goes only between entries, e.g. "A:r1,D:r2". Order
		// follows set iteration, and an empty set gives "".
		StringBuffer sb = new StringBuffer();
		int refCount = references.size();
		for (ResourceKindReferenceDescribe ref : references) {
			refCount--;
			sb.append(ref.getAdapterKind()).append(":");
			sb.append(ref.getResourceKind());
			if (refCount > 0) {
				sb.append(",");
			}
		}

		return sb.toString();
	}
}
