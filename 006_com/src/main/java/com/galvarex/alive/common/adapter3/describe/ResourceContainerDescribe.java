/*
 * Parses one resource container element of an XML describe file into a mutable settings object.
 * load runs four steps in order: it reads the element's attributes, then the base class's share of
 * the same node, then child elements (nested containers, HA config, consumption count unit) and
 * the capacity metrics, and finally the shared validator. Any step returning false stops the
 * chain, so a failed load can leave some fields already set. Nested containers are built
 * recursively with the same adapter and capacity definition keys and are flagged as sub
 * containers. The remaining members are getters and setters over the parsed state.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.CapacityModelType;
import com.galvarex.alive.common.util.DescribeValidatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Describe class for Resource Container Describe information as loaded from 
 * XML Describe file.
 *
 */
public class ResourceContainerDescribe extends BaseUnitDescribe{
	
	private final static Logger logger = Logger.getLogger(ResourceContainerDescribe.class);
	
	private String key; /* Unique key for specifying Resource Container */
	
	private Integer nameKey;
	
	private String model; /* The capacity model for the Resource Container */
	
	/**
	 * Stays false unless the attribute is present and equals "true" in any letter case.
	 */
	private Boolean instanced = false;
	
	private Boolean workloadInstanced = false; /* Is the new container separate from others from the point of workload type consumer selection */
	
	private String instanceAgg; /* Type of aggregation to be done for Resource Container Instances */
	
	private String consumerResContainerKey;
	
	private String providerResContainerKey;
	
	/**
	 * Defaults to true, and only an explicit "false" (any case) turns it off, which is the
	 * opposite rule from instanced.
	 */
	private Boolean publishMetrics = true;
	
	/** 
	 * Resource Kind keys for the consumer Resource. 
	 * Null if there is no consumer 
	 **/ 
	private Set<ResourceKindReferenceDescribe> consumer;
	
	/**
	 * Kept as the raw attribute text, with no parsing or checking here; null when the attribute is
	 * absent.
	 */
	private String consumerPath;
	
	/** 
	 * Resource Kind keys for the provider Resource. 
	 * Null if there is no provider 
	 **/
	private Set<ResourceKindReferenceDescribe> provider;
	
	/** 
	 * Resource Kind keys for the workloadbreakdown Resource. 
	 * Null if there is no workloadbreakdown resource
	 **/
	private Set<ResourceKindReferenceDescribe> workloadBreakdownResources; 
	
	/* Represents HAConfig Describe of the RC*/
	private HAConfigDescribe haConfigDescribe;	
	
	/** The accompanying Capacity Metrics Describe **/
	private CapacityMetricsDescribe capacityMetricsDescribe;
	
	/** Represents the Sub Resource Containers for this Resource Container */
	 private List<ResourceContainerDescribe> subResourceContainers;
	 
	 /**
	  * Null when the attribute is missing, empty or not an integer.
	  */
	 private Integer displayOrder;
	 
	 private ConsumptionCountUnitDescribe consumptionCountUnit;
	
    /**
     * Defaults to true, and only an explicit "false" (any case) turns it off.
     */
    private boolean whatIfApplicable = true;

    private boolean isCapacityEstimated = false;

    private boolean isComputeFromConsumers = false;

    private boolean isComputeFromProviders = false;

    /**
     * Has no setter. It is fixed by the three-argument constructor, or set directly by the
     * parent's loadSubResourceContainers when this object is built as a nested container.
     */
    private boolean isSubResourceContainer = false;

    private boolean whatIfInternal = false;

    /**
     * Null when the attribute is absent.
     */
    private Integer physicalUnitNameKey;

    /**
     * Null means no usable value: the attribute is absent, empty, not an integer, or not positive.
     */
    private Integer modularityForSizeRecommendation = null;
    
    private Integer minimumSizeRecommendation = null;

    private boolean enableOnlineAnalytics = true;
    
	/**
	 * Both keys are fixed at construction, used in every log message, and passed unchanged to each
	 * child describe built during load.
	 */
	private final String adapterKindKey;
	
	private final String capacityDefinitionKey;	
	
