/*
 * Describes one fault state of an adapter kind and reads it from an XML element. load needs a key
 * and a resourceKind, or resourcekind, that DescribeUtils resolves to exactly one resource-kind
 * reference. The name key and the recommendation are optional, as are three boolean flags. Each
 * ProblemEvent and ClearEvent child is loaded into its own describe object that is given this
 * adapter kind and fault key, and a child that fails makes the whole fault fail. The assembled
 * object is then passed to DescribeValidatorUtil.validateFaultState, which decides the final
 * result.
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

public class FaultStateDescribe implements Serializable {
    private static final long serialVersionUID = -7717458542822042377L;
    private static final Logger logger = Logger.getLogger(FaultStateDescribe.class);

    private String key;
    private Boolean adapterComputed = false;
    private Boolean perDevice = false;
    private ResourceKindReferenceDescribe resourceKindDescribe;
    private Integer nameKey;
    private String recommendationId;

    /**
     * Fixed at construction. It is used to resolve the resource kind, is passed to each child
     * event, and appears in every log message.
     */
    private final String adapterKindKey;
    /**
     * A primitive field, so it defaults to false when no matching attribute is found.
     */
    private boolean autoGenerateProblemDefs;

    /**
     * Both lists are filled by load in document order. load appends without clearing, so a second
     * load adds to them.
     */
    private List<ProblemEventDescribe> problemEvents = new ArrayList<ProblemEventDescribe>();
    private List<ClearEventDescribe> clearEvents = new ArrayList<ClearEventDescribe>();

    public FaultStateDescribe(String adapterKindKey) {
        this.adapterKindKey = adapterKindKey;
    }

    /**
     * Returns false at the first failure, leaving any fields already parsed in place. Events are
     * added only after their own load succeeds.
     */
    public boolean load(Node resource) {
        NamedNodeMap rAttr = resource.getAttributes();
        if (rAttr == null) {
            logger.warn(String.format("There are no Fault attributes in describe for adapter kind %s", adapterKindKey));
            return false;
        } else {
            Node keyAttr = rAttr.getNamedItem("key");
            if (keyAttr == null) {
                logger.warn(String.format(" Key not present in fault in describe for adapter kind %s", adapterKindKey));
                return false;
            } else {
                this.key = keyAttr.getNodeValue();
            }

            Node resourceKindAttr = rAttr.getNamedItem("resourceKind");
            if (resourceKindAttr == null) {
                resourceKindAttr = rAttr.getNamedItem("resourcekind");
            }
            if (resourceKindAttr == null) {
                logger.warn(String.format("No resource kind specified in fault definition %s in describe for adapter kind %s", key, adapterKindKey));
                return false;
            } else {
                String rscKindKey = resourceKindAttr.getNodeValue();
                // The resolved set must hold exactly one reference. A null set, an empty set or
                // one with two entries rejects the fault.
                Set<ResourceKindReferenceDescribe> kinds = DescribeUtils.getResourceKindReferences(rscKindKey, adapterKindKey);
                if (kinds == null || kinds.size() != 1) {
                    logger.warn(String.format("Unable to identify resource kind %s specified in fault definition %s in describe for adapter kind %s",
                            rscKindKey, key, adapterKindKey));
                    return false;
                }
                resourceKindDescribe = kinds.iterator().next();
            }

            Node nameKeyAttr = rAttr.getNamedItem("nameKey");
            if (nameKeyAttr == null){
                nameKeyAttr = rAttr.getNamedItem("namekey");
            }

            // A missing, empty or non-integer name key is only logged. nameKey stays null and
            // loading continues.
            if (nameKeyAttr == null || nameKeyAttr.getNodeValue() == null || nameKeyAttr.getNodeValue().equals("")) {
                logger.warn(String.format("No fault name key in fault definition %s in describe for adapter kind %s", key, adapterKindKey));
            } else {
                try {
                    nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
                } catch (NumberFormatException nm) {
                    logger.warn(String.format("Non integer fault name key in fault definition %s in describe for adapter kind %s", key, adapterKindKey));
                }
            }
            // The recommendationKey attribute is stored unparsed as recommendationId.
            Node recoAttr = rAttr.getNamedItem("recommendationKey");
            if (recoAttr == null) {
                logger.debug("No recommendation Id specified for fault " + key);
            } else {
                recommendationId = recoAttr.getNodeValue();
            }
        }

        // rAttr is non-null here because a null map returned earlier. The match ignores case, so
        // "TRUE" sets the flag, and an absent attribute keeps the default false.
        Node adapterCompAttr = rAttr.getNamedItem("adapterComputed");
        if (adapterCompAttr != null && adapterCompAttr.getNodeValue() != null) {
            adapterComputed = adapterCompAttr.getNodeValue().equalsIgnoreCase("true");
        }

        Node perDeviceAttr = rAttr.getNamedItem("perDevice");
        if (perDeviceAttr != null && perDeviceAttr.getNodeValue() != null) {
            perDevice = perDeviceAttr.getNodeValue().equalsIgnoreCase("true");
        }

        // autoGenerateAlertDefs is read only when autoGenerateProblemDefs is absent or has no
        // value. The comparison with "true" is case-sensitive, unlike the two flags above, so
        // "TRUE" gives false.
        Node autoGenerate = rAttr.getNamedItem("autoGenerateProblemDefs");
        if (autoGenerate == null || autoGenerate.getNodeValue() == null) {
            autoGenerate = rAttr.getNamedItem("autoGenerateAlertDefs");

        }
        if(autoGenerate != null && autoGenerate.getNodeValue() != null){
            autoGenerateProblemDefs = autoGenerate.getNodeValue().equals("true");
        }

        NodeList childList = resource.getChildNodes();
        if (childList != null) {
            for (int k = 0; k < childList.getLength(); k++) {
                Node child = childList.item(k);
                String childNodeString = child.getNodeName().trim();
                // Child names are matched exactly, including case. Any other element or text node
                // is ignored.
                if (childNodeString.equals("ProblemEvent")) {
                    // The fault key is passed to each event, so it must be parsed before the
                    // children are read, as it is above.
                    ProblemEventDescribe problemEvent = new ProblemEventDescribe(adapterKindKey, key);
                    if (!problemEvent.load(child)) {
                        return false;
                    }
                    problemEvents.add(problemEvent);
                } else if (childNodeString.equals("ClearEvent")) {
                    ClearEventDescribe clearEvent = new ClearEventDescribe(adapterKindKey, key);
                    if (!clearEvent.load(child)) {
                        return false;
                    }
                    clearEvents.add(clearEvent);
                }
            }
        }

        return isValid();
    }

    /**
     * Logs the validator's message together with the fault key and adapter kind, and returns the
     * validator's verdict.
     */
    private boolean isValid() {
        DescribeValidatorUtil.DescribeValidatorResult result = DescribeValidatorUtil.validateFaultState(this);
        if (!result.isValid) {
            logger.warn(result.errMsg + " for Fault State key " + this.key + " in describe for adapter kind key " + this.adapterKindKey);
            return false;
        }

        return true;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Boolean getAdapterComputed() {
        return adapterComputed;
    }

    public void setAdapterComputed(Boolean adapterComputed) {
        this.adapterComputed = adapterComputed;
    }

    public Boolean getPerDevice() {
        return perDevice;
    }

    public void setPerDevice(Boolean perDevice) {
        this.perDevice = perDevice;
    }

    public boolean isAutoGenerateProblemDefs() {
        return autoGenerateProblemDefs;
    }

    public void setAutoGenerateProblemDefs(boolean autoGenerateProblemDefs) {
        this.autoGenerateProblemDefs = autoGenerateProblemDefs;
    }

    public List<ProblemEventDescribe> getProblemEvents() {
        return problemEvents;
    }

    public void setProblemEvents(List<ProblemEventDescribe> problemEvents) {
        this.problemEvents = problemEvents;
    }

    public List<ClearEventDescribe> getClearEvents() {
        return clearEvents;
    }

    public void setClearEvents(List<ClearEventDescribe> clearEvents) {
        this.clearEvents = clearEvents;
    }

    public ResourceKindReferenceDescribe getResourceKindDescribe() {
        return resourceKindDescribe;
    }

    public void setResourceKindDescribe(ResourceKindReferenceDescribe resourceKindDescribe) {
        this.resourceKindDescribe = resourceKindDescribe;
    }

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public String getRecommendationId() {
        return recommendationId;
    }

    public void setRecommendationId(String recommendationId) {
        this.recommendationId = recommendationId;
    }
}
