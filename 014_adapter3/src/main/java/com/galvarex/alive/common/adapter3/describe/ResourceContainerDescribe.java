/*
 * Parses one resource container element of an XML capacity describe into a bean and exposes what
 * it read through getters and setters. load first reads the element's attributes in loadCommon,
 * then runs the base class load, then parses child elements and capacity metrics in
 * loadSubResourceContainers, and finally checks the whole object with DescribeValidatorUtil. Child
 * ResourceContainer elements are parsed recursively into instances of this same class that share
 * the parent's adapter kind and capacity definition key and are marked as sub-containers. Any step
 * that fails stops load and returns false. Most malformed optional attributes are only logged and
 * left at their defaults.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.CapacityModelType;
import com.galvarex.alive.common.util.DescribeValidatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance is filled by one load call on a DOM node. The adapter kind and definition key
 * passed to the constructor are used in every log message and are handed unchanged to nested
 * containers, HA config, consumption count unit and capacity metrics parsers.
 */
public class ResourceContainerDescribe extends BaseUnitDescribe {
	private static final long serialVersionUID = -2188715142313674378L;

	private static final Logger logger = LogManager.getLogger(ResourceContainerDescribe.class);
	
	/**
	 * Fixed at construction. Sub-containers always receive the parent's value, so a whole tree of
	 * containers shares one adapter kind.
	 */
	private final String adapterKindKey;
	private final String capacityDefinitionKey;
	
	/**
	 * Set either by the three-argument constructor or directly by a parent in
	 * loadSubResourceContainers. There is no setter, so it cannot change after parsing.
	 */
	private boolean isSubResourceContainer = false;
	private String key;
	private Integer nameKey;
	private String model;
	/**
	 * Boxed, so a setter can make it null even though parsing only ever stores true or false.
	 */
	private Boolean instanced = false;
	private Boolean workloadInstanced = false;
	private String instanceAgg;
	private String consumerResContainerKey;
	private String providerResContainerKey;
	/**
	 * Defaults to true. Unlike most flags here, only an explicit "false" turns it off.
	 */
	private Boolean publishMetrics = true;
	private Set<ResourceKindReferenceDescribe> consumer;
	private String consumerPath;
	private Set<ResourceKindReferenceDescribe> provider;
	private Set<ResourceKindReferenceDescribe> workloadBreakdownResources;
	/**
	 * Cleared at the end of loadSubResourceContainers whenever sub-containers were found, so after
	 * load a container holds either HA config or sub-containers, never both.
	 */
	private HAConfigDescribe haConfigDescribe;
	private CapacityMetricsDescribe capacityMetricsDescribe;
	/**
	 * Stays null, not empty, when the element has no ResourceContainer children.
	 */
	private List<ResourceContainerDescribe> subResourceContainers;
	private Integer displayOrder;
	private ConsumptionCountUnitDescribe consumptionCountUnit;
	private boolean whatIfApplicable = true;
	private boolean isCapacityEstimated = false;
	private boolean isComputeFromConsumers = false;
	private boolean isComputeFromProviders = false;
	private boolean whatIfInternal = false;
	private Integer physicalUnitNameKey;
	/**
	 * Null means the attribute was absent, empty, not an integer, or not positive.
	 */
	private Integer modularityForSizeRecommendation = null;
	private Integer minimumSizeRecommendation = null;
	private boolean enableOnlineAnalytics = true;
	private boolean floorCR = false;
	private boolean enableForCustomProfile = false;
	private String customProfileResourceContainerKey = null;
	
	private boolean computeFromCustomProfileConsumer = false;
	private boolean computeFromUsableCapacityConsumer = false;
	
	/**
	 * Built with the consumer adapter kind, which may differ from adapterKindKey when a
	 * consumerAdapter attribute is present.
	 */
	private ResourceKindReferenceDescribe customProfileConsumer = null; 
	private ResourceKindReferenceDescribe usableCapacityConsumer = null; 
	
	private boolean bufferSupported = false;
	
	/**
	 * Builds a top-level container. isSubResourceContainer keeps its default of false.
	 */
	public ResourceContainerDescribe(String adapterKind, String definitionKey) {
		super();
		this.adapterKindKey = adapterKind;
		this.capacityDefinitionKey = definitionKey;
	}

