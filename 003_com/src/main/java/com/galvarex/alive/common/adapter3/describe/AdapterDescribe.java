/*
 * Parses an adapter-kind describe XML document into an in-memory model, and can write part of that
 * model back out as a DOM tree. The static factories make(String), make(InputStream) and
 * loadImportFile parse text through getXMLRoot, check the root element's name, then build an empty
 * instance and run either loadDescribe (the full adapter kind) or loadImport (symptom, alert,
 * recommendation and custom profile content only). Both loaders walk the root's children and pick
 * a branch by case-insensitive element name. Each entry goes to its own *Describe class's load and
 * is added to the matching list, and the first failure returns false so the factory returns null.
 * After the loop, loadDescribe falls back to names from resource files, resolves policy
 * inheritance, rewrites OOTB policy keys with the adapter key, and loads the message dictionary.
 * The static m_document keeps the last parsed document for getDocument.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.DescribeValidatorUtil;
import com.galvarex.alive.common.util.XMLParserUtil;
import com.vmware.vcops.common.l10n.Dictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Describe des adapter3.0 adapter
 * - Key
 * - Namekey
 * - Version
 * - List<DisplayName>
 * - List<Credential>
 * - List<ResourceKind>
 * 
 */

public class AdapterDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger(AdapterDescribe.class.getName());
	/**
	 * Appended to the describe file's parent directory in make(String) to form pathToResources;
	 * for a file at /adapters/foo/describe.xml on a "/" platform this gives
	 * /adapters/foo/resources.
	 */
	private static final String RESOURCES_PATH_SUFFIX = File.separator + "resources";
	/**
	 * Appended to pathToResources to locate the message files the adapter Dictionary loads, so the
	 * example above gives /adapters/foo/resources/messages.
	 */
	private static final String MESSAGES_PATH_SUFFIX = File.separator + "messages";
	
	/**
	 * key, nameKey and version are filled by loadDescribe from the root attributes; key alone is
	 * filled by loadImport.
	 */
	private String key = null;
	private Integer nameKey = null;
	/**
	 * Stays null when the version attribute is missing or empty; makeXMLElement then writes an
	 * empty version attribute.
	 */
	private Integer version = null;
	private String buildVersion = null;
	/**
	 * Fixed at 1 and only exposed through getRevision; nothing here changes it.
	 */
	private final int revision = 1;
	/**
	 * Defaults to 1 and is set only by the four-argument constructor or setType; the XML loaders
	 * never touch it.
	 */
	private int type = 1;
	/**
	 * Three states: null when the attribute is missing or empty, otherwise Boolean.valueOf of its
	 * text, so only "true" in any letter case gives true and every other value gives false.
	 */
	private Boolean handleMultiCollection;

	private List<CredentialKindDescribe> credentialKinds = new ArrayList<CredentialKindDescribe>();
	private List<ResourceKindDescribe> resourceKinds = new ArrayList<ResourceKindDescribe>();
	/**
	 * Case-insensitive ordering, so "Host" and "host" count as the same deleted kind; loadDescribe
	 * checks normal ResourceKind keys against this set.
	 */
	private TreeSet<String> deletedResourceKinds = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	private List<StructKindDescribe> structKinds = new ArrayList<StructKindDescribe>();
	/**
	 * Null unless an Actions element with attributes was parsed; makeXMLElement writes the
	 * attribute only when it is non-null.
	 */
	private Boolean reuseCollectingAdapterInstanceForActionRun;
	private List<ActionDescribe> actions = new ArrayList<ActionDescribe>();
	/**
	 * Final, so it has no setter and makeXMLElement iterates it without a null check.
	 */
	private final List<MethodDescribe> methods = new ArrayList<>();
	private List<ActionKindDescribe> actionKinds = new ArrayList<ActionKindDescribe>();
	private List<TraversalSpecKindDescribe> travSpecDescribes = new ArrayList<TraversalSpecKindDescribe>();
	private List<TraversalSpecExtensionKindDescribe> travSpecExtnDescribes = new ArrayList<TraversalSpecExtensionKindDescribe>();
	private List<DiscoveryDescribe> discoveryDescribes = new ArrayList<DiscoveryDescribe>();
	/**
	 * One entry per language, filled from Names elements or, when none were loaded, from the
	 * resource files under pathToResources.
	 */
	private List<MultiLanguageDescriptionsDescribe> namesMap = new ArrayList<MultiLanguageDescriptionsDescribe>();
	private List<CapacityDefinitionDescribe> capacityDefinitions = new ArrayList<CapacityDefinitionDescribe>();
	private List<UnitTypeDescribe> unitTypes = new ArrayList<UnitTypeDescribe>();
	private List<FavoriteGroupDescribe> favoriteGroups = new ArrayList<FavoriteGroupDescribe>();
	private List<InstanceNameDescribe> instanceNames = new ArrayList<InstanceNameDescribe>();
	/**
	 * Null unless a LicenseConfig element loads; a later LicenseConfig element replaces an earlier
	 * one.
	 */
	private LicenseConfigDescribe licenseConfig = null;
	private List<FaultStateDescribe> faultStates = new ArrayList<FaultStateDescribe>();
	private List<RecommendationDescribe> recommendations = new ArrayList<RecommendationDescribe>();
	private List<SymptomDefinitionDescribe> symptomDefinitions = new ArrayList<SymptomDefinitionDescribe>();
	private List<ProblemDefinitionDescribe> problemDefinitions = new ArrayList<ProblemDefinitionDescribe>();
	private List<CustomProfileDescribe> customProfiles = new ArrayList<CustomProfileDescribe>();

	/**
	 * Stays false unless an AlertDefinitions or problemdefinitions element yields a non-null
	 * forceUpdate value.
	 */
	private boolean problemDefinitionsForceUpdate = false;
	private final List<PolicyDescribe> policies = new ArrayList<>();
	/**
	 * Replaced at the end of loadDescribe by the list that sortByCreationOrder returns.
	 */
	private List<OotbPolicyDescribe> ootbPolicies = new ArrayList<>();
	private LaunchConfigurationsDescribe launchConfigurations = null;
	private CustomGroupMetricsDescribe customGroupMetrics;

	/**
	 * Stays null unless loadDescribe was given a resource path, which only make(String) supplies.
	 */
	private Dictionary dictionary = null;   // Dictionary for adapter

	/**
	 * Static, so every getXMLRoot call overwrites it for all instances and callers; it holds
	 * whatever document was parsed last, or null if that parse failed.
	 */
	private static Document m_document;

	/**
	 * Constructor
	 */
	public AdapterDescribe(){}
	
	/**
	 * Copies namesMap into a new list, so the caller's later edits to its own list do not reach
	 * this instance; a null namesMap throws NullPointerException from the ArrayList constructor.
	 * All other lists keep their empty defaults.
	 */
	public AdapterDescribe(String key, Integer nameKey, List<MultiLanguageDescriptionsDescribe> namesMap, int type) {
		this.key = key;
		this.nameKey = nameKey;
		this.namesMap = new ArrayList<MultiLanguageDescriptionsDescribe>(namesMap);
		this.type = type;
		logger.debug("Initialized AdapterDescribe with key {}", key);
	}

	/**
	 * Function load describe info for the adapter
	 * 
	 * @param adapterDesc
	 */
	private boolean loadDescribe(Node adapterDesc) {
		// Passes no resource path, so neither the fallback name loading nor the dictionary load
		// runs; only the deprecated stream factory uses this overload.
		return loadDescribe(adapterDesc, null);
	}

	/**
	 * Function load describe info for the adapter
	 * 
	 * @param adapterDesc
	 * @param pathToResources
	 * @return Did the method load the describe file correctly?
	 */
	private boolean loadDescribe(Node adapterDesc, String pathToResources) {
		// Any exception thrown below, including NumberFormatException from a non-numeric nameKey
		// or version, is caught at the end and logged, and the method returns false.
		try	{
			// Used only for Names children; the fallback after the loop uses the static
			// resource-path loader instead.
			MultiLanguageDescriptionsDescribeLoader localizedNamesLoader =
				new MultiLanguageDescriptionsDescribeLoader();
			//First step: get attributes

			NamedNodeMap aAttr = adapterDesc.getAttributes();
			// Per DOM, only Element nodes carry an attribute map, so a non-element node fails
			// here.
			if (aAttr == null) {
				logger.warn("There are no adapter describe attributes");
				return false;
			}

			// load the adapter key
			Node keyAttr = aAttr.getNamedItem("key");
			// The camel-case spelling is tried first, and "namekey" is read only when "nameKey" is
			// absent.
			Node nameKeyAttr = aAttr.getNamedItem("nameKey");
			if (nameKeyAttr == null) {
				nameKeyAttr = aAttr.getNamedItem("namekey");
			}
			// Both attributes must be present and non-empty before any field is set. nameKey must
			// also be numeric: "12a" throws NumberFormatException at the next parse, after key has
			// already been assigned, and the load returns false.
			if (keyAttr == null || keyAttr.getNodeValue() == null || keyAttr.getNodeValue().length() <= 0 ||
					nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().length() <= 0) {
				logger.error("Invalid adapter key or namekey");
				return false;
			}

			key = keyAttr.getNodeValue();
			logger.debug("Loaded adapter key {}", key);
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			logger.debug("Loaded adapter namekey {}", nameKey);
			Node versionAttr = aAttr.getNamedItem("version");
			// version is optional: missing or empty leaves it null, but a non-numeric value throws
			// and fails the whole load.
			if (versionAttr != null && versionAttr.getNodeValue() != null && versionAttr.getNodeValue().length() > 0) {
				version = Integer.valueOf(versionAttr.getNodeValue());
			}
			logger.debug("Loaded adapter version {}", version);
			Node autoCleanupEnabledAttr = aAttr.getNamedItem("handleMultiCollection");
			if (autoCleanupEnabledAttr != null && autoCleanupEnabledAttr.getNodeValue() != null && autoCleanupEnabledAttr.getNodeValue().length() > 0) {
				handleMultiCollection = Boolean.valueOf(autoCleanupEnabledAttr.getNodeValue());
			}
			logger.debug("Loaded adapter handleMultiCollection option {}", handleMultiCollection);

			// load resource info
			NodeList childList = adapterDesc.getChildNodes();
			if (childList != null){
				// Children are visited in document order. Text and comment nodes have names such
				// as "#text" that match no branch, so they are skipped, as are elements with
				// unknown names. key is set before this loop, so branches that pass key to child
				// describes always see it.
				for (int k = 0; k < childList.getLength(); k++) {
					Node child = childList.item(k);
					String childNodeName = child.getNodeName().trim();
					// Every CredentialKind child is loaded in turn; the first one whose load
					// returns false aborts the whole describe.
					if ("CredentialKinds".equalsIgnoreCase(childNodeName)) {
						NodeList credentialList = child.getChildNodes();
						if (credentialList != null){
							for (int j = 0; j < credentialList.getLength(); j++) {
								Node credential = credentialList.item(j);
								if ("CredentialKind".equalsIgnoreCase(credential.getNodeName().trim())) {
									CredentialKindDescribe temp = new CredentialKindDescribe();
									if (temp.load(credential) == false) {
										logger.warn("Failed to load credential kind describe {}", j);
										return false;
									}
									credentialKinds.add(temp);
									logger.debug("Loaded credential kind {}", temp.getKey());
								}
							}
						} else {
							logger.info("No credential kinds specified");
						}
					} else if ("ResourceKinds".equalsIgnoreCase(childNodeName)) {
						NodeList resourceList = child.getChildNodes();
						if (resourceList != null){
							// loadedKindKeys spans only this one ResourceKinds element, while
							// deletedResourceKinds spans the whole load.
							Set<String> loadedKindKeys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
							for (int j = 0; j < resourceList.getLength(); j++) {
								Node resource = resourceList.item(j);
								String resourceNodeName = resource.getNodeName().trim();
								if ("ResourceKind".equalsIgnoreCase(resourceNodeName)) {
									ResourceKindDescribe temp = new ResourceKindDescribe();
									if (temp.load(resource) == false) {
										logger.warn("Failed to load resource kind describe {}", j);
										return false;
									}
									String resourceKindKey = temp.getKey();
									// A key already recorded under Deleted cannot also be a normal
									// kind; for example, Deleted listing "Host" followed by
									// ResourceKind key "host" matches case-insensitively and fails
									// the load.
									if (deletedResourceKinds.contains(resourceKindKey)) {
										logger.warn("Failed to load resource kind '{}' describe. It is already defined as deleted.",
												resourceKindKey);
										return false;
									}
									loadedKindKeys.add(resourceKindKey);
									resourceKinds.add(temp);
									logger.debug("Loaded resource kind '{}'", resourceKindKey);
								} else if ("Deleted".equalsIgnoreCase(resourceNodeName)) {
									NodeList deletedKindList = resource.getChildNodes();
									if (deletedKindList != null) {
										for (int index = 0; index < deletedKindList.getLength(); index++) {
											Node resourceKindNode = deletedKindList.item(index);
											if ("ResourceKind".equalsIgnoreCase(resourceKindNode.getNodeName().trim())) {
												NamedNodeMap kindAttr = resourceKindNode.getAttributes();
												if (kindAttr == null) {
													logger.warn("There are no attributes for the deleted resource kind");
													return false;
												}

												Node kindAttrItem = kindAttr.getNamedItem("key");
												if (kindAttrItem == null) {
													logger.warn("Invalid key for the deleted resource kind");
													return false;
												}

												// The deleted key is trimmed, so key=" Host " is
												// stored as "Host".
												String resourceKindKey = kindAttrItem.getNodeValue().trim();
												// This is the reverse of the check above, so a
												// conflict is caught whichever of the two entries
												// comes first inside the same ResourceKinds element.
												if (loadedKindKeys.contains(resourceKindKey)) {
													logger.warn("Failed to load deleted resource kind '{}'. It is already defined as normal.", resourceKindKey);
													return false;
												}
												
												deletedResourceKinds.add(resourceKindKey);
												logger.debug("Loaded deleted resource kind '{}'", resourceKindKey);
											}
										}
									}
								}
							}
						} else {
							logger.error("No resource kinds specified");
						}
					} else if ("UnitDefinitions".equalsIgnoreCase(child.getNodeName().trim())) {
						NodeList unitTypes = child.getChildNodes();
						if (unitTypes != null && unitTypes.getLength() > 0) {
							for (int j = 0; j < unitTypes.getLength(); j++) {
								Node unitType = unitTypes.item(j);
								if ("UnitType".equalsIgnoreCase(unitType.getNodeName().trim())) {
									// Each unit type receives the adapter key read from the root
									// attributes above.
									UnitTypeDescribe temp = new UnitTypeDescribe(key);
									if (temp.load(unitType) == false) {
										logger.warn("Failed to load unit type describe {}", unitType);
										return false;
									}
									this.unitTypes.add(temp);
									logger.debug("Loaded unit type definition {}", temp.getKey());
								}
							}
						}
						// The check is on the accumulated field, so a second empty UnitDefinitions
						// element that follows a populated one still passes.
						if (this.unitTypes.isEmpty()) {
							logger.warn("No Unit Types are defined in tag <{}>", "UnitDefinitions");
							return false;
						}
						// Validates the whole accumulated list after each UnitDefinitions element,
						// not just the entries added by this element.
						DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateUnitTypeDefinition(this.unitTypes);
						if (result.isValid == false) {
							logger.warn("Failed to load unit definitions for adapter kind key {} . Error Message : {}",
									key, result.errMsg);
							return false;
						}
					}else if ("FavoriteGroups".equalsIgnoreCase(childNodeName)) {
						NodeList favoriteGroupList = child.getChildNodes();
						if (favoriteGroupList != null){
							for (int j = 0; j < favoriteGroupList.getLength(); j++) {
								Node favoriteGroup = favoriteGroupList.item(j);
								if ("FavoriteGroup".equalsIgnoreCase(favoriteGroup.getNodeName().trim())) {
									// FavoriteGroup, InstanceName, CapacityDefinition, FaultState
									// and UnitType describes are all built with the adapter key.
									FavoriteGroupDescribe temp = new FavoriteGroupDescribe(key);
									if (temp.load(favoriteGroup) == false) {
										logger.warn("Failed to load favorite group describe {}", j);
										return false;
									}
									favoriteGroups.add(temp);
								}
							}
						} else {
							logger.debug("No favorite groups specified");
						}
					} else if ("InstanceNames".equalsIgnoreCase(childNodeName)) {
						NodeList instanceNameList = child.getChildNodes();
						if (instanceNameList != null){
							for (int j = 0; j < instanceNameList.getLength(); j++) {
								Node instanceName = instanceNameList.item(j);
								if ("InstanceName".equalsIgnoreCase(instanceName.getNodeName().trim())) {
									InstanceNameDescribe temp = new InstanceNameDescribe(key);
									if (temp.load(instanceName) == false) {
										logger.warn("Failed to load instance name describe {}", j);
										return false;
									}
									instanceNames.add(temp);
								}
							}
						} else {
							logger.debug("No instance names specified");
						}
					} else if ("CapacityDefinitions".equalsIgnoreCase(childNodeName)) {
						NodeList resourceList = child.getChildNodes();
						if (resourceList != null && resourceList.getLength() > 0){
							for (int j = 0; j < resourceList.getLength(); j++) {
								Node resource = resourceList.item(j);
								if ("CapacityDefinition".equalsIgnoreCase(resource.getNodeName().trim())) {
									CapacityDefinitionDescribe temp = new CapacityDefinitionDescribe(key);
									if (temp.load(resource) == false) {
										logger.warn("Failed to load capacity definition describe {}", j);
										return false;
									}
									capacityDefinitions.add(temp);
									logger.debug("Loaded capacity definition {}", temp.getKey());
								}
							}
						}
						// As with unit types, a CapacityDefinitions element must yield at least
						// one CapacityDefinition across the load, and then the full list is
						// validated.
						if (capacityDefinitions.isEmpty()) {
							logger.warn("No <{}> are defined in <{}> for adapter kind key {}", "CapacityDefinition",
									"CapacityDefinitions", key);
							return false;
						}
						DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateCapacityDefinitions(capacityDefinitions);
						if (result.isValid == false) {
							logger.warn("Failed to load Capacity Definitions for adapter kind key {}. Error Message : {}",
									key, result.errMsg);
							return false;
						}
					} else if ("LicenseConfig".equalsIgnoreCase(childNodeName)) {
						// The LicenseConfig element itself is loaded, not its children; the field
						// is assigned only after a successful load.
						LicenseConfigDescribe temp = new LicenseConfigDescribe();
						if (temp.load(child) == false) {
							logger.warn("Failed to load license definition describe");
							return false;
						}
						licenseConfig = temp;
					} else if ("Faults".equalsIgnoreCase(childNodeName)) {
						NodeList resourceList = child.getChildNodes();
						if (resourceList != null && resourceList.getLength() > 0){
							for (int j = 0; j < resourceList.getLength(); j++) {
								Node resource = resourceList.item(j);
								if ("FaultState".equalsIgnoreCase(resource.getNodeName().trim())) {
									FaultStateDescribe temp = new FaultStateDescribe(key);
									if (temp.load(resource) == false) {
										logger.warn("Failed to load fault state describe {}", j);
										return false;
									}
									faultStates.add(temp);
									logger.debug("Loaded fault definition {}", temp.getKey());
								}
							}
						}
						// Faults follows the CapacityDefinitions pattern: at least one FaultState
						// must have been loaded, then every loaded fault state is validated
						// together.
						if (faultStates.isEmpty()) {
							logger.warn("No <{}> are defined in <{}> for adapter kind key {}", "FaultState",
									"Faults", key);
							return false;
						}
						DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateFaultStates(faultStates);
						if (result.isValid == false) {
							logger.warn("Failed to load Faults for adapter kind key {}. Error Message : {}",
									key, result.errMsg);
							return false;
						}
					} else if ("StructKinds".equalsIgnoreCase(childNodeName)){
						NodeList structKindList = child.getChildNodes();
						if (structKindList != null){
							for (int j = 0; j < structKindList.getLength(); j++) {
								Node typeKind = structKindList.item(j);
								if ("StructKind".equalsIgnoreCase(typeKind.getNodeName().trim())) {
									StructKindDescribe temp = new StructKindDescribe();
									if (temp.load(typeKind) == false) {
										logger.warn("Failed to load struct kind describe {}", j);
										return false;
									}
									structKinds.add(temp);
								}
							}
						} else {
							logger.debug("No struct kinds specified");
						}
					} else if ("Actions".equalsIgnoreCase(childNodeName)){
						// The reuse flag is read from the Actions element's own attributes before
						// its Action children are loaded.
						NamedNodeMap attributes = child.getAttributes();
						if (attributes != null) {
							reuseCollectingAdapterInstanceForActionRun =
								ParseDescribeUtil.getBooleanAttribute(attributes,
										"Actions", "reuseCollectingAdapterInstanceForActionRun",
										false);
						}
						NodeList actionList = child.getChildNodes();
						if (actionList != null){
							for (int j = 0; j < actionList.getLength(); j++) {
								Node typeKind = actionList.item(j);
								if ("Action".equalsIgnoreCase(typeKind.getNodeName().trim())) {
									ActionDescribe temp = new ActionDescribe();
									// Unlike the other child describes, ActionDescribe.load takes
									// a second argument, and false is passed here.
									if (temp.load(typeKind, false) == false) {
										logger.warn("Failed to load action describe {}", j);
										return false;
									}
									actions.add(temp);
								}
							}
						} else {
							logger.debug("No actions specified");
						}
					} else if ("Methods".equalsIgnoreCase(childNodeName)) {
						// Method entries go into the final methods list, which makeXMLElement
						// writes back under a Methods element.
						NodeList methodList = child.getChildNodes();
						if (methodList != null) {
							for (int j = 0; j < methodList.getLength(); j++) {
								Node typeKind = methodList.item(j);
								if ("Method".equalsIgnoreCase(typeKind.getNodeName().trim())) {
									MethodDescribe temp = new MethodDescribe();
									if (temp.load(typeKind) == false) {
										logger.warn("Failed to load method describe {}", j);
										return false;
									}
									methods.add(temp);
								}
							}
						} else {
							logger.debug("No methods specified");
						}
					}
					else if ("ActionKinds".equalsIgnoreCase(childNodeName)){
						NodeList actionKindList = child.getChildNodes();
						if (actionKindList != null){
							for (int j = 0; j < actionKindList.getLength(); j++) {
								Node typeKind = actionKindList.item(j);
								if ("ActionKind".equalsIgnoreCase(typeKind.getNodeName().trim())) {
									ActionKindDescribe temp = new ActionKindDescribe();
									if (temp.load(typeKind) == false) {
										logger.warn("Failed to load action kind describe {}", j);
										return false;
									}
									actionKinds.add(temp);
								}
							}
						} else {
							logger.debug("No action kinds specified");
						}
					} else if ("TraversalSpecKinds".equalsIgnoreCase(childNodeName)){
						NodeList travSpecKindList = child.getChildNodes();
						if (travSpecKindList != null){
							for (int j = 0; j < travSpecKindList.getLength(); j++) {
								Node typeKind = travSpecKindList.item(j);
								if ("TraversalSpecKind".equalsIgnoreCase(typeKind.getNodeName().trim())) {
									TraversalSpecKindDescribe temp = new TraversalSpecKindDescribe();
									if (temp.load(typeKind) == false) {
										logger.warn("Failed to load traversal spec kind describe {}", j);
										return false;
									}
									travSpecDescribes.add(temp);
								}
							}
						} else {
							logger.debug("No traversal spec kinds specified");
						}
					} else if ("TraversalSpecExtensionKinds".equalsIgnoreCase(childNodeName)){
						NodeList travSpecExtnKindList = child.getChildNodes();
						if (travSpecExtnKindList != null){
							for (int j = 0; j < travSpecExtnKindList.getLength(); j++) {
								Node typeKind = travSpecExtnKindList.item(j);
								if ("TraversalSpecExtensionKind".equalsIgnoreCase(typeKind.getNodeName().trim())) {
									TraversalSpecExtensionKindDescribe temp = new TraversalSpecExtensionKindDescribe();
									if (temp.load(typeKind) == false) {
										logger.warn("Failed to load traversal spec extension kind describe {}", j);
										return false;
									}
									travSpecExtnDescribes.add(temp);
								}
							}
						} else {
							logger.debug("No traversal spec extension kinds specified");
						}
					} else if ("SymptomDefinitions".equalsIgnoreCase(childNodeName)){
						NodeList symptomList = child.getChildNodes();
						if (symptomList != null){
							for (int j = 0; j < symptomList.getLength(); j++) {
								Node symptomDefinitionNode = symptomList.item(j);
								if ("SymptomDefinition".equalsIgnoreCase(
										symptomDefinitionNode.getNodeName().trim())) {
									SymptomDefinitionDescribe temp = new SymptomDefinitionDescribe();
									if (temp.load(symptomDefinitionNode) == false) {
										logger.error("Failed to load the symptom definition entry # {} from describe", j);
										return false;
									}
									symptomDefinitions.add(temp);
									logger.debug("Loaded symptom definition {}", temp.getSymptomId());
								}
							}
						} else {
							logger.debug("No symptom definitions specified");
						}
					} else if ("problemdefinitions".equalsIgnoreCase(childNodeName) ||
							"AlertDefinitions".equalsIgnoreCase(childNodeName)) {
						NamedNodeMap problemDefinitionsAttributes = child.getAttributes();
						if (problemDefinitionsAttributes != null) {
							Boolean tmpForceUpdate =
								ParseDescribeUtil.getBooleanAttribute(problemDefinitionsAttributes,
										childNodeName, "forceUpdate", false);
							// The field is overwritten only by a non-null result, so with several
							// such sections the last non-null forceUpdate value wins.
							if (tmpForceUpdate != null) {
								problemDefinitionsForceUpdate = tmpForceUpdate;
							}
						}
						NodeList problemList = child.getChildNodes();
						if (problemList != null){
							for (int j = 0; j < problemList.getLength(); j++) {
								Node problemDefinitionNode = problemList.item(j);
								if ("ProblemDefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim())
										|| "problemdefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim())
										|| "AlertDefinition".equalsIgnoreCase(
												problemDefinitionNode.getNodeName().trim())
										) {
									ProblemDefinitionDescribe temp = new ProblemDefinitionDescribe();
									if (temp.load(problemDefinitionNode) == false) {
										logger.error("Failed to load the problem definition entry # {} from describe",
												j);
										return false;
									}
									problemDefinitions.add(temp);
									logger.debug("Loaded problem definition {}", temp.getProblemId());
								}
							}
						}
					} else if ("Names".equalsIgnoreCase(childNodeName)) {
						// Each Names element yields one language entry, and a null result fails
						// the load instead of being skipped.
						MultiLanguageDescriptionsDescribe temp =
							localizedNamesLoader.load(child);
						if (temp == null) {
							logger.warn("No display names specified");
							return false;
						}
						namesMap.add(temp);
						logger.debug("Loaded display names {}", temp.getLang());
					} else if ("Discoveries".equalsIgnoreCase(childNodeName)) {
						NodeList discoveries = child.getChildNodes();
						if (discoveries != null){
							for (int j = 0; j < discoveries.getLength(); j++) {
								Node discovery = discoveries.item(j);
								if ("Discovery".equalsIgnoreCase(discovery.getNodeName().trim())) {
									DiscoveryDescribe temp = new DiscoveryDescribe();
									if (temp.load(discovery) == false) {
										logger.warn("Failed to load discovery describe {}", j);
										return false;
									}
									discoveryDescribes.add(temp);
									logger.debug("Loaded discovery {}", temp.getKey());
								}
							}
						} else {
							logger.info("No discoveries specified");
						}
					} else if ("Recommendations".equalsIgnoreCase(childNodeName)) {
						NodeList recommendationNodeList = child.getChildNodes();
						if (recommendationNodeList != null){
							for (int j = 0; j < recommendationNodeList.getLength(); j++) {
								Node recommendationNode = recommendationNodeList.item(j);
								if ("Recommendation".equalsIgnoreCase(recommendationNode.getNodeName().trim())) {
									RecommendationDescribe temp = new RecommendationDescribe();
									if (temp.load(recommendationNode) == false) {
										logger.warn("Failed to load recommendation describe {}", j);
										return false;
									}
									recommendations.add(temp);
									logger.debug("Loaded recommendation {}", temp.getRecommendationId());
								}
							}
						} else {
							logger.info("No recommendation specified");
						}
					} else if ("BasePolicyAnalysisSettings".equalsIgnoreCase(childNodeName)) {
						NodeList policyNodeList = child.getChildNodes();
						if (policyNodeList != null) {
							for (int j = 0; j < policyNodeList.getLength(); j++) {
								Node policyNode = policyNodeList.item(j);
								if ("PolicySettings".equalsIgnoreCase(policyNode.getNodeName().trim())) {
									PolicyDescribe temp = new PolicyDescribe();
									if (temp.load(policyNode) == false) {
										logger.warn("Failed to load policy describe {}", j);
										return false;
									}
									policies.add(temp);
									logger.debug("Loaded policy {}", temp.getKey());
								}
							}
						} else {
							logger.info("No policy specified");
						}
					} else if ("OOTBPolicies".equalsIgnoreCase(childNodeName)) {
						// OOTBPolicies needs its attributes and a vendorNameKey; if either comes
						// back null the load returns false without a log line here.
						NamedNodeMap ootbPoliciesAttributes =
							ParseDescribeUtil.getAttributesForElement(child, "OOTBPolicies");
						if (ootbPoliciesAttributes == null) {
							return false;
						}
						Integer vendorNameKey = ParseDescribeUtil.getIntegerAttribute(
								ootbPoliciesAttributes, "OOTBPolicies", "vendorNameKey", true);
						if (vendorNameKey == null) {
							return false;
						}
						NodeList ootbPolicyNodeList = child.getChildNodes();
						if (ootbPolicyNodeList != null) {
							for (int j = 0; j < ootbPolicyNodeList.getLength(); j++) {
								Node ootbPolicyNode = ootbPolicyNodeList.item(j);
								if ("Policy".equalsIgnoreCase(ootbPolicyNode.getNodeName().trim())) {
									// Every OOTB policy in this section receives the section's
									// vendorNameKey.
									OotbPolicyDescribe temp = new OotbPolicyDescribe(vendorNameKey);
									if (temp.load(ootbPolicyNode) == false) {
										logger.warn("Failed to load OOTB policy describe {}", j);
										return false;
									}
									ootbPolicies.add(temp);
									logger.debug("Loaded OOTB policy {}", temp.getKey());
								}
							}
						} else {
							logger.info("No OOTB policy specified");
						}
					} else if ("LaunchConfigurations".equalsIgnoreCase(childNodeName)) {
						// The static load result is stored as-is, with no failure check, so a null
						// result just leaves the field null and loading continues.
						launchConfigurations = LaunchConfigurationsDescribe.load(child);
					} else if ("CustomGroupMetrics".equalsIgnoreCase(childNodeName)) {
						// The field is assigned before load runs, so after a failed load it still
						// holds that object, but the method returns false.
						customGroupMetrics = new CustomGroupMetricsDescribe();
						if (customGroupMetrics.load(child) == false) {
							logger.warn("Failed to load custom group metrics describe");
							return false;
						}
						logger.debug("Loaded custom group metric");
					}
				}

				// Names are read from resource files only when no Names element produced an entry
				// and a resource path exists, which means only under make(String).
				if (namesMap.isEmpty() && pathToResources != null) {
					List<MultiLanguageDescriptionsDescribe> namesDescribe =
						MultiLanguageDescriptionsDescribeLoader.load(pathToResources);
					if (namesDescribe != null) {
						namesMap.addAll(namesDescribe);
					}
				}

				// Handle policy inheritance.
				PolicyDescribe.handleInheritPolicy(policies);

				// Update the OOTB policy keys and their policies with the adapter kind key.
				if (ootbPolicies != null) {
					OotbPolicyDescribe.updateKeyWithAdapterKind(key, ootbPolicies);
					for (OotbPolicyDescribe ootbPolicy : ootbPolicies) {
						// Each OOTB policy's nested policies also get the adapter kind key, after
						// that policy's own key has been rewritten on the line above.
						PolicyDescribe.updateAdapterKindKey(key, ootbPolicy.getPolicies());
					}
				}

				// Sort the ootb policies by creation order after key have been updated with adapter kind.
				if (ootbPolicies != null) {
					ootbPolicies = OotbPolicyDescribe.sortByCreationOrder(key, ootbPolicies);
				}

				// Load dictionary for adapter
				if (pathToResources != null) {
					// A dictionary is created only when a resource path was given; it loads from
					// the messages folder beside the resources.
					dictionary = new Dictionary();
					dictionary.load(pathToResources + MESSAGES_PATH_SUFFIX);
				}

				// true is returned only after every section and every post-processing step has
				// completed.
				return true;
			}	
			else {
				// Reached only when the root returns a null child list.
				logger.error("There are no credentials, resource kinds, discoveries or display names");
				return false;
			}
		} catch (NumberFormatException nm) {
			// The log mentions the name id, but this also catches non-numeric version values and
			// numeric parse errors thrown by the child loaders.
			logger.error("Can't load name id. Reason:" + nm.getMessage(), nm);
		} catch (Exception e) {
			logger.error("Exception :" + e.getMessage(), e);
		}
		// Fields filled before the failure stay on this instance, but each factory discards the
		// instance by returning null.
		return false;
	}

	/**
	 * A lighter loader for import content. key is optional here, and nameKey is neither required
	 * nor read. Only SymptomDefinitions, AlertDefinitions or problemdefinitions, Recommendations
	 * and CustomProfiles are parsed. Unlike loadDescribe, it reads no forceUpdate attribute, loads
	 * no names, policies or dictionary, and returns true even when the root has no matching
	 * children.
	 */
	private boolean loadImport(Node adapterDesc) {
		try	{
			NamedNodeMap aAttr = adapterDesc.getAttributes();
			if (aAttr == null) {
				logger.warn("There are no adapter describe attributes");
				return false;
			}

			// load the adapter key
			Node keyAttr = aAttr.getNamedItem("key");
			// A missing key attribute leaves key null instead of failing the import.
			if (keyAttr != null && keyAttr.getNodeValue() != null) {
				key = keyAttr.getNodeValue();
			}

			// load resource info
			NodeList childList = adapterDesc.getChildNodes();
			// When the child list is null the loop is skipped and the import still reports
			// success.
			if (childList != null){
				for (int k = 0; k < childList.getLength(); k++) {
					Node child = childList.item(k);
					String childNodeName = child.getNodeName().trim();
					if ("SymptomDefinitions".equalsIgnoreCase(childNodeName)){
						NodeList symptomList = child.getChildNodes();
						if (symptomList != null){
							for (int j = 0; j < symptomList.getLength(); j++) {
								Node symptomDefinitionNode = symptomList.item(j);
								if ("SymptomDefinition".equalsIgnoreCase(
										symptomDefinitionNode.getNodeName().trim())) {
									SymptomDefinitionDescribe temp = new SymptomDefinitionDescribe();
									if (temp.load(symptomDefinitionNode) == false) {
										logger.error("Failed to load the symptom definition entry # {} from describe", j);
										return false;
									}
									symptomDefinitions.add(temp);
									logger.debug("Loaded symptom definition {}", temp.getSymptomId());
								}
							}
						}
						else {
							logger.debug("No symptom definitions specified");
						}
					}
					else if ("problemdefinitions".equalsIgnoreCase(childNodeName) ||
							"AlertDefinitions".equalsIgnoreCase(childNodeName)) {
						NodeList problemList = child.getChildNodes();
						if (problemList != null){
							for (int j = 0; j < problemList.getLength(); j++) {
								Node problemDefinitionNode = problemList.item(j);
								if ("ProblemDefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim())
										|| "problemdefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim())
										|| "AlertDefinition".equalsIgnoreCase(
												problemDefinitionNode.getNodeName().trim())
										) {
									ProblemDefinitionDescribe temp = new ProblemDefinitionDescribe();
									if (temp.load(problemDefinitionNode) == false) {
										logger.error("Failed to load the problem definition entry # {} from describe",
												j);
										return false;
									}
									problemDefinitions.add(temp);
									logger.debug("Loaded problem definition {}", temp.getProblemId());
								}
							}
						}
					}
					else if ("Recommendations".equalsIgnoreCase(childNodeName)) {
						NodeList recommendationNodeList = child.getChildNodes();
						if (recommendationNodeList != null){
							for (int j = 0; j < recommendationNodeList.getLength(); j++) {
								Node recommendationNode = recommendationNodeList.item(j);
								if ("Recommendation".equalsIgnoreCase(recommendationNode.getNodeName().trim())) {
									RecommendationDescribe temp = new RecommendationDescribe();
									if (temp.load(recommendationNode) == false) {
										logger.warn("Failed to load recommendation describe {}", j);
										return false;
									}
									recommendations.add(temp);
									logger.debug("Loaded recommendation {}", temp.getRecommendationId());
								}
							}
						} else {
							logger.info("No recommendation specified");
						}
					} else if ("CustomProfiles".equalsIgnoreCase(childNodeName)) {
						NodeList profileNodeList = child.getChildNodes();
						if (profileNodeList != null) {
							for (int j = 0; j < profileNodeList.getLength(); j++) {
								Node profileNode = profileNodeList.item(j);
								if ("CustomProfile".equalsIgnoreCase(profileNode.getNodeName().trim())) {
									CustomProfileDescribe temp = new CustomProfileDescribe();
									if (temp.load(profileNode) == false) {
										logger.warn("Failed to load custom profile describe {}", j);
										return false;
									}
									// SystemProfile is not null means it is old format (< 750) XML, so skip it.
									if (temp.getSystemProfile() == null) {
										customProfiles.add(temp);
										logger.debug("Loaded custom profile {}", temp.getId());
									} else {
										if (logger.isDebugEnabled()) {
											logger.debug("Skip loading old format < 750 custom profile xml: " + temp.getId());
										}
									}
								}
							}
						} else {
							logger.info("No custom profile specified");
						}
					}
				}
			}	
			return true;
		} 
		catch (NumberFormatException nm){
			logger.error("Can't load name id. Reason:" + nm.getMessage(), nm);
		} 
		catch (Exception e) {
			logger.error("Exception :" + e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Parse import describe XML to get describe info.
	 * 
	 * @param content
	 */
	public static AdapterDescribe loadImportFile(String content)	{
		// Parses the string and overwrites the static m_document. The root must be named
		// AlertContent in any letter case, and the method returns null on a parse failure, a wrong
		// root or a failed loadImport.
		Element root = getXMLRoot(new StringReader(content));		

		if (root == null || !("AlertContent".equalsIgnoreCase(root.getNodeName().trim()) ||
				"alertContent".equalsIgnoreCase(root.getNodeName().trim()))) {
			logger.error("Invalid import file");
			return null;
		} 

		AdapterDescribe dc = new AdapterDescribe();
		if (dc.loadImport(root)) {
			logger.debug("Successfully created AdapterDescribe, key {}", dc.getKey());
			return dc;
		}

		return null;
	}

	/**
	 * Parse import describe XML to get describe info.
	 * 
	 * @param content
	 */
	public static AdapterDescribe loadImportFile(String content, String tag) {
		// Same as the one-argument form, but the caller chooses the expected root name; tag must
		// be non-null whenever parsing succeeds, or equalsIgnoreCase throws NullPointerException.
		Element root = getXMLRoot(new StringReader(content));		

		if (root == null || !(tag.equalsIgnoreCase(root.getNodeName().trim()))) {
			logger.error("Invalid import file");
			return null;
		} 

		AdapterDescribe dc = new AdapterDescribe();
		if (dc.loadImport(root)) {
			logger.debug("Successfully created AdapterDescribe, key {}", dc.getKey());
			return dc;
		}

		return null;
	}
	
	/**
	 * Factory method to create adapter describe
	 * 
	 * @param path
	 */
	public static AdapterDescribe make(String path)	{
		File describeFile = new File(path);
		FileReader describeReader;
		
		try {
			// A missing or unreadable file is logged and yields null before any parsing or change
			// to m_document.
			describeReader = new FileReader(describeFile);
		} catch (FileNotFoundException e) {
			logger.error("Couldn't open the file " + path + " for reading", e);
			return null;
		}
		
		try {
			Element root = getXMLRoot(describeReader);		
			
			// Returns null when the parse fails or the root is not named AdapterKind in any letter
			// case; the finally block still closes the reader.
			if (root == null || !"AdapterKind".equalsIgnoreCase(root.getNodeName().trim())) {
				logger.error("Invalid adapter describe file " + path);
				return null;
			} 

			AdapterDescribe dc = new AdapterDescribe();
			// The resource path is built from the describe file's own directory, so names, the
			// fallback name files and the dictionary are all looked up next to the describe file.
			if (dc.loadDescribe(root, describeFile.getParent() + RESOURCES_PATH_SUFFIX)) {
				logger.debug("Successfully created AdapterDescribe, key {}", dc.getKey());
				return dc;
			}	
			
			return null;
		} finally {
			try {
				// Runs on every exit once the reader is open, including the null returns; a
				// failure to close is only logged and does not change the result.
				describeReader.close();
			} catch (IOException e) {
				logger.error("Failed to close file " + path, e);
			}			
		}
	}

	/**
	 * Factory method to create adapter describe
	 * @param stream
	 * @deprecated*/
	@Deprecated
	public static AdapterDescribe make(InputStream stream)	{
		// Loads without a resource path, so there is no name fallback and no dictionary. It takes
		// ownership of the stream: the stream is closed in finally on every outcome, including
		// when parsing throws.
		try {
			Element root = getXMLRoot(stream);		
	
			if (root == null || !"AdapterKind".equalsIgnoreCase(root.getNodeName().trim())) {
				logger.error("Invalid adapter description");
				return null;
			} 
	
			AdapterDescribe dc = new AdapterDescribe();
			if (dc.loadDescribe(root)){
				return dc;
			}
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					logger.error("Failed to close file describe file stream", e);
				}
			}
		}
	}

	/**
	 * getXMLDoc
	 * 
	 * @return m_document
	 */
	public static Document getDocument() {
		// Returns the static document from the most recent getXMLRoot call by any factory, not one
		// tied to a particular instance.
		return m_document;
	}

	/**
	 * Function reads xml for root Element 
	 * 
	 * @param reader
	 * @return Element root
	 */
	private static Element getXMLRoot(Reader reader)	{ 
		// When XMLParserUtil returns null, the root is null, and each factory then treats the
		// input as an invalid file.
		m_document = XMLParserUtil.getDocument(new InputSource(reader));
		return m_document != null ? m_document.getDocumentElement() : null;
	}
	
	/**
	 * Function reads xml for root Element 
	 * 
	 * @param stream
	 * @return Element root
	 */	
	private static Element getXMLRoot(InputStream stream) {
		// Same as the Reader overload, but the parser reads bytes from the stream.
		m_document = XMLParserUtil.getDocument(new InputSource(stream));
		return m_document != null ? m_document.getDocumentElement() : null;
	}

	/**
	 * Getters/Setters
	 */
	public List<CredentialKindDescribe> getCredentialKinds() {
		return credentialKinds;
	}

	public String getKey() {
		return key;
	}

	public Integer getNameKey() {
		return nameKey;
	}
	
	public List<MultiLanguageDescriptionsDescribe> getNamesMap() {
		return namesMap;
	}

	public MultiLanguageDescriptionsDescribe getMultiLanguageDescriptionsDescribe(String lang){
		// Lookup only: a missing language returns null and nothing is added.
		return getMultiLanguageDescriptionsDescribe(lang, false);
	}

	/**
	 * Returns the first entry whose getLang equals lang exactly, case-sensitive. With create true,
	 * a missing language is appended to namesMap and returned; for example, with only "en"
	 * present, asking for "fr" adds a second entry. A null lang returns null even when create is
	 * true.
	 */
	public MultiLanguageDescriptionsDescribe getMultiLanguageDescriptionsDescribe(String lang, boolean create){
		if (lang != null){
			for (MultiLanguageDescriptionsDescribe mld : namesMap){
				if (lang.equals(mld.getLang())){
					return mld;
				}
			}
			if (create){
				MultiLanguageDescriptionsDescribe mdl = new MultiLanguageDescriptionsDescribe(lang);
				namesMap.add(mdl);
				return mdl;
			}
		}
		return null;
	}
	
	public List<ResourceKindDescribe> getResourceKinds() {
		return resourceKinds;
	}

	public TreeSet<String> getDeletedResourceKinds() {
		return deletedResourceKinds;
	}

	public List<StructKindDescribe> getStructKinds() {
		return structKinds;
	}

	public Boolean getReuseCollectingAdapterInstanceForActionRun() {
		return reuseCollectingAdapterInstanceForActionRun;
	}

	public List<ActionDescribe> getActions() {
		return actions;
	}
	
	public List<MethodDescribe> getMethods() {
		return methods;
	}

	public List<ActionKindDescribe> getActionKinds() {
		return actionKinds;
	}

	public List<RecommendationDescribe> getRecommendations() {
		return recommendations;
	}

	public CustomGroupMetricsDescribe getCustomGroupMetrics() {
		return customGroupMetrics;
	}
	
	public List<CustomProfileDescribe> getCustomProfiles() {
		return customProfiles;
	}
	
	public Dictionary getDictionary() {
		return dictionary;
	}
	
	/**
	 * Print describe XML to DOM tree.
	 */
	public Element makeXMLElement() {
		// Builds a fresh document on each call. The root is AdapterKind, with null attributes
		// written as empty strings, followed by sections in this fixed order: CredentialKinds,
		// ResourceKinds, StructKinds, Actions, Methods, ActionKinds, Recommendations,
		// CustomProfiles, one element per language, Discoveries, then launch configurations and
		// custom group metrics when set. List sections are written even when empty. Unit types,
		// capacity, faults, license, symptom and problem definitions, traversal specs, policies
		// and deleted kinds are not written.
		Element root = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = factory.newDocumentBuilder();
			Document doc = parser.newDocument();
			root = doc.createElement("AdapterKind");
			root.setAttribute("key", key);
			if (nameKey != null) {
				root.setAttribute("nameKey", String.valueOf(nameKey));
			}
			else {
				root.setAttribute("nameKey", "");
			}
			if (version != null) {
				root.setAttribute("version", String.valueOf(version));
			}
			else {
				root.setAttribute("version",  "");
			}
			if (handleMultiCollection != null) {
				root.setAttribute("handleMultiCollection", String.valueOf(handleMultiCollection));
			}
			else {
				root.setAttribute("handleMultiCollection",  "");
			}
			
			Element credentialsTag = doc.createElement("CredentialKinds");
			if (credentialKinds != null) {
				for (CredentialKindDescribe cred : credentialKinds) {
					// Each child describe builds its element in its own document, and DOM allows
					// appending only nodes owned by the same document, so each one is deep-copied
					// in with importNode first.
					credentialsTag.appendChild(doc.importNode(cred.makeXMLElement(), true));
				}
			}
			root.appendChild(credentialsTag);
			Element resourcesTag = doc.createElement("ResourceKinds");
			if (resourceKinds != null) {
				for (ResourceKindDescribe res : resourceKinds) {
					resourcesTag.appendChild(doc.importNode(res.makeXMLElement(), true));
				}
			}
			root.appendChild(resourcesTag);
			
			Element structKindsTag = doc.createElement("StructKinds");
			if(structKinds != null) {
				for(StructKindDescribe structKind : structKinds) {
					structKindsTag.appendChild(doc.importNode(structKind.makeXMLElement(), true));
				}
			}
			root.appendChild(structKindsTag);
			
			Element actionsTag = doc.createElement("Actions");
			if (reuseCollectingAdapterInstanceForActionRun != null) {
				actionsTag.setAttribute("reuseCollectingAdapterInstanceForActionRun",
						String.valueOf(reuseCollectingAdapterInstanceForActionRun));
			}
			if(actions != null) {
				for(ActionDescribe action : actions) {
					actionsTag.appendChild(doc.importNode(action.makeXMLElement(), true));
				}
			}
			root.appendChild(actionsTag);
			
			Element methodsTag = doc.createElement("Methods");
			for (MethodDescribe method : methods) {
				methodsTag.appendChild(doc.importNode(method.makeXMLElement(), true));
			}
			root.appendChild(methodsTag);
			
			Element actionKindsTag = doc.createElement("ActionKinds");
			if(actionKinds != null) {
				for(ActionKindDescribe actionKind : actionKinds) {
					actionKindsTag.appendChild(doc.importNode(actionKind.makeXMLElement(), true));
				}
			}
			root.appendChild(actionKindsTag);
			
			Element recommendationsTag = doc.createElement("Recommendations");
			if (recommendations != null) {
				for (RecommendationDescribe recommendation : recommendations) {
					recommendationsTag.appendChild(doc.importNode(recommendation.makeXMLElement(), true));
				}
			}
			root.appendChild(recommendationsTag);
			
			Element customProfileTag = doc.createElement("CustomProfiles");
			if (customProfiles != null) {
				for (CustomProfileDescribe profile : customProfiles) {
					customProfileTag.appendChild(doc.importNode(profile.makeXMLElement(), true));
				}
			}
			root.appendChild(customProfileTag);

			if(namesMap != null) {
				for (MultiLanguageDescriptionsDescribe name : namesMap) {
					root.appendChild(doc.importNode(name.makeXMLElement(), true));
				}
			}
			
			Element discoveriesTag = doc.createElement("Discoveries");
			if(discoveryDescribes != null) {
				for (DiscoveryDescribe name : discoveryDescribes) {
					discoveriesTag.appendChild(doc.importNode(name.makeXMLElement(), true));
				}
			}
			root.appendChild(discoveriesTag);
			
			if (launchConfigurations != null) {
				root.appendChild(doc.importNode(launchConfigurations.makeXMLElement(), true));
			}
			if (customGroupMetrics != null) {
				root.appendChild(doc.importNode(customGroupMetrics.makeXMLElement(), true));
			}
			
			// The root becomes the new document's element only after all sections are attached, so
			// the returned element belongs to that document.
			doc.appendChild(root);
		}
		catch (Exception e) {
			// Any exception is logged and swallowed; the result is then null if the failure came
			// before the root was created, or a partly filled root otherwise.
			logger.error(e.getMessage(), e);
		}
		return root;
	}


	/**
	 * Setters
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public void setNamesMap(List<MultiLanguageDescriptionsDescribe> namesMap) {
		// Setters store the given reference without copying, so the caller's later edits to the
		// list are visible through this instance.
		this.namesMap = namesMap;
	}
	
	public void setCredentialKinds(List<CredentialKindDescribe> credentialKinds) {
		this.credentialKinds = credentialKinds;
	}

	public void setResourceKinds(List<ResourceKindDescribe> resourceKinds) {
		this.resourceKinds = resourceKinds;
	}

	/**
	 * This overload replaces deletedResourceKinds, not the resource kinds; matching stays
	 * case-insensitive only if the caller's set was built with a case-insensitive comparator.
	 */
	public void setResourceKinds(TreeSet<String> deletedResourceKinds) {
		this.deletedResourceKinds = deletedResourceKinds;
	}
	
	public void setStructKinds(List<StructKindDescribe> structKinds) {
		this.structKinds = structKinds;
	}
	
	public void setActions(List<ActionDescribe> actions) {
		this.actions = actions;
	}

	public void setActionKinds(List<ActionKindDescribe> actionKinds) {
		this.actionKinds = actionKinds;
	}

	public void setRecommendations(List<RecommendationDescribe> recommendations) {
		this.recommendations = recommendations;
	}

	public void setCustomGroupMetrics(CustomGroupMetricsDescribe customGroupMetrics) {
		this.customGroupMetrics = customGroupMetrics;
	}

	public List<DiscoveryDescribe> getDiscoveryDescribes() {
		return discoveryDescribes;
	}

	public void setDiscoveryDescribes(
			List<DiscoveryDescribe> discoveryDescribes) {
		this.discoveryDescribes = discoveryDescribes;
	}

	public Integer getVersion() {
		return version;
	}

	public int getRevision() {
		// Always 1, because revision is a final field.
		return revision;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Boolean getHandleMultiCollection() {
		return handleMultiCollection;
	}

	public void setIsAutoCleanupEnabled(Boolean handleMultiCollection) {
		// Sets handleMultiCollection, the same field that getHandleMultiCollection returns and
		// makeXMLElement writes.
		this.handleMultiCollection = handleMultiCollection;
	}

	public List<CapacityDefinitionDescribe> getCapacityDefinitions() {
		return capacityDefinitions;
	}

	public void setCapacityDefinitions(
			List<CapacityDefinitionDescribe> capacityDefinitions) {
		this.capacityDefinitions = capacityDefinitions;
	}
	
	public LicenseConfigDescribe getLicenseConfig() {
		return licenseConfig;
	}

	public void setLicenseConfig(LicenseConfigDescribe ldd) {
		licenseConfig = ldd;
	}
	
	public List<FaultStateDescribe> getFaultStates() {
		return faultStates;
	}

	public void setFaultStates(List<FaultStateDescribe> faultStates) {
		this.faultStates = faultStates;
	}

	public List<SymptomDefinitionDescribe> getSymptomDefinitions() {
		return symptomDefinitions;
	}

	public void setSymptomDefinitions(List<SymptomDefinitionDescribe> symptomDefinitions) {
		this.symptomDefinitions = symptomDefinitions;
	}

	public List<ProblemDefinitionDescribe> getProblemDefinitions() {
		return problemDefinitions;
	}

	public void setProblemDefinitions(List<ProblemDefinitionDescribe> problemDefinitions) {
		this.problemDefinitions = problemDefinitions;
	}

	public boolean isProblemDefinitionsForceUpdate() {
		return problemDefinitionsForceUpdate;
	}

	public List<TraversalSpecKindDescribe> getTravSpecDescribes() {
		return travSpecDescribes;
	}

	public void setTravSpecDescribes(List<TraversalSpecKindDescribe> travSpecDescribes) {
		this.travSpecDescribes = travSpecDescribes;
	}

	public List<TraversalSpecExtensionKindDescribe> getTravSpecExtnDescribes() {
		return travSpecExtnDescribes;
	}

	public void setTravSpecExtnDescribes(List<TraversalSpecExtensionKindDescribe> travSpecExtnDescribes) {
		this.travSpecExtnDescribes = travSpecExtnDescribes;
	}

	public List<PolicyDescribe> getPolicies() {
		// After loadDescribe this list already has inheritance applied by handleInheritPolicy.
		return policies;
	}

	public List<OotbPolicyDescribe> getOotbPolicies() {
		// After loadDescribe this is the re-sorted list whose keys include the adapter kind key.
		return ootbPolicies;
	}

	public void setOotbPolicies(List<OotbPolicyDescribe> ootbPolicies) {
		this.ootbPolicies = ootbPolicies;
	}

	public LaunchConfigurationsDescribe getLaunchConfigurations() {
		return launchConfigurations;
	}
	
	public void setLaunchConfigurations(LaunchConfigurationsDescribe launchConfigurations) {
		this.launchConfigurations = launchConfigurations;
	}
	
	public List<UnitTypeDescribe> getUnitTypes() {
		return this.unitTypes;
	}

	public List<FavoriteGroupDescribe> getFavoriteGroups() {
		return favoriteGroups;
	}

	public List<InstanceNameDescribe> getInstanceNames() {
		return instanceNames;
	}
}
