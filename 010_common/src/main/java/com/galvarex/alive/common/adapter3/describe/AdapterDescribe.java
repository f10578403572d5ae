/*
 * Turns an adapter kind's describe XML into an in-memory model and can write part of that model
 * back out as a DOM element. The make factories parse a file or stream with a parser that leaves
 * external entities and external DTDs unloaded, check that the root is AdapterKind, and hand that
 * root to loadDescribe. loadDescribe walks the root's children section by section, passes each
 * entry to its own describe class, and stops at the first failure, in which case the factory
 * returns null. After the walk it fills display names from the resources folder when the XML has
 * none, resolves policy inheritance, passes the adapter key to the OOTB policies and sorts them,
 * and loads the message dictionary. loadImportFile takes an AlertContent document from a string
 * and reads only symptom definitions, alert definitions and recommendations, while every parse
 * overwrites one static document that all instances share and getDocument returns.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.DescribeValidatorUtil;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * AdapterDescribe describes an adapter kind as loaded from its describe XML: credential kinds, resource kinds,
 * unit types, capacity definitions, faults, actions, symptoms, alert definitions, recommendations, policies and
 * display names.
 */
public class AdapterDescribe implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(AdapterDescribe.class.getName());

	/**
	 * Appended to the describe file's parent directory in make(String): for
	 * dir/adapter/describe.xml the resources path becomes dir/adapter plus this suffix, which
	 * loadDescribe uses for fallback display names.
	 */
	private static final String RESOURCES_PATH_SUFFIX = File.separator + "resources";
	/**
	 * Appended after the resources path in loadDescribe, giving the messages subfolder that the
	 * Dictionary is loaded from.
	 */
	private static final String MESSAGES_PATH_SUFFIX = File.separator + "messages";

	/**
	 * Static, so one slot is shared by every instance and thread. Each make or loadImportFile call
	 * overwrites it with the document it just parsed, before the root is checked or loaded, so it
	 * can hold a document whose load failed. Being static, it is not part of the serialized state.
	 */
	private static Document m_document;
	/**
	 * Set from the root's key attribute by loadDescribe; loadImport never sets it, so it stays
	 * null for AlertContent imports.
	 */
	private String key = null;
	/**
	 * Parsed as an integer from the nameKey or namekey attribute, which loadDescribe requires.
	 */
	private Integer nameKey = null;
	/**
	 * Optional: stays null when the root has no non-empty version attribute, and makeXMLElement
	 * then writes an empty version attribute.
	 */
	private Integer version = null;
	/**
	 * Only changed through setBuildVersion; none of the loaders here read it.
	 */
	private String buildVersion = null;
	/**
	 * Constant, so getRevision always returns 1.
	 */
	private final int revision = 1;
	/**
	 * Defaults to 1; only the four-argument constructor and setType change it, and the XML loaders
	 * never do.
	 */
	private int type = 1;
	private List<CredentialKindDescribe> credentialKinds = new ArrayList<CredentialKindDescribe>();
	private List<ResourceKindDescribe> resourceKinds = new ArrayList<ResourceKindDescribe>();
	private List<StructKindDescribe> structKinds = new ArrayList<StructKindDescribe>();
	private List<ActionDescribe> actions = new ArrayList<ActionDescribe>();
	/**
	 * Final and without a setter, so it only grows from Methods sections during loading or when
	 * callers mutate the list returned by getMethods.
	 */
	private final List<MethodDescribe> methods = new ArrayList<MethodDescribe>();	
	private List<ActionKindDescribe> actionKinds = new ArrayList<ActionKindDescribe>();
	private List<TraversalSpecKindDescribe> travSpecDescribes = new ArrayList<TraversalSpecKindDescribe>();
	private List<DiscoveryDescribe> discoveryDescribes = new ArrayList<DiscoveryDescribe>();
	/**
	 * Filled from each Names element; when loadDescribe finds none and has a resources path, it is
	 * filled from the resources folder instead.
	 */
	private List<MultiLanguageDescriptionsDescribe> namesMap = new ArrayList<MultiLanguageDescriptionsDescribe>();
	private List<CapacityDefinitionDescribe> capacityDefinitions = new ArrayList<CapacityDefinitionDescribe>();
	private List<UnitTypeDescribe> unitTypes = new ArrayList<UnitTypeDescribe>();
	/**
	 * Replaced by each LicenseConfig section that loads; null when the XML has none.
	 */
	private LicenseConfigDescribe licenseConfig = null;
	private List<FaultStateDescribe> faultStates = new ArrayList<FaultStateDescribe>();
	private List<RecommendationDescribe> recommendations = new ArrayList<RecommendationDescribe>();
	private List<SymptomDefinitionDescribe> symptomDefinitions = new ArrayList<SymptomDefinitionDescribe>();
	private List<ProblemDefinitionDescribe> problemDefinitions = new ArrayList<ProblemDefinitionDescribe>();
	/**
	 * Set from the forceUpdate attribute of the alert definitions section; keeps its false default
	 * when the attribute lookup gives null.
	 */
	private boolean problemDefinitionsForceUpdate = false;
	/**
	 * Final, so no setter can replace it; inheritance between its entries is resolved once, after
	 * all sections are read.
	 */
	private final List<PolicyDescribe> policies = new ArrayList<PolicyDescribe>();
	/**
	 * Reassigned at the end of loadDescribe to the list returned by the creation-order sort.
	 */
	private List<OotbPolicyDescribe> ootbPolicies = new ArrayList<OotbPolicyDescribe>();
	/**
	 * Holds whatever LaunchConfigurationsDescribe.load returned for the last LaunchConfigurations
	 * section, including null.
	 */
	private LaunchConfigurationsDescribe launchConfigurations = null;
	/**
	 * Assigned before its load runs, so a failed CustomGroupMetrics section leaves the failed
	 * object here, although the whole describe is then rejected.
	 */
	private CustomGroupMetricsDescribe customGroupMetrics;
	/**
	 * Built only when loadDescribe gets a resources path, which only make(String) supplies;
	 * otherwise it stays null.
	 */
	private Dictionary dictionary = null;

	/**
	 * Leaves every list empty and key, nameKey and version null; the factories then fill the
	 * instance through loadDescribe or loadImport.
	 */
	public AdapterDescribe()
	{
	}

	/**
	 * Creates an AdapterDescribe with the given key, name key, display names and type.
	 */
	public AdapterDescribe(String key, Integer nameKey, List<MultiLanguageDescriptionsDescribe> namesMap, int type)
	{
		this.key = key;
		this.nameKey = nameKey;
		// Copies the list, so later changes to the caller's list are not seen here; a null list
		// throws NullPointerException from the ArrayList constructor.
		this.namesMap = new ArrayList<MultiLanguageDescriptionsDescribe>(namesMap);
		this.type = type;
		logger.debug(String.format("Initialized AdapterDescribe with key %s", key));
	}

	/**
	 * Loads with no resources path, so a describe without a Names element ends with no display
	 * names, and no dictionary is loaded.
	 */
	private boolean loadDescribe(Node adapterDesc)
	{
		return loadDescribe(adapterDesc, null);
	}

	/**
	 * Loads the adapter kind from the root node of the describe XML and validates its content.
	 * 
	 * @param adapterDesc Root Node object loaded from XML describe file
	 * @param pathToResources path to the resources folder
	 * @return true on successful load, false on error
	 */
	@SuppressWarnings("deprecation")
    private boolean loadDescribe(Node adapterDesc, String pathToResources)
	{
		// Every exception thrown while loading is caught below and turned into a false result,
		// including a NumberFormatException from parsing nameKey or version, so callers only ever
		// see true or false.
		try
		{
			// The Names branch and the resources fallback after the loop both use this loader.
			MultiLanguageDescriptionsDescribeLoader localizedNamesLoader = new MultiLanguageDescriptionsDescribeLoader();

			// DOM gives null attributes for nodes that are not elements, so a root that is not an
			// element is rejected here.
			NamedNodeMap aAttr = adapterDesc.getAttributes();
			if (aAttr == null)
			{
				logger.warn("There are no adapter describe attributes");
				return false;
			}

			Node keyAttr = aAttr.getNamedItem("key");
			Node nameKeyAttr = aAttr.getNamedItem("nameKey");
			// getNamedItem matches names exactly, so both spellings are tried; any other casing
			// counts as missing and fails the load.
			if (nameKeyAttr == null)
			{
				nameKeyAttr = aAttr.getNamedItem("namekey");
			}
			Node versionAttr = aAttr.getNamedItem("version");
			// key and nameKey must be present and non-empty; version may be absent or empty.
			if ((keyAttr == null) || (keyAttr.getNodeValue() == null) || (keyAttr.getNodeValue().length() <= 0) || (nameKeyAttr == null)
					|| (nameKeyAttr.getNodeValue() == null) || (nameKeyAttr.getNodeValue().length() <= 0))
			{
				logger.error("Invalid adapter key or namekey");
				return false;
			}
			key = keyAttr.getNodeValue();
			logger.debug(String.format("Loaded adapter key %s", key));
			// A non-numeric value such as nameKey="abc" throws NumberFormatException here and the
			// catch returns false; key has already been assigned by then.
			nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			logger.debug(String.format("Loaded adapter namekey %d", nameKey));

			// An empty version attribute is treated like a missing one instead of being parsed,
			// since Integer.valueOf would throw on an empty string.
			if ((versionAttr != null) && (versionAttr.getNodeValue() != null) && (versionAttr.getNodeValue().length() > 0))
			{
				version = Integer.valueOf(versionAttr.getNodeValue());
			}
			// A null version is formatted as the text null by %d.
			logger.debug(String.format("Loaded adapter version %d", version));

			// Every child node is visited, including whitespace text and comment nodes; their
			// names, such as #text, match no section, so they fall through every branch. Section
			// names are compared case-insensitively after trimming, unknown sections are skipped,
			// and a section that appears twice appends to the same lists.
			NodeList childList = adapterDesc.getChildNodes();
			if (childList != null)
			{
				for (int k = 0; k < childList.getLength(); k++)
				{
					Node child = childList.item(k);
					String childNodeName = child.getNodeName().trim();

					if ("CredentialKinds".equalsIgnoreCase(childNodeName))
					{
						NodeList credentialList = child.getChildNodes();
						if (credentialList != null)
						{
                            CredentialKindDescribe temp;
							// j counts every child node, so the index logged on failure is a node
							// index, not an entry ordinal: with whitespace between elements, the
							// first CredentialKind is at j=1 and the second at j=3.
							for (int j = 0; j < credentialList.getLength(); j++)
							{
								Node credential = credentialList.item(j);
								if ("CredentialKind".equalsIgnoreCase(credential.getNodeName().trim()))
								{
									temp = new CredentialKindDescribe();
									// The first entry that fails aborts the whole describe.
									// Entries added before it stay in the list, but make then
									// returns null, so the instance is never handed out.
									if (temp.load(credential) == false)
									{
										logger.warn(String.format("Failed to load credential kind describe %d", j));
										return false;
									}
									credentialKinds.add(temp);
									logger.debug(String.format("Loaded credential kind %s", temp.getKey()));
								}
							}
						}
						else
						{
							logger.info(String.format("No credential kinds specified"));
						}
					}
					else if ("ResourceKinds".equalsIgnoreCase(childNodeName))
					{
						NodeList resourceList = child.getChildNodes();
						if (resourceList != null)
						{
                            ResourceKindDescribe temp;
							for (int j = 0; j < resourceList.getLength(); j++)
							{
								Node resource = resourceList.item(j);
								if ("ResourceKind".equalsIgnoreCase(resource.getNodeName().trim()))
								{
									temp = new ResourceKindDescribe();
									if (temp.load(resource) == false)
									{
										logger.warn(String.format("Failed to load resource kind describe %d", j));
										return false;
									}
									resourceKinds.add(temp);
									logger.debug(String.format("Loaded resource kind %s", temp.getKey()));
								}
							}
						}
						else
						{
							// When a ResourceKinds node has no child list, this only logs; unlike
							// the unit, capacity and fault sections, it does not fail the load.
							logger.error(String.format("No resource kinds specified"));
						}
					}
					
					else if("UnitDefinitions".equalsIgnoreCase(child.getNodeName().trim()))
					{
						NodeList unitTypes = child.getChildNodes();
						if (unitTypes != null && unitTypes.getLength() > 0)
						{
							UnitTypeDescribe temp;
							for (int j = 0; j < unitTypes.getLength(); j++)
							{
								Node unitType = unitTypes.item(j);
								if ("UnitType".equalsIgnoreCase(unitType.getNodeName().trim()))
								{
									// Unit types, capacity definitions and fault states receive
									// the adapter key at construction; key is already set because
									// the root attributes are read before any child.
									temp = new UnitTypeDescribe(key);
									if (temp.load(unitType) == false)
									{
										logger.warn(String.format("Failed to load unit type describe %s", unitType));
										return false;
									}									
									this.unitTypes.add(temp);
									logger.debug(String.format("Loaded unit type definition %s", temp.getKey()));
								}
							}
						}
						// Checks the accumulated list, so an empty UnitDefinitions section passes
						// if an earlier one supplied unit types, and fails the whole load
						// otherwise.
						if (this.unitTypes.isEmpty())
						{ 
							logger.warn(String.format("No Unit Types are defined in tag <%s>", "UnitDefinitions"));
							return false;
						} 
						
						DescribeValidatorUtil.DescribeValidatorResult result=null;
						// Runs over every unit type loaded so far, not just this section's, each
						// time a UnitDefinitions section ends.
						result = DescribeValidatorUtil.validateUnitTypeDefinition(this.unitTypes);
						
						if (!result.isValid) 
						{
							logger.warn(String.format("Failed to load unit definitions for adapter kind key %s . Error Message : %s",key,result.errMsg));
							return false;
						} 		 
					}

					else if ("CapacityDefinitions".equalsIgnoreCase(childNodeName))
					{
						NodeList resourceList = child.getChildNodes();
						if (resourceList != null && resourceList.getLength() > 0)
						{
                            CapacityDefinitionDescribe temp;
							for (int j = 0; j < resourceList.getLength(); j++)
							{
								Node resource = resourceList.item(j);
								if ("CapacityDefinition".equalsIgnoreCase(resource.getNodeName().trim()))
								{
									temp = new CapacityDefinitionDescribe(key);
									if (temp.load(resource) == false)
									{
										logger.warn(String.format("Failed to load capacity definition describe %d", j));
										return false;
									}
									capacityDefinitions.add(temp);
									logger.debug(String.format("Loaded capacity definition %s", temp.getKey()));
								}
							}
						} 
						// As with unit types, an empty section fails the load only when no earlier
						// CapacityDefinitions section added entries.
						if (capacityDefinitions.isEmpty()) 
						{ 
							logger.warn(String.format("No <%s> are defined in <%s> for adapter kind key %s", 
								"CapacityDefinition", "CapacityDefinitions", key)); 
							return false; 
						} 
						DescribeValidatorUtil.DescribeValidatorResult result=null;
						// Validates the full accumulated capacity list after each
						// CapacityDefinitions section.
						result = DescribeValidatorUtil.validateCapacityDefinitions(capacityDefinitions);
						
						if (!result.isValid) 
						{
							logger.warn(String.format("Failed to load Capacity Defnitions  for adapter kind key %s. Error Message : %s",key,result.errMsg));
							return false;
						} 	
					}
					else if ("LicenseConfig".equalsIgnoreCase(childNodeName))
					{
						// Loaded into a temporary and stored only on success; a later
						// LicenseConfig section replaces an earlier one.
						LicenseConfigDescribe temp = new LicenseConfigDescribe();
						if (temp.load(child) == false)
						{
							logger.warn(String.format("Failed to load license definition describe"));
							return false;
						}
						licenseConfig = temp;
					}					
					else if ("Faults".equalsIgnoreCase(childNodeName))
					{
						NodeList resourceList = child.getChildNodes();
						if (resourceList != null && resourceList.getLength() > 0)
						{
                            FaultStateDescribe temp;
							for (int j = 0; j < resourceList.getLength(); j++)
							{
								Node resource = resourceList.item(j);
								if ("FaultState".equalsIgnoreCase(resource.getNodeName().trim()))
								{
									temp = new FaultStateDescribe(key);
									if (temp.load(resource) == false)
									{
										logger.warn(String.format("Failed to load fault state describe %d", j));
										return false;
									}
									faultStates.add(temp);
									logger.debug(String.format("Loaded fault definition %s", temp.getKey()));
								}
							}
						}
						// An empty Faults section fails the load unless an earlier Faults section
						// already added fault states.
						if (faultStates.isEmpty()) 
						{ 
							logger.warn(String.format("No <%s> are defined in <%s> for adapter kind key %s", 
								"FaultState", "Faults", key)); 
							return false;
						}

						DescribeValidatorUtil.DescribeValidatorResult result=null;
						// Validates every fault state gathered so far, across all Faults sections.
						result = DescribeValidatorUtil.validateFaultStates(faultStates);
						
						if (!result.isValid) 
						{
							logger.warn(String.format("Failed to load Faults for adapter kind key %s. Error Message : %s",key,result.errMsg));
							return false;
						} 
					}
					else if ("StructKinds".equalsIgnoreCase(childNodeName))
					{
						NodeList structKindList = child.getChildNodes();
						// Struct kinds, actions, methods, action kinds and traversal specs get no
						// emptiness or cross-entry check here; an empty section just adds nothing.
						if (structKindList != null)
						{
                            StructKindDescribe temp;
							for (int j = 0; j < structKindList.getLength(); j++)
							{
								Node typeKind = structKindList.item(j);
								if ("StructKind".equalsIgnoreCase(typeKind.getNodeName().trim()))
								{
									temp = new StructKindDescribe();
									if (temp.load(typeKind) == false)
									{
										logger.warn(String.format("Failed to load struct kind describe %d", j));
										return false;
									}
									structKinds.add(temp);
								}
							}
						}
						else
						{
							logger.debug(String.format("No struct kinds specified"));
						}
					}
					
					else if ("Actions".equalsIgnoreCase(childNodeName))
					{
						NodeList actionList = child.getChildNodes();
						if (actionList != null)
						{
							ActionDescribe temp;
							for (int j = 0; j < actionList.getLength(); j++)
							{
								Node typeKind = actionList.item(j);
								if ("Action".equalsIgnoreCase(typeKind.getNodeName().trim()))
								{
									temp = new ActionDescribe();
									if (temp.load(typeKind) == false)
									{
										logger.warn(String.format("Failed to load action describe %d", j));
										return false;
									}
									actions.add(temp);
								}
							}
						}
						else
						{
							logger.debug("No actions specified");
						}
					}
					
					else if ("Methods".equalsIgnoreCase(childNodeName))
					{
						NodeList methodList = child.getChildNodes();
						if (methodList != null)
						{
							MethodDescribe temp;
							for (int j = 0; j < methodList.getLength(); j++)
							{
								Node typeKind = methodList.item(j);
								if ("Method".equalsIgnoreCase(typeKind.getNodeName().trim()))
								{
									temp = new MethodDescribe();
									if (temp.load(typeKind) == false)
									{
										logger.warn(String.format("Failed to load method describe %d", j));
										return false;
									}
									methods.add(temp);
								}
							}
						}
						else
						{
							logger.debug("No methods specified");
						}
					}
					
					else if ("ActionKinds".equalsIgnoreCase(childNodeName))
					{
						NodeList actionKindList = child.getChildNodes();
						if (actionKindList != null)
						{
                            ActionKindDescribe temp;
							for (int j = 0; j < actionKindList.getLength(); j++)
							{
								Node typeKind = actionKindList.item(j);
								if ("ActionKind".equalsIgnoreCase(typeKind.getNodeName().trim()))
								{
									temp = new ActionKindDescribe();
									if (temp.load(typeKind) == false)
									{
										logger.warn(String.format("Failed to load action kind describe %d", j));
										return false;
									}
									actionKinds.add(temp);
								}
							}
						}
						else
						{
							logger.debug("No action kinds specified");
						}
					}
					else if ("TraversalSpecKinds".equalsIgnoreCase(childNodeName))
					{
						NodeList travSpecKindList = child.getChildNodes();
						if (travSpecKindList != null)
						{
                            TraversalSpecKindDescribe temp;
							for (int j = 0; j < travSpecKindList.getLength(); j++)
							{
								Node typeKind = travSpecKindList.item(j);
								if ("TraversalSpecKind".equalsIgnoreCase(typeKind.getNodeName().trim()))
								{
									temp = new TraversalSpecKindDescribe();
									if (temp.load(typeKind) == false)
									{
										logger.warn(String.format("Failed to load traversal spec kind describe %d", j));
										return false;
									}
									travSpecDescribes.add(temp);
								}
							}
						}
						else
						{
							logger.debug("No traversal spec kinds specified");
						}
					}
					else if ("SymptomDefinitions".equalsIgnoreCase(childNodeName))
					{
						NodeList symptomList = child.getChildNodes();
						if (symptomList != null)
						{
                            SymptomDefinitionDescribe temp;
							for (int j = 0; j < symptomList.getLength(); j++)
							{
								Node symptomDefinitionNode = symptomList.item(j);
								if ("SymptomDefinition".equalsIgnoreCase(symptomDefinitionNode.getNodeName().trim()))
								{
									temp = new SymptomDefinitionDescribe();
									if (temp.load(symptomDefinitionNode) == false)
									{
										logger.error(String.format("Failed to load the symptom definition entry # %d from describe", j));
										return false;
									}
									symptomDefinitions.add(temp);
									logger.debug(String.format("Loaded symptom definition %s", temp.getSymptomId()));
								}
							}
						}
						else
						{
							logger.debug("No symptom definitions specified");
						}
					}
					else if ("problemdefinitions".equalsIgnoreCase(childNodeName) ||
							 "AlertDefinitions".equalsIgnoreCase(childNodeName))
					{
						// forceUpdate is read before the entries. When the helper returns null the
						// current value is kept, which is false by default, and a later section's
						// non-null value overrides an earlier one.
						NamedNodeMap problemDefinitionsAttributes = child.getAttributes();
						if (problemDefinitionsAttributes != null)
						{
							Boolean tmpForceUpdate = ParseDescribeUtil.getBooleanAttribute(problemDefinitionsAttributes, childNodeName, "forceUpdate", false);
							if (tmpForceUpdate != null)
							{
								problemDefinitionsForceUpdate = tmpForceUpdate;
							}
						}
						NodeList problemList = child.getChildNodes();
						if (problemList != null)
						{
                            ProblemDefinitionDescribe temp;
							for (int j = 0; j < problemList.getLength(); j++)
							{
								Node problemDefinitionNode = problemList.item(j);
								// Because equalsIgnoreCase ignores case, the first two checks
								// match the same names, so any casing of ProblemDefinition or
								// AlertDefinition is taken as an entry.
								if ("ProblemDefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim()) ||
								    "problemdefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim()) || 
								    "AlertDefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim()))
								{
									temp = new ProblemDefinitionDescribe();
									if (temp.load(problemDefinitionNode) == false)
									{
										logger.error(String.format("Failed to load the problem definition entry # %d from describe", j));
										return false;
									}
									problemDefinitions.add(temp);
									logger.debug(String.format("Loaded problem definition %s", temp.getProblemId()));
								}
							}
						}
					}
				 	else if ("Names".equalsIgnoreCase(childNodeName))
					{
						// Each Names element yields one language entry, so several Names elements
						// add several entries; a null result fails the whole load.
						MultiLanguageDescriptionsDescribe temp = localizedNamesLoader.load(child);
						if (temp == null)
						{
							logger.warn(String.format("No display names specified"));
							return false;
						}
						namesMap.add(temp);
						logger.debug(String.format("Loaded display names %s", temp.getLang()));
					}
					else if ("Discoveries".equalsIgnoreCase(childNodeName))
					{
						NodeList discoveries = child.getChildNodes();
						if (discoveries != null)
						{
							DiscoveryDescribe temp;
							for (int j = 0; j < discoveries.getLength(); j++)
							{
								Node discovery = discoveries.item(j);
								if ("Discovery".equalsIgnoreCase(discovery.getNodeName().trim()))
								{
									temp = new DiscoveryDescribe();
									if (temp.load(discovery) == false)
									{
										logger.warn(String.format("Failed to load discovery describe %d", j));
										return false;
									}
									discoveryDescribes.add(temp);
									logger.debug(String.format("Loaded discovery %s", temp.getKey()));
								}
							}
						}
						else
						{
							logger.info(String.format("No discoveries specified"));
						}
					}
					else if ("Recommendations".equalsIgnoreCase(childNodeName))
					{
						NodeList recommendationNodeList = child.getChildNodes();
						if (recommendationNodeList != null)
						{
                            RecommendationDescribe temp;
							for (int j = 0; j < recommendationNodeList.getLength(); j++)
							{
								Node recommendationNode = recommendationNodeList.item(j);
								if ("Recommendation".equalsIgnoreCase(recommendationNode.getNodeName().trim()))
								{
									temp = new RecommendationDescribe();
									if (temp.load(recommendationNode) == false)
									{
										logger.warn(String.format("Failed to load recommendation describe %d", j));
										return false;
									}
									recommendations.add(temp);
									logger.debug(String.format("Loaded recommendation %s", temp.getRecommendationId()));
								}
							}
						}
						else
						{
							logger.info("No recommendation specified");
						}
					}
					else if ("BasePolicyAnalysisSettings".equalsIgnoreCase(childNodeName))
					{
						// Only children named PolicySettings in any casing are loaded as policies;
						// other children are skipped.
						NodeList policyNodeList = child.getChildNodes();
						if (policyNodeList != null)
						{
							PolicyDescribe temp;
							for (int j = 0; j < policyNodeList.getLength(); j++)
							{
								Node policyNode = policyNodeList.item(j);
								if ("PolicySettings".equalsIgnoreCase(policyNode.getNodeName().trim()))
								{
									temp = new PolicyDescribe();
									if (temp.load(policyNode) == false)
									{
										logger.warn(String.format("Failed to load policy describe %d", j));
										return false;
									}
									policies.add(temp);
									logger.debug(String.format("Loaded policy %s", temp.getKey()));
								}
							}
						}
						else
						{
							logger.info("No policy specified");
						}
					}
					else if ("OOTBPolicies".equalsIgnoreCase(childNodeName))
					{
						// An OOTBPolicies section without attributes, or without an integer
						// vendorNameKey, fails the load; this level logs no message for it.
						NamedNodeMap ootbPoliciesAttributes = ParseDescribeUtil.getAttributesForElement(child, "OOTBPolicies");
						if (ootbPoliciesAttributes == null)
						{
							return false;
						}
						Integer vendorNameKey = ParseDescribeUtil.getIntegerAttribute(ootbPoliciesAttributes, "OOTBPolicies", "vendorNameKey", true);
						if (vendorNameKey == null)
						{
							return false;
						}
						NodeList ootbPolicyNodeList = child.getChildNodes();
						if (ootbPolicyNodeList != null)
						{
							OotbPolicyDescribe temp;
							for (int j = 0; j < ootbPolicyNodeList.getLength(); j++)
							{
								Node ootbPolicyNode = ootbPolicyNodeList.item(j);
								if ("Policy".equalsIgnoreCase(ootbPolicyNode.getNodeName().trim()))
								{
									// Every policy in the section receives the section's
									// vendorNameKey at construction.
									temp = new OotbPolicyDescribe(vendorNameKey);
									if (temp.load(ootbPolicyNode) == false)
									{
										logger.warn(String.format("Failed to load OOTB policy describe %d", j));
										return false;
									}
									ootbPolicies.add(temp);
									logger.debug(String.format("Loaded OOTB policy %s", temp.getKey()));
								}
							}
						}
						else
						{
							logger.info("No OOTB policy specified");
						}
					}
					else if ("LaunchConfigurations".equalsIgnoreCase(childNodeName))
					{
						// A later LaunchConfigurations section replaces an earlier one; the result
						// is stored without a check, so a null result does not stop the load.
						launchConfigurations = LaunchConfigurationsDescribe.load(child);
					}
					else if ("CustomGroupMetrics".equalsIgnoreCase(childNodeName))
					{
						// Stored before loading, so the field is set even when the load below
						// fails and the method returns false.
						customGroupMetrics = new CustomGroupMetricsDescribe();
						if (customGroupMetrics.load(child))
						{
							logger.debug("Loaded custom group metric");
						}
						else
						{
							logger.warn("Failed to load custom group metrics describe");
							return false;
						}
					}
				} // for k < childSize
				
				// Runs after the loop, so Names elements anywhere in the file take precedence. The
				// folder is read only when none was loaded, and a null result leaves namesMap
				// empty without failing the load.
				if (namesMap.isEmpty() && pathToResources != null)
				{
					List<MultiLanguageDescriptionsDescribe> namesDescribe = localizedNamesLoader.load(pathToResources);
					if (namesDescribe != null)
					{
						namesMap.addAll(namesDescribe);
					}
				}
				// Resolve inherited policies once all policies are loaded
				PolicyDescribe.handleInheritPolicy(policies);
				if (ootbPolicies != null)
				{
					// key is non-null here because it was validated before the loop. The list is
					// passed to updateKeyWithAdapterKind first, then each policy's nested policies
					// are passed the adapter key.
					OotbPolicyDescribe.updateKeyWithAdapterKind(key, ootbPolicies);
					for (OotbPolicyDescribe ootbPolicy : ootbPolicies)
					{
						PolicyDescribe.updateAdapterKindKey(key, ootbPolicy.getPolicies());
					}
				}
				// reorder OOTB policies by creation order
				if(ootbPolicies!= null){
					// The sorted result replaces the field, so getOotbPolicies returns the sorted
					// list.
					ootbPolicies = OotbPolicyDescribe.sortByCreationOrder(key, ootbPolicies);
				}
				
				if (pathToResources != null)
				{
					// For a resources path of dir/adapter/resources, the dictionary is loaded from
					// that path plus the messages suffix; only make(String) reaches this step.
					dictionary = new Dictionary();
					dictionary.load(pathToResources + MESSAGES_PATH_SUFFIX);
				}
				return true;
			} // if childlist != null
			// Reached only when the root's child list is null; the method then falls through and
			// returns false.
			logger.error("There are no credentials, resource kinds, discoveries or display names");
		}
		catch (NumberFormatException nm)
		{
			logger.error("Can't load name id. Reason:" + nm);
			logger.error(null, nm);		
		}
		catch (Exception e)
		{
			logger.error("Exception :" + e);
			logger.error(null, e);
		}
		return false;
	}

	/**
	 * Applies the same entry rules and stop-at-first-failure behaviour as loadDescribe, but to
	 * only three sections. Only an attribute map on the root is required; key stays null,
	 * forceUpdate is not read and no post-processing runs, so a root with no matching sections
	 * still returns true.
	 */
	private boolean loadImport(Node adapterDesc)
	{
		try
		{
			new MultiLanguageDescriptionsDescribeLoader();

			NamedNodeMap aAttr = adapterDesc.getAttributes();
			if (aAttr == null)
			{
				logger.warn("There are no adapter describe attributes");
				return false;
			}
			
			// Child names are trimmed and compared case-insensitively, and children that match
			// none of the three sections are ignored.
			NodeList childList = adapterDesc.getChildNodes();
			if (childList != null)
			{
				for (int k = 0; k < childList.getLength(); k++)
				{
					Node child = childList.item(k);
					String childNodeName = child.getNodeName().trim();
				
					if ("SymptomDefinitions".equalsIgnoreCase(childNodeName))
					{
						NodeList symptomList = child.getChildNodes();
						if (symptomList != null)
						{
                            SymptomDefinitionDescribe temp;
							for (int j = 0; j < symptomList.getLength(); j++)
							{
								Node symptomDefinitionNode = symptomList.item(j);
								if ("SymptomDefinition".equalsIgnoreCase(symptomDefinitionNode.getNodeName().trim()))
								{
									temp = new SymptomDefinitionDescribe();
									if (temp.load(symptomDefinitionNode) == false)
									{
										logger.error(String.format("Failed to load the symptom definition entry # %d from describe", j));
										return false;
									}
									symptomDefinitions.add(temp);
									logger.debug(String.format("Loaded symptom definition %s", temp.getSymptomId()));
								}
							}
						}
						else
						{
							logger.debug("No symptom definitions specified");
						}
					}
					else if ("problemdefinitions".equalsIgnoreCase(childNodeName) ||
							 "AlertDefinitions".equalsIgnoreCase(childNodeName))
					{
						NodeList problemList = child.getChildNodes();
						if (problemList != null)
						{
                            ProblemDefinitionDescribe temp;
 							for (int j = 0; j < problemList.getLength(); j++)
							{
								Node problemDefinitionNode = problemList.item(j);
								if ("ProblemDefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim()) ||
								    "problemdefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim()) ||
								    "AlertDefinition".equalsIgnoreCase(problemDefinitionNode.getNodeName().trim()))
								{
									temp = new ProblemDefinitionDescribe();
									if (temp.load(problemDefinitionNode) == false)
									{
										logger.error(String.format("Failed to load the problem definition entry # %d from describe", j));
										return false;
									}
									problemDefinitions.add(temp);
									logger.debug(String.format("Loaded problem definition %s", temp.getProblemId()));
								}
							}
						}
					}
					else if ("Recommendations".equalsIgnoreCase(childNodeName))
					{
						NodeList recommendationNodeList = child.getChildNodes();
						if (recommendationNodeList != null)
						{
                            RecommendationDescribe temp;
							for (int j = 0; j < recommendationNodeList.getLength(); j++)
							{
								Node recommendationNode = recommendationNodeList.item(j);
								if ("Recommendation".equalsIgnoreCase(recommendationNode.getNodeName().trim()))
								{
									temp = new RecommendationDescribe();
									if (temp.load(recommendationNode) == false)
									{
										logger.warn(String.format("Failed to load recommendation describe %d", j));
										return false;
									}
									recommendations.add(temp);
									logger.debug(String.format("Loaded recommendation %s", temp.getRecommendationId()));
								}
							}
						}
						else
						{
							logger.info("No recommendation specified");
						}
					}
				}
			} // if childlist != null
			return true;
		}
		catch (NumberFormatException nm)
		{
			// Unlike loadDescribe, only the exception message is logged, without the stack trace.
			logger.error("Can't load name id. Reason:" + nm.getMessage());
		}
		catch (Exception e)
		{
			logger.error("Exception :" + e.getMessage());
		}
		return false;
	}

	/**
	 * Creates a DocumentBuilderFactory that does not resolve external entities or external DTDs.
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory()
	{
		// Turns off external general entities, external parameter entities and external DTD
		// loading, so parsing reads only the given input. Each feature goes through
		// disableFeature, so a parser that lacks one of them still yields a factory.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
		disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return dbf;
	}

	/**
	 * setFeature throws ParserConfigurationException when the implementation does not support a
	 * feature; that is logged at debug level and ignored, leaving the parser's default for that
	 * feature.
	 */
	private static void disableFeature(DocumentBuilderFactory dbf, String feature)
	{
		try
		{
			dbf.setFeature(feature, false);
		}
		catch (ParserConfigurationException e)
		{
			logger.debug(String.format("XML parser feature %s is not supported", feature));
		}
	}

	/**
	 *	Loads import describe from string at once.
	 */
	public static AdapterDescribe loadImportFile(String content)
	{
		// Returns null when the root is not AlertContent, loadImport fails or parsing fails. The
		// root check ignores case, so the two spellings tested are the same test. A null content
		// throws NullPointerException from StringReader, which none of these catches handle.
		try
		{
			Reader reader = new StringReader(content);

			DocumentBuilderFactory dbf = newDocumentBuilderFactory();
			DocumentBuilder xr = dbf.newDocumentBuilder();
			Document d;
			d = xr.parse(new InputSource(reader));
			// Stored before the root is checked, so even an invalid import file replaces the
			// shared document.
			m_document = d;

			Element root = d.getDocumentElement();
			if (root != null && ("AlertContent".equalsIgnoreCase(root.getNodeName().trim()) || "alertContent".equalsIgnoreCase(root.getNodeName().trim())))
			{
				AdapterDescribe dc = new AdapterDescribe();
				if (dc.loadImport(root))
				{
					// getKey is null here because loadImport never sets the key.
					logger.debug(String.format("Successfully created AdapterDescribe, key %s", dc.getKey()));
                    return dc;
				}
				return null;
			}
			logger.error("Invalid import file");
		}
		catch (ParserConfigurationException e)
		{
			logger.error(String.format("Parse configuration exception encountered while loading import file"), e);
			e.printStackTrace();
		}
		catch (FactoryConfigurationError e)
		{
			logger.error(String.format("XML document creation error encountered while loading import file"), e);
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			logger.error(String.format("Parsing error encountered while loading import file"), e);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			logger.error(String.format("I/O error encountered while loading import file"), e);
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Loads the XML describe file and creates AdapterDescribe from it.
	 * 
	 * @param path path to XML describe file
	 * @return AdapterDescribe, or null on error
	 */
	public static AdapterDescribe make(String path)
	{
		File describeFile = new File(path);
		FileReader r = null;
		try
		{
			// FileReader decodes the file with the platform default charset.
			r = new FileReader(describeFile);
		}
		catch (FileNotFoundException e)
		{
			logger.error("Couldn't open the file " + path + " for reading");
			return null;
		}
		try
		{
			DocumentBuilderFactory dbf = newDocumentBuilderFactory();
			DocumentBuilder xr = dbf.newDocumentBuilder();
			Document d;
			d = xr.parse(new InputSource(r));
			// Stored before the root is checked, so a rejected describe still replaces the shared
			// document.
			m_document = d;

			Element root = d.getDocumentElement();
			if (root != null && "AdapterKind".equalsIgnoreCase(root.getNodeName().trim()))
			{
				AdapterDescribe dc = new AdapterDescribe();
				// The resources path is the describe file's parent directory plus
				// RESOURCES_PATH_SUFFIX; for example, dir/adapter/describe.xml gives
				// dir/adapter/resources, which is used for fallback names and the dictionary.
				if (dc.loadDescribe(root, describeFile.getParent() + RESOURCES_PATH_SUFFIX))
				{
					logger.debug(String.format("Successfully created AdapterDescribe, key %s", dc.getKey()));
					return dc;
				}
				return null;
			}
			// Reached when the root element is not AdapterKind in any casing.
			logger.error("Invalid adapter describe file");
		}
		catch (ParserConfigurationException e)
		{
			logger.error(String.format("Parse configuration exception encountered while loading adapter describe file %s", path), e);
			e.printStackTrace();
		}
		catch (FactoryConfigurationError e)
		{
			logger.error(String.format("XML document creation error encountered while loading adapter describe file %s", path), e);
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			logger.error(String.format("Parsing error encountered while loading adapter describe file %s", path), e);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			logger.error(String.format("I/O error encountered while loading adapter describe file %s", path), e);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads with no resources path, so neither the display-name fallback nor the dictionary is
	 * available, and getDictionary returns null. The stream is not closed here; the caller keeps
	 * ownership of it.
	 */
	@Deprecated
	public static AdapterDescribe make(InputStream stream)
	{
		try
		{
			DocumentBuilderFactory dbf = newDocumentBuilderFactory();
			DocumentBuilder xr = dbf.newDocumentBuilder();
			Document d = xr.parse(new InputSource(stream));
			m_document = d;

			Element root = d.getDocumentElement();
			if (root != null && "AdapterKind".equalsIgnoreCase(root.getNodeName().trim()))
			{
				AdapterDescribe dc = new AdapterDescribe();
				if (dc.loadDescribe(root))
				{
					return dc;
				}
				return null;
			}
			logger.error("Invalid adapter description");
		}
		catch (ParserConfigurationException e)
		{
			logger.error(String.format("Parse configuration exception encountered while loading adapter describe file"), e);
			e.printStackTrace();
		}
		catch (FactoryConfigurationError e)
		{
			logger.error(String.format("XML document creation error encountered while loading adapter describe file"), e);
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			logger.error(String.format("Parsing error encountered while loading adapter describe file"), e);
			e.printStackTrace();
		}
		catch (IOException e)
		{
			logger.error(String.format("I/O error encountered while loading adapter describe file"), e);
			e.printStackTrace();
		}
		return null;
	}

	public static Document getDocument()
	{
		// Returns the document from the latest parse by any instance or thread, or null before the
		// first parse; it is not tied to the describe that parse returned.
		return m_document;
	}

	public List<CredentialKindDescribe> getCredentialKinds()
	{
		// The getters return the live lists, not copies, so changes made through them alter this
		// describe and what makeXMLElement writes.
		return credentialKinds;
	}

	public String getKey()
	{
		return key;
	}

	public Integer getNameKey()
	{
		return nameKey;
	}

	public List<MultiLanguageDescriptionsDescribe> getNamesMap()
	{
		return namesMap;
	}

	public MultiLanguageDescriptionsDescribe getMultiLanguageDescriptionsDescribe(String lang)
	{
		// Lookup only; this overload never adds an entry.
		return getMultiLanguageDescriptionsDescribe(lang, false);
	}

	public MultiLanguageDescriptionsDescribe getMultiLanguageDescriptionsDescribe(String lang, boolean create)
	{
		// Matches lang exactly with equals, so case matters. With create, a missing language gets
		// a new entry appended: with only en present, ("fr", true) adds and returns an fr entry,
		// and a later ("fr") returns that same entry. A null lang returns null even when create is
		// true, and a null namesMap from setNamesMap makes the loop throw.
		if (lang != null)
		{
			for (MultiLanguageDescriptionsDescribe mld : namesMap)
			{
				if (lang.equals(mld.getLang()))
				{
					return mld;
				}
			}
			if (create)
			{
				MultiLanguageDescriptionsDescribe mdl = new MultiLanguageDescriptionsDescribe(lang);
				namesMap.add(mdl);
				return mdl;
			}
		}
		return null;
	}

	public List<ResourceKindDescribe> getResourceKinds()
	{
		return resourceKinds;
	}

	public List<StructKindDescribe> getStructKinds()
	{
		return structKinds;
	}
	
	public List<ActionDescribe> getActions() 
	{
		return actions;
	}
	
	public List<MethodDescribe> getMethods() 
	{
		return methods;
	}

	public List<ActionKindDescribe> getActionKinds() {
		return actionKinds;
	}
	
	public List<RecommendationDescribe> getRecommendations()
	{
		return recommendations;
	}

	public CustomGroupMetricsDescribe getCustomGroupMetrics() {
		return customGroupMetrics;
	}
	
	public Dictionary getDictionary() {
		return dictionary;
	}

	public Element makeXMLElement()
	{
		// Builds a new document whose AdapterKind root holds the key, nameKey and version
		// attributes. It then adds the credential kinds, resource kinds, struct kinds, actions,
		// methods, action kinds and recommendations sections, the name entries, and discoveries,
		// followed by launch configurations and custom group metrics when set. Unit types,
		// capacity definitions, faults, symptoms, alert definitions and policies are not written.
		Element root = null;
		try
		{
			Document doc = null;

			// Used only to create an empty document; no input is parsed with it.
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			javax.xml.parsers.DocumentBuilder parser = factory.newDocumentBuilder();
			doc = parser.newDocument();

			root = doc.createElement("AdapterKind");
			root.setAttribute("key", key);
			// A null nameKey or version is written as an empty attribute instead of being left
			// out, so both attributes are always present.
			if (nameKey != null)
			{
				root.setAttribute("nameKey", String.valueOf(nameKey));
			}
			else
			{
				root.setAttribute("nameKey", "");
			}

			if (version != null)
			{
				root.setAttribute("version", String.valueOf(version));
			}
			else
			{
				root.setAttribute("version", "");
			}

			Element credentialsTag = doc.createElement("CredentialKinds");
			// Wrapper tags are always appended and are simply empty when their list is empty; the
			// null checks matter because setters accept null lists.
			if (credentialKinds != null)
			{
				for (CredentialKindDescribe cred : credentialKinds)
				{
					// Each part builds its own element, which may belong to another document, so
					// importNode with deep set to true copies it into doc before it is appended.
					credentialsTag.appendChild(doc.importNode(cred.makeXMLElement(), true));
				}
			}
			root.appendChild(credentialsTag);

			Element resourcesTag = doc.createElement("ResourceKinds");
			if (resourceKinds != null)
			{
				for (ResourceKindDescribe res : resourceKinds)
				{
					resourcesTag.appendChild(doc.importNode(res.makeXMLElement(), true));
				}
			}
			root.appendChild(resourcesTag);

			Element structKindsTag = doc.createElement("StructKinds");
			if (structKinds != null) 
			{
				for (StructKindDescribe structKind : structKinds) 
				{
					structKindsTag.appendChild(doc.importNode(structKind.makeXMLElement(), true));
				}
			}
			root.appendChild(structKindsTag);

			Element actionsTag = doc.createElement("Actions");
			if (actions != null) 
			{
				for (ActionDescribe action : actions) 
				{
					actionsTag.appendChild(doc.importNode(action.makeXMLElement(), true));
				}
			}
			root.appendChild(actionsTag);
			
			Element methodsTag = doc.createElement("Methods");
			if (methods != null) 
			{
				for (MethodDescribe method : methods) 
				{
					methodsTag.appendChild(doc.importNode(method.makeXMLElement(), true));
				}
			}
			root.appendChild(methodsTag);
			
			Element actionKindsTag = doc.createElement("ActionKinds");
			if (actionKinds != null) 
			{
				for (ActionKindDescribe actionKind : actionKinds) 
				{
					actionKindsTag.appendChild(doc.importNode(actionKind.makeXMLElement(), true));
				}
			}  
			root.appendChild(actionKindsTag);
			
			Element recommendationsTag = doc.createElement("Recommendations");
			if (recommendations != null)
			{
				for (RecommendationDescribe recommendation : recommendations)
				{
					recommendationsTag.appendChild(doc.importNode(recommendation.makeXMLElement(), true));
				}
			}
			root.appendChild(recommendationsTag);

			if (namesMap != null)
			{
				// Each language entry is appended directly under the root with no wrapper element,
				// after Recommendations and before Discoveries.
				for (MultiLanguageDescriptionsDescribe name : namesMap)
				{
					root.appendChild(doc.importNode(name.makeXMLElement(), true));
				}
			}

			Element discoveriesTag = doc.createElement("Discoveries");
			if (discoveryDescribes != null)
			{
				for (DiscoveryDescribe name : discoveryDescribes)
				{
					discoveriesTag.appendChild(doc.importNode(name.makeXMLElement(), true));
				}
			}
			root.appendChild(discoveriesTag);
			
			if (launchConfigurations != null)
			{
				root.appendChild(doc.importNode(launchConfigurations.makeXMLElement(), true));
			}

			if (customGroupMetrics != null) {
				root.appendChild(doc.importNode(customGroupMetrics.makeXMLElement(), true));
			}
			
			// Makes root the document element of doc; the returned element stays attached to that
			// new document.
			doc.appendChild(root);
		}
		catch (Exception e)
		{
			// Only the message is logged. The method then returns whatever root holds: null if the
			// failure came before the root was created, or a partly filled element otherwise.
			logger.error(e.getMessage());
		}
		return root;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setNameKey(Integer nameKey)
	{
		this.nameKey = nameKey;
	}

	public void setNamesMap(List<MultiLanguageDescriptionsDescribe> namesMap)
	{
		// Stores the reference without copying, so unlike the constructor, later changes to the
		// caller's list show up here.
		this.namesMap = namesMap;
	}

	public void setCredentialKinds(List<CredentialKindDescribe> credentialKinds)
	{
		this.credentialKinds = credentialKinds;
	}

	public void setResourceKinds(List<ResourceKindDescribe> resourceKinds)
	{
		this.resourceKinds = resourceKinds;
	}
	
	public void setStructKinds(List<StructKindDescribe> structKinds)
	{
		this.structKinds = structKinds;
	}
	
	public void setActions(List<ActionDescribe> actions)
	{
		this.actions = actions;
	}
	
	public void setActionKinds(List<ActionKindDescribe> actionKinds)
	{
		this.actionKinds = actionKinds;
	}

	public void setRecommendations(List<RecommendationDescribe> recommendations)
	{
		this.recommendations = recommendations;
	}

	public void setCustomGroupMetrics(CustomGroupMetricsDescribe customGroupMetrics) {
		this.customGroupMetrics = customGroupMetrics;
	}

	public List<DiscoveryDescribe> getDiscoveryDescribes()
	{
		return discoveryDescribes;
	}

	public void setDiscoveryDescribes(List<DiscoveryDescribe> discoveryDescribes)
	{
		this.discoveryDescribes = discoveryDescribes;
	}

	public Integer getVersion()
	{
		return version;
	}

	public int getRevision()
	{
		return revision;
	}

	public void setVersion(Integer version)
	{
		this.version = version;
	}

	public String getBuildVersion()
	{
		return buildVersion;
	}
	
	public void setBuildVersion(String buildVersion)
	{
		this.buildVersion = buildVersion;
	}


	/**
	 * @return the adapter type
	 */
	public int getType()
	{
		// 1 unless changed through the constructor or setType.
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
	/**
	 * @return the capacityDefinitions
	 */
	public List<CapacityDefinitionDescribe> getCapacityDefinitions()
	{
		return capacityDefinitions;
	}
	/**
	 * @param capacityDefinitions the capacityDefinitions to set
	 */
	public void setCapacityDefinitions(List<CapacityDefinitionDescribe> capacityDefinitions)
	{
		this.capacityDefinitions = capacityDefinitions;
	}
	/**
	 * @return the licenseConfig
	 */
	public LicenseConfigDescribe getLicenseConfig()
	{
		return licenseConfig;
	}
	/**
	 * @param ldd the licenseConfig to set
	 */
	public void setLicenseConfig(LicenseConfigDescribe ldd)
	{
		licenseConfig = ldd;
	}
	/**
	 * @return the faultStates
	 */
	public List<FaultStateDescribe> getFaultStates()
	{
		return faultStates;
	}
	/**
	 * @param faultStates the faultStates to set
	 */
	public void setFaultStates(List<FaultStateDescribe> faultStates)
	{
		this.faultStates = faultStates;
	}
	
	public List<SymptomDefinitionDescribe> getSymptomDefinitions()
	{
		return symptomDefinitions;
	}
	public void setSymptomDefinitions(List<SymptomDefinitionDescribe> symptomDefinitions)
	{
		this.symptomDefinitions = symptomDefinitions;
	}
	
	public List<ProblemDefinitionDescribe> getProblemDefinitions()
	{
		return problemDefinitions;
	}
	public void setProblemDefinitions(List<ProblemDefinitionDescribe> problemDefinitions)
	{
		this.problemDefinitions = problemDefinitions;
	}
	public boolean isProblemDefinitionsForceUpdate()
	{
		// Reflects only a forceUpdate attribute read by loadDescribe; import loading leaves it
		// false.
		return problemDefinitionsForceUpdate;
	}

	public List<TraversalSpecKindDescribe> getTravSpecDescribes()
	{
		return travSpecDescribes;
	}

	public void setTravSpecDescribes(List<TraversalSpecKindDescribe> travSpecDescribes)
	{
		this.travSpecDescribes = travSpecDescribes;
	}
	
	public List<PolicyDescribe> getPolicies()
	{
		// No setter exists because the list is final; it is returned live, and inheritance was
		// already resolved during loading.
		return policies;
	}

	public List<OotbPolicyDescribe> getOotbPolicies()
	{
		return ootbPolicies;
	}

	/**
	 * @param ootbPolicies the ootbPolicies to set
	 */
	public void setOotbPolicies(List<OotbPolicyDescribe> ootbPolicies)
	{
		this.ootbPolicies = ootbPolicies;
	}

	public LaunchConfigurationsDescribe getLaunchConfigurations() {
		return launchConfigurations;
	}

	public void setLaunchConfigurations(LaunchConfigurationsDescribe launchConfigurations) {
		this.launchConfigurations = launchConfigurations;
	}

    public List<UnitTypeDescribe> getUnitTypes()
    {
        // Returned live; it is filled only from UnitDefinitions sections, and the whole
        // accumulated list is validated each time one of them is loaded.
        return unitTypes;
    }

}
