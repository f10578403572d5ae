/*
 * Groups the workload automation sections of a policy and moves them between DOM and objects. load
 * scans the children of a WorkloadAutomationSettings element, hands each recognised child to a
 * fresh describe object of the matching type and keeps it only when that object's own load
 * succeeds. When no WorkloadOptimizationSettings child is seen, it tries to derive one from the
 * older consolidation and rebalance children through getOptimizationSettingsDescribe.
 * makeXMLElement does the reverse, building a new WorkloadAutomationSettings element and importing
 * the XML of each non-null current section into it.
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

public class WorkloadAutomationSettingsDescribe implements Serializable
{

	private static final long serialVersionUID = 4243564728589972607L;
	
	private static final Logger logger = Logger.getLogger(WorkloadAutomationSettingsDescribe.class);
		
	/**
	 * Set by load from the element's attributes; a non-null value makes load skip the
	 * missing-section logging.
	 */
	private String inheritPolicy = null;
	/**
	 * This and the rebalance field below are not assigned by load, which uses same-named locals,
	 * and are not emitted by makeXMLElement; only their accessors reach them.
	 */
	@Deprecated
	private WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe;
	@Deprecated
	private WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe;
	private WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe;
	private WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe;
	private WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe;
	private WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe;
	private WorkloadAutomationMinimumHeadroomSettingsDescribe minimumHeadroomSettingsDescribe;
	
	public WorkloadAutomationSettingsDescribe()
	{
	}

	public String getInheritPolicy()
	{
		return inheritPolicy;
	}

	public void setInheritPolicy(String inheritPolicy)
	{
		this.inheritPolicy = inheritPolicy;
	}

	/**
	 * @return the consolidationSettingsDescribe
	 */
	public WorkloadAutomationConsolidationSettingsDescribe getConsolidationSettingsDescribe()
	{
		return consolidationSettingsDescribe;
	}

	/**
	 * @param consolidationSettingsDescribe the consolidationSettingsDescribe to set
	 */
	public void setConsolidationSettingsDescribe(WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe)
	{
		this.consolidationSettingsDescribe = consolidationSettingsDescribe;
	}

	/**
	 * @return the rebalanceSettingsDescribe
	 */
	public WorkloadAutomationRebalanceSettingsDescribe getRebalanceSettingsDescribe()
	{
		return rebalanceSettingsDescribe;
	}

	/**
	 * @param rebalanceSettingsDescribe the rebalanceSettingsDescribe to set
	 */
	public void setRebalanceSettingsDescribe(WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe)
	{
		this.rebalanceSettingsDescribe = rebalanceSettingsDescribe;
	}

	/**
	 * @return the optimizationSettingsDescribe
	 */
	public WorkloadAutomationOptimizationSettingsDescribe getOptimizationSettingsDescribe()
	{
		return optimizationSettingsDescribe;
	}

	/**
	 * @param optimizationSettingsDescribe the optimizationSettingsDescribe to set
	 */
	public void setOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe)
	{
		this.optimizationSettingsDescribe = optimizationSettingsDescribe;
	}

	/**
	 * @return the changeSecondaryProviderSettingsDescribe
	 */
	public WorkloadAutomationChangeSecondaryProviderSettingsDescribe getChangeSecondaryProviderSettingsDescribe()
	{
		return changeSecondaryProviderSettingsDescribe;
	}

	/**
	 * @param changeSecondaryProviderSettingsDescribe the changeSecondaryProviderSettingsDescribe to set
	 */
	public void setChangeSecondaryProviderSettingsDescribe(WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe)
	{
		this.changeSecondaryProviderSettingsDescribe = changeSecondaryProviderSettingsDescribe;
	}

	/**
	 * @return the secondaryProviderSettingsDescribe
	 */
	public WorkloadAutomationSecondaryProviderSettingsDescribe getSecondaryProviderSettingsDescribe()
	{
		return secondaryProviderSettingsDescribe;
	}

	/**
	 * @param secondaryProviderSettingsDescribe the secondaryProviderSettingsDescribe to set
	 */
	public void setSecondaryProviderSettingsDescribe(WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe)
	{
		this.secondaryProviderSettingsDescribe = secondaryProviderSettingsDescribe;
	}

	/**
	 * @return the consumerSettingsDescribe
	 */
	public WorkloadAutomationConsumerSelectionSettingsDescribe getConsumerSettingsDescribe()
	{
		return consumerSettingsDescribe;
	}

	/**
	 * @param consumerSettingsDescribe the consumerSettingsDescribe to set
	 */
	public void setConsumerSettingsDescribe(WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe)
	{
		this.consumerSettingsDescribe = consumerSettingsDescribe;
	}

	/**
	 * @return the minimumHeadroomSettingsDescribe
	 */
	public WorkloadAutomationMinimumHeadroomSettingsDescribe getMinimumHeadroomSettingsDescribe()
	{
		return minimumHeadroomSettingsDescribe;
	}

	/**
	 * @param minimumHeadroomSettingsDescribe the minimumHeadroomSettingsDescribe to set
	 */
	public void setMinimumHeadroomSettingsDescribe(WorkloadAutomationMinimumHeadroomSettingsDescribe minimumHeadroomSettingsDescribe)
	{
		this.minimumHeadroomSettingsDescribe = minimumHeadroomSettingsDescribe;
	}

	/**
	 * Returns false only when the node has no attributes for this element; missing or unloadable
	 * sections still return true and are at most logged at debug level.
	 */
	public boolean load(Node workloadAutomationSettingsNode)
	{
		NamedNodeMap workloadAutomationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(workloadAutomationSettingsNode, "WorkloadAutomationSettings");
		if ( workloadAutomationSettingsAttributes == null )
			return false;
		
		inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadAutomationSettingsAttributes, "WorkloadAutomationSettings", false);
		boolean	isInherit = (inheritPolicy != null);
		
		// These flags record that a tag was seen, not that it loaded, so a present but failing
		// child still counts as present and suppresses both the conversion and the missing-element
		// log.
		boolean optimizationSettingsElementPresent = false;
		boolean changeSecondaryProviderSettingsElementPresent = false;
		boolean secondaryProviderSettingsDescribeElementPresent = false;
		boolean consumerSettingsElementPresent = false;
		boolean minimumHeadroomSettingsElementPresent = false;

		NodeList childList = workloadAutomationSettingsNode.getChildNodes();
		// These locals shadow the deprecated fields: old-style sections are collected only to feed
		// the conversion after the loop and are then dropped.
		WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe = null;	// the deprecated consolidation tag for WAO
		WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe = null;	// the deprecated rebalance tag for WAO
		if ( childList != null ) {
			// Tag names are matched case-insensitively after trimming; text, comment and unknown
			// nodes match no branch and are skipped. A repeated tag replaces the earlier result
			// only if its own load succeeds.
			for (int c = 0; c < childList.getLength(); ++c)
			{
				Node child = childList.item(c);

					if ("WorkloadOptimizationSettings".equalsIgnoreCase(child.getNodeName().trim()) )
					{
						optimizationSettingsElementPresent = true;
						// A new object per tag means a failed load never leaves a partly filled
						// section in the kept field.
						WorkloadAutomationOptimizationSettingsDescribe tmp = new WorkloadAutomationOptimizationSettingsDescribe();
						if ( tmp.load(child) )
							optimizationSettingsDescribe = tmp;
					}
					else if ("consolidationSettings".equalsIgnoreCase(child.getNodeName().trim()) )	// the deprecated consolidation tag for WAO
					{
						WorkloadAutomationConsolidationSettingsDescribe tmp = new WorkloadAutomationConsolidationSettingsDescribe();	// the deprecated consolidation tag for WAO
						if ( tmp.load(child) )
							consolidationSettingsDescribe = tmp;
					}
					else if ("rebalanceSettings".equalsIgnoreCase(child.getNodeName().trim()) ) // the deprecated rebalance tag for WAO
					{
						WorkloadAutomationRebalanceSettingsDescribe tmp = new WorkloadAutomationRebalanceSettingsDescribe();	// the deprecated rebalance tag for WAO
						if ( tmp.load(child) )
							rebalanceSettingsDescribe = tmp;
					}
					else if ("changeSecondaryProviderSettings".equalsIgnoreCase(child.getNodeName().trim()) )
					{
						changeSecondaryProviderSettingsElementPresent = true;
						WorkloadAutomationChangeSecondaryProviderSettingsDescribe tmp = new WorkloadAutomationChangeSecondaryProviderSettingsDescribe();
						if ( tmp.load(child) )
							changeSecondaryProviderSettingsDescribe = tmp;
					}
					else if ("secondaryProviderSelectionSettings".equalsIgnoreCase(child.getNodeName().trim()) )
					{
						secondaryProviderSettingsDescribeElementPresent = true;
						WorkloadAutomationSecondaryProviderSettingsDescribe tmp = new WorkloadAutomationSecondaryProviderSettingsDescribe();
						if ( tmp.load(child) )
							secondaryProviderSettingsDescribe = tmp;
					}
					else if ("consumerSelectionSettings".equalsIgnoreCase(child.getNodeName().trim()) )
					{
						consumerSettingsElementPresent = true;
						WorkloadAutomationConsumerSelectionSettingsDescribe tmp = new WorkloadAutomationConsumerSelectionSettingsDescribe();
						if ( tmp.load(child) )
							consumerSettingsDescribe = tmp;
					}
					else if ("minimumHeadroomSettings".equalsIgnoreCase(child.getNodeName().trim()) )
					{
						minimumHeadroomSettingsElementPresent = true;
						WorkloadAutomationMinimumHeadroomSettingsDescribe tmp = new WorkloadAutomationMinimumHeadroomSettingsDescribe();
						if ( tmp.load(child) )
							minimumHeadroomSettingsDescribe = tmp;
					}
				
			}
			// if the optimization settings element is missing, try converting from the old settings;
			// there is a result only when both old settings are present
			if ( !optimizationSettingsElementPresent ) {
				// Runs only when the child list exists; for example consolidationSettings plus
				// rebalanceSettings with CONTENTION_FREE and FULL_CONSOLIDATE yield a CONSOLIDATE
				// section, which then counts as present for the check below.
				optimizationSettingsDescribe = getOptimizationSettingsDescribe(consolidationSettingsDescribe , rebalanceSettingsDescribe);
				optimizationSettingsElementPresent = (optimizationSettingsDescribe != null);
			}
		}
		
		// Missing sections are reported only for non-inherited settings and only at debug level,
		// so a caller cannot detect them from the return value.
		if ( !isInherit) {
			if ( ! optimizationSettingsElementPresent )
				logger.debug("Missing required WorkloadOptimizationSettings element under WorkloadAutomationSettings");
			if ( ! changeSecondaryProviderSettingsElementPresent )
				logger.debug("Missing required changeSecondaryProviderSettings element under WorkloadAutomationSettings");
			if ( ! secondaryProviderSettingsDescribeElementPresent )
				logger.debug("Missing required secondaryProviderSelectionSettings element under WorkloadAutomationSettings");
			if ( ! consumerSettingsElementPresent )
				logger.debug("Missing required consumerSelectionSettings element under WorkloadAutomationSettings");
			if ( ! minimumHeadroomSettingsElementPresent )
				logger.debug("Missing required minimumHeadroomSettings element under WorkloadAutomationSettings");
		}
		
		return true;
	}
	
	
	/**
	 * look at the consolidation and rebalance settings and guess what the proper optimization setting should be, if none is present
	 * @param consolidationSettings
	 * @param rebalanceSettings
	 * @return the derived optimization settings, or null if they cannot be derived
	 */
	static WorkloadAutomationOptimizationSettingsDescribe getOptimizationSettingsDescribe(WorkloadAutomationConsolidationSettingsDescribe consolidationSettings, WorkloadAutomationRebalanceSettingsDescribe rebalanceSettings) {
		// Stays null unless both inputs and the rebalance threshold are non-null and the threshold
		// falls in one of the mapped cases.
		WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe = null;
		
		if (consolidationSettings != null && rebalanceSettings != null && rebalanceSettings.getRebalanceThresholdSettings() != null ) {
			// FULL_BALANCE and CONSERVATIVE_BALANCE map to BALANCE whatever the consolidation
			// setting is, CONTENTION_FREE defers to the consolidation setting, and any other
			// threshold leaves the result null.
			switch (rebalanceSettings.getRebalanceThresholdSettings()) {
			case FULL_BALANCE:
			case CONSERVATIVE_BALANCE:
				optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.BALANCE);
				break;
			case CONTENTION_FREE:
				// FULL_CONSOLIDATE and CONSOLDATE_WITH_BUFFER give CONSOLIDATE, DO_NOT_CONSOLIDATE
				// gives REDUCE_STRESS, and any other value falls back to BALANCE.
				switch (consolidationSettings.getConsolidationSetting()) {
				case FULL_CONSOLIDATE:
				case CONSOLDATE_WITH_BUFFER:
					optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.CONSOLIDATE);
					break;
				case DO_NOT_CONSOLIDATE:
					optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.REDUCE_STRESS);
					break;
				default:
					optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.BALANCE);
				}
				break;
			// An unlisted threshold produces no optimization section, so load then logs it as
			// missing when the settings are not inherited.
			default:
				break;
			}
		}
		
		return optimizationSettingsDescribe;
	}

	public Node makeXMLElement()
	{
		// Each call builds a fresh document; a failed builder setup is logged and yields null
		// instead of an exception.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
	    try
	    {
	    	parser = factory.newDocumentBuilder();
        }
	    catch (ParserConfigurationException e)
	    {
	    	logger.warn("Failed to create document builder", e);
	    	return null;
        }
		Document doc = parser.newDocument();
		Element root = doc.createElement("WorkloadAutomationSettings");
		doc.appendChild(root);
		
		// Sections are appended in this fixed order and null ones are skipped; the inherit policy
		// and the deprecated sections are not written.
		if ( optimizationSettingsDescribe != null ) {
			// A deep importNode is needed because each child element belongs to the document its
			// own makeXMLElement created, and DOM refuses to append a node owned by another
			// document.
			root.appendChild(doc.importNode(optimizationSettingsDescribe.makeXMLElement(), true));
		}

		if ( changeSecondaryProviderSettingsDescribe != null ) {
			root.appendChild(doc.importNode(changeSecondaryProviderSettingsDescribe.makeXMLElement(), true));
		}
		
		if ( secondaryProviderSettingsDescribe != null ) {
			root.appendChild(doc.importNode(secondaryProviderSettingsDescribe.makeXMLElement(), true));
		}
		
		if ( consumerSettingsDescribe != null ) {
			root.appendChild(doc.importNode(consumerSettingsDescribe.makeXMLElement(), true));
		}
		
		if ( minimumHeadroomSettingsDescribe != null ) {
			root.appendChild(doc.importNode(minimumHeadroomSettingsDescribe.makeXMLElement(), true));
		}
		
		return root;
	}


}
