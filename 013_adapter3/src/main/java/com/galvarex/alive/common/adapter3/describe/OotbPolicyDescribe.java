package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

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
 * Class OotbPolicyDescribe. Out of the box policy definition. 
 */
public class OotbPolicyDescribe implements Serializable {
	private static final long serialVersionUID = -5900465290210339818L;

	private static final Logger logger = Logger.getLogger(OotbPolicyDescribe.class);

	private static final String KEY_DELIMITER = "_";

	/**
	 * The unique ID of the policy. A generated GUID for the describe process, otherwise the key.
	 */
	private String id;

	/**
	 * The unique key for an OOTB policy.
	 */
	private String key;

	/**
	 * The name of the OOTB policy. Required when not loaded by the describe process.
	 */
	private String name;

	/**
	 * The description of the OOTB policy.
	 */
	private String description;

	/**
	 * The integer key used by describe process.
	 */
	private Integer nameKey;

	/**
	 * The vendor name key. Whether it is null is passed on to the package settings in load().
	 */
	private Integer vendorNameKey;

	/**
	 * flag to indicate if this instance is from describe process or not.
	 */
	private boolean fromDescribeProcess = false;

	/**
	 * The OOTB policy key that this OOTB policy inherits from.
	 */
	private String parentPolicy;

	/**
	 * The policy setting.
	 */
	private List<PolicyDescribe> policies = new ArrayList<PolicyDescribe>();

	/**
	 * The package setting.
	 */
	private PolicyPackageDescribe packages;

	/**
	 * Public constructor.
	 */
	public OotbPolicyDescribe() {
	}

	/**
	 * Constructor used by the describe process.
	 */
	public OotbPolicyDescribe(Integer vendorNameKey) {
		this.vendorNameKey = vendorNameKey;
		fromDescribeProcess = true;
	}

	/* --------------------------- Getters ------------------------------ */
	/**
	 * Gets the id attribute.
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Gets the key attribute.
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Gets the name attribute.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the description attribute.
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the nameKey attribute.
	 * @return the nameKey
	 */
	public Integer getNameKey() {
		return nameKey;
	}

	/**
	 * Gets the vendorNameKey attribute.
	 */
	public Integer getVendorNameKey() {
		return vendorNameKey;
	}

	/**
	 * Gets the parentPolicy attribute.
	 * @return the parentPolicy
	 */
	public String getParentPolicy() {
		return parentPolicy;
	}

	/**
	 * Gets the policies attribute.
	 * @return the policies
	 */
	public List<PolicyDescribe> getPolicies() {
		return policies;
	}

	/**
	 * Gets the packages attribute.
	 * @return the packages
	 */
	public PolicyPackageDescribe getPackages() {
		return packages;
	}

	/* --------------------------- Setters ------------------------------ */
	/**
	 * Sets the key attribute.
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets the name attribute.
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the nameKey attribute.
	 * @param nameKey the nameKey to set
	 */
	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	/**
	 * Sets the description attribute.
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the parentPolicy attribute.
	 * @param parentPolicy the parentPolicy to set
	 */
	public void setParentPolicy(String parentPolicy) {
		this.parentPolicy = parentPolicy;
	}

	/**
	 * Sets the packages attribute.
	 * @param packages the packages to set
	 */
	public void setPackages(PolicyPackageDescribe packages) {
		this.packages = packages;
	}

	/**
	 * Load the out of the box policy describe.
	 * @param ootbPolicyNode the DOM tree element node.
	 * @return load result.
	 */
	public boolean load(Node ootbPolicyNode) {
		NamedNodeMap ootbPolicyAttributes = ParseDescribeUtil.getAttributesForElement(ootbPolicyNode, "Policy");
		if (ootbPolicyAttributes == null) {
			return false;
		}

		key = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "key",true);
		if (key == null) {
			return false;
		}
		// A policy from the describe process gets a fresh random GUID on every load, so its id
		// never matches its key. Otherwise the key doubles as the id.
		if (fromDescribeProcess) {
			//Generate a GUID as the id
			id = UUID.randomUUID().toString();			
		} else {
			id = key;
		}
			
