/*
 * Reads the capacity metric definitions nested under one describe element and keeps each one as a
 * string. load walks the element's direct children. For each child named with one of thirteen
 * known tags, it stores that child's value from DescribeUtils.getAliasAttrValue in the matching
 * field; it ignores all other children. A missing alias on any known tag stops the walk and
 * returns false, and the three keys given at construction serve only to identify the element in
 * that warning. isValid tells whether a Capacity, Demand or Usage child was read, so a true result
 * from load alone does not imply a usable set of metrics.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser class for Capacity metrics
 */
public class CapacityMetricsDescribe implements Serializable {

	private static final long serialVersionUID = -7686865614190957593L;

	private static final Logger logger = Logger.getLogger(CapacityMetricsDescribe.class);

	/**
	 * Each metric field holds the alias string read for its tag, or null when the tag was absent;
	 * the setters change it without going through load and never touch isValid.
	 */
	private String capacity;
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
	 * valid is a flag to check if at least one of capacity, demand or usage is set.
	 */
	private boolean isValid = false;
	
	/**
	 * These keys are fixed at construction and appear only in load's warnings; with the
	 * single-argument constructor they are null and print as null in those messages.
	 */
	private final String adapterKindKey;
	private final String capacityDefinitionKey;
	private final String rscContainerKey;

	/**
	 * Creates an instance with the given valid flag and no adapter kind, capacity definition
	 * or resource container keys.
	 * 
	 * @param isValid
	 */
	public CapacityMetricsDescribe(boolean isValid) {
		// Leaves all three keys null; the given flag stands until load reads a Capacity, Demand or
		// Usage child, which can only turn it to true, never back to false.
		this(isValid, null, null, null);
	}
	
	public CapacityMetricsDescribe(String adapterKind, String capacityDefn, String rscContainer) {
		// Starts invalid; only a successful read of Capacity, Demand or Usage in load turns
		// isValid on.
		this(false, adapterKind, capacityDefn, rscContainer);
	}
	
	private CapacityMetricsDescribe(boolean isValid, String adapterKind, String capacityDefn, String rscContainer) {
		this.isValid = isValid;
		this.adapterKindKey = adapterKind;
		this.capacityDefinitionKey = capacityDefn;
		this.rscContainerKey = rscContainer;
	}
	
	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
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
	 * @param resource Node containing the Capacity metrics element
	 * @return Returns whether the load succeeded or not.
	 */
	public boolean load(Node resource) {

		// get the attributes
		NamedNodeMap rAttr = resource.getAttributes();
		// DOM gives null attributes for nodes that are not elements, so a text or comment node is
		// rejected here before any field changes; the attribute map itself is not read further.
		if (rAttr == null) {
			logger.warn(String.format("No Attributes present for Capacity metrics in describe for resource container %s for capacity definition %s for adapter kind key %s",
					rscContainerKey, capacityDefinitionKey, adapterKindKey));
			return false;
		}

		// Only direct children are scanned, in document order; whitespace text and comment nodes
		// fall through every branch because their node names, such as #text, match no tag.
		NodeList childList = resource.getChildNodes();
		if (childList != null) {
			for (int k=0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				// Names are trimmed and then compared case-sensitively, so a child named usage or
				// USAGE is ignored rather than read.
				String nodeName = child.getNodeName().trim();
				
				if (nodeName.equals("Capacity")) {
					// The field is assigned before the null check, so a missing alias clears any
					// earlier value for this tag, while fields read from earlier children stay set
					// when the method returns false. A repeated tag overwrites the previous value,
					// so the last occurrence wins.
					capacity = DescribeUtils.getAliasAttrValue(child);
					if (capacity == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Capacity", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false; 
					}
					// Set only after a non-null alias. Example: children Usage alias=u and
					// ChildCount alias=c give usage u, childCount c, isValid true and a true
					// result, while ChildCount alone returns true with isValid still false.
					isValid = true;
				} else if (nodeName.equals("Demand")) {
					demand = DescribeUtils.getAliasAttrValue(child);
					if (demand == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Demand", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false; 
					}					
					isValid = true;
				} else if (nodeName.equals("Usage")) {
					usage = DescribeUtils.getAliasAttrValue(child);
					if (usage == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Usage", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false; 
					}					
					isValid = true;
				} else if (nodeName.equals("ChildCount")) {
					// From here on the tags are stored and checked for an alias the same way, but
					// they never affect isValid.
					childCount = DescribeUtils.getAliasAttrValue(child);
					if (childCount == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"ChildCount", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}					
				} else if (nodeName.equals("PowerState")) {
					powerState = DescribeUtils.getAliasAttrValue(child);
					if (powerState == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"PowerState", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("Overhead")) {
					overhead = DescribeUtils.getAliasAttrValue(child);
					if (overhead == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Overhead", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("Contention")) {
					contention = DescribeUtils.getAliasAttrValue(child);
					if (contention == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Contention", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("Entitlement")) {
					entitlement = DescribeUtils.getAliasAttrValue(child);
					if (entitlement == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Entitlement", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("Limit")) {
					limit = DescribeUtils.getAliasAttrValue(child);
					if (limit == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Limit", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("Reservation")) {
					reservation = DescribeUtils.getAliasAttrValue(child);
					if (reservation == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"Reservation", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("MaxConsumerCount")) {
					maxConsumerCount = DescribeUtils.getAliasAttrValue(child);
					if (maxConsumerCount == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"MaxConsumerCount", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("CapacityConsumptionUnitCount")) {
					capacityConsumptionUnitCount = DescribeUtils.getAliasAttrValue(child);
					if (capacityConsumptionUnitCount == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"CapacityConsumptionUnitCount", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				} else if (nodeName.equals("AccessTime")) {
					accessTime = DescribeUtils.getAliasAttrValue(child);
					if (accessTime == null) {
						logger.warn(String.format("No alias attribute present for <%s> in describe for resource container %s for capacity definition %s for adapter kind key %s",
								"AccessTime", rscContainerKey, capacityDefinitionKey, adapterKindKey));
						return false;
					}
				}
			}
		}
		// Also reached when the element has no children, which leaves every field unchanged and
		// still returns true.
		return true;
	}
	
	/**
	 * True once any Capacity, Demand or Usage alias was read, or when true was passed at
	 * construction; a later failing load does not reset it.
	 */
	public boolean isValid() {
		return isValid;
	}
}
