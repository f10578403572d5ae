/*
 * Holds one WorkloadAutomationSettings block, read from a DOM node and written back out as XML.
 * load takes the inherit-policy attribute, then scans the node's direct children by trimmed,
 * case-insensitive name. It passes each recognised child to a matching sub-describe, whose own
 * load decides whether it is kept. makeXMLElement builds a fresh document and imports the XML of
 * each non-null sub-describe under a new root. Both paths share the same fields, so after load
 * alone the output holds only the children that loaded successfully.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WorkloadAutomationSettingsDescribe implements Serializable {
	private static final long serialVersionUID = 4243564728589972607L;
	/**
	 * Used only for debug notes about missing children in load and for a warning when
	 * makeXMLElement cannot create a document builder.
	 */
	private static final Logger logger = Logger.getLogger(WorkloadAutomationSettingsDescribe.class);

	// inheritPolicy can be null only if ALL settings present in this object
	private String inheritPolicy = null;
	// required unless inheritPolicy is set
	private WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe;
	/**
	 * Each sub-settings field stays null unless a matching child loaded or a setter assigned it,
	 * and makeXMLElement skips null fields.
	 */
	private WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe;
	private WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe;
	private WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe;
	private WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe;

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

	/**
	 * Associate all information associated with this object to it from the passedin node.
	 * 
	 * @param workloadAutomationSettingsNode
	 *            The node to be parsed
	 * @return true if could be parsed, false if not
	 */
	public boolean load(Node workloadAutomationSettingsNode) {
		// A null result means the node gave no attributes for this element name, so load returns
		// false before any field is changed.
		NamedNodeMap workloadAutomationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(workloadAutomationSettingsNode, "WorkloadAutomationSettings");
		if (workloadAutomationSettingsAttributes == null) {
			return false;
		}
		
		// This is assigned even when the result is null, so a policy left from an earlier load is
		// cleared; isInherit only controls the debug checks further down.
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadAutomationSettingsAttributes, "WorkloadAutomationSettings", false);
		boolean isInherit = (inheritPolicy != null);

		// These flags record that an element appeared, not that it loaded, so a child that is
		// present but fails to load does not produce a missing-element message.
		boolean consolidationSettingsElementPresent = false;
		boolean rebalanceSettingsElementPresent = false;
		boolean changeSecondaryProviderSettingsElementPresent = false;
		boolean secondaryProviderSettingsDescribeElementPresent = false;
		boolean consumerSettingsElementPresent = false;

		NodeList childList = workloadAutomationSettingsNode.getChildNodes();
		// Fields are not reset before this scan, so calling load again on the same object keeps
		// earlier sub-settings whose child is absent this time.
		if (childList != null) {
			for (int c = 0; c < childList.getLength(); c++) {
				Node child = childList.item(c);

				// Names are trimmed and compared ignoring case, so whitespace text nodes (named
				// "#text") match no branch and are skipped; if the same child name appears twice,
				// a later successful load replaces the earlier value.
				if ("consolidationSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					consolidationSettingsElementPresent = true;
					WorkloadAutomationConsolidationSettingsDescribe tmp = new WorkloadAutomationConsolidationSettingsDescribe();
					// The temporary object is kept only when its load succeeds; on failure the
					// field keeps whatever value it had before.
					if (tmp.load(child)) {
						consolidationSettingsDescribe = tmp;
					}
				} else if ("rebalanceSettings".equalsIgnoreCase(child.getNodeName().trim())) {
					rebalanceSettingsElementPresent = true;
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
				}
			}
		}

		// These checks only log at debug level and never change the result; for example, with no
		// inheritPolicy and no rebalanceSettings child, exactly one message is logged and load
		// still returns true.
		if (!isInherit && !consolidationSettingsElementPresent) {
			logger.debug("Missing required consolidationSettings element under WorkloadAutomationSettings");
		}
		
		if (!isInherit && !rebalanceSettingsElementPresent) {
			logger.debug("Missing required rebalanceSettings element under WorkloadAutomationSettings");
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
		// Once the attributes were found, the result is true whatever the children contained.
		return true;
	}

	/**
	 * Create an XML element representative of this object.
	 * 
	 * @return The XML representation of this object
	 */
	public Node makeXMLElement() {
		// A new factory and document are made on each call, so every returned element belongs to
		// its own document.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			// The null return gives callers no element to work with.
			return null;
		}
		Document doc = parser.newDocument();

		// The root uses the same element name that load expects, so the output can be passed back
		// into load.
		Element root = doc.createElement("WorkloadAutomationSettings");
		doc.appendChild(root);

		if (consolidationSettingsDescribe != null) {
			// importNode with deep=true copies the child's subtree into doc; appending a node
			// owned by another document directly would throw a DOM WRONG_DOCUMENT_ERR. The
			// children are appended in a fixed order: consolidation, rebalance, change secondary
			// provider, secondary provider selection, consumer selection.
			root.appendChild(doc.importNode(consolidationSettingsDescribe.makeXMLElement(), true));
		}
		if (rebalanceSettingsDescribe != null) {
			root.appendChild(doc.importNode(rebalanceSettingsDescribe.makeXMLElement(), true));
		}
		if (changeSecondaryProviderSettingsDescribe != null) {
			root.appendChild(doc.importNode(changeSecondaryProviderSettingsDescribe.makeXMLElement(), true));
		}
		if (secondaryProviderSettingsDescribe != null) {
			root.appendChild(doc.importNode(secondaryProviderSettingsDescribe.makeXMLElement(), true));
		}
		if (consumerSettingsDescribe != null) {
			root.appendChild(doc.importNode(consumerSettingsDescribe.makeXMLElement(), true));
		}

		// The root element is returned rather than the Document; its owner document is doc. No
		// attribute is set on it, so the element carries only children.
		return root;
	}
}