		nameKey = ParseDescribeUtil.getIntegerAttribute(ootbPolicyAttributes, "Policy", "nameKey", "namekey", false);
		// Describe-process policies are identified by nameKey and may omit name. Other policies
		// must have a name instead.
		if (fromDescribeProcess && nameKey == null) {
			return false;
		}
		name = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "name", false);
		if (!fromDescribeProcess && name == null) {
			return false;
		}
		description = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "description", false);
		parentPolicy = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "parentPolicy",false);

		NodeList childList = ootbPolicyNode.getChildNodes();
		if (childList != null) {
			for (int i = 0; i < childList.getLength(); ++ i) {
				Node child = childList.item(i);
				// Element names are matched case-insensitively after trimming. Text nodes and any
				// other elements are ignored.
				if ("PolicySettings".equalsIgnoreCase(child.getNodeName().trim())) {
					String resourceKind = getResourceKind(child, "PolicySettings");
					// A PolicySettings element without a resourceKind is skipped silently rather
					// than failing the load.
					if (resourceKind != null) {
						PolicyDescribe temp = new PolicyDescribe();
						if (temp.load(child)) {
							policies.add(temp);
							logger.debug(String.format("Loaded ootb policy %s", temp.getResourceKind()));
						} else {
							logger.warn(String.format("Failed to load OOTB policy describe %d", i));
							// One failing PolicySettings fails the whole load, but policies added
							// before it stay in the list.
							return false;
						}
					}
				} else if ("PackageSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					// If several PackageSettings elements appear, the last one replaces the
					// earlier ones.
					packages = new PolicyPackageDescribe(vendorNameKey == null);
					packages.load(child);
					logger.debug(String.format("Loaded ootb package policy"));
				}
			}
		}
		return true;
	}

	/**
	 * Returns null when the element yields no attributes or no resourceKind. load() then skips the
	 * element.
	 */
	public static String getResourceKind(Node node, String elementName) {
		NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, elementName);
		if (attributes == null) {
			return null;
		}
		return ParseDescribeUtil.getStringAttribute(attributes, elementName, "resourceKind", "resourcekind",true);
	}

	/**
	 * adapterKind is optional. Without a resourceKind no key is built and null is returned.
	 */
	public static ResourceKindKeyDescribe getResourceKindKey(Node node, String elementName) {
		NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, elementName);
		if (attributes == null) {
			return null;
		}
		String adapterKind = ParseDescribeUtil.getStringAttribute(attributes, elementName, "adapterKind", "adapterkind", false);
		String resourceKind = ParseDescribeUtil.getStringAttribute(attributes, elementName, "resourceKind", "resourcekind", true);
		if (resourceKind == null) {
			return null;
		} else {
			return new ResourceKindKeyDescribe(adapterKind, resourceKind);
		}
	}

	/**
	 * Wrap the policy keys and parentPolicy keys with the adapter kind.
	 */
	static void updateKeyWithAdapterKind(String adapterKindKey, List<OotbPolicyDescribe> ootbPolicies) {
		for (OotbPolicyDescribe ootbPolicy : ootbPolicies) {
			// Key "Base" under adapter kind "VM" becomes "_VM_Base_". parentPolicy is wrapped the
			// same way so it still matches its parent's key.
			ootbPolicy.key = KEY_DELIMITER + adapterKindKey + KEY_DELIMITER + ootbPolicy.key + KEY_DELIMITER;
			if (ootbPolicy.parentPolicy != null) {
				ootbPolicy.parentPolicy = KEY_DELIMITER + adapterKindKey + KEY_DELIMITER + ootbPolicy.parentPolicy + KEY_DELIMITER;
			}
		}
	}
	
	/** 
	 * The ootb policy hierarchy is defined through parentPolicy, so sort ootb policies so parent will be processed before its children. 
	 */
	public static List<OotbPolicyDescribe> sortByCreationOrder(String adapterKindKey, List<OotbPolicyDescribe> ootbPolicies) {
		//If there are no policies to sort, then return immediately
		if (ootbPolicies.size() == 0) {
			return ootbPolicies;
		}

		//Generate the GUID for each policy, then replace the key with the GUID when the key is used in the parentPolicy attribute of an ootb policy
		for (OotbPolicyDescribe ootbPolicy : ootbPolicies) {
			// An id set by load() is kept. Only policies that were never loaded get a new GUID
			// here.
			if (ootbPolicy.id == null) {
				ootbPolicy.id = UUID.randomUUID().toString();				
			}
			
			for (OotbPolicyDescribe parentOotbPolicy : ootbPolicies) {
				if ((parentOotbPolicy.parentPolicy != null) && (parentOotbPolicy.parentPolicy.equals(ootbPolicy.key))) {
					// From here on parentPolicy holds the parent's id, not its key. The
					// level-by-level matching below compares against ids.
					parentOotbPolicy.parentPolicy = ootbPolicy.id;
				}
			}
		}
		
		List<OotbPolicyDescribe> result = new ArrayList<OotbPolicyDescribe>();
		List<OotbPolicyDescribe> currIterResult = new ArrayList<OotbPolicyDescribe>();
		List<OotbPolicyDescribe> prevIterResult = new ArrayList<OotbPolicyDescribe>();

		// Matched policies are removed from the caller's list. After return, that list holds only
		// the policies that were skipped.
		Iterator<OotbPolicyDescribe> ootbPolicyIter = ootbPolicies.iterator();
		while (ootbPolicyIter.hasNext()) {
			OotbPolicyDescribe ootbPolicy = ootbPolicyIter.next();
			//Policies without a parent policy form the first batch
			if (ootbPolicy.parentPolicy == null) {
				currIterResult.add(ootbPolicy);
				ootbPolicyIter.remove();
			}
		}

		// With no root policy nothing can be ordered, so every policy is skipped and an empty list
		// is returned.
		if (currIterResult.size() == 0) {
			logger.error("Failed to find any OOTB policies inherit from 'Default Policy, skip all OOTB policies for adapter kind:" + adapterKindKey);
			return currIterResult;
		}

		result.addAll(currIterResult);
		prevIterResult.addAll(currIterResult);

		boolean found = false;
		boolean done = false;

		// Each pass takes the children of the previous pass. Roots A, then B (parent A), then C
		// (parent B) give the order A, B, C.
		while ((!done) && (ootbPolicies.size() > 0)) {
			currIterResult.clear();
			found = false;
			ootbPolicyIter = ootbPolicies.iterator();
			while (ootbPolicyIter.hasNext()) {
				OotbPolicyDescribe ootbPolicy = ootbPolicyIter.next();
				for (OotbPolicyDescribe prevIter : prevIterResult) {
					if (prevIter.id.equals(ootbPolicy.parentPolicy)) {
						found = true;
						currIterResult.add(ootbPolicy);
						ootbPolicyIter.remove();
						break;
					}
				}
			}
			// A pass that matches nothing means the rest refer to a missing parent or form a
			// cycle. They are left out of the result.
			if (!found) {
				String buffer = ""; 
				for (OotbPolicyDescribe ootbPolicy : ootbPolicies) {
					buffer += (ootbPolicy.getKey() + ",");
				}
				logger.error("At least one of the OOTB policies parentPolicy attrribute refers to non-exist OOTB policy in adapter kind:" + adapterKindKey + ", skip those OOTB policies:" + buffer);
				done = true;
			}

			result.addAll(currIterResult);
			prevIterResult.clear();
			prevIterResult.addAll(currIterResult);
		}
		return result;
	}

	/**
	 * The element belongs to a new private document. Callers must import it before attaching it to
	 * their own tree.
	 */
	public Node makeXMLElement() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		Document doc = parser.newDocument();
		Element root = doc.createElement("Policy");
		doc.appendChild(root);

		AttrSetter attrSetter = new AttrSetter(root);

		attrSetter.setReq("key", key);
		attrSetter.setReq("name", name);
		// Optional attributes are written only when present. key and name are always passed.
		if (description != null) {
			attrSetter.setReq("description", description);
		}
		if (parentPolicy != null) {
			attrSetter.setReq("parentPolicy", parentPolicy);
		}
		for (PolicyDescribe policyDescribe : policies) {
			// Child elements come from their own documents, so each one is deep-imported before it
			// is appended.
			root.appendChild(doc.importNode(policyDescribe.makeXMLElement(), true));
		}
		if (packages != null) {
			root.appendChild(doc.importNode(packages.makeXMLElement(), true));
		}
		return root;
	}

}
