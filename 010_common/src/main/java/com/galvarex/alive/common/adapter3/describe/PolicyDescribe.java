/*
 * Describes one PolicySettings element: the adapter and resource kind it applies to, plus up to
 * seven optional settings blocks, each parsed by its own describe class. load fills a fresh
 * instance from a DOM node. handleInheritPolicy then runs over the whole list of loaded policies.
 * It fills absent blocks from a policy-level source, merges block-level inheritance, and finally
 * removes every policy still lacking adapterKind or resourceKind. That removal means
 * updateAdapterKindKey only rescues policies without an adapterKind if it is called before
 * handleInheritPolicy. makeXMLElement writes a policy back out as a new DOM element.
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

public class PolicyDescribe implements Serializable {
	private static final long serialVersionUID = -4132992375460150534L;
	private static final Logger logger = Logger.getLogger(PolicyDescribe.class);
	/**
	 * Key of another policy in the same list whose blocks replace this policy's missing ones; null
	 * means no policy-level inheritance.
	 */
	private String inheritPolicy = null;
	private String key;
	private String adapterKind;
	private String resourceKind;
	private StressedSettingsDescribe stressedSettings;
	private UsableCapacitySettingsDescribe usableCapacitySettings;
	private WorkloadSettingsDescribe workloadSettings;
	private CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings;
	private TimeSettingsDescribe timeSettings;
	private ReclaimableCapacitySettingsDescribe reclaimableCapacitySettings;
	private DensitySettingsDescribe densitySettings;

	public PolicyDescribe() {
	}

	/**
	 * Used only by clone; inheritPolicy is left null, so a clone carries no policy-level
	 * inheritance key.
	 */
	private PolicyDescribe(String key, String adapterKind, String resourceKind, 
			StressedSettingsDescribe stressedSettings, UsableCapacitySettingsDescribe usableCapacitySettings, 
			WorkloadSettingsDescribe workloadSettings, 
			CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings, TimeSettingsDescribe timeSettings,
			ReclaimableCapacitySettingsDescribe reclaimableCapacitySettings, DensitySettingsDescribe densitySettings) {
		this.key = key;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.stressedSettings = stressedSettings;
		this.usableCapacitySettings = usableCapacitySettings;
		this.workloadSettings = workloadSettings;
		this.capacityTimeRemainingSettings = capacityTimeRemainingSettings;
		this.timeSettings = timeSettings;
		this.reclaimableCapacitySettings = reclaimableCapacitySettings;
		this.densitySettings = densitySettings;
	}

	public String getInheritPolicy() {
		return inheritPolicy;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getAdapterKind() {
		return adapterKind;
	}
	
	public String getResourceKind() {
		return resourceKind;
	}

	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public StressedSettingsDescribe getStressedSettings() {
		return stressedSettings;
	}

	public UsableCapacitySettingsDescribe getUsableCapacitySettings() {
		return usableCapacitySettings;
	}

	public WorkloadSettingsDescribe getWorkloadSettings() {
		return workloadSettings;
	}

	public CapacityTimeRemainingSettingsDescribe getCapacityTimeRemainingSettings() {
		return capacityTimeRemainingSettings;
	}

	public TimeSettingsDescribe getTimeSettings() {
		return timeSettings;
	}

	public ReclaimableCapacitySettingsDescribe getReclaimableCapacitySettings() {
		return reclaimableCapacitySettings;
	}

	public DensitySettingsDescribe getDensitySettings() {
		return densitySettings;
	}

	/**
	 * Returns false when the node has no PolicySettings attributes, or when it has no key and
	 * lacks resourceKind or adapterKind. Child elements are matched by trimmed, case-insensitive
	 * name, and unknown children are ignored. A child whose own load fails leaves the field
	 * untouched. A later duplicate child that loads replaces the earlier one.
	 */
	boolean load(Node policyNode) {
		String tagName = "PolicySettings";
		NamedNodeMap policyAttributes = ParseDescribeUtil.getAttributesForElement(policyNode, tagName);
		if (policyAttributes == null) {
			return false;
		}
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(policyAttributes, tagName,
				false);

		key = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "key", false);
		// The kinds are mandatory only for keyless policies. For example, <PolicySettings
		// key="p1"/> loads with both kinds null, while a keyless element missing adapterKind makes
		// load return false.
		boolean required = key == null;

		// Both the camel-case and the all-lowercase attribute spellings are accepted.
		resourceKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "resourceKind", "resourcekind", required);
		if (resourceKind == null && required) 
			return false;
		adapterKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "adapterKind", "adapterkind", required);
		if (adapterKind == null && required) 
			return false;
		

		NodeList childList = policyNode.getChildNodes();
		if (childList != null) {
			for (int i = 0; i < childList.getLength(); i++) {
				Node child = childList.item(i);
				if ("StressedSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					StressedSettingsDescribe tmp = new StressedSettingsDescribe();
					if (tmp.load(child))
						stressedSettings = tmp;
				} else if ("UsableCapacitySettings".equalsIgnoreCase(child.getNodeName().trim())) {
					UsableCapacitySettingsDescribe tmp = new UsableCapacitySettingsDescribe();
					if (tmp.load(child))
						usableCapacitySettings = tmp;
				} else if ("WorkloadSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					WorkloadSettingsDescribe tmp = new WorkloadSettingsDescribe();
					if (tmp.load(child))
						workloadSettings = tmp;
				} else if ("CapacityTimeRemainingSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					CapacityTimeRemainingSettingsDescribe tmp = new CapacityTimeRemainingSettingsDescribe();
					if (tmp.load(child))
						capacityTimeRemainingSettings = tmp;
				} else if ("TimeSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					TimeSettingsDescribe tmp = new TimeSettingsDescribe();
					if (tmp.load(child))
						timeSettings = tmp;
				} else if ("ReclaimableCapacitySettings".equalsIgnoreCase(child.getNodeName().trim())) {
					ReclaimableCapacitySettingsDescribe tmp = new ReclaimableCapacitySettingsDescribe();
					if (tmp.load(child))
						reclaimableCapacitySettings = tmp;
				} else if ("DensitySettings".equalsIgnoreCase(child.getNodeName().trim())) {
						DensitySettingsDescribe tmp = new DensitySettingsDescribe();
						if (tmp.load(child))
							densitySettings = tmp;
				}
			}
		}
	
		return true;
	}

	/**
	 * Shallow copy: the settings objects are shared by reference, so an in-place merge on one
	 * copy's block is visible in the other.
	 */
	@Override
	public PolicyDescribe clone() {
		PolicyDescribe clonedCopy = new PolicyDescribe(key, adapterKind, resourceKind, 
				stressedSettings, usableCapacitySettings, workloadSettings, 
				capacityTimeRemainingSettings, timeSettings, reclaimableCapacitySettings, densitySettings);
		return clonedCopy;
	}
	
	/**
	 * Fills in adapterKind only where it is null, so explicit kinds win; a null list does nothing.
	 */
	static void updateAdapterKindKey(String adapterKindKey, List<PolicyDescribe> ootbPolicyList) {
		if (ootbPolicyList != null) {
			for (PolicyDescribe ootbPolicy : ootbPolicyList) {
				if (ootbPolicy.adapterKind == null)
					ootbPolicy.adapterKind = adapterKindKey;
			}
		}
	}

	/**
	 * Processes policies in list order and returns false at the first unresolvable inherit key,
	 * leaving earlier policies already modified. For each block, if the policy names a source and
	 * lacks the block, it takes the source's block reference, which may itself be null. Otherwise
	 * a block with its own inheritPolicy is merged in place by the block's handleInheritPolicy, or
	 * dropped when the named source has no such block. If policy A inherits from B and B's block
	 * is filled only later from C, A keeps null. If B's block is non-null and later merged in
	 * place, A shares and sees that merge.
	 */
	static boolean handleInheritPolicy(List<PolicyDescribe> policyList) {
		for (PolicyDescribe policy : policyList) {
			PolicyDescribe policyLevelSrcPolicy = null;
			if (policy.inheritPolicy != null) {
				policyLevelSrcPolicy = findPolicyByKey(policy.inheritPolicy, policyList);
				if (policyLevelSrcPolicy == null) {
					logger.error("Failed to find inheritPolicy:" + policy.inheritPolicy + " for policy with key " + policy.key);
					return false;
				}
			}
			
			// True once the block was copied from the policy-level source, which skips block-level
			// inheritance for it.
			boolean resolved = false;
			if (policyLevelSrcPolicy != null && policy.stressedSettings == null) {
				policy.stressedSettings = policyLevelSrcPolicy.stressedSettings;
				resolved = true;
			} 
			if (!resolved) {
				if (policy.stressedSettings != null) {
					if (policy.stressedSettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.stressedSettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.stressedSettings.getInheritPolicy() + " for " + "StressedSettings"
									+ " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.stressedSettings != null) {
							policy.stressedSettings.handleInheritPolicy(srcPolicy);
						} else {
							// A block that points at a source lacking the same block is discarded
							// rather than kept partially defined.
							policy.stressedSettings = null;
						}
					}
				} else {
					logger.debug("Missing StressedSettings for policy with key " + policy.key);
				}
			}
			
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.usableCapacitySettings == null) {
				policy.usableCapacitySettings = policyLevelSrcPolicy.usableCapacitySettings;
				resolved = true;
			}
			if (!resolved) {
				if (policy.usableCapacitySettings != null) {
					if (policy.usableCapacitySettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.usableCapacitySettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.usableCapacitySettings.getInheritPolicy() + " for "
									+ "UsableCapacitySettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.usableCapacitySettings != null) {
							policy.usableCapacitySettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.usableCapacitySettings = null;
						}
					}
				} else {
					logger.debug("Missing UsableCapacitySettings for policy with key " + policy.key);
				}
			}
			
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.workloadSettings == null) {
				policy.workloadSettings = policyLevelSrcPolicy.workloadSettings;
				resolved = true;
			}
			if (!resolved) {
				if (policy.workloadSettings != null) {
					if (policy.workloadSettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.workloadSettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.workloadSettings.getInheritPolicy() + " for "
									+ "WorkloadSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.workloadSettings != null) {
							policy.workloadSettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.workloadSettings = null;
						}
					}
				} else {
					logger.debug("Missing WorkloadSettings for policy with key " + policy.key);
				}
			}
			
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
							logger.error("Failed to find inheritPolicy:" + policy.capacityTimeRemainingSettings.getInheritPolicy() + " for "
									+ "CapacityTimeRemainingSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.capacityTimeRemainingSettings != null) {
							policy.capacityTimeRemainingSettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.capacityTimeRemainingSettings = null;
						}
					}
				} else {
					logger.debug("Missing CapacityTimeRemainingSettings for policy with key " + policy.key);
				}
			}
			
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.timeSettings == null) {
				policy.timeSettings = policyLevelSrcPolicy.timeSettings;
				resolved = true;
			}
			if (!resolved) {
				if (policy.timeSettings != null) {
					if (policy.timeSettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.timeSettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.timeSettings.getInheritPolicy() + " for " + "TimeSettings"
									+ " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.timeSettings != null) {
							policy.timeSettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.timeSettings = null;
						}
					}
				} else {
					logger.debug("Missing TimeSettings for policy with key " + policy.key);
				}
			}
			
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.reclaimableCapacitySettings == null) {
				policy.reclaimableCapacitySettings = policyLevelSrcPolicy.reclaimableCapacitySettings;
				resolved = true;
			}
			if (!resolved) {
				if (policy.reclaimableCapacitySettings != null) {
					if (policy.reclaimableCapacitySettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.reclaimableCapacitySettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.reclaimableCapacitySettings.getInheritPolicy() + " for "
									+ "ReclaimableCapacitySettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.reclaimableCapacitySettings != null) {
							policy.reclaimableCapacitySettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.reclaimableCapacitySettings = null;
						}
					}
				} else {
					logger.debug("Missing ReclaimableCapacitySettings for policy with key " + policy.key);
				}
			}
			
			resolved = false;
			if (policyLevelSrcPolicy != null && policy.densitySettings == null) {
				policy.densitySettings = policyLevelSrcPolicy.densitySettings;
				resolved = true;
			}
			if (!resolved) {
				if (policy.densitySettings != null) {
					if (policy.densitySettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.densitySettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.densitySettings.getInheritPolicy() + " for " + "DensitySettings"
									+ " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.densitySettings != null) {
							policy.densitySettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.densitySettings = null;
						}
					}
				} else {
					logger.debug("Missing DensitySettings for policy with key " + policy.key);
				}
			}
		}

		// Scans for the first policy with a null adapterKind or resourceKind, removes it, and
		// rescans from the start. It stops when a pass reaches the end. For example, [ok, missing,
		// ok] removes index 1, then the next pass counts 2 of 2 and stops. The list must support
		// remove.
		boolean done = false;
		while (!done) {
			int index = 0;
			for (PolicyDescribe policy : policyList) {
				// break leaves index pointing at the offending policy.
				if (policy.adapterKind == null || policy.resourceKind == null)
					break;
				index++;
			}
			if (index >= policyList.size()) {
				done = true;
			} else {
				// There is a policy which is not referred by any resource kind, remove it
				logger.warn("Policy with key " + policyList.get(index).key + " is not referred by resource kind");
				policyList.remove(index);
			}
		}
		return true;
	}

	/**
	 * Returns the first policy whose key equals policyKey exactly (case-sensitive); policies with
	 * a null key never match. A null policyKey throws NullPointerException. On a miss it logs and
	 * returns null, and callers log their own context as well.
	 */
	static PolicyDescribe findPolicyByKey(String policyKey, List<PolicyDescribe> policyList) {
		for (PolicyDescribe policy : policyList) {
			if (policyKey.equals(policy.getKey()))
				return policy;
		}
		logger.error("Policy with key " + policyKey + "does not exist");
		return null;
	}

	public void setStressedSettings(StressedSettingsDescribe stressedSettings) {
		this.stressedSettings = stressedSettings;
	}

	public void setUsableCapacitySettings(UsableCapacitySettingsDescribe usableCapacitySettings) {
		this.usableCapacitySettings = usableCapacitySettings;
	}

	public void setWorkloadSettings(WorkloadSettingsDescribe workloadSettings) {
		this.workloadSettings = workloadSettings;
	}

	public void setCapacityTimeRemainingSettings(CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings) {
		this.capacityTimeRemainingSettings = capacityTimeRemainingSettings;
	}

	public void setTimeSettings(TimeSettingsDescribe timeSettings) {
		this.timeSettings = timeSettings;
	}
	
	public void setReclaimableCapacitySettings(ReclaimableCapacitySettingsDescribe reclaimableCapacitySettings) {
		this.reclaimableCapacitySettings = reclaimableCapacitySettings;
	}
	
    /**
     * Builds a fresh Document on every call and returns its root element, or null if no
     * DocumentBuilder can be created. key and inheritPolicy are not written. Children appear in
     * the order below, which differs from field order.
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

        Element root = doc.createElement("PolicySettings");
        doc.appendChild(root);

        AttrSetter attrSetter = new AttrSetter(root);
        
        attrSetter.setReq("adapterKind", adapterKind);
        attrSetter.setReq("resourceKind", resourceKind);
        
        if (workloadSettings != null) {
            // importNode deep-copies the child element into this document, as DOM requires before
            // appending a node owned by another document.
            root.appendChild(doc.importNode(workloadSettings.makeXMLElement(), true));
        }
        if (stressedSettings != null) {
            root.appendChild(doc.importNode(stressedSettings.makeXMLElement(), true));
        }
        if (usableCapacitySettings != null) {
            root.appendChild(doc.importNode(usableCapacitySettings.makeXMLElement(), true));
        }
        if (capacityTimeRemainingSettings != null) {
            root.appendChild(doc.importNode(capacityTimeRemainingSettings.makeXMLElement(), true));
        }
        if (timeSettings != null) {
            root.appendChild(doc.importNode(timeSettings.makeXMLElement(), true));
        }
        if (reclaimableCapacitySettings != null) {
            root.appendChild(doc.importNode(reclaimableCapacitySettings.makeXMLElement(), true));
        }
        return root;
    }
	
	/**
	 * Appends an ApplicableResourceContainer element to root and returns its AttrSetter so callers
	 * can add more attributes. doc must be the document that owns root.
	 */
	public static AttrSetter makeResourceContainerXMLElement(Document doc, Element root, String key, BasePolicyResourceContainerSettingsDescribe containerDescribe) {
		Element resourceContainer = doc.createElement("ApplicableResourceContainer");
		root.appendChild(resourceContainer);
		// The pipe is escaped because split takes a regex. For example, "a|b" gives
		// resourceContainerKey a and subResourceContainerKey b. "a" gives only the first, and
		// three or more parts write only resourceContainerKey.
		String keys[] = key.split("\\|");
		AttrSetter attrSetter = new AttrSetter(resourceContainer);

		attrSetter.setReq("resourceContainerKey", keys[0]);
		if (keys.length == 2) {
			attrSetter.setReq("subResourceContainerKey", keys[1]);
		}
		attrSetter.setReq("enabled", containerDescribe.isEnabled());
		attrSetter.setReq("hidden", containerDescribe.isHidden());

		return attrSetter;
	}
}
