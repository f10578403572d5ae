/*
 * Holds one policy's settings, read from a PolicySettings XML element, and writes them back out as
 * XML. load fills the kind attributes and up to five nested setting describes from the element's
 * children. The static handleInheritPolicy then runs over the whole loaded list: it copies or
 * merges settings from the policies named by inheritPolicy keys, and finally drops any policy that
 * still lacks an adapter or resource kind. updateAdapterKindKey fills in a missing adapter kind,
 * so calling it before handleInheritPolicy keeps those policies from being dropped. makeXMLElement
 * rebuilds the element from the current fields, and makeResourceContainerXMLElement is a static
 * helper for writing ApplicableResourceContainer elements.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.List;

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
 * Describe building block for policy definition.
 */
public class PolicyDescribe implements Serializable {
	private static final long serialVersionUID = -4132992375460150534L;

	private static final Logger logger = Logger.getLogger(PolicyDescribe.class);

	/**
	 * Key of the policy to inherit from, read by load and resolved by handleInheritPolicy; null
	 * means there is no policy-level inheritance. makeXMLElement does not write it, and clone does
	 * not carry it over.
	 */
	private String inheritPolicy = null;
	/**
	 * Identifies this policy for findPolicyByKey; when load finds no key, the adapter kind and
	 * resource kind attributes become required.
	 */
	private String key;
	private String adapterKind;
	private String resourceKind;
	private WorkloadSettingsDescribe workloadSettings;
	private CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings;
	private TimeSettingsDescribe timeSettings;
	private WorkloadAutomationSettingsDescribe workloadAutomationSettingsDescribe;
	private RiskLevelSettingsDescribe riskLevelSettingsDescribe;
	
	/**
	 * Default constructor.
	 */
	public PolicyDescribe() {
	}

	/**
	 * Constructor.
	 */
	private PolicyDescribe(String key, String adapterKind, String resourceKind, WorkloadSettingsDescribe workloadSettings, CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings, TimeSettingsDescribe timeSettings, WorkloadAutomationSettingsDescribe workloadAutomationSettingsDescribe, RiskLevelSettingsDescribe riskLevelSettingsDescribe) {
		// Called only by clone; the given setting describes are stored as they are, so the new
		// instance shares them with the source instance.
		this.key = key;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.workloadSettings = workloadSettings;
		this.capacityTimeRemainingSettings = capacityTimeRemainingSettings;
		this.timeSettings = timeSettings;
		this.workloadAutomationSettingsDescribe = workloadAutomationSettingsDescribe;
		this.riskLevelSettingsDescribe = riskLevelSettingsDescribe;
	}

	/**
	 * @return the inheritPolicy
	 */
	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @return the adapterKind
	 */
	public String getAdapterKind() {
		return adapterKind;
	}

	/**
	 * @return the resourceKind
	 */
	public String getResourceKind() {
		return resourceKind;
	}