	private static final long serialVersionUID = -2188715142313674378L;
	
	/**
	 * Leaves isSubResourceContainer false, so a caller building a nested container this way must
	 * set the flag itself, as loadSubResourceContainers does.
	 */
	public ResourceContainerDescribe(String adapterKindKey, String capacityDefinitionKey){
		this.adapterKindKey = adapterKindKey;
		this.capacityDefinitionKey = capacityDefinitionKey;
	}

    public ResourceContainerDescribe(String adapterKindKey, String capacityDefinitionKey, boolean isSubResourceContainer)
    {
        this.adapterKindKey = adapterKindKey;
        this.capacityDefinitionKey = capacityDefinitionKey;
        this.isSubResourceContainer = isSubResourceContainer;
    }

	/**
	 * Populate Resource Container Describe Object from xml Describe file Nodes
	 * 
	 * @param resource - XML Describe file Node Containing Resource Container Describe Information
	 * @return true if the describe was loaded and is valid
	 */
	@Override
	public boolean load(Node resource){
		// loadCommon must run first because it sets key, which later log lines use and which
		// loadSubResourceContainers hands to CapacityMetricsDescribe. A missing attribute map or a
		// missing key attribute aborts the whole load here.
		if (!loadCommon(resource)){
			return false;
		}
		// The base class reads its own share of the same node; a false result stops the load
		// before any children are parsed.
		if (!super.load(resource)){
			return false;
		}
		if (!loadSubResourceContainers(resource)){
			return false;
		}
		// Validation runs last because the validator reads the whole object, including children
		// and metrics, and the earlier steps must all have filled it in.
		return isValid();
	}
	
	private boolean isValid(){
		// The validator returns a flag and a message rather than throwing. On failure the message
		// is only logged, tagged with both keys, and the flag becomes load's result.
		DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateResourceContainerDescribe(this);
		if (!result.isValid){
			logger.warn(result.errMsg + " for Capacity Definition key " + capacityDefinitionKey + " for adapter " + adapterKindKey);
		}
		return result.isValid;
	}
	
