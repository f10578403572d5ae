/*
 * Reads and writes a bundle of workload-automation sub-settings held under a
 * WorkloadAutomationSettings XML element. load walks the element's children, matching names
 * case-insensitively after trimming. It builds each sub-setting through that sub-setting's own
 * load and keeps it only when that call returns true. When no WorkloadOptimizationSettings child
 * appears, getOptimizationSettingsDescribe maps the older consolidationSettings and
 * rebalanceSettings children to an equivalent optimization setting. makeXMLElement goes the other
 * way, copying each non-null sub-setting (except the two deprecated ones) into a fresh DOM
 * document.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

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

/**
 * Settings for automation to be performed as part of workload optimization operations.
 */
public class WorkloadAutomationSettingsDescribe implements Serializable {
	private static final long serialVersionUID = 4243564728589972607L;
	/**
	 * Used for debug messages about missing sections in load and for the warning when
	 * makeXMLElement cannot build a document.
	 */
	private static final Logger logger = LogManager.getLogger(WorkloadAutomationSettingsDescribe.class);
	
	/**
	 * A non-null value marks these settings as inheriting, which silences every missing-section
	 * debug message in load.
	 */
	private String inheritPolicy = null;
	
	/**
	 * Read and written only through its getter and setter; load derives an optimization setting
	 * from this kind of data instead of storing it here, and makeXMLElement never writes it.
	 */
	@Deprecated
	private WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe;
	@Deprecated
	private WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe;
	/**
	 * Filled either from a WorkloadOptimizationSettings child or, when that child is absent,
	 * derived from legacy consolidation and rebalance children.
	 */
	private WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe;
	private WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe;
	private WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe;
	private WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe;
	private WorkloadAutomationMinimumHeadroomSettingsDescribe minimumHeadroomSettingsDescribe;
	private WorkloadAutomationNetworkSettingsDescribe networkSettingsDescribe;
	
	/**
	 * Constructor establishing default settings.
	 */
	public WorkloadAutomationSettingsDescribe() {
	}

	public String getInheritPolicy() {
		return inheritPolicy;
	}

	public void setInheritPolicy(String inheritPolicy) {
		this.inheritPolicy = inheritPolicy;
	}

	public WorkloadAutomationConsolidationSettingsDescribe getConsolidationSettingsDescribe() {
		return consolidationSettingsDescribe;
	}

	public void setConsolidationSettingsDescribe(WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe) {
		this.consolidationSettingsDescribe = consolidationSettingsDescribe;
	}

	public WorkloadAutomationRebalanceSettingsDescribe getRebalanceSettingsDescribe() {
		return rebalanceSettingsDescribe;
	}

	public void setRebalanceSettingsDescribe(WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe) {
		this.rebalanceSettingsDescribe = rebalanceSettingsDescribe;
	}

	public WorkloadAutomationOptimizationSettingsDescribe getOptimizationSettingsDescribe() {
		return optimizationSettingsDescribe;
	}