	/**
	 * Lets a caller mark the container as nested at construction instead of setting the flag
	 * afterwards.
	 */
	public ResourceContainerDescribe(String adapterKind, String definitionKey, boolean isSubResourceContainer) {
		super();
		this.adapterKindKey = adapterKind;
		this.capacityDefinitionKey = definitionKey;
		this.isSubResourceContainer = isSubResourceContainer;
	}

	/**
	 * Runs the steps in a fixed order. loadCommon must come first because it sets key, which
	 * loadSubResourceContainers passes to CapacityMetricsDescribe and uses in its logs. Validation
	 * runs last so that it sees every parsed field. The method returns false at the first failing
	 * step and leaves any fields already set in place.
	 */
	@Override
	public boolean load(Node resource) {
		if (!loadCommon(resource)) {
			return false;
		}
		
		if (!super.load(resource)) {
			return false;
		}
		
		if (!loadSubResourceContainers(resource)) {
			return false;
		}
		
		// The validator result decides the outcome only after all parsing has succeeded. A
		// container can parse fully and still be rejected here.
		return isValid();
	}
	
	/**
	 * Delegates all cross-field checks to DescribeValidatorUtil. On failure it logs the
	 * validator's message together with the definition and adapter keys, and returns the same
	 * flag.
	 */
	private boolean isValid() {
		DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateResourceContainerDescribe(this);
		if (!result.isValid) {
			logger.warn(result.errMsg + " for Capacity Definition key " + this.capacityDefinitionKey + " for adapter " + this.adapterKindKey);
		}
		
		return result.isValid;
	}
	
	/**
	 * Returns false only when the node has no attribute map or no key attribute. Every other
	 * attribute is optional. A bad optional value is logged and skipped, the field keeps its
	 * default, and parsing moves on to the next attribute.
	 */
	private boolean loadCommon(Node resource) {
		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null) {
			logger.warn(String.format("No Attributes present for Resource Container in describe for capacity definition %s for adapter kind key %s", capacityDefinitionKey, adapterKindKey));
			return false;
		}

