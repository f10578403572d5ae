/*
 * Collects, from one capacity metrics XML element, the alias string named on each recognised child
 * element, such as Capacity, Demand, Usage or Limit. The three context keys given at construction
 * serve only to label log messages. Loading succeeds or fails on whether each recognised child has
 * an alias, while validity is tracked separately: it turns true only when one of five core metrics
 * is found. Callers therefore need both the result of load and isValid().
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CapacityMetricsDescribe implements Serializable {

	private static final long serialVersionUID = -7686865614190957593L;
    private static final Logger logger = Logger.getLogger(CapacityMetricsDescribe.class);
    	
	/**
	 * Each metric field holds the alias read from its child element, not a measured value, and
	 * stays null when that element is absent.
	 */
	private String capacity;
	private String haCapacity;
	private String totalNeed;
	private String demand;
	private String usage;
	private String childCount;
	private String powerState;
	private String overhead;
	private String contention;
	private String entitlement;
	private String limit;
	private String reservation;
	private String maxConsumerCount;
	private String capacityConsumptionUnitCount;
	private String accessTime;
	
	/**
	 * Becomes true only when a Capacity, HACapacity, TotalNeed, Demand or Usage child loads. The
	 * other ten metrics never set it, and nothing in this class sets it back to false.
	 */
	private boolean isValid = false;
	private final String adapterKindKey;
    private final String capacityDefinitionKey;
    private final String rscContainerKey;

	/**
	 * Builds an object whose validity is fixed by the caller and whose three context keys are
	 * null, so any log line from load prints "null" for them.
	 */
	public CapacityMetricsDescribe(boolean isValid) {
	    this(isValid, null, null, null);
	}
	
	/**
	 * Starts invalid; a later load sets validity once a core metric is found.
	 */
	public CapacityMetricsDescribe(String adapterKind, String capacityDefn, String rscContainer) {
        this(false, adapterKind, capacityDefn, rscContainer);
    }
	
	/**
	 * The shared constructor behind both public ones; the context keys are final and set only
	 * here.
	 */
	private CapacityMetricsDescribe(boolean isValid, String adapterKind, String capacityDefn, String rscContainer) {
	    this.isValid = isValid;
	    this.adapterKindKey = adapterKind;
	    this.capacityDefinitionKey = capacityDefn;
	    this.rscContainerKey = rscContainer;
	}
	
	public String getCapacity() {
	    return capacity;
	}
	/**
	 * Setters change only their own field and leave isValid untouched, so an object filled through
	 * setCapacity still reports invalid unless it was built as valid.
	 */
	public void setCapacity(String capacity) {
	    this.capacity = capacity;
	}
	
	public String getHaCapacity() {
        return haCapacity;
    }
    public void setHaCapacity(String haCapacity) {
        this.haCapacity = haCapacity;
    }
    
	public String getTotalNeed() {
        return totalNeed;
    }
    public void setTotalNeed(String totalNeed) {
        this.totalNeed = totalNeed;
    }
	
	public String getDemand() {
	    return demand;
	}
	public void setDemand(String demand) {
	    this.demand = demand;
	}
	
	public String getUsage() {
	    return usage;
	}
	public void setUsage(String usage) {
	    this.usage = usage;
	}
	
	public String getChildCount() {
	    return childCount;
	}
	public void setChildCount(String childCount) {
	    this.childCount = childCount;
	}
	
	public String getPowerState() {
	    return powerState;
	}
	public void setPowerState(String powerState) {
	    this.powerState = powerState;
	}
	
	public String getOverhead() {
	    return overhead;
	}
	public void setOverhead(String overhead) {
	    this.overhead = overhead;
	}
	
	public String getContention() {
	    return contention;
	}
	public void setContention(String contention) {
	    this.contention = contention;
	}
	
	public String getEntitlement() {
	    return entitlement;
	}
	public void setEntitlement(String entitlement) {
	    this.entitlement = entitlement;
	}
	
	public String getLimit() {
	    return limit;
	}
	public void setLimit(String limit) {
	    this.limit = limit;
	}
	
	public String getReservation() {
	    return reservation;
	}
	public void setReservation(String reservation) {
	    this.reservation = reservation;
	}
	
	public String getMaxConsumerCount() {
	    return maxConsumerCount;
	}
	public void setMaxConsumerCount(String maxConsumerCount) {
        this.maxConsumerCount = maxConsumerCount;
    }
	
	public String getCapacityConsumptionUnitCount() {
        return capacityConsumptionUnitCount;
    }
    public void setCapacityConsumptionUnitCount(String capacityConsumptionUnitCount) {
        this.capacityConsumptionUnitCount = capacityConsumptionUnitCount;
    }
    
	public String getAccessTime() {
        return accessTime;
    }
    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }

	/**
	 * Returns true even when no recognised child exists, in which case isValid() stays false.
	 * Unrecognised children, including text nodes, are skipped. A recognised child without an
	 * alias returns false at once, and fields set earlier in the loop are kept.
	 */
	public boolean load(Node resource) {
        NamedNodeMap rAttr = resource.getAttributes();
        // Rejects only non-element nodes, because an element without attributes still has a
        // non-null, empty attribute map.
        if (rAttr == null) {
            logger.warn(String.format("No Attributes present for Capacity metrics in describe for resource container %s for capacity definition %s for adapter kind key %s", rscContainerKey, capacityDefinitionKey, adapterKindKey));
            return false;
        }
        NodeList childList = resource.getChildNodes();
        if (childList != null) {
            for (int k = 0; k < childList.getLength(); k++) {
                Node child = childList.item(k);
                
                // Names are trimmed but compared with case, unlike the case-insensitive matching
                // in the capacity definition parser, so "capacity" is ignored.
                String nodeName = child.getNodeName().trim();
                if (nodeName.equals("Capacity")) {
                    // If the same element appears twice, the later alias overwrites the earlier
                    // one.
                    this.capacity =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.capacity == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Capacity", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }
                    
                    // Example: children Limit and Usage set isValid only at Usage, while a lone
                    // Limit child gives load true with isValid false.
                    this.isValid = true;

                } else if (nodeName.equals("HACapacity")) {
                    // HACapacity follows the same pattern and also counts toward validity.
                    this.haCapacity =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.haCapacity == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for HA capacity definition %s for adapter kind key %s", "HACapacity", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }
                    
                    this.isValid = true;

                } else if (nodeName.equals("TotalNeed")) {
                    // TotalNeed likewise both records its alias and marks the object valid.
                    this.totalNeed = DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.totalNeed == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "TotalNeed", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }
                    
                    this.isValid = true;

                } else if (nodeName.equals("Demand")) {
                    this.demand =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.demand == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Demand", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }
                    
                    this.isValid = true;

                } else if (nodeName.equals("Usage")) {
                    // Usage is the last of the five children that mark the object valid.
                    this.usage =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.usage == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Usage", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }
                    
                    this.isValid = true;
                    
                } else if (nodeName.equals("ChildCount")) {
                    // From ChildCount onward, the children only record their alias and leave
                    // isValid as it was.
                    this.childCount =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.childCount == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "ChildCount", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if (nodeName.equals("PowerState")) {
                    // PowerState, like the remaining branches below, fails the load when its alias
                    // is missing but never affects validity.
                    this.powerState =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.powerState == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "PowerState", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if (nodeName.equals("Overhead")) {
                    this.overhead =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.overhead == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Overhead", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if (nodeName.equals("Contention")) {
                    this.contention =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.contention == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Contention", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if (nodeName.equals("Entitlement")) {
                    this.entitlement =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.entitlement == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Entitlement", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if (nodeName.equals("Limit")) {
                    this.limit =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.limit == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Limit", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if (nodeName.equals("Reservation")) {
                    this.reservation =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.reservation == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "Reservation", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if(nodeName.equals("MaxConsumerCount")) {
                    // MaxConsumerCount and CapacityConsumptionUnitCount follow the same
                    // record-or-fail pattern.
                    this.maxConsumerCount =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.maxConsumerCount == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "MaxConsumerCount", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if(nodeName.equals("CapacityConsumptionUnitCount")) {
                    this.capacityConsumptionUnitCount =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.capacityConsumptionUnitCount == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "CapacityConsumptionUnitCount", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                } else if(nodeName.equals("AccessTime")) {
                    // AccessTime is the last recognised name; any other element name falls through
                    // the chain with no effect.
                    this.accessTime =  DescribeUtils.getAliasAttrValue(child);
                    
                    if (this.accessTime == null) {
                        logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s", "AccessTime", rscContainerKey, capacityDefinitionKey, adapterKindKey));
                        return false;   
                    }

                }
            }
        }
        
        return true;
    }
	
	/**
	 * Reports the flag set by the constructor or by load; it says nothing about whether load
	 * itself succeeded.
	 */
	public boolean isValid() {
		return this.isValid;
	}
}