	/**
	 * Load the attributes of the Resource Container node
	 */
	private boolean loadCommon(Node resource){
		// Under the DOM standard, getAttributes returns null for any node that is not an element,
		// so a text or comment node passed in fails here.
		NamedNodeMap rAttr = resource.getAttributes();
		if(null == rAttr){
			logger.warn(String.format("No Attributes present for Resource Container in describe for capacity definition %s for adapter kind key %s", capacityDefinitionKey, adapterKindKey));
			return false;
		}
		
		
		// key is the only attribute whose absence makes loadCommon return false. Every other
		// attribute falls back to a default or to null.
		Node keyAttr = rAttr.getNamedItem("key");
		if (null == keyAttr){
			logger.warn(String.format("Mandatory Attribute key not present for Resource Container in describe for capacity definition %s for adapter kind key %s", capacityDefinitionKey, adapterKindKey));
			return false;			
		}
		key = keyAttr.getNodeValue();
		
		
		// The guard skips building the formatted string when debug logging is off.
		if (logger.isDebugEnabled()){
			logger.debug(String.format("Describe for resource container %s for adapter %s", key, adapterKindKey));
		}

		// The all-lowercase spelling "namekey" is tried only when "nameKey" is missing, so if both
		// are present the camel-case one wins.
		Node nameKeyAttr = rAttr.getNamedItem("nameKey");
		if (nameKeyAttr == null){ //accept all cases
			nameKeyAttr = rAttr.getNamedItem("namekey");
		}
		// A missing or empty value leaves nameKey null. For example, "12" gives 12, while "abc"
		// logs a warning, leaves nameKey null, and loading still continues.
		if (nameKeyAttr != null && nameKeyAttr.getNodeValue() != null && !nameKeyAttr.getNodeValue().equals("")){ //if it has something other than integer, it would throw exception
			
			try{
				nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
			} catch(NumberFormatException nm){
				logger.warn("Non integer name key specified for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);	
			}
		}
		else{
			logger.debug("namekey not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
		}
		
		Node instancedAttr = rAttr.getNamedItem("instanced");
		if(null != instancedAttr){
			// Only "true" (any case) yields true. Any other text, such as "yes" or "1", yields
			// false.
			instanced = "true".equalsIgnoreCase(instancedAttr.getNodeValue());
		}
		
		Node workloadInstancedAttr = rAttr.getNamedItem("workloadInstanced");
		if(null != workloadInstancedAttr){
			workloadInstanced = "true".equalsIgnoreCase(workloadInstancedAttr.getNodeValue());
		}		
		
		Node instanceAggNode = rAttr.getNamedItem("instanceAgg");
		if(null != instanceAggNode){
			instanceAgg = instanceAggNode.getNodeValue();
		}
		
		Node modelAttr = rAttr.getNamedItem("model");
		if(null != modelAttr){
			// The attribute text is mapped through CapacityModelType.get. When the lookup yields
			// null, model keeps its previous value, which is null on a fresh object.
			CapacityModelType mt = CapacityModelType.get(modelAttr.getNodeValue());

			if(null != mt){
				model = mt.modelName;			
			}
		}
		
		// After this step model is never null and never the DEMAND model name. For example, an
		// absent model attribute, an unmatched one, or one matching DEMAND all end up as the
		// DEFAULT model name, with a warning.
		if (model == null || model.equals(CapacityModelType.DEMAND.modelName)){
			logger.warn("Capacity model not specified, reverting to default for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);	
			model = CapacityModelType.DEFAULT.modelName;		
		}
		

		
		// Stored as the raw text. Whether it names an existing container is not checked here.
		Node consumerResContainerAttr = rAttr.getNamedItem("consumerResourceContainerKey");
		if(null != consumerResContainerAttr){
			consumerResContainerKey = consumerResContainerAttr.getNodeValue();
		}
		
		Node providerResContainerAttr = rAttr.getNamedItem("providerResourceContainerKey");
		if(null != providerResContainerAttr){
			providerResContainerKey = providerResContainerAttr.getNodeValue();
		}		
		
		Node publishMetricsAttr = rAttr.getNamedItem("publishMetrics");
		if(null != publishMetricsAttr){
			publishMetrics = !"false".equalsIgnoreCase(publishMetricsAttr.getNodeValue());
		}
		
		Node capacityConsumer = rAttr.getNamedItem("consumer");
		if (capacityConsumer == null){
			logger.debug("No Capacity Consumer specified for container " + key + " for capacity definition " + capacityDefinitionKey +" in adapter " + adapterKindKey);
		}else{	
			// The attribute text and the adapter key are handed to DescribeUtils to build the
			// reference set. consumer stays null when the attribute is absent.
			consumer = DescribeUtils.getResourceKindReferences(capacityConsumer.getNodeValue(), adapterKindKey);
		}
		
		Node capacityConsumerPath = rAttr.getNamedItem("consumerPath");
		if (capacityConsumerPath == null){
			logger.debug("No Capacity Consumer Path specified for container " + key + " for capacity definition " + capacityDefinitionKey +" in adapter " + adapterKindKey);	
		}else{
			consumerPath = capacityConsumerPath.getNodeValue();
		}
		
		
		Node capacityProvider = rAttr.getNamedItem("provider");
		if (capacityProvider == null){
			logger.debug("No Capacity Provider specifiedfor container " + key + " for capacity definition " + capacityDefinitionKey +" in adapter " + adapterKindKey);		
		}else{
			// Built the same way as consumer; provider stays null when no "provider" attribute
			// exists.
			provider = DescribeUtils.getResourceKindReferences(capacityProvider.getNodeValue(), adapterKindKey);
		}
		
		Node workloadBreakdown = rAttr.getNamedItem("workloadBreakdownResourceKinds");
		if (workloadBreakdown == null){
			logger.debug("No workload breakdown resoucres specifiedfor container " + key + " for capacity definition " + capacityDefinitionKey +" in adapter " + adapterKindKey);	
		}else{
			// Same parsing as consumer and provider, read from the
			// "workloadBreakdownResourceKinds" attribute.
			workloadBreakdownResources = DescribeUtils.getResourceKindReferences(workloadBreakdown.getNodeValue(), adapterKindKey);
		}		
		
		Node displayOrderAttr = rAttr.getNamedItem("displayOrder");
		// Same pattern as nameKey: an empty or missing value leaves displayOrder null, and a
		// non-integer value logs a warning without failing the load.
		if ((displayOrderAttr != null) && (displayOrderAttr.getNodeValue() != null) && !displayOrderAttr.getNodeValue().equals("")) {
			try {
				displayOrder = Integer.valueOf(displayOrderAttr.getNodeValue());
			} 
			catch(NumberFormatException nm){
				logger.warn("Non integer name key specified for DisplayOrder Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);	
			}
		}
		else {
			logger.debug("DisplayOrder Attribute not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
		}
		

        Node whatIfApplicableAttr = rAttr.getNamedItem("whatIfApplicable");
        if (whatIfApplicableAttr != null) {
            // Default true; only "false" (any case) disables it.
            whatIfApplicable = !"false".equalsIgnoreCase(whatIfApplicableAttr.getNodeValue());
        }

        Node estimatedCapAttr = rAttr.getNamedItem("capacityEstimated");
        if (estimatedCapAttr != null) {
            // This and the three flags below become true only for "true" (any case). Every other
            // present value sets them to false.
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

        Node physicalUnitNameKeyAttr = rAttr.getNamedItem("physicalUnitNameKey");
        if (physicalUnitNameKeyAttr != null)
        {
            // Unlike the other integer attributes, this parse is not wrapped in a try, so a
            // non-integer or empty value makes load end with a NumberFormatException instead of
            // returning false.
            physicalUnitNameKey = Integer.valueOf(physicalUnitNameKeyAttr.getNodeValue());
        }

        Node modularityForSizeRecommendationAttr = rAttr.getNamedItem("modularityForSizeRecommendation");
        if ((modularityForSizeRecommendationAttr != null) && (modularityForSizeRecommendationAttr.getNodeValue() != null)
                && !modularityForSizeRecommendationAttr.getNodeValue().equals("")) {
            try {
                // The value must be positive. For example, "8" is kept, "0" or "-4" logs a warning
                // and resets to null, and "x" logs a warning while leaving the field at its
                // previous value.
                modularityForSizeRecommendation = Integer.valueOf(modularityForSizeRecommendationAttr.getNodeValue());
                if (modularityForSizeRecommendation <= 0) {
                	logger.warn("Invalid value [" + modularityForSizeRecommendation + "] specified for "
                            + "modularityForSizeRecommendation" + " Attribute for container " + key + " for capacity definition "
                            + capacityDefinitionKey + " in adapter " + adapterKindKey );
                	modularityForSizeRecommendation = null;
                }
            } 
            catch(NumberFormatException nm){
                logger.warn("Non integer value specified for modularityForSizeRecommendation Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);	
            }
        }
        else if(logger.isDebugEnabled())
        {
            // A missing or empty attribute leaves the field null; the debug message is only built
            // when debug logging is on.
            logger.debug("modularityForSizeRecommendation Attribute not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
        }

        Node minimumSizeRecommendationAttr = rAttr.getNamedItem("minimumSizeRecommendation");
        if ((minimumSizeRecommendationAttr != null) && (minimumSizeRecommendationAttr.getNodeValue() != null)
                && !minimumSizeRecommendationAttr.getNodeValue().equals("")) {
            try {
            	// Same rules as modularityForSizeRecommendation: only a positive integer is kept,
            	// and anything else ends as null or keeps the previous value, with a warning.
            	minimumSizeRecommendation = Integer.valueOf(minimumSizeRecommendationAttr.getNodeValue());
                if (minimumSizeRecommendation <= 0) {
                	logger.warn("Invalid value [" + minimumSizeRecommendation + "] specified for "
                            + "minimumSizeRecommendation" + " Attribute for container " + key + " for capacity definition "
                            + capacityDefinitionKey + " in adapter " + adapterKindKey );
                	minimumSizeRecommendation = null;
                }
            } 
            catch(NumberFormatException nm){
                logger.warn("Non integer value specified for minimumSizeRecommendation Attribute for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);	
            }
        }
        else if(logger.isDebugEnabled())
        {
            logger.debug("minimumSizeRecommendation Attribute not provided for resource for container " + key + " for capacity definition " + capacityDefinitionKey + " in adapter " + adapterKindKey);
        }

        Node enableOnlineAnalyticsAttr = rAttr.getNamedItem("enableOnlineAnalytics");
        if (enableOnlineAnalyticsAttr != null) {
            // Default true; only "false" (any case) disables it.
            enableOnlineAnalytics = !"false".equalsIgnoreCase(enableOnlineAnalyticsAttr.getNodeValue());
        }
		// From the nameKey check onward, attribute problems only log or fall back to defaults,
		// apart from the unguarded physicalUnitNameKey parse, so loadCommon fails only on a
		// missing attribute map or key.
		return true;	
	
	}
	
	
	/**
	 * Walks the direct children of the node, builds the nested containers, the HA config and the
	 * consumption count unit, then loads the capacity metrics from the container node itself. It
	 * returns false as soon as any of these child loads fails.
	 */
	private boolean loadSubResourceContainers(Node resource){
		
		// getChildNodes includes text and comment nodes, and their node names fall through all
		// three branches, so whitespace between elements is ignored.
		NodeList childList = resource.getChildNodes();
		boolean hasSubContainers = false;
		List<ResourceContainerDescribe> subContainers = null;
		if(null != childList){
			//looks for the sub ResourceContainer nodes.
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				String nodeName = child.getNodeName().trim();
				// "ResourceContainer" must match exactly, while "HAConfig" and
				// "ConsumptionCountUnit" below match in any letter case.
				if (nodeName.equals("ResourceContainer")) {
					//create the sub ResourceContainer and populate the value.
					ResourceContainerDescribe subContainer = new ResourceContainerDescribe(adapterKindKey, capacityDefinitionKey);
                    // The flag is set on the private field directly because the two-argument
                    // constructor leaves it false.
                    subContainer.isSubResourceContainer = true;
					// The recursive load can in turn descend into deeper nested containers. A
					// failure at any depth fails this container too, and any nested containers
					// parsed before it are discarded.
					if(!subContainer.load(child)){
						return false;
					}
					
					if(null == subContainers){
						// The list is created lazily, so subResourceContainers remains null, not
						// empty, when no nested container exists.
						subContainers = new ArrayList<ResourceContainerDescribe>();
					}
					subContainers.add(subContainer);
					hasSubContainers = true;
				} else if ("HAConfig".equalsIgnoreCase(child.getNodeName().trim())) {
					// If several HAConfig children appear, each one is loaded and the last one
					// replaces the earlier ones.
					HAConfigDescribe haConfigDescribe = new HAConfigDescribe(adapterKindKey);
					if(!haConfigDescribe.load(child)){
						return false;
					}
					this.haConfigDescribe = haConfigDescribe;
				}
                else if ("ConsumptionCountUnit".equalsIgnoreCase(nodeName)) {
                    // As with HAConfig, a later ConsumptionCountUnit child replaces an earlier
                    // one, and a failed load aborts the parent.
                    ConsumptionCountUnitDescribe ccUnit = new ConsumptionCountUnitDescribe(adapterKindKey);
                    logger.debug(String.format("Consumption count unit for conatiner %s for adapter %s", key, adapterKindKey));
                    if (!ccUnit.load(child)) {
                        return false;
                    }
                    this.consumptionCountUnit = ccUnit;
                }
			}
		}
		
		//Create the capacity metrics describe
		CapacityMetricsDescribe cmd = new CapacityMetricsDescribe(adapterKindKey, capacityDefinitionKey, key);
		// The metrics are read from the container node itself, using the key set by loadCommon. If
		// they fail to load, the whole container load fails and no sub containers are kept.
		if(cmd.load(resource)){
			this.capacityMetricsDescribe = cmd;
		}else{
			return false;
		}
		
		/*
		 * if there are sub containers, keep them and drop the HAConfig of this container.
		 */
		if(hasSubContainers){
			// The HA config is cleared even when it loaded successfully, so after load a container
			// keeps an HA config only when it has no nested containers.
			this.subResourceContainers = subContainers;
			this.haConfigDescribe = null;
		}
		
		
		
		// Reaching here means every child describe and the capacity metrics loaded; load still
		// runs the validator after this.
		return true;
	}

	
	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}


	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}


	/**
	 * @return the model
	 */
	public String getModel() {
		return model;
	}


	/**
	 * @param model the model to set
	 */
	public void setModel(String model) {
		this.model = model;
	}


	/**
	 * @return instanced
	 */
	public Boolean getInstanced() {
		// Returns false when the attribute was absent, since the field starts as false rather than
		// null.
		return instanced;
	}


	/**
	 * @param instanced the instanced to set
	 */
	public void setInstanced(Boolean instanced) {
		this.instanced = instanced;
	}
	
	/** @return workloadInstanced **/
	public Boolean getWorkloadInstanced(){
		return workloadInstanced;
	}
	
	/** @param workloadInstanced **/
	public void setWorkloadInstanced(Boolean workloadInstanced){
		this.workloadInstanced = workloadInstanced;
	}

	/**
	 * @return the instanceAgg
	 */
	public String getInstanceAgg() {
		return instanceAgg;
	}


	/**
	 * @param instanceAgg the instanceAgg to set
	 */
	public void setInstanceAgg(String instanceAgg) {
		this.instanceAgg = instanceAgg;
	}


	/**
	 * @return the consumerResContainerKey
	 */
	public String getConsumerResContainerKey() {
		return consumerResContainerKey;
	}


	/**
	 * @param consumerResContainerKey the consumerResContainerKey to set
	 */
	public void setConsumerResContainerKey(String consumerResContainerKey) {
		this.consumerResContainerKey = consumerResContainerKey;
	}


	/**
	 * @return the providerResContainerKey
	 */
	public String getProviderResContainerKey() {
		return providerResContainerKey;
	}


	/**
	 * @param providerResContainerKey the providerResContainerKey to set
	 */
	public void setProviderResContainerKey(String providerResContainerKey) {
		this.providerResContainerKey = providerResContainerKey;
	}


	/**
	 * @return the publishMetrics
	 */
	public Boolean getPublishMetrics() {
		// True unless the attribute was given as "false".
		return publishMetrics;
	}


	/**
	 * @param publishMetrics the publishMetrics to set
	 */
	public void setPublishMetrics(Boolean publishMetrics) {
		this.publishMetrics = publishMetrics;
	}


	/**
	 * @return the consumer
	 */
	public Set<ResourceKindReferenceDescribe> getConsumer() {
		// Null when no consumer attribute was present, so callers must check before iterating.
		return consumer;
	}


	/**
	 * @param consumer the consumer to set
	 */
	public void setConsumer(Set<ResourceKindReferenceDescribe> consumer) {
		this.consumer = consumer;
	}


	/**
	 * @return the provider
	 */
	public Set<ResourceKindReferenceDescribe> getProvider() {
		// Null when no provider attribute was present.
		return provider;
	}


	/**
	 * @param provider the provider to set
	 */
	public void setProvider(Set<ResourceKindReferenceDescribe> provider) {
		this.provider = provider;
	}


	/**
	 * @return the consumer path
	 */
	public String getConsumerPath() {
		return consumerPath;
	}


	/**
	 * @param consumerPath the consumer Path to set
	 */
	public void setConsumerPath(String consumerPath) {
		this.consumerPath = consumerPath;
	}
	
	/** @return workload breakdown resources **/
	public Set<ResourceKindReferenceDescribe> getWorkloadBreakdownResources(){
		// Null when the workloadBreakdownResourceKinds attribute was absent.
		return workloadBreakdownResources;
	}
	
	/** @param workloadBreakdownResources the workload breakdown resources to set */
	public void setWorkloadBreakdownResources(Set<ResourceKindReferenceDescribe> workloadBreakdownResources){
		this.workloadBreakdownResources = workloadBreakdownResources;
	}
	
	/** @return HAConfigDescribe **/
	public HAConfigDescribe getHAConfigDescribe(){
		// Null when no HAConfig child existed, and also whenever the container has nested
		// containers.
		return this.haConfigDescribe;
	}
	
	/** @param haConfigDescribe the describe for the HA Config for this resource container **/
	public void setHAConfigDescribe(HAConfigDescribe haConfigDescribe){
		this.haConfigDescribe = haConfigDescribe;
	}


	/**
	 * @return the capacity metrics describe
	 */
	public CapacityMetricsDescribe getCapacityMetricsDescribe() {
		return capacityMetricsDescribe;
	}


	/**
	 * @param capacityMetricsDescribe the capacity metrics describe to set
	 */
	public void setCapacityMetricsDescribe(
			CapacityMetricsDescribe capacityMetricsDescribe) {
		this.capacityMetricsDescribe = capacityMetricsDescribe;
	}

	/** @return subResourceContainers **/
	public List<ResourceContainerDescribe> getSubResourceContainers() {
		// Null rather than empty when the container has no nested ResourceContainer children.
		return subResourceContainers;
	}


	/** @param resourceContainers the sub resource containers to set **/
	public void setSubResourceContainers(List<ResourceContainerDescribe> resourceContainers) {
		// The list is stored as given, with no change to the isSubResourceContainer flag of its
		// elements.
		this.subResourceContainers = resourceContainers;
	}


	/**
	 * Null when the attribute was missing, empty, or not an integer.
	 */
	public Integer getNameKey() {
		return nameKey;
	}
	
	
	public void setNameKey(Integer nameKey) {
		this.nameKey = nameKey;
	}
	
	/**
	 * Null when the attribute was missing, empty, or not an integer.
	 */
	public Integer getDisplayOrder(){
		return this.displayOrder;
	}
	
	public void setDisplayOrder(Integer displayorder){
		this.displayOrder = displayorder;
	}

	/**
	 * @return the consumptionCountUnit
	 */
	public ConsumptionCountUnitDescribe getConsumptionCountUnit() {
		return consumptionCountUnit;
	}

	/**
	 * @param consumptionCountUnit the consumptionCountUnit to set
	 */
	public void setConsumptionCountUnit(ConsumptionCountUnitDescribe consumptionCountUnit) {
		this.consumptionCountUnit = consumptionCountUnit;
	}

    public boolean isWhatIfApplicable() {
        // True unless the whatIfApplicable attribute was "false".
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
     * True for containers built as nested children during load, or built with the three-argument
     * constructor passing true.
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

    /**
     * Null when the attribute was absent.
     */
    public Integer getPhysicalUnitNameKey() {
        return physicalUnitNameKey;
    }

    public void setPhysicalUnitNameKey(Integer physicalUnitNameKey) {
        this.physicalUnitNameKey = physicalUnitNameKey;
    }

    /**
     * Null when no positive integer was given.
     */
    public Integer getModularityForSizeRecommendation() {
        return modularityForSizeRecommendation;
    }

    /**
     * Unlike load, this setter does not reject zero or negative values.
     */
    public void setModularityForSizeRecommendation(Integer modularityForSizeRecommendation) {
        this.modularityForSizeRecommendation = modularityForSizeRecommendation;
    }
    
    /**
     * Null when no positive integer was given.
     */
    public Integer getMinimumSizeRecommendation() {
        return minimumSizeRecommendation;
    }

    /**
     * Unlike load, this setter does not reject zero or negative values.
     */
    public void setMinimumSizeRecommendation(Integer minimumSizeRecommendation) {
        this.minimumSizeRecommendation = minimumSizeRecommendation;
    }

    public boolean isEnableOnlineAnalytics() {
        // True unless the enableOnlineAnalytics attribute was "false".
        return enableOnlineAnalytics;
    }

    public void setEnableOnlineAnalytics(boolean enableOnlineAnalytics) {
        this.enableOnlineAnalytics = enableOnlineAnalytics;
    }
}
