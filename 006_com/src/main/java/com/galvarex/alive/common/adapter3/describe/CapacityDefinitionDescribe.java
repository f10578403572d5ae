/*
 * Parses one capacity definition XML element. It reads a mandatory key attribute and optional
 * consumer, provider, default provider and workload breakdown resource kind references, plus a
 * consumer path and a what-if flag. It also reads child ResourceContainer and Config elements,
 * each through its own describe object. load reads the attributes first and the children second,
 * stops with false on a missing key or a child that fails to load, and ends by handing the filled
 * object to a shared validator. The adapter kind key given at construction goes into every
 * reference lookup, every child container and every log message.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.DescribeValidatorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CapacityDefinitionDescribe implements Serializable {

    private static final long serialVersionUID = -294363144336579339L;
    private static final Logger logger = Logger.getLogger(CapacityDefinitionDescribe.class);
    private String adapterKindKey;
    private String key;
    private Set<ResourceKindReferenceDescribe> consumer;
    private String consumerPath;
    private Set<ResourceKindReferenceDescribe> provider;

    private Set<ResourceKindReferenceDescribe> workloadBreakdownResourceKinds;
    private CapacityDefinitionConfigDescribe configDescribe;
    /**
     * Stays null, not empty, when the element has no ResourceContainer child, so callers must
     * check for null.
     */
    private List<ResourceContainerDescribe> resourceContainerDescribes = null;

    /**
     * Stays null unless a defaultProvider attribute yields a non-null set of references.
     */
    private ResourceKindReferenceDescribe defaultProvider = null;

    /**
     * True by default; only an attribute value of "false" in any letter case turns it off.
     */
    private boolean whatIfApplicable = true;

    public CapacityDefinitionDescribe(String adapterKindKey) {

        this.adapterKindKey = adapterKindKey;
    }

    /**
     * Fields are filled as parsing proceeds and are not reset first, so a false result can leave
     * some fields set. A second call on the same object appends more containers to the existing
     * list.
     */
    public boolean load(Node resource) {

        NamedNodeMap rAttr = resource.getAttributes();

        // DOM gives a null attribute map only for non-element nodes; an element without attributes
        // still has an empty map.
        if (rAttr == null) {
            logger.warn(String.format(
                    "No Attributes present for Capacity Definition in describe for adapter kind key %s",
                    adapterKindKey));
            return false;
        }

        // The key is read before anything else because later log messages print it and each
        // ResourceContainerDescribe is built with it.
        Node keyAttr = rAttr.getNamedItem("key");
        if (keyAttr == null) {
            logger.warn(String.format(
                    "Mandatory Attribute key not present for Capacity Definition in describe for adapter kind key %s",
                    adapterKindKey));
            return false;

        } else {
            key = keyAttr.getNodeValue();
        }

        Node capacityConsumer = rAttr.getNamedItem("consumer");
        if (capacityConsumer == null) {
            logger.debug(String.format(
                    "No Capacity Consumer specified for capacity definition %s in describe for adapter kind key %s",
                    key, adapterKindKey));
        } else {
            // The whole attribute value, together with the adapter kind key, goes to
            // DescribeUtils, which turns it into the set of references.
            consumer = DescribeUtils.getResourceKindReferences(capacityConsumer.getNodeValue(), adapterKindKey);
        }

        Node capacityConsumerPath = rAttr.getNamedItem("consumerPath");
        if (capacityConsumerPath == null) {
            logger.debug(
                    String.format("No Capacity Consumer Path specified for capacity definition %s in describe for adapter kind key %s", key, adapterKindKey));
        } else {
            consumerPath = capacityConsumerPath.getNodeValue();
        }

        Node capacityProvider = rAttr.getNamedItem("provider");

        if (capacityProvider == null) {
            logger.debug(String.format(
                    "No Capacity Provider specified for capacity definition %s in describe for adapter kind key %s",
                    key, adapterKindKey));
        } else {
            provider = DescribeUtils.getResourceKindReferences(capacityProvider.getNodeValue(),
                    adapterKindKey);
        }

        Node defaultProv = rAttr.getNamedItem("defaultProvider");
        if (defaultProv == null) {
            logger.debug(String.format(
                    "No Default Provider specified for capacity definition %s in describe for adapter kind key %s",
                    key, adapterKindKey));
        } else {
            Set<ResourceKindReferenceDescribe> defProvider = DescribeUtils
                    .getResourceKindReferences(defaultProv.getNodeValue(), adapterKindKey);
            // Only the first element yielded by the returned set's iterator is kept; a null set
            // leaves defaultProvider null.
            if (defProvider != null) {
                defaultProvider = defProvider.iterator().next();
            }
        }

        Node workloadBreakdown = rAttr.getNamedItem("workloadBreakdownResourceKinds");

        if (workloadBreakdown == null) {
            logger.debug(String.format(
                    "No workload breakdown resoucres specified for capacity definition %s in describe for adapter kind key %s",
                    key, adapterKindKey));
        } else {
            workloadBreakdownResourceKinds = DescribeUtils
                    .getResourceKindReferences(workloadBreakdown.getNodeValue(), adapterKindKey);
        }

        Node whatIfApplicableAttr = rAttr.getNamedItem("whatIfApplicable");
        if (whatIfApplicableAttr != null) {
            // Example: "FALSE" gives false, while "no" or an empty value gives true, because
            // anything other than "false" counts as applicable.
            this.whatIfApplicable = !("false".equalsIgnoreCase(whatIfApplicableAttr.getNodeValue()));
        }

        NodeList childList = resource.getChildNodes();
        if (childList != null) {
            // All child nodes are visited, including text nodes. Names are trimmed and compared
            // without regard to case, so "resourcecontainer" matches, and "#text" nodes fall
            // through both branches.
            for (int k = 0; k < childList.getLength(); k++) {
                Node child = childList.item(k);

                if ("ResourceContainer".equalsIgnoreCase(child.getNodeName().trim())) {
                    ResourceContainerDescribe resContainerDescribe = new ResourceContainerDescribe(adapterKindKey,
                            key);

                    // A single container that fails to load aborts the whole load, and containers
                    // loaded before it stay in the list.
                    if (!resContainerDescribe.load(child)) {
                        return false;
                    }

                    if (resourceContainerDescribes == null) {
                        resourceContainerDescribes = new ArrayList<ResourceContainerDescribe>();
                    }

                    resourceContainerDescribes.add(resContainerDescribe);
                } else if ("Config".equalsIgnoreCase(child.getNodeName().trim())) {
                    // The local variable shadows the field and is assigned only after it loads, so
                    // a failed Config leaves the earlier value in place. When several Config
                    // children load, the last one wins.
                    CapacityDefinitionConfigDescribe configDescribe = new CapacityDefinitionConfigDescribe();

                    if (!configDescribe.load(child)) {
                        return false;
                    }
                    this.configDescribe = configDescribe;
                }
            }
        }

        // After parsing succeeds, the validator's verdict becomes the result of load.
        return isValid();
    }

    private boolean isValid() {

        // The validator returns a result object; when it is invalid, its message is logged with
        // this definition's key and adapter kind key.
        DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateCapacityDefinitionDescribe(this);
        if (!result.isValid) {
            logger.warn(result.errMsg + " for Capacity Definition key " + key + " in describe for adapter kind key "
                    + adapterKindKey);
            return false;
        }

        return true;
    }

    public Set<ResourceKindReferenceDescribe> getConsumer() {
        return consumer;
    }

    public String getConsumerPath() {
        return consumerPath;
    }

    public Set<ResourceKindReferenceDescribe> getProvider() {
        return provider;
    }

    public void setProvider(Set<ResourceKindReferenceDescribe> provider) {
        this.provider = provider;
    }

    public CapacityDefinitionConfigDescribe getConfigDescribe() {
        return configDescribe;
    }

    public void setConfigDescribe(CapacityDefinitionConfigDescribe configDescribe) {
        this.configDescribe = configDescribe;
    }

    public List<ResourceContainerDescribe> getResourceContainerDescribes() {
        return resourceContainerDescribes;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setConsumer(Set<ResourceKindReferenceDescribe> consumer) {
        this.consumer = consumer;
    }

    public void setConsumerPath(String consumerPath) {
        this.consumerPath = consumerPath;
    }

    public void setResourceContainerDescribes(List<ResourceContainerDescribe> resourceContainerDescribes) {
        this.resourceContainerDescribes = resourceContainerDescribes;
    }

    public Set<ResourceKindReferenceDescribe> getWorkloadBreakdownResourceKinds() {
        return workloadBreakdownResourceKinds;
    }

    public void setWorkloadBreakdownResourceKinds(
            Set<ResourceKindReferenceDescribe> workloadBreakdownResources) {
        this.workloadBreakdownResourceKinds = workloadBreakdownResources;
    }

    public ResourceKindReferenceDescribe getDefaultProvider() {
        return defaultProvider;
    }

    public void setDefaultProvider(ResourceKindReferenceDescribe defaultProvider) {
        this.defaultProvider = defaultProvider;
    }

    public boolean isWhatIfApplicable() {
        return whatIfApplicable;
    }

    public void setWhatIfApplicable(boolean whatIfApplicable) {
        this.whatIfApplicable = whatIfApplicable;
    }
}
