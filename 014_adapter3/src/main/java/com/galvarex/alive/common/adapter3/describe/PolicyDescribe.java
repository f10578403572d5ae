/*
 * Holds one policy's settings, read from a "PolicySettings" XML element, and can write them back
 * out as XML. load fills the kinds, key and per-section describe objects from the element's
 * attributes and children. The package-level statics then work on a whole list of loaded policies:
 * updateAdapterKindKey fills in missing adapter kinds, and handleInheritPolicy resolves
 * inheritance by key and then drops policies lacking an adapter or resource kind. Every policy in
 * the list must be loaded before inheritance is resolved, because lookups search the whole list.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import java.io.Serializable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PolicyDescribe implements Serializable {
	
	private static final long serialVersionUID = -4132992375460150534L;
	private static final Logger logger = LogManager.getLogger(PolicyDescribe.class);

	/**
	 * Key of another policy whose sections fill in the ones this policy lacks; null means only
	 * section-level inheritance applies. Only load sets it, so objects built by the constructor or
	 * clone keep it null.
	 */
	private String inheritPolicy = null;
	/**
	 * Identifies this policy for inheritPolicy lookups; when load finds no key, the adapter and
	 * resource kinds become mandatory.
	 */
	private String key;
	private String adapterKind;
	private String resourceKind;
	private UsableCapacitySettingsDescribe usableCapacitySettings;
	private WorkloadSettingsDescribe workloadSettings;
	private CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings;
	private CapacityBufferSettingsDescribe capacityBufferDescribe;
	private TimeSettingsDescribe timeSettings;
	private WorkloadAutomationSettingsDescribe workloadAutomationSettingsDescribe;
	private RiskLevelSettingsDescribe riskLevelSettingsDescribe;
	private CustomProfileSettingsDescribe customProfileSettingsDescribe;
    
    public PolicyDescribe(){
    }

    /**
     * Stores each argument by reference, with no copying or null checks; inheritPolicy is not a
     * parameter and stays null.
     */
    public PolicyDescribe(String key, String adapterKind, String resourceKind, UsableCapacitySettingsDescribe usableCapacitySettings, WorkloadSettingsDescribe workloadSettings, CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettings, CapacityBufferSettingsDescribe capacityBufferDescribe, TimeSettingsDescribe timeSettings, WorkloadAutomationSettingsDescribe workloadAutomationSettingsDescribe, RiskLevelSettingsDescribe riskLevelSettingsDescribe, CustomProfileSettingsDescribe customProfileSettingsDescribe) {
		this.key = key;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.usableCapacitySettings = usableCapacitySettings;
		this.workloadSettings = workloadSettings;
		this.capacityTimeRemainingSettings = capacityTimeRemainingSettings;
		this.capacityBufferDescribe = capacityBufferDescribe;
		this.timeSettings = timeSettings;
		this.workloadAutomationSettingsDescribe = workloadAutomationSettingsDescribe;
		this.riskLevelSettingsDescribe = riskLevelSettingsDescribe;
		this.customProfileSettingsDescribe = customProfileSettingsDescribe;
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
	
	/**
	 * Returns null whatever state the object is in; no field backs this section.
	 */
	@Deprecated
	public StressedSettingsDescribe getStressedSettings() {
		return null;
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

	public CustomProfileSettingsDescribe getCustomProfileSettingsDescribe() {
		return customProfileSettingsDescribe;
	}

	/**
	 * Checks only the risk level section: it is returned when it is an instance of clazz,
	 * otherwise null. A null field also gives null, because isInstance(null) is false.
	 */
	public <T extends AbstractSettingsDescribe> T getSettings(Class<T> clazz) {
		return clazz.isInstance(riskLevelSettingsDescribe) ? clazz.cast(riskLevelSettingsDescribe) : null;
	}
	
    /**
     * Returns false only when the node yields no PolicySettings attributes or a required kind is
     * missing. Children that fail to load, or whose names match no case, are skipped without
     * failing the policy.
     */
    boolean load(Node policyNode) {
    	String tagName = "PolicySettings";
    	NamedNodeMap policyAttributes = ParseDescribeUtil.getAttributesForElement(policyNode, tagName);
    	if (policyAttributes == null) return false;
    	inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(policyAttributes, tagName, false);
    	// Read as optional; its absence switches the next two attributes to required.
    	key = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "key", false);
    	// Without a key, the resource kind and adapter kind must be given
    	boolean required = (key == null);
    	// Required only when key is null. For example, a keyed policy with no resourceKind still
    	// loads with a null resourceKind, and handleInheritPolicy later removes it unless
    	// inheritance supplies one.
    	resourceKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "resourceKind", "resourcekind", required);
    	// Returning here leaves inheritPolicy, key and resourceKind already written on this
    	// object, so a failed load is not side-effect free.
    	if (resourceKind == null && required) return false;
    	adapterKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "adapterKind", "adapterkind", required);
    	if (adapterKind == null && required) return false;

    	NodeList childList = policyNode.getChildNodes();
    	if (childList != null) {
    		for (int i = 0; i < childList.getLength(); ++i) {
    			Node child = childList.item(i);
    			// getChildNodes also returns text and comment nodes, such as "#text" for
    			// whitespace, and these match no case.
    			String nodeName = child.getNodeName().trim();
    			switch (nodeName) {
    			case "UsableCapacitySettings":
    				UsableCapacitySettingsDescribe tmp = new UsableCapacitySettingsDescribe();
    				// The field is replaced only after a successful load. If the same element
    				// appears twice, the last one that loads wins.
    				if (tmp.load(child)) {
    					usableCapacitySettings = tmp;
    				}
    				break;
    			case "WorkloadSettings":		
    				WorkloadSettingsDescribe workloadSettingsDescribe = new WorkloadSettingsDescribe();
    				if (workloadSettingsDescribe.load(child)) {
    					workloadSettings = workloadSettingsDescribe;
    				}
    				break;
    			case "CapacityTimeRemainingSettings":		
    				CapacityTimeRemainingSettingsDescribe capacityTimeRemainingSettingsDescribe = new CapacityTimeRemainingSettingsDescribe();
    				if (capacityTimeRemainingSettingsDescribe.load(child)) {
    					capacityTimeRemainingSettings = capacityTimeRemainingSettingsDescribe;
    				}
    				break;
    			case "TimeSettings":
    				TimeSettingsDescribe timeSettingsDescribe = new TimeSettingsDescribe();
    				if (timeSettingsDescribe.load(child)) {
    					timeSettings = timeSettingsDescribe;
    				}
    				break;
    			case "WorkloadAutomationSettings":
    				WorkloadAutomationSettingsDescribe workloadAutomationSettingsDescribe = new WorkloadAutomationSettingsDescribe();
    				if (workloadAutomationSettingsDescribe.load(child)) {
    					this.workloadAutomationSettingsDescribe = workloadAutomationSettingsDescribe;
    				}
    				break;
    			case "RiskLevelSettings":
    				RiskLevelSettingsDescribe riskLevelSettingsDescribe = new RiskLevelSettingsDescribe();
    				if (riskLevelSettingsDescribe.load(child)) {
    					this.riskLevelSettingsDescribe = riskLevelSettingsDescribe;
    				}
    				break;
    			case "CustomProfileSettings":	
    				CustomProfileSettingsDescribe customProfileSettingsDescribe = new CustomProfileSettingsDescribe();
    				if (customProfileSettingsDescribe.load(child)) {
    					this.customProfileSettingsDescribe = customProfileSettingsDescribe;
    				}
    				break;
    			case "CapacityBufferSettings":	
    				CapacityBufferSettingsDescribe capacityBufferDescribe = new CapacityBufferSettingsDescribe();
    				if (capacityBufferDescribe.load(child)) {
    					this.capacityBufferDescribe = capacityBufferDescribe;
    				}
    				break;
    			}
    		}
    	}
    	return true;
    }
    
    @Override
    public PolicyDescribe clone(){
    	PolicyDescribe clonedCopy = new PolicyDescribe(
    			this.key, 
    			this.adapterKind, 
    			this.resourceKind, 
    			this.usableCapacitySettings, 
    			this.workloadSettings, 
    			this.capacityTimeRemainingSettings,
    			this.capacityBufferDescribe,
    			this.timeSettings,
    			this.workloadAutomationSettingsDescribe,
    			this.riskLevelSettingsDescribe,
    			this.customProfileSettingsDescribe);    			
    	return clonedCopy;
    }

	/**
	 * Gives every policy with a null adapter kind the supplied key; a null list is a no-op.
	 * Calling it before handleInheritPolicy keeps those policies from being pruned for lacking an
	 * adapter kind.
	 */
	static void updateAdapterKindKey(String adapterKindKey, List<PolicyDescribe> ootbPolicyList) {
		if (ootbPolicyList != null) {
			for (PolicyDescribe ootbPolicy : ootbPolicyList) {
				if (ootbPolicy.adapterKind == null) {
					ootbPolicy.adapterKind = adapterKindKey;
				}
			}
		}
	}
	
	/**
	 * For each policy, resolves five sections (usable capacity, workload, time remaining, risk
	 * level, custom profile); time, workload automation and capacity buffer settings are not
	 * touched. The first unknown inherit key returns false, leaving earlier policies already
	 * changed and skipping the pruning. Results depend on list order: if A inherits from B but B
	 * appears later and lacks a section it would inherit, A copies B's null.
	 */
	static boolean handleInheritPolicy(List<PolicyDescribe> policyList) {
		for (PolicyDescribe policy : policyList) {
			PolicyDescribe policyLevelSrcPolicy = null; 
			// Resolved once per policy and reused for every section below.
			if (policy.inheritPolicy != null) {
				policyLevelSrcPolicy = findPolicyByKey(policy.inheritPolicy, policyList);
				if (policyLevelSrcPolicy == null) {
					logger.error("Failed to find inheritPolicy:" + policy.inheritPolicy + " for policy with key " + policy.key);
					return false;
				}
			}
			boolean resolved = false;	

			resolved = false;	
			// Policy-level fill happens only when this policy lacks the section. It shares the
			// source's object, possibly null, and skips that section's own inheritance step for
			// this policy.
			if (policyLevelSrcPolicy != null && policy.usableCapacitySettings == null) {
				policy.usableCapacitySettings = policyLevelSrcPolicy.usableCapacitySettings;
				resolved = true;
			}
			if (!resolved) { 
				if (policy.usableCapacitySettings != null) {
					// Section-level inheritance: the section names another policy, and merging is
					// delegated to the section's handleInheritPolicy. If the named policy lacks
					// the same section, this policy's section is dropped to null.
					if (policy.usableCapacitySettings.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.usableCapacitySettings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.usableCapacitySettings.getInheritPolicy() + " for " + "UsableCapacitySettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.usableCapacitySettings != null) {
							policy.usableCapacitySettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.usableCapacitySettings = null;
						}
					}
				} else {
					// A missing section is only logged at debug level and does not fail
					// resolution.
					logger.debug("Missing " + "UsableCapacitySettings" + " for policy with key " + policy.key);
				}
			}
			
			// Same two steps as usable capacity, applied to workload settings.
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
							logger.error("Failed to find inheritPolicy:" + policy.workloadSettings.getInheritPolicy() + " for " + "WorkloadSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.workloadSettings != null) {
							policy.workloadSettings.handleInheritPolicy(srcPolicy);
						} else {
							policy.workloadSettings = null;
						}
					}
				} else {
					logger.debug("Missing " + "WorkloadSettings" + " for policy with key " + policy.key);
				}
			}
			
			// Same two steps, applied to capacity time remaining settings.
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
						} else {
							policy.capacityTimeRemainingSettings = null;
						}
					}
				} else {
					logger.debug("Missing " + "CapacityTimeRemainingSettings" + " for policy with key " + policy.key);
				}
			}

			// Same two steps for risk level settings, the field that getSettings reads.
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
							logger.error("Failed to find inheritPolicy:" + policy.riskLevelSettingsDescribe.getInheritPolicy() + " for " + "RiskLevelSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.riskLevelSettingsDescribe != null) {
							policy.riskLevelSettingsDescribe.handleInheritPolicy(srcPolicy);
						} else {
							policy.riskLevelSettingsDescribe = null;
						}
					}
				} else {
					logger.debug("Missing " + "RiskLevelSettings" + " for policy with key " + policy.key);
				}
			}

			// Same two steps, applied to custom profile settings.
			resolved = false;	
			if (policyLevelSrcPolicy != null && policy.customProfileSettingsDescribe == null) {
				policy.customProfileSettingsDescribe = policyLevelSrcPolicy.customProfileSettingsDescribe;
				resolved = true;
			}
			if (!resolved) { 
				if (policy.customProfileSettingsDescribe != null) {
					if (policy.customProfileSettingsDescribe.getInheritPolicy() != null) {
						PolicyDescribe srcPolicy = findPolicyByKey(policy.customProfileSettingsDescribe.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy:" + policy.customProfileSettingsDescribe.getInheritPolicy() + " for " + "CustomProfileSettings" + " of policy with key " + policy.key);
							return false;
						}
						if (srcPolicy.customProfileSettingsDescribe != null) {
							policy.customProfileSettingsDescribe.handleInheritPolicy(srcPolicy);
						} else {
							policy.customProfileSettingsDescribe = null;
						}
					}
				} else {
					logger.debug("Missing " + "CustomProfileSettings" + " for policy with key " + policy.key);
				}
			}

		}
		
		// Remove policies lacking an adapter kind or resource kind, one at a time
		boolean done = false;
		// Each pass scans from the start for the first policy missing either kind, removes it by
		// index and rescans; removing inside the for-each would throw
		// ConcurrentModificationException. For [A ok, B no resourceKind, C ok], the first pass
		// stops at index 1 and removes B; the second reaches index 2, equal to the size, and ends.
		while (!done) {
			int index = 0;
			for (PolicyDescribe policy : policyList) {
				if (policy.adapterKind == null || policy.resourceKind == null) {
					break;
				} 
				++index;
			} 
			if (index >= policyList.size()) {
				done = true;
			} else {
				// Warns with the key of the policy being removed; the pruning itself never makes
				// the method fail.
				logger.warn("Policy with key " + policyList.get(index).key + " is not referred by resource kind");
				policyList.remove(index);
			}
		}
		return true;
	}
	
	/**
	 * Returns the first policy whose key equals policyKey, so with duplicate keys the earlier one
	 * wins and policies with null keys never match. A miss is logged here and returns null, and
	 * the callers log their own error as well.
	 */
	static PolicyDescribe findPolicyByKey(String policyKey, List<PolicyDescribe> policyList) {
		for (PolicyDescribe policy : policyList) {
			if (policyKey.equals(policy.getKey())) {
				return policy;
			}
		}
		logger.error("Policy with key " + policyKey + "does not exist");
		return null;
	}
	
	/**
	 * Accepts and ignores the argument; no field holds stressed settings.
	 */
	@Deprecated
	public void setStressedSettings(StressedSettingsDescribe stressedSettings) {
		
	}

	/**
	 * Discards the argument, so usableCapacitySettings can be set only through the constructor or
	 * load.
	 */
	@Deprecated
	public void setUsableCapacitySettings(UsableCapacitySettingsDescribe usableCapacitySettings) {
		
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
	
	/**
	 * Accepts and ignores the argument; no field holds reclaimable capacity settings.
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

	/**
	 * Builds a new Document on every call and returns its root element, which stays owned by that
	 * document, so callers in another document must import it. Only adapterKind and resourceKind
	 * are written as attributes, and the sections follow in a fixed order, each only when
	 * non-null. Returns null if no DocumentBuilder can be created.
	 */
	public Node makeXMLElement() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		Document doc =  parser.newDocument();
		Element root = doc.createElement("PolicySettings");
		doc.appendChild(root);
		AttrSetter attrSetter = new AttrSetter(root);
		attrSetter.setReq("adapterKind", adapterKind);
		attrSetter.setReq("resourceKind", resourceKind);
		if (workloadSettings != null) {
			// importNode deep-copies the section's element into this document, since DOM rejects
			// appending a node owned by another document.
			root.appendChild(doc.importNode(workloadSettings.makeXMLElement(), true));
		}
		if (capacityTimeRemainingSettings != null) {
			root.appendChild(doc.importNode(capacityTimeRemainingSettings.makeXMLElement(), true));
		}
		if (capacityBufferDescribe != null) {
			root.appendChild(doc.importNode(capacityBufferDescribe.makeXMLElement(), true));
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
		if (customProfileSettingsDescribe != null) {
			root.appendChild(doc.importNode(customProfileSettingsDescribe.makeXMLElement(), true));
		}
		return root;
	}

	/**
	 * Appends an ApplicableResourceContainer child to root and returns its setter so callers can
	 * add more attributes. The key is split on a literal pipe, which the regex must escape:
	 * "rc1|sub2" writes both keys, "rc1" writes only resourceContainerKey, and "a|b|c" writes only
	 * "a" because its length is 3, not 2.
	 */
	@Deprecated
	public static AttrSetter makeResourceContainerXMLElement(Document doc, Element root, String key, BasePolicyResourceContainerSettingsDescribe containerDescribe) {
		Element resourceContainer = doc.createElement("ApplicableResourceContainer");
		root.appendChild(resourceContainer);
		String[] keys = key.split("\\|");
		AttrSetter attrSetter = new AttrSetter(resourceContainer);
		attrSetter.setReq("resourceContainerKey", keys[0]);
		if (keys.length == 2) {
			attrSetter.setReq("subResourceContainerKey", keys[1]);
		}
		attrSetter.setReq("enabled", containerDescribe.isEnabled());
		attrSetter.setReq("hidden", containerDescribe.isHidden());
		return attrSetter;
	}

	public CapacityBufferSettingsDescribe getCapacityBufferDescribe() {
		return capacityBufferDescribe;
	}
		
}
