/*
 * Holds one policy's settings, parsed from a PolicySettings XML element and stored by settings
 * class, and writes them back as XML. load reads the key, inheritPolicy and the two kind
 * attributes, then gives each child element named in the factory table to a fresh settings object.
 * Once a list of policies is loaded, the package-level static helpers fill missing adapter kinds
 * and resolve inheritance between policies of that list, both for whole policies and for single
 * settings. They then drop any policy still lacking an adapter or resource kind.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.vc.VcSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.vcd.VcdSettingsDescribe;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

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
	 * Maps a child element name, matched exactly after trimming, to a constructor for its settings
	 * object. handleInheritPolicy also calls each supplier once, only to learn which class each
	 * name produces.
	 */
	private static final Map<String, Supplier<? extends AbstractSettingsDescribe>> settingsDescribeFactory = Map.ofEntries(
		Map.entry("UsableCapacitySettings", UsableCapacitySettingsDescribe::new),
		Map.entry("WorkloadSettings", WorkloadSettingsDescribe::new),
		Map.entry("CapacityTimeRemainingSettings", CapacityTimeRemainingSettingsDescribe::new),
		Map.entry("TimeSettings", TimeSettingsDescribe::new),
		Map.entry("BusinessHoursSettings", BusinessHoursDescribe::new),
		Map.entry("WorkloadAutomationSettings", WorkloadAutomationSettingsDescribe::new),
		Map.entry("RiskLevelSettings", RiskLevelSettingsDescribe::new),
		Map.entry("CustomProfileSettings", CustomProfileSettingsDescribe::new),
		Map.entry("CapacityBufferSettings", CapacityBufferSettingsDescribe::new),
		Map.entry("CapacityCustomMetricSettings", CapacityCustomMetricSettingsDescribe::new),
		Map.entry("VcdSettings", VcdSettingsDescribe::new),
		Map.entry("VcSettings", VcSettingsDescribe::new)
	);

	/**
	 * Key of the policy whose settings this one inherits. Only load sets it and
	 * handleInheritPolicy reads it; clone does not carry it over.
	 */
	private String inheritPolicy = null;
	private String key;
	private String adapterKind;
	private String resourceKind;
	/**
	 * Holds at most one settings object per runtime class, so adding a second object of the same
	 * class replaces the first.
	 */
	private final Map<Class<?>, AbstractSettingsDescribe> policySettings = new HashMap<>();

	public PolicyDescribe() {
	}

	@SafeVarargs
	public <T extends AbstractSettingsDescribe> PolicyDescribe(String key, String adapterKind, String resourceKind, T... settings) {
		// List.of throws a NullPointerException on a null element. A null argument therefore fails
		// here, while the collection constructor skips it.
		this(key, adapterKind, resourceKind, List.of(settings));
	}

	public <T extends AbstractSettingsDescribe> PolicyDescribe(String key, String adapterKind, String resourceKind, Collection<T> settings) {
		this.key = key;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		settings.forEach(this::setSettings);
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

	public Collection<AbstractSettingsDescribe> getAllSettings() {
		return policySettings.values();
	}

	public <T extends AbstractSettingsDescribe> T getSettings(Class<T> clazz) {
		AbstractSettingsDescribe settings = policySettings.get(clazz);
		// Returns null both when nothing is stored under clazz and when the stored object is not
		// an instance of clazz.
		return clazz.isInstance(settings) ? clazz.cast(settings) : null;
	}

	public <T extends AbstractSettingsDescribe> void setSettings(T settings) {
		if (settings != null) {
			// Stores by getClass(), not by the declared type, so a subclass instance goes under
			// its own class.
			policySettings.put(settings.getClass(), settings);
		}
	}

	public <T extends AbstractSettingsDescribe> void removeSettings(Class<T> clazz) {
		policySettings.remove(clazz);
	}

	public boolean load(Node policyNode) {
		String tagName = "PolicySettings";
		NamedNodeMap policyAttributes = ParseDescribeUtil.getAttributesForElement(policyNode, tagName);
		if (policyAttributes == null)
			return false;
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(policyAttributes, tagName, false);
		key = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "key", false);
		// When a key is present, both kinds may stay null here. updateAdapterKindKey can fill
		// adapterKind later, and handleInheritPolicy drops policies still missing either kind.
		boolean required = key == null;
		// Without a key, resourceKind and adapterKind are required.
		resourceKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "resourceKind", "resourcekind", required);
		if (resourceKind == null && required)
			return false;
		adapterKind = ParseDescribeUtil.getStringAttribute(policyAttributes, tagName, "adapterKind", "adapterkind", required);
		if (adapterKind == null && required)
			return false;

		// Load settings
		NodeList childList = policyNode.getChildNodes();
		// Every child node is offered, including text nodes. Names with no factory entry are
		// ignored, as are settings whose own load returns false.
		for (int i = 0; i < childList.getLength(); ++i) {
			loadSettings(childList.item(i));
		}
		return true;
	}

	private void loadSettings(Node node) {
		String name = node.getNodeName().trim();
		Supplier<? extends AbstractSettingsDescribe> ctor =
			settingsDescribeFactory.get(name);
		if (ctor != null) {
			AbstractSettingsDescribe settings = ctor.get();
			if (settings.load(node)) {
				setSettings(settings);
			}
		}
	}

	@Override
	public PolicyDescribe clone() {
		// Makes a shallow copy: the new policy shares the same settings objects, and its
		// inheritPolicy stays null.
		return new PolicyDescribe(key, adapterKind, resourceKind, policySettings.values());
	}

	/**
	 * Fills only a null adapterKind, so kinds read from the XML are kept. A null list does
	 * nothing.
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
	 * Policies are handled in list order, so a source policy later in the list is read before its
	 * own inheritance is applied. An unresolved inheritPolicy key logs an error and returns at
	 * once, which leaves later policies unhandled and skips the pruning loop.
	 */
	static void handleInheritPolicy(List<PolicyDescribe> policyList) {
		Map<String, Class<? extends AbstractSettingsDescribe>> settingsTypes = new HashMap<>();
		// Creates one throwaway object per factory entry just to record its class. HashMap gives
		// no fixed order over the settings types.
		settingsDescribeFactory.forEach((k, v) -> settingsTypes.put(k, v.get().getClass()));
		for (PolicyDescribe policy : policyList) {
			PolicyDescribe policyLevelSrcPolicy = null;
			if (policy.inheritPolicy != null) {
				policyLevelSrcPolicy = findPolicyByKey(policy.inheritPolicy, policyList);
				if (policyLevelSrcPolicy == null) {
					logger.error("Failed to find inheritPolicy:" + policy.inheritPolicy + " for policy with key " + policy.key);
					return;
				}
			}
			for (Map.Entry<String, Class<? extends AbstractSettingsDescribe>> entry : settingsTypes.entrySet()) {
				String name = entry.getKey();
				Class<? extends AbstractSettingsDescribe> clazz = entry.getValue();
				// The source's own object is stored, not a copy, so both policies then share it.
				// If the source also lacks this type, setSettings ignores the null.
				if (policyLevelSrcPolicy != null && policy.getSettings(clazz) == null) {
					// If settings are missing from the policy, assume full inheritance.
					policy.setSettings(policyLevelSrcPolicy.getSettings(clazz));
					continue;
				}
				AbstractSettingsDescribe settings = policy.getSettings(clazz);
				if (settings != null) {
					if (settings.getInheritPolicy() != null) {
						// The settings themselves are partially inherited.
						// This means that both settings exist and they have to be merged.
						PolicyDescribe srcPolicy = findPolicyByKey(settings.getInheritPolicy(), policyList);
						if (srcPolicy == null) {
							logger.error("Failed to find inheritPolicy: " + settings.getInheritPolicy() + " for " + name + " of policy with key " + policy.key);
							return;
						}
						// When the source has no settings of this type, the partial settings are
						// removed instead of being kept unmerged.
						if (srcPolicy.getSettings(clazz) != null) {
							settings.handleInheritPolicy(srcPolicy);
						} else {
							policy.removeSettings(clazz);
						}
					}
				} else {
					logger.debug("Missing " + name + " for policy with key " + policy.key);
				}
			}
		}

		boolean done = false;
		// Removes the first policy missing adapterKind or resourceKind, then rescans from the
		// start until none is missing. Example: for [A, B without resourceKind, C] the count stops
		// at index 1 and B is removed; the next pass counts 2, equal to the size, and the loop
		// ends.
		while (!done) {
			int index = 0;
			for (PolicyDescribe policy : policyList) {
				if (policy.adapterKind == null || policy.resourceKind == null)
					break;
				++index;
			} // End of iterating existing policy list
			if (index >= policyList.size()) {
				//Everything in the current list has been referred by resourceKind. 
				done = true;
			} else {
				logger.warn("Policy with key " + policyList.get(index).key + " is not referred by resource kind");
				policyList.remove(index);
			}
		}
	}

	/**
	 * Searches the list in order and returns the first match. policyKey must not be null, since
	 * equals is called on it.
	 */
	static PolicyDescribe findPolicyByKey(String policyKey, List<PolicyDescribe> policyList) {
		for (PolicyDescribe policy : policyList) {
			if (policyKey.equals(policy.getKey()))
				return policy;
		}
		logger.error("Policy with key " + policyKey + "does not exist");
		return null;
	}
	
	public Node makeXMLElement() {
		// Builds a fresh document on every call and writes only the two kinds and the settings
		// children, not key or inheritPolicy. Returns null if no document builder can be created.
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
		// Each settings element is built in its own document, so it is deep-imported into doc
		// before being appended.
		policySettings.values().forEach(settings ->
			root.appendChild(doc.importNode(settings.makeXMLElement(), true))
		);
		return root;
	}

	@Deprecated
	public static AttrSetter makeResourceContainerXMLElement(Document doc, Element root, String key, BasePolicyResourceContainerSettingsDescribe containerDescribe) {
		Element resourceContainer = doc.createElement("ApplicableResourceContainer");
		root.appendChild(resourceContainer);
		// Splits the key on a literal pipe. "a|b" also writes b as the sub key, while "a" or
		// "a|b|c" writes only a.
		String[] keys = key.split("\\|");
		AttrSetter attrSetter = new AttrSetter(resourceContainer);
		attrSetter.setReq("resourceContainerKey", keys[0]);
		if (keys.length == 2) {
			attrSetter.setReq("subResourceContainerKey", keys[1]);
		}
		attrSetter.setReq("enabled", containerDescribe.isEnabled());
		attrSetter.setReq("hidden", containerDescribe.isHidden());
		// The setter is returned so the caller can add more attributes to the same container
		// element.
		return attrSetter;
	}
}