	public void setOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe describe) {
		optimizationSettingsDescribe = describe;
	}

	public WorkloadAutomationChangeSecondaryProviderSettingsDescribe getChangeSecondaryProviderSettingsDescribe() {
		return changeSecondaryProviderSettingsDescribe;
	}

	public void setChangeSecondaryProviderSettingsDescribe(WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe) {
		this.changeSecondaryProviderSettingsDescribe = changeSecondaryProviderSettingsDescribe;
	}

	public WorkloadAutomationSecondaryProviderSettingsDescribe getSecondaryProviderSettingsDescribe() {
		return secondaryProviderSettingsDescribe;
	}

	public void setSecondaryProviderSettingsDescribe(WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe) {
		this.secondaryProviderSettingsDescribe = secondaryProviderSettingsDescribe;
	}

	public WorkloadAutomationConsumerSelectionSettingsDescribe getConsumerSettingsDescribe() {
		return consumerSettingsDescribe;
	}

	public void setConsumerSettingsDescribe(WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe) {
		this.consumerSettingsDescribe = consumerSettingsDescribe;
	}

	public WorkloadAutomationMinimumHeadroomSettingsDescribe getMinimumHeadroomSettingsDescribe() {
		return minimumHeadroomSettingsDescribe;
	}

	public void setMinimumHeadroomSettingsDescribe(WorkloadAutomationMinimumHeadroomSettingsDescribe minimumHeadroomSettingsDescribe) {
		this.minimumHeadroomSettingsDescribe = minimumHeadroomSettingsDescribe;
	}

	public WorkloadAutomationNetworkSettingsDescribe getNetworkSettingsDescribe() {
		return networkSettingsDescribe;
	}

	public void setNetworkSettingsDescribe(WorkloadAutomationNetworkSettingsDescribe describe) {
		this.networkSettingsDescribe = describe;
	}

	/**
	 * Load the settings from the XML file.
	 * @param workloadAutomationSettingsNode - the node for the settings from the file.
	 * @return true if the settings were successfully loaded.
	 */
	public boolean load(Node workloadAutomationSettingsNode) {
		// A null attribute map makes load return false before any field is changed, including
		// inheritPolicy.
		NamedNodeMap workloadAutomationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(workloadAutomationSettingsNode, "WorkloadAutomationSettings");
		if (workloadAutomationSettingsAttributes == null) {
			return false;
		}
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadAutomationSettingsAttributes, "WorkloadAutomationSettings", false);
		// Inheritance is decided only by whether an inherit-policy attribute was found, not by its
		// value.
		boolean isInherit = (inheritPolicy != null);
		
		// These flags record that an element was seen, even if its load then failed, so a present
		// but unloadable section still suppresses its debug message.
		boolean optimizationSettingsElementPresent = false;
		boolean changeSecondaryProviderSettingsElementPresent = false;
        boolean secondaryProviderSettingsDescribeElementPresent = false;
		boolean consumerSettingsElementPresent = false;
		boolean minimumHeadroomSettingsElementPresent = false;
		boolean networkSettingsElementPresent = false;
		
		// Child lists include text and comment nodes; their names match none of the branches
		// below, so they are skipped.
		NodeList childList = workloadAutomationSettingsNode.getChildNodes();
		// Locals, not the deprecated fields: the legacy values are kept only long enough to derive
		// an optimization setting after the loop.
		WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe = null;
		WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe = null;
		if (childList != null) {
			// If a section name repeats, each successful load replaces the earlier result, while a
			// failed repeat keeps whatever was loaded before.
			for (int c = 0; c < childList.getLength(); c++) {
				Node child = childList.item(c);
				
				if ("WorkloadOptimizationSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					optimizationSettingsElementPresent = true;
					// Loading into a temporary object first means a failed load leaves the current
					// field value, possibly set earlier through a setter, unchanged.
					WorkloadAutomationOptimizationSettingsDescribe tmp = new WorkloadAutomationOptimizationSettingsDescribe();
					if (tmp.load(child)) {
						optimizationSettingsDescribe = tmp;
					}
				} else if ("consolidationSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					WorkloadAutomationConsolidationSettingsDescribe tmp = new WorkloadAutomationConsolidationSettingsDescribe();
					if (tmp.load(child)) {
						consolidationSettingsDescribe = tmp;
					}
				} else if ("rebalanceSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					WorkloadAutomationRebalanceSettingsDescribe tmp = new WorkloadAutomationRebalanceSettingsDescribe();
					if (tmp.load(child)) {
						rebalanceSettingsDescribe = tmp;
					}
				} else if ("changeSecondaryProviderSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					changeSecondaryProviderSettingsElementPresent = true;
					WorkloadAutomationChangeSecondaryProviderSettingsDescribe tmp = new WorkloadAutomationChangeSecondaryProviderSettingsDescribe();
					if (tmp.load(child)) {
						changeSecondaryProviderSettingsDescribe = tmp;
					}
				} else if ("secondaryProviderSelectionSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					secondaryProviderSettingsDescribeElementPresent = true;
					WorkloadAutomationSecondaryProviderSettingsDescribe tmp = new WorkloadAutomationSecondaryProviderSettingsDescribe();
					if (tmp.load(child)) {
						secondaryProviderSettingsDescribe = tmp;
					}
				} else if ("consumerSelectionSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					consumerSettingsElementPresent = true;
					WorkloadAutomationConsumerSelectionSettingsDescribe tmp = new WorkloadAutomationConsumerSelectionSettingsDescribe();
					if (tmp.load(child)) {
						consumerSettingsDescribe = tmp;
					}
				} else if ("minimumHeadroomSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					minimumHeadroomSettingsElementPresent = true;
					WorkloadAutomationMinimumHeadroomSettingsDescribe tmp = new WorkloadAutomationMinimumHeadroomSettingsDescribe();
					if (tmp.load(child)) {
						minimumHeadroomSettingsDescribe = tmp;
					}
				} else if ("networkSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					networkSettingsElementPresent = true;
					WorkloadAutomationNetworkSettingsDescribe tmp = new WorkloadAutomationNetworkSettingsDescribe();
					if (tmp.load(child)) {
						networkSettingsDescribe = tmp;
					}
				}
			}
			
			// The fallback runs only when no optimization element was seen at all; a present
			// element whose load failed gets no derived replacement.
			if (!optimizationSettingsElementPresent) {
				optimizationSettingsDescribe = getOptimizationSettingsDescribe(consolidationSettingsDescribe, rebalanceSettingsDescribe);
				// Counting a derived result as present stops the
				// missing-WorkloadOptimizationSettings message when legacy children supplied the
				// value.
				optimizationSettingsElementPresent = (optimizationSettingsDescribe != null);
			}
		}
		
		// With a null child list all six flags stay false, so a non-inheriting load logs all six
		// messages.
		if (!isInherit && !optimizationSettingsElementPresent) {
			logger.debug("Missing required WorkloadOptimizationSettings element under WorkloadAutomationSettings");
		}
		
		if (!isInherit && !changeSecondaryProviderSettingsElementPresent) {
			logger.debug("Missing required changeSecondaryProviderSettings element under WorkloadAutomationSettings");
		}
		
		if (!isInherit && !secondaryProviderSettingsDescribeElementPresent) {
			logger.debug("Missing required secondaryProviderSelectionSettings element under WorkloadAutomationSettings");
		}
		
		if (!isInherit && !consumerSettingsElementPresent) {
			logger.debug("Missing required consumerSelectionSettings element under WorkloadAutomationSettings");
		}
		
		if (!isInherit && !minimumHeadroomSettingsElementPresent) {
			logger.debug("Missing required minimumHeadroomSettings element under WorkloadAutomationSettings");
		}
		
		if (!isInherit && !networkSettingsElementPresent) {
			logger.debug("Missing required networkSettings element under WorkloadAutomationSettings");
		}
		// Missing or failed sections never fail the load; true is returned whenever the root
		// attributes were read.
		return true;
	}
	
	/**
	 * Mapping from separate consolidation/balancing settings to equivalent optimization settings.
	 * 
	 * Provides equivalent/closest value to the specified settings.
	 * 
	 * @param consolidationSettingsDescribe  May be null, if so, no mapping is made.
	 * @param rebalanceSettingsDescribe  May be null, if so, no mapping is made.
	 * @return Null if no information is available.
	 */
	static WorkloadAutomationOptimizationSettingsDescribe getOptimizationSettingsDescribe(WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe, WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe) {
		// Stays null unless both inputs and the rebalance threshold are non-null and the threshold
		// matches a handled case.
		WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe = null;
		
		if (consolidationSettingsDescribe != null && rebalanceSettingsDescribe != null && rebalanceSettingsDescribe.getRebalanceThresholdSettings() != null) {
			// Worked cases: FULL_BALANCE or CONSERVATIVE_BALANCE gives BALANCE whatever the
			// consolidation value; CONTENTION_FREE with DO_NOT_CONSOLIDATE gives REDUCE_STRESS;
			// CONTENTION_FREE with FULL_CONSOLIDATE gives CONSOLIDATE.
			switch (rebalanceSettingsDescribe.getRebalanceThresholdSettings()) {
			case FULL_BALANCE:
			case CONSERVATIVE_BALANCE:
				// Balancing takes priority over any consolidation settings, so ignoring consolidationSettingsDescribe.getConsolidationSetting()
				optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.BALANCE);
				break;
			case CONTENTION_FREE:
				// Switching on an enum throws NullPointerException when the value is null, so
				// getConsolidationSetting must return a non-null value on this path.
				switch (consolidationSettingsDescribe.getConsolidationSetting()) {
				case FULL_CONSOLIDATE:
				case CONSOLDATE_WITH_BUFFER:
					optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.CONSOLIDATE);
					break;
				case DO_NOT_CONSOLIDATE:
					optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.REDUCE_STRESS);
					
					break;
				// Any consolidation value without its own case falls back to BALANCE.
				default:
					optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.BALANCE);
					
					break;
				}
				break;
			// Threshold values other than the three named above produce no mapping, so the method
			// returns null.
			default:
				break;
			}
		}
		return optimizationSettingsDescribe;
	}
	
	/**
	 * Create an XML element with the settings.
	 */
	public Node makeXMLElement() {
		// A new factory and document are created on every call, so each returned element belongs
		// to its own document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			// Callers must handle a null return, which happens only when the document builder
			// cannot be created.
			return null;
		}
		Document doc = parser.newDocument();
		Element root = doc.createElement("WorkloadAutomationSettings");
		// The root becomes the document element; the sections below are appended to it in a fixed
		// order.
		doc.appendChild(root);
		
		// Optimization
		if (optimizationSettingsDescribe != null) {
			// Each section's element is deep-copied into this document with importNode, because
			// DOM refuses to append a node that belongs to a different document.
			root.appendChild(doc.importNode(optimizationSettingsDescribe.makeXMLElement(), true));
		}
		
		// Change secondary provider
		if (changeSecondaryProviderSettingsDescribe != null) {
			root.appendChild(doc.importNode(changeSecondaryProviderSettingsDescribe.makeXMLElement(), true));
		}

		// Secondary provider selection
		if (secondaryProviderSettingsDescribe != null) {
			root.appendChild(doc.importNode(secondaryProviderSettingsDescribe.makeXMLElement(), true));
		}
		
		// Consumer options
		if (consumerSettingsDescribe != null) {
			root.appendChild(doc.importNode(consumerSettingsDescribe.makeXMLElement(), true));
		}
		
		// Minimum Headroom
		if (minimumHeadroomSettingsDescribe != null) {
			root.appendChild(doc.importNode(minimumHeadroomSettingsDescribe.makeXMLElement(), true));
		}
		
		// Network
		if (networkSettingsDescribe != null) {
			root.appendChild(doc.importNode(networkSettingsDescribe.makeXMLElement(), true));
		}
		
		// The root element is returned rather than the document; its owner document can be reached
		// through getOwnerDocument.
		return root;
	}
}