		Node keyAttr = rAttr.getNamedItem("key");
		if (keyAttr == null) {
			logger.warn(String.format("Mandatory Attribute key not present for Resource Container in describe for capacity definition %s for adapter kind key %s", capacityDefinitionKey, adapterKindKey));
			return false;
		} else {
			key = keyAttr.getNodeValue();
			if (logger.isDebugEnabled()) {
				logger.debug(String.format("Describe for resource container %s for adapter %s", key, adapterKindKey));
			}

			// The camelCase spelling is looked up first, so if both spellings are present, nameKey
			// wins over namekey.
			Node nameKeyAttr = rAttr.getNamedItem("nameKey");
			if (nameKeyAttr == null) {
				nameKeyAttr = rAttr.getNamedItem("namekey"); // Also accept the lowercase spelling
			}
			// A missing, null or empty value leaves nameKey null and is logged only at debug
			// level.
			if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
				logger.debug("namekey not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				try {
					// A non-integer such as "abc" is logged as a warning and leaves nameKey null.
					// It does not fail the load.
					nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
				} catch (NumberFormatException nm) {
					// Log message, but continue processing
					logger.warn("Non integer name key specified for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				}
			}
			
			Node instancedAttr = rAttr.getNamedItem("instanced");
			if (instancedAttr != null) {
				// Boolean flags parsed this way are true only for "true" in any letter case. For
				// example "TRUE" gives true, while "yes" or "1" gives false.
				instanced = "true".equalsIgnoreCase(instancedAttr.getNodeValue());
			}
			
			Node workloadInstancedAttr = rAttr.getNamedItem("workloadInstanced");
			if (workloadInstancedAttr != null) {
				workloadInstanced = "true".equalsIgnoreCase(workloadInstancedAttr.getNodeValue());
			}
			
			Node instanceAggNode = rAttr.getNamedItem("instanceAgg");
			if (instanceAggNode != null) {
				instanceAgg = instanceAggNode.getNodeValue();
			}
			
			Node modelAttr = rAttr.getNamedItem("model");
			if (modelAttr != null) {
				// If CapacityModelType.get yields null, model is not assigned here and stays null,
				// so the fallback below applies.
				CapacityModelType mt = CapacityModelType.get(modelAttr.getNodeValue());
				if (mt != null) {
					model = mt.modelName;
				}
			}

			// A model that is missing, unrecognised, or resolves to DEMAND is replaced with
			// DEFAULT. After load, model is therefore never null and never the DEMAND name; a
			// warning is logged each time this happens.
			if (this.model == null || this.model.equals(CapacityModelType.DEMAND.modelName)) {
				logger.warn("Capacity model not specified, reverting to default for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				model = CapacityModelType.DEFAULT.modelName;
			}
			
			Node consumerResContainerAttr = rAttr.getNamedItem("consumerResourceContainerKey");
			if (consumerResContainerAttr != null) {
				consumerResContainerKey = consumerResContainerAttr.getNodeValue();
			}

			Node providerResContainerAttr = rAttr.getNamedItem("providerResourceContainerKey");
			if (providerResContainerAttr != null) {
				providerResContainerKey = providerResContainerAttr.getNodeValue();
			}
			
			Node publishMetricsAttr = rAttr.getNamedItem("publishMetrics");
			if (publishMetricsAttr != null) {
				// This flag is inverted: only "false" (any case) disables publishing. Any other
				// value, such as "no", leaves it true.
				publishMetrics = ! ("false".equalsIgnoreCase(publishMetricsAttr.getNodeValue()));
			}
			
			// Defaults to the container's own adapter kind. It is used for the consumer set and
			// for the custom-profile and usable-capacity consumers, while provider and workload
			// breakdown references always use adapterKindKey.
			String consumerAdapterKind = adapterKindKey;
			Node consumerAdapterKindNode = rAttr.getNamedItem("consumerAdapter");
			if (consumerAdapterKindNode == null) {
				logger.debug("No consumer adapter kind specified for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				consumerAdapterKind = consumerAdapterKindNode.getNodeValue();
			}
			
			Node capacityConsumer = rAttr.getNamedItem("consumer");
			if (capacityConsumer == null) {
				logger.debug("No Capacity Consumer specified for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				// The attribute string and the adapter kind are handed to DescribeUtils, which
				// builds the set of resource kind references.
				this.consumer = DescribeUtils.getResourceKindReferences(capacityConsumer.getNodeValue(), consumerAdapterKind);
			}

			Node capacityConsumerPath = rAttr.getNamedItem("consumerPath");
			if (capacityConsumerPath == null) {
				logger.debug("No Capacity Consumer Path specified for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				this.consumerPath = capacityConsumerPath.getNodeValue();
			}

			Node capacityProvider = rAttr.getNamedItem("provider");
			if (capacityProvider == null) {
				logger.debug("No Capacity Provider specifiedfor container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				// Provider references ignore consumerAdapter and are always resolved against this
				// container's own adapter kind.
				this.provider = DescribeUtils.getResourceKindReferences(capacityProvider.getNodeValue(), adapterKindKey);
			}

			Node workloadBreakdown = rAttr.getNamedItem("workloadBreakdownResourceKinds");
			if (workloadBreakdown == null) {
				logger.debug("No workload breakdown resoucres specifiedfor container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				this.workloadBreakdownResources = DescribeUtils.getResourceKindReferences(workloadBreakdown.getNodeValue(), adapterKindKey);
			}

			Node displayOrderAttr = rAttr.getNamedItem("displayOrder");
			// Same handling as nameKey: a missing or empty value leaves displayOrder null, and a
			// non-integer value logs a warning and also leaves it null.
			if (displayOrderAttr == null || displayOrderAttr.getNodeValue() == null || displayOrderAttr.getNodeValue().equals("")) {
				logger.debug("DisplayOrder Attribute not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
			} else {
				try {
					displayOrder = Integer.valueOf(displayOrderAttr.getNodeValue());
				} catch (NumberFormatException nm) {
					// Log message, but continue processing
					logger.warn("Non integer name key specified for DisplayOrder Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				}
			}

			Node whatIfApplicableAttr = rAttr.getNamedItem("whatIfApplicable");
			if (whatIfApplicableAttr != null) {
				// Inverted like publishMetrics, so the flag stays true unless the value is exactly
				// "false" in some case.
				whatIfApplicable = ! ("false".equalsIgnoreCase(whatIfApplicableAttr.getNodeValue()));
			}
			
			Node estimatedCapAttr = rAttr.getNamedItem("capacityEstimated");
			if (estimatedCapAttr != null) {
				isCapacityEstimated = "true".equalsIgnoreCase(estimatedCapAttr.getNodeValue());
			}

			Node computedFromConsumersAttr = rAttr.getNamedItem("computeFromConsumers");
			if (computedFromConsumersAttr != null) {
				isComputeFromConsumers = "true".equalsIgnoreCase(computedFromConsumersAttr.getNodeValue());
			}

			Node computedFromProvidersAttr = rAttr.getNamedItem("computeFromProviders");
			if (computedFromProvidersAttr != null) {
				isComputeFromProviders = "true".equalsIgnoreCase(computedFromProvidersAttr.getNodeValue());
			}

			Node whatIfInternalAttr = rAttr.getNamedItem("whatIfInternal");
			if (whatIfInternalAttr != null) {
				whatIfInternal = "true".equalsIgnoreCase(whatIfInternalAttr.getNodeValue());
			}
			
			// The value is converted with Integer.valueOf directly, without the empty check and
			// catch block the other integer attributes use.
			Node physicalUnitNameKeyAttr = rAttr.getNamedItem("physicalUnitNameKey");
			if (physicalUnitNameKeyAttr != null) {
				this.physicalUnitNameKey = Integer.valueOf(physicalUnitNameKeyAttr.getNodeValue());
			}

			Node modularityForSizeRecommendationAttr = rAttr.getNamedItem("modularityForSizeRecommendation");
			if (modularityForSizeRecommendationAttr == null || modularityForSizeRecommendationAttr.getNodeValue() == null || modularityForSizeRecommendationAttr.getNodeValue().equals("")) {
				if (logger.isDebugEnabled()) {
					logger.debug("modularityForSizeRecommendation Attribute not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				}
			} else {
				try {
					// Only positive integers are kept. For example "4" is stored as 4, while "0"
					// or "-2" logs a warning and is reset to null.
					modularityForSizeRecommendation = Integer.valueOf(modularityForSizeRecommendationAttr.getNodeValue());
					if (modularityForSizeRecommendation.intValue() <= 0) {
						// Log message, but continue processing
						logger.warn("Invalid value [" + modularityForSizeRecommendation + "] specified for " + "modularityForSizeRecommendation" + " Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
						// Resetting to null makes a non-positive value look the same as an absent
						// attribute to callers.
						modularityForSizeRecommendation = null;
					}
				} catch (NumberFormatException nm) {
					// Log message, but continue processing
					logger.warn("Non integer value specified for modularityForSizeRecommendation Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				}
			}

			Node minimumSizeRecommendationAttr = rAttr.getNamedItem("minimumSizeRecommendation");
			if (minimumSizeRecommendationAttr == null || minimumSizeRecommendationAttr.getNodeValue() == null || minimumSizeRecommendationAttr.getNodeValue().equals("")) {
				if (logger.isDebugEnabled()) {
					logger.debug("minimumSizeRecommendation Attribute not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				}
			} else {
				try {
					// Same rule as modularityForSizeRecommendation: "1" is kept, "0" becomes null
					// with a warning.
					minimumSizeRecommendation = Integer.valueOf(minimumSizeRecommendationAttr.getNodeValue());
					if (minimumSizeRecommendation.intValue() <= 0) {
						// Log message, but continue processing
						logger.warn("Invalid value [" + minimumSizeRecommendation + "] specified for " + "minimumSizeRecommendation" + " Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
						minimumSizeRecommendation = null;
					}
				} catch (NumberFormatException nm) {
					// Log message, but continue processing
					logger.warn("Non integer value specified for minimumSizeRecommendation Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
				}
			}

			Node enableOnlineAnalyticsAttr = rAttr.getNamedItem("enableOnlineAnalytics");
			if (enableOnlineAnalyticsAttr != null) {
				// Another inverted flag, so online analytics stays enabled unless the attribute is
				// "false".
				enableOnlineAnalytics = ! ("false".equalsIgnoreCase(enableOnlineAnalyticsAttr.getNodeValue()));
			}
			
			Node floorCRAttr = rAttr.getNamedItem("floorCR");
			if (floorCRAttr != null) {
				floorCR = "true".equalsIgnoreCase(floorCRAttr.getNodeValue());
			}
			
			Node enableForCustomProfileAttr = rAttr.getNamedItem("enableForCustomProfile");
			if (enableForCustomProfileAttr != null) {
				enableForCustomProfile = "true".equalsIgnoreCase(enableForCustomProfileAttr.getNodeValue());
			}
			
			Node customProfileResourceContainerKeyAttr = rAttr.getNamedItem("customProfileResourceContainerKey");
			if (customProfileResourceContainerKeyAttr != null) {
				customProfileResourceContainerKey = customProfileResourceContainerKeyAttr.getNodeValue();
			}

			Node computeFromCustomProfileAttr = rAttr.getNamedItem("computeFromCustomProfileConsumer");
			if (computeFromCustomProfileAttr != null) {
				computeFromCustomProfileConsumer = "true".equalsIgnoreCase(computeFromCustomProfileAttr.getNodeValue());
			}

			Node customProfileConsumerAttr = rAttr.getNamedItem("customProfileConsumer");
			if (customProfileConsumerAttr != null) {
				// Unlike consumer, this is a single reference built straight from the raw
				// attribute string and is not split into a set.
				customProfileConsumer = new ResourceKindReferenceDescribe(consumerAdapterKind, customProfileConsumerAttr.getNodeValue());
			}

			Node usableCapacityConsumerAttr = rAttr.getNamedItem("usableCapacityConsumer");
			if (usableCapacityConsumerAttr != null) {
				usableCapacityConsumer = new ResourceKindReferenceDescribe(consumerAdapterKind, usableCapacityConsumerAttr.getNodeValue());
			}

			Node computeFromUsableCapacityConsumerAttr = rAttr.getNamedItem("computeFromUsableCapacityConsumer");
			if (computeFromUsableCapacityConsumerAttr != null) {
				computeFromUsableCapacityConsumer = "true".equalsIgnoreCase(computeFromUsableCapacityConsumerAttr.getNodeValue());
			}
			
			Node bufferSupportedAttr = rAttr.getNamedItem("bufferSupported");
			if (bufferSupportedAttr != null) {
				bufferSupported = "true".equalsIgnoreCase(bufferSupportedAttr.getNodeValue());
			}
		}
		
		// Reached whenever a key was found, even if some optional attributes were malformed and
		// left unset.
		return true;
	}
	
	/**
	 * Walks the direct children of the node. Each ResourceContainer child is parsed recursively,
	 * and HAConfig and ConsumptionCountUnit children are parsed into their own describes. After
	 * that, capacity metrics are loaded from the same node. The first child or metrics load that
	 * fails returns false for the whole container.
	 */
	private boolean loadSubResourceContainers(Node resource) {
		NodeList childList = resource.getChildNodes();
		boolean hasSubContainers = false;
		// Created lazily so that subResourceContainers stays null for a container with no nested
		// containers.
		List<ResourceContainerDescribe> subContainers = null;
		
		if (childList != null) {
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				// getChildNodes also returns text and whitespace nodes. Their names never match
				// the element names tested below, so they are skipped.
				String nodeName = child.getNodeName().trim();
				// This match is exact and case-sensitive, while HAConfig and ConsumptionCountUnit
				// below match ignoring case.
				if (nodeName.equals("ResourceContainer")) {
					// The child uses the two-argument constructor, and the flag is then set
					// directly. The child's own load call repeats the full sequence, including its
					// own nested children and validation.
					ResourceContainerDescribe subContainer = new ResourceContainerDescribe(adapterKindKey, capacityDefinitionKey);
					subContainer.isSubResourceContainer = true;
					// One invalid nested container fails the parent, and any siblings already
					// parsed are discarded with it.
					if (! subContainer.load(child)) {
						return false;
					}
					if (subContainers == null) {
						subContainers = new ArrayList<ResourceContainerDescribe>();
					}
					subContainers.add(subContainer);
					hasSubContainers = true;
				} else if ("HAConfig".equalsIgnoreCase(child.getNodeName().trim())) {
					HAConfigDescribe haConfigDescribe = new HAConfigDescribe(adapterKindKey);
					if (! haConfigDescribe.load(child)) {
						return false;
					}
					// If several HAConfig children appear, each one is loaded and the last one
					// parsed is kept.
					this.haConfigDescribe = haConfigDescribe;
				} else if ("ConsumptionCountUnit".equalsIgnoreCase(nodeName)) {
					ConsumptionCountUnitDescribe ccUnit = new ConsumptionCountUnitDescribe(adapterKindKey);
					logger.debug(String.format("Consumption count unit for conatiner %s for adapter %s", key, adapterKindKey));
					if (! ccUnit.load(child)) {
						return false;
					}
					// As with HAConfig, a later ConsumptionCountUnit child replaces an earlier
					// one.
					this.consumptionCountUnit = ccUnit;
				}
			}
		}
		
		// Metrics are parsed from the container node itself, not from a child, and use the key set
		// by loadCommon. Because of this, load must run loadCommon first.
		CapacityMetricsDescribe cmd = new CapacityMetricsDescribe(adapterKindKey, capacityDefinitionKey, key);
		if (cmd.load(resource)) {
			this.capacityMetricsDescribe = cmd;
		} else {
			return false;
		}
		
		// When nested containers exist, the list is published and any HA config parsed above is
		// dropped, even if it loaded without error.
		if (hasSubContainers) {
			this.subResourceContainers = subContainers;
			this.haConfigDescribe = null;
		}
		
		return true;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * May return null if setInstanced was given null; after parsing alone it is always true or
	 * false.
	 */
	public Boolean getInstanced() {
		return instanced;
	}

	public void setInstanced(Boolean instanced) {
		this.instanced = instanced;
	}
	
	public Boolean getWorkloadInstanced() {
		return workloadInstanced;
	}

	public void setWorkloadInstanced(Boolean workloadInstanced) {
		this.workloadInstanced = workloadInstanced;
	}

	public String getInstanceAgg() {
		return instanceAgg;
	}

	public void setInstanceAgg(String instanceAgg) {
		this.instanceAgg = instanceAgg;
	}

	public String getConsumerResContainerKey() {
		return consumerResContainerKey;
	}

	public void setConsumerResContainerKey(String consumerResContainerKey) {
		this.consumerResContainerKey = consumerResContainerKey;
	}

	public String getProviderResContainerKey() {
		return providerResContainerKey;
	}

	public void setProviderResContainerKey(String providerResContainerKey) {
		this.providerResContainerKey = providerResContainerKey;
	}

	/**
	 * Returns the boxed flag, which is true by default and after parsing, but a setter can make it
	 * null.
	 */
	public Boolean getPublishMetrics() {
		return publishMetrics;
	}

	public void setPublishMetrics(Boolean publishMetrics) {
		this.publishMetrics = publishMetrics;
	}

	/**
	 * Null when the consumer attribute was absent, as opposed to an empty set.
	 */
	public Set<ResourceKindReferenceDescribe> getConsumer() {
		return consumer;
	}

	public void setConsumer(Set<ResourceKindReferenceDescribe> consumer) {
		this.consumer = consumer;
	}

	public Set<ResourceKindReferenceDescribe> getProvider() {
		return provider;
	}

	public void setProvider(Set<ResourceKindReferenceDescribe> provider) {
		this.provider = provider;
	}

	public String getConsumerPath() {
		return consumerPath;
	}

	public void setConsumerPath(String consumerPath) {
		this.consumerPath = consumerPath;
	}

	public Set<ResourceKindReferenceDescribe> getWorkloadBreakdownResources() {
		return workloadBreakdownResources;
	}

	public void setWorkloadBreakdownResources(Set<ResourceKindReferenceDescribe> workloadBreakdownResources) {
		this.workloadBreakdownResources = workloadBreakdownResources;
	}

	/**
	 * Always null after load for a container that has sub-containers, because
	 * loadSubResourceContainers clears it.
	 */
	public HAConfigDescribe getHAConfigDescribe() {
		return haConfigDescribe;
	}

	public void setHAConfigDescribe(HAConfigDescribe haConfigDescribe) {
		this.haConfigDescribe = haConfigDescribe;
	}

	public CapacityMetricsDescribe getCapacityMetricsDescribe() {
		return capacityMetricsDescribe;
	}

	public void setCapacityMetricsDescribe(CapacityMetricsDescribe capacityMetricsDescribe) {
		this.capacityMetricsDescribe = capacityMetricsDescribe;
	}

	/**
	 * Null when the element had no ResourceContainer children.
	 */
	public List<ResourceContainerDescribe> getSubResourceContainers() {
		return subResourceContainers;
	}

	public void setSubResourceContainers(List<ResourceContainerDescribe> resourceContainers) {
		this.subResourceContainers = resourceContainers;
	}

	public Integer getNameKey() {
		return nameKey;
	}

	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public ConsumptionCountUnitDescribe getConsumptionCountUnit() {
		return consumptionCountUnit;
	}

	public void setConsumptionCountUnit(ConsumptionCountUnitDescribe consumptionCountUnit) {
		this.consumptionCountUnit = consumptionCountUnit;
	}

	public boolean isWhatIfApplicable() {
		return whatIfApplicable;
	}

	public void setWhatIfApplicable(boolean whatIfApplicable) {
		this.whatIfApplicable = whatIfApplicable;
	}

	public boolean isCapacityEstimated() {
		return isCapacityEstimated;
	}

	public void setCapacityEstimated(boolean isCapacityEstimated) {
		this.isCapacityEstimated = isCapacityEstimated;
	}

	public boolean isComputeFromConsumers() {
		return isComputeFromConsumers;
	}

	public void setComputeFromConsumers(boolean isComputeFromConsumers) {
		this.isComputeFromConsumers = isComputeFromConsumers;
	}

	public boolean isComputeFromProviders() {
		return isComputeFromProviders;
	}

	public void setComputeFromProviders(boolean isComputeFromProviders) {
		this.isComputeFromProviders = isComputeFromProviders;
	}

	/**
	 * Read-only: set by the constructor or by a parent while parsing nested containers.
	 */
	public boolean isSubResourceContainer() {
		return isSubResourceContainer;
	}

	public boolean isWhatIfInternal() {
		return whatIfInternal;
	}

	public void setWhatIfInternal(boolean whatIfInternal) {
		this.whatIfInternal = whatIfInternal;
	}

	public Integer getPhysicalUnitNameKey() {
		return physicalUnitNameKey;
	}

	public void setPhysicalUnitNameKey(Integer physicalUnitNameKey) {
		this.physicalUnitNameKey = physicalUnitNameKey;
	}

	public Integer getModularityForSizeRecommendation() {
		return modularityForSizeRecommendation;
	}

	public void setModularityForSizeRecommendation(Integer modularityForSizeRecommendation) {
		this.modularityForSizeRecommendation = modularityForSizeRecommendation;
	}

	public Integer getMinimumSizeRecommendation() {
		return minimumSizeRecommendation;
	}

	public void setMinimumSizeRecommendation(Integer minimumSizeRecommendation) {
		this.minimumSizeRecommendation = minimumSizeRecommendation;
	}

	public boolean isEnableOnlineAnalytics() {
		return enableOnlineAnalytics;
	}

	public void setEnableOnlineAnalytics(boolean enableOnlineAnalytics) {
		this.enableOnlineAnalytics = enableOnlineAnalytics;
	}

	public boolean isFloorCR() {
		return floorCR;
	}

	public void setFloorCR(boolean floorCR) {
		this.floorCR = floorCR;
	}
	
	/**
	 * The getter name differs from the setter, isEnabledForCustomProfile versus
	 * setEnableForCustomProfile, though both use the same field.
	 */
	public boolean isEnabledForCustomProfile() {
		return enableForCustomProfile;
	}

	public void setEnableForCustomProfile(boolean enableForCustomProfile) {
		this.enableForCustomProfile = enableForCustomProfile;
	}

	public String getCustomProfileResourceContainerKey() {
		return customProfileResourceContainerKey;
	}

	public void setCustomProfileResourceContainerKey(String customProfileResourceContainerKey) {
		this.customProfileResourceContainerKey = customProfileResourceContainerKey;
	}

	public boolean getComputeFromCustomProfileConsumer() {
		return computeFromCustomProfileConsumer;
	}

	public void setComputeFromCustomProfileConsumer(boolean computeFromCustomProfileConsumer) {
		this.computeFromCustomProfileConsumer = computeFromCustomProfileConsumer;
	}

	public ResourceKindReferenceDescribe getCustomProfileConsumer() {
		return customProfileConsumer;
	}

	public void setCustomProfileConsumer(ResourceKindReferenceDescribe customProfileConsumer) {
		this.customProfileConsumer = customProfileConsumer;
	}

	/**
	 * There is no matching setter, so this value comes only from the
	 * computeFromUsableCapacityConsumer attribute.
	 */
	public boolean getComputeFromUsableCapacityConsumer() {
		return computeFromUsableCapacityConsumer;
	}

	public ResourceKindReferenceDescribe getUsableCapacityConsumer() {
		return usableCapacityConsumer;
	}

	public void setUsableCapacityConsumer(ResourceKindReferenceDescribe usableCapacityConsumer) {
		this.usableCapacityConsumer = usableCapacityConsumer;
	}

	/**
	 * Has no setter, so the value comes only from the bufferSupported attribute and stays false
	 * unless that attribute is "true" in some case.
	 */
	public boolean isBufferSupported() {
		return this.bufferSupported;
	}

}