	/**
	 * @param adapterKind the adapterKind to set
	 */
	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}

	/**
	 * @param resourceKind the resourceKind to set
	 */
	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	/**
	 * @return the stressedSettings
	 */
	@Deprecated
	public StressedSettingsDescribe getStressedSettings() {
        // The deprecated accessors in this class always return null, and their setters discard the
        // argument; no field backs them.
        return null;
	}

	/**
	 * @return the usableCapacitySettings
	 */
	@Deprecated
	public UsableCapacitySettingsDescribe getUsableCapacitySettings() {
        return null;
	}

	/**
	 * @return the workloadSettings
	 */
	public WorkloadSettingsDescribe getWorkloadSettings() {
		return workloadSettings;
	}

	/**
	 * @return the capacityTimeRemainingSettings
	 */
	public CapacityTimeRemainingSettingsDescribe getCapacityTimeRemainingSettings() {
		return capacityTimeRemainingSettings;
	}

	/**
	 * @return the timeSettings
	 */
	public TimeSettingsDescribe getTimeSettings() {
		return timeSettings;
	}
	
	/**
	 * @return the reclaimableCapacitySettings
	 */
	@Deprecated
	public ReclaimableCapacitySettingsDescribe getReclaimableCapacitySettings() {
		return null;
	}
	
	@Deprecated
	public DensitySettingsDescribe getDensitySettings() {
		return null;
	}
	
	public WorkloadAutomationSettingsDescribe getWorkloadAutomationSettingsDescribe() {
		return workloadAutomationSettingsDescribe;
	}

	public RiskLevelSettingsDescribe getRiskLevelSettingsDescribe() {
		return riskLevelSettingsDescribe;
	}

	/**
	 * Parse the xml node loaded from file.
	 *
	 * @param policyNode the policy node
	 * @return whether it is a valid node
	 */
	boolean load(Node policyNode) {
		String tagName = "PolicySettings";
		// getAttributesForElement is given the expected tag name, and a null result rejects the
		// node before any field changes.
		NamedNodeMap policyAttributes = ParseDescribeUtil.getAttributesForElement(policyNode, tagName);
		if (null == policyAttributes) {
			return false;
		}

		// Read with required set to false, so a missing inherit attribute leaves inheritPolicy
		// null.
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(policyAttributes, tagName, false);

        key = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "key", false);
        // required is true only when the policy has no key of its own, and then a missing kind
        // makes load return false. With a key present, both kinds may be absent and stay null;
        // such a policy is removed by handleInheritPolicy unless the kinds get set before then.
        boolean required = key == null;

        // Both the camel-case and the lower-case spelling of the attribute name are passed to the
        // lookup.
        resourceKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "resourceKind", "resourcekind", required);
        if (resourceKind == null && required) {
            return false;
        }
        adapterKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "adapterKind", "adapterkind", required);
        if (adapterKind == null && required) {
            return false;
        }
        // Children are matched by trimmed, case-insensitive name, and unknown children such as
        // text nodes are skipped. A section whose own load fails leaves the field unchanged, and a
        // later valid element of the same name replaces an earlier one.
        NodeList childList = policyNode.getChildNodes();
        if (childList != null) {
            for (int i = 0; i < childList.getLength(); i++) {
                Node child = childList.item(i);
                if ("WorkloadSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    WorkloadSettingsDescribe tmp = new WorkloadSettingsDescribe();
                    if (tmp.load(child)) {
                        workloadSettings = tmp;
                    }
                } else if ("CapacityTimeRemainingSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    CapacityTimeRemainingSettingsDescribe tmp = new CapacityTimeRemainingSettingsDescribe();
                    if (tmp.load(child)) {
                        capacityTimeRemainingSettings = tmp;
                    }
                } else if ("TimeSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    TimeSettingsDescribe tmp = new TimeSettingsDescribe();
                    if (tmp.load(child)) {
                        timeSettings = tmp;
                    }
                } else if ("WorkloadAutomationSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                	WorkloadAutomationSettingsDescribe tmp = new WorkloadAutomationSettingsDescribe();
                	if (tmp.load(child)) {
                		workloadAutomationSettingsDescribe = tmp;
                	}
                } else if ("RiskLevelSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                	RiskLevelSettingsDescribe tmp = new RiskLevelSettingsDescribe();
                    if (tmp.load(child)) {
                        riskLevelSettingsDescribe = tmp;
                    }
                }
            }
        }
		// Reaching this point counts as success even if no child section loaded.
		return true;
	}

	@Override
    public PolicyDescribe clone() {
		// The copy gets the same setting objects, not copies of them, so a change made to a
		// section through one instance shows in the other. inheritPolicy is not passed, so it
		// stays null in the copy.
		PolicyDescribe clonedCopy = new PolicyDescribe(key, adapterKind, resourceKind, workloadSettings, capacityTimeRemainingSettings, timeSettings, workloadAutomationSettingsDescribe, riskLevelSettingsDescribe);
		return clonedCopy;
	}

	static void updateAdapterKindKey(String adapterKindKey, List<PolicyDescribe> ootbPolicyList) {
		// Only policies with no adapter kind receive the given key; a null list is ignored.
		if (ootbPolicyList != null) {
			for (PolicyDescribe ootbPolicy : ootbPolicyList) {
				if (ootbPolicy.adapterKind == null) {
					ootbPolicy.adapterKind = adapterKindKey;
				}
			}
		}
	}

	static boolean handleInheritPolicy(List<PolicyDescribe> policyList) {
		// Resolves inheritance for each policy in list order, then prunes the list in place, so
		// the list must be modifiable. Returns false as soon as a named source key is missing,
		// leaving the policies already processed changed. Sources are read as they stand when
		// reached, so a source later in the list contributes settings that have not yet had its
		// own inheritance applied.
		for (PolicyDescribe policy : policyList) {
			PolicyDescribe policyLevelSrcPolicy = null;
			if (policy.inheritPolicy != null) {
				policyLevelSrcPolicy = findPolicyByKey(policy.inheritPolicy, policyList);
				if (policyLevelSrcPolicy == null) {
					logger.error("Failed to find inheritPolicy:" + policy.inheritPolicy + " for policy with key " + policy.key);
					return false;
				}
			}
			boolean resolved = false;
			// Policy-level inheritance only fills a section that is absent, and it then shares the
			// source's object. Example: A inherits from B and has no WorkloadSettings, so
			// A.workloadSettings becomes B's instance and the section-level checks below are
			// skipped.
			if (policyLevelSrcPolicy != null && policy.workloadSettings == null) {
				policy.workloadSettings = policyLevelSrcPolicy.workloadSettings;
				resolved = true;
			}
			if (!resolved) {
				// A section the policy defines itself may name its own source. That source's
				// section is merged in through the section's handleInheritPolicy; if the source
				// has no such section, the policy's section is cleared to null.
				if (policy.workloadSettings != null) {
					if (policy.workloadSettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.workloadSettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.workloadSettings.getInheritPolicy() + " for " + "WorkloadSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.workloadSettings != null) {
							policy.workloadSettings.handleInheritPolicy(srcPolicy);
						}
						else {
							policy.workloadSettings = null;
						}
					}
				}
				else {
					// Having no section is not an error; it is only logged at debug level.
					logger.debug("Missing " + "WorkloadSettings" + " for policy with key " + policy.key);
				}
			}
			
			// The same two-step resolution is repeated for capacity-time-remaining settings and
			// then for risk-level settings. Time settings and workload-automation settings are not
			// resolved here.
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.capacityTimeRemainingSettings == null) {
				policy.capacityTimeRemainingSettings = policyLevelSrcPolicy.capacityTimeRemainingSettings;
				resolved = true;
			}
			if (!resolved) {
				if (policy.capacityTimeRemainingSettings != null) {
					if (policy.capacityTimeRemainingSettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.capacityTimeRemainingSettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.capacityTimeRemainingSettings.getInheritPolicy() + " for " + "CapacityTimeRemainingSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.capacityTimeRemainingSettings != null) {
							policy.capacityTimeRemainingSettings.handleInheritPolicy(srcPolicy);
						}
						else {
							policy.capacityTimeRemainingSettings = null;
						}
					}
				}
				else {
					logger.debug("Missing " + "CapacityTimeRemainingSettings" + " for policy with key " + policy.key);
				}
			}
			
			
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.riskLevelSettingsDescribe == null) {
				policy.riskLevelSettingsDescribe = policyLevelSrcPolicy.riskLevelSettingsDescribe;
				resolved = true;
			}
			if (!resolved) {
				if (policy.riskLevelSettingsDescribe != null) {
					if (policy.riskLevelSettingsDescribe.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.riskLevelSettingsDescribe.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.riskLevelSettingsDescribe.getInheritPolicy() + " for " + "DensitySettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.riskLevelSettingsDescribe != null) {
							policy.riskLevelSettingsDescribe.handleInheritPolicy(srcPolicy);
						}
						else {
							policy.riskLevelSettingsDescribe = null;
						}
					}
				}
				else {
					logger.debug("Missing " + "DensitySettings" + " for policy with key " + policy.key);
				}
			}
			
		}

		// Removes, one at a time, the first policy that lacks an adapter kind or a resource kind,
		// and rescans from the start after each removal. Example: with [P1 complete, P2 missing
		// resourceKind, P3 complete], the scan stops at index 1 and removes P2; the next scan
		// counts to 2, which equals the size, and ends. Pruning comes after inheritance, so a
		// removed policy may already have lent its settings.
		boolean done = false;

		while (!done) {
			int index = 0;
			for (PolicyDescribe policy : policyList) {
				if (policy.adapterKind == null || policy.resourceKind == null) {
					break;
				}
				index++;
			}
			if (index >= policyList.size()) {
				done = true;
			}
			else {
				logger.warn("Policy with key " + policyList.get(index).key + " is not referred by resource kind");
				policyList.remove(index);
			}
		}
		return true;
	}

	static PolicyDescribe findPolicyByKey(String policyKey, List<PolicyDescribe> policyList) {
		// Returns the first policy whose key equals policyKey, or null after logging an error.
		// policyKey must be non-null because equals is called on it, and policies without a key
		// never match.
		for (PolicyDescribe policy : policyList) {
			if (policyKey.equals(policy.getKey())) {
				return policy;
			}
		}
		logger.error("Policy with key " + policyKey + "does not exist");
		return null;
	}

	/**
	 * @param stressedSettings the stressedSettings to set
	 */
	@Deprecated
	public void setStressedSettings(StressedSettingsDescribe stressedSettings) {
	}

	/**
	 * @param usableCapacitySettings the usableCapacitySettings to set
	 */
	@Deprecated
	public void setUsableCapacitySettings(UsableCapacitySettingsDescribe usableCapacitySettings) {
	}

	/**
	 * @param workloadSettings the workloadSettings to set
	 */
	public void setWorkloadSettings(WorkloadSettingsDescribe workloadSettings) {
		this.workloadSettings = workloadSettings;
	}

	/**
	 * @param capacityTimeRemainingSettings the capacityTimeRemainingSettings to set
	 */
	public void setCapacityTimeRemainingSettings(CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings) {
		this.capacityTimeRemainingSettings = capacityTimeRemainingSettings;
	}

	/**
	 * @param timeSettings the timeSettings to set
	 */
	public void setTimeSettings(TimeSettingsDescribe timeSettings) {
		this.timeSettings = timeSettings;
	}
	
	/**
	 * @param reclaimableCapacitySettings the reclaimableCapacitySettings to set
	 */
	@Deprecated
	public void setReclaimableCapacitySettings(ReclaimableCapacitySettingsDescribe reclaimableCapacitySettings) {
	}

	public void setWorkloadAutomationSettingsDescribe(WorkloadAutomationSettingsDescribe workloadAutomationSettingsDescribe) {
		this.workloadAutomationSettingsDescribe = workloadAutomationSettingsDescribe;
	}

	public void setRiskLevelSettingsDescribe(RiskLevelSettingsDescribe riskLevelSettingsDescribe) {
		this.riskLevelSettingsDescribe = riskLevelSettingsDescribe;
	}

	public Node makeXMLElement() {
		// Builds a fresh document on each call and returns its root element rather than the
		// document; returns null when no document builder can be created.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;

		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}

		Document doc = parser.newDocument();

		Element root = doc.createElement("PolicySettings");
		doc.appendChild(root);

		// Only the two kind attributes are written on the root; key and inheritPolicy are not.
		AttrSetter attrSetter = new AttrSetter(root);
        attrSetter.setReq("adapterKind", adapterKind);
        attrSetter.setReq("resourceKind", resourceKind);

		if (workloadSettings != null) {
			// importNode deep-copies the section's node into doc so it can be appended, whichever
			// document created it. Absent sections produce no child element, and present ones are
			// written in this fixed order.
			root.appendChild(doc.importNode(workloadSettings.makeXMLElement(), true));
		}

		if (capacityTimeRemainingSettings != null) {
			root.appendChild(doc.importNode(capacityTimeRemainingSettings.makeXMLElement(), true));
		}

		if (timeSettings != null) {
			root.appendChild(doc.importNode(timeSettings.makeXMLElement(), true));
		}
		
		if (workloadAutomationSettingsDescribe != null) {
			root.appendChild(doc.importNode(workloadAutomationSettingsDescribe.makeXMLElement(), true));
		}

		if (riskLevelSettingsDescribe != null) {
			root.appendChild(doc.importNode(riskLevelSettingsDescribe.makeXMLElement(), true));
		}

		return root;
	}

	/**
	 * Helper for set the ApplicableResourceContainer element, and all of its attributes
	 * 
	 * @param doc the document
	 * @param root the parent of the resource container element
	 * @param key the key of the resource container
	 * @param containerDescribe
	 * @return the setter that can be used to further set attributes
	 */
	public static AttrSetter makeResourceContainerXMLElement(Document doc, Element root, String key,
	        BasePolicyResourceContainerSettingsDescribe containerDescribe) {
		// Creates the container element and appends it under root, then sets its attributes.
		Element resourceContainer = doc.createElement("ApplicableResourceContainer");
		root.appendChild(resourceContainer);

		// The key is split on '|' into a container key and an optional sub-container key. Example:
		// "host|disk" gives resourceContainerKey host and subResourceContainerKey disk, "host"
		// gives only the first, and a key with three parts writes only its first part.
		String[] keys = key.split("\\|");
		AttrSetter attrSetter = new AttrSetter(resourceContainer);
		attrSetter.setReq("resourceContainerKey", keys[0]);
		if (keys.length == 2) {
			attrSetter.setReq("subResourceContainerKey", keys[1]);
		}
		// enabled and hidden are always written, taken from the container describe's flags.
		attrSetter.setReq("enabled", Boolean.valueOf(containerDescribe.isEnabled()));
		attrSetter.setReq("hidden", Boolean.valueOf(containerDescribe.isHidden()));
		return attrSetter;
	}
}
