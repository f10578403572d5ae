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
 * Workload automation settings describe.
 */
public class WorkloadAutomationSettingsDescribe implements Serializable {

    private static final long serialVersionUID = 4243564728589972607L;

    private static final Logger logger = LogManager.getLogger(WorkloadAutomationSettingsDescribe.class);

    private String inheritPolicy = null;

    @Deprecated
    private WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe;

    @Deprecated
    private WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe;

    private WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe;

    private WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe;

    private WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe;

    private WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe;

    private WorkloadAutomationMinimumHeadroomSettingsDescribe minimumHeadroomSettingsDescribe;

    /**
     * Gets the name of the inherit policy for backward compatibility with policy description XML.
     * 
     * @return inheritPolicy
     */
    public String getInheritPolicy() {
        return inheritPolicy;
    }

    /**
     * Sets the name of the inherit policy for backward compatibility with policy description XML.
     * 
     * @param inheritPolicy parsed inherit policy name
     */
    public void setInheritPolicy(String inheritPolicy) {
        this.inheritPolicy = inheritPolicy;
    }

    /**
     * Gets the configuration description of consolidation settings (DEPRECATED version for backward compatibility).
     * 
     * @return consolidation settings configuration description
     */
    public WorkloadAutomationConsolidationSettingsDescribe getConsolidationSettingsDescribe() {
        return consolidationSettingsDescribe;
    }

    /**
     * Sets the configuration description of consolidation settings (DEPRECATED version for backward compatibility).
     * 
     * @param consolidationSettingsDescribe consolidation settings description
     */
    public void setConsolidationSettingsDescribe(WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe) {
        this.consolidationSettingsDescribe = consolidationSettingsDescribe;
    }

    /**
     * Gets the configuration description of rebalance settings (DEPRECATED version for backward compatibility).
     * 
     * @return rebalance settings configuration description
     */
    public WorkloadAutomationRebalanceSettingsDescribe getRebalanceSettingsDescribe() {
        return rebalanceSettingsDescribe;
    }

    /**
     * Sets the configuration description of rebalance settings (DEPRECATED version for backward compatibility).
     * 
     * @param rebalanceSettingsDescribe rebalance settings description
     */
    public void setRebalanceSettingsDescribe(WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe) {
        this.rebalanceSettingsDescribe = rebalanceSettingsDescribe;
    }

    /**
     * Gets the configuration description of optimization settings.
     * 
     * @return optimization settings configuration description
     */
    public WorkloadAutomationOptimizationSettingsDescribe getOptimizationSettingsDescribe() {
        return optimizationSettingsDescribe;
    }

    /**
     * Sets the configuration description of optimization settings.
     * 
     * @param optimizationSettingsDescribe optimization settings description
     */
    public void setOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe) {
        this.optimizationSettingsDescribe = optimizationSettingsDescribe;
    }

    /**
     * Gets the configuration options for change secondary provider settings.
     * 
     * @return change secondary provider settings configuration options
     */
    public WorkloadAutomationChangeSecondaryProviderSettingsDescribe getChangeSecondaryProviderSettingsDescribe() {
        return changeSecondaryProviderSettingsDescribe;
    }

    /**
     * Sets the configuration options for change secondary provider settings.
     * 
     * @param changeSecondaryProviderSettingsDescribe change secondary provider settings configuration options
     */
    public void setChangeSecondaryProviderSettingsDescribe(WorkloadAutomationChangeSecondaryProviderSettingsDescribe changeSecondaryProviderSettingsDescribe) {
        this.changeSecondaryProviderSettingsDescribe = changeSecondaryProviderSettingsDescribe;
    }

    /**
     * Gets the secondary provider automation settings describe.
     * 
     * @return secondary provider selection settings configuration options
     */
    public WorkloadAutomationSecondaryProviderSettingsDescribe getSecondaryProviderSettingsDescribe() {
        return secondaryProviderSettingsDescribe;
    }

    /**
     * Sets the secondary provider selection settings configuration options.
     * 
     * @param secondaryProviderSettingsDescribe configuration options
     */
    public void setSecondaryProviderSettingsDescribe(WorkloadAutomationSecondaryProviderSettingsDescribe secondaryProviderSettingsDescribe) {
        this.secondaryProviderSettingsDescribe = secondaryProviderSettingsDescribe;
    }

    /**
     * Gets the workload consumer selection settings.
     * 
     * @return consumerSelectionSettings configuration describe
     */
    public WorkloadAutomationConsumerSelectionSettingsDescribe getConsumerSettingsDescribe() {
        return consumerSettingsDescribe;
    }

    /**
     * Sets the workload consumer selection settings.
     * 
     * @param consumerSettingsDescribe consumerSelectionSettings configuration describe
     */
    public void setConsumerSettingsDescribe(WorkloadAutomationConsumerSelectionSettingsDescribe consumerSettingsDescribe) {
        this.consumerSettingsDescribe = consumerSettingsDescribe;
    }

    /**
     * Gets the workload minimum headroom settings describe.
     * 
     * @return minimumHeadroomSettings configuration describe
     */
    public WorkloadAutomationMinimumHeadroomSettingsDescribe getMinimumHeadroomSettingsDescribe() {
        return minimumHeadroomSettingsDescribe;
    }

    /**
     * Set the workload minimum headroom settings describe.
     * 
     * @param minimumHeadroomSettingsDescribe minimumHeadroomSettings configuration describe
     */
    public void setMinimumHeadroomSettingsDescribe(WorkloadAutomationMinimumHeadroomSettingsDescribe minimumHeadroomSettingsDescribe) {
        this.minimumHeadroomSettingsDescribe = minimumHeadroomSettingsDescribe;
    }

    /**
     * Loads from XML node.
     * 
     * @param workloadAutomationSettingsNode
     * @return true/false.
     */
    public boolean load(Node workloadAutomationSettingsNode) {

        NamedNodeMap workloadAutomationSettingsAttributes = ParseDescribeUtil.getAttributesForElement(workloadAutomationSettingsNode, "WorkloadAutomationSettings");

        if (workloadAutomationSettingsAttributes == null) {
            return false;
        }

        // As in the other describe classes, a named inherit policy makes isInherit true, which
        // turns off the "missing element" debug messages below.
        this.inheritPolicy = ParseDescribeUtil.getInheritPolicySettingStringAttribute(workloadAutomationSettingsAttributes, "WorkloadAutomationSettings", false);
        
        boolean isInherit = (this.inheritPolicy != null);

        // A flag is set as soon as its element is seen, even if that element then fails to load. A
        // failed element therefore gets no "missing" log, and its field stays as it was.
        boolean optimizationSettingsElementPresent = false;
        boolean changeSecondaryProviderSettingsElementPresent = false;
        boolean secondaryProviderSettingsDescribeElementPresent = false;
        boolean consumerSettingsElementPresent = false;
        boolean minimumHeadroomSettingsElementPresent = false;

        // The deprecated consolidation and rebalance settings are kept only in these locals to
        // feed the fallback. load never writes them to the deprecated fields.
        NodeList childList = workloadAutomationSettingsNode.getChildNodes();
        WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe = null;
        WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe = null;

        if (childList != null) {
            for (int c = 0; c < childList.getLength(); c++) {

                Node child = childList.item(c);
                // Names are trimmed and matched case-insensitively, and nodes with any other name
                // are ignored. If a name repeats, a later element that loads successfully replaces
                // the earlier one, while one that fails to load keeps the earlier value.
                if ("WorkloadOptimizationSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    optimizationSettingsElementPresent = true;
                    WorkloadAutomationOptimizationSettingsDescribe tmp = new WorkloadAutomationOptimizationSettingsDescribe();
                    if (tmp.load(child)) {
                        this.optimizationSettingsDescribe = tmp;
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
                        this.changeSecondaryProviderSettingsDescribe = tmp;
                    }
                } else if ("secondaryProviderSelectionSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    secondaryProviderSettingsDescribeElementPresent = true;
                    WorkloadAutomationSecondaryProviderSettingsDescribe tmp = new WorkloadAutomationSecondaryProviderSettingsDescribe();
                    if (tmp.load(child)) {
                        this.secondaryProviderSettingsDescribe = tmp;
                    }
                } else if ("consumerSelectionSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    consumerSettingsElementPresent = true;
                    WorkloadAutomationConsumerSelectionSettingsDescribe tmp = new WorkloadAutomationConsumerSelectionSettingsDescribe();
                    if (tmp.load(child)) {
                        this.consumerSettingsDescribe = tmp;
                    }
                } else if ("minimumHeadroomSettings".equalsIgnoreCase(child.getNodeName().trim())) {
                    minimumHeadroomSettingsElementPresent = true;
                    WorkloadAutomationMinimumHeadroomSettingsDescribe tmp = new WorkloadAutomationMinimumHeadroomSettingsDescribe();
                    if (tmp.load(child)) {
                        this.minimumHeadroomSettingsDescribe = tmp;
                    }
                }

            }
            
            // Fall back to the deprecated consolidation/rebalance settings when no optimization element is given
            if (!optimizationSettingsElementPresent) {
                this.optimizationSettingsDescribe  = getOptimizationSettingsDescribe(consolidationSettingsDescribe, rebalanceSettingsDescribe);
                // A successful derivation counts as the optimization element being present, so no
                // "missing" message is logged for it.
                optimizationSettingsElementPresent = ( this.optimizationSettingsDescribe != null);
            }

        }
        // Missing elements are only logged at debug level and never make load fail. Once the
        // attribute map exists, load always returns true.
        if ( !isInherit && !optimizationSettingsElementPresent) {
            logger.debug("Missing required WorkloadOptimizationSettings element under WorkloadAutomationSettings");
        }
        if ( !isInherit && !changeSecondaryProviderSettingsElementPresent) {
            logger.debug("Missing required changeSecondaryProviderSettings element under WorkloadAutomationSettings");
        }
        if ( !isInherit && !secondaryProviderSettingsDescribeElementPresent) {
            logger.debug("Missing required secondaryProviderSelectionSettings element under WorkloadAutomationSettings");
        }
        
        if ( !isInherit && !consumerSettingsElementPresent) {
            logger.debug("Missing required consumerSelectionSettings element under WorkloadAutomationSettings");
        }

        if ( !isInherit && !minimumHeadroomSettingsElementPresent) {
            logger.debug("Missing required minimumHeadroomSettings element under WorkloadAutomationSettings");
        }
        return true;
    }
    
    
    /**
     * Static utility method to derive optimization settings from the deprecated consolidation and rebalance settings.
     * 
     * @param consolidationSettingsDescribe consolidation settings describe
     * @param rebalanceSettingsDescribe rebalance settings describes
     * @return simplified XML-describe setting, or null if it cannot be derived
     */
    static WorkloadAutomationOptimizationSettingsDescribe getOptimizationSettingsDescribe(
            WorkloadAutomationConsolidationSettingsDescribe consolidationSettingsDescribe,
            WorkloadAutomationRebalanceSettingsDescribe rebalanceSettingsDescribe) {
        
        WorkloadAutomationOptimizationSettingsDescribe optimizationSettingsDescribe = null;
        
        // The threshold is the only value checked for null here. Either object being absent, or a
        // null threshold, gives null.
        if (consolidationSettingsDescribe == null || rebalanceSettingsDescribe == null || rebalanceSettingsDescribe.getRebalanceThresholdSettings() == null) {
            return optimizationSettingsDescribe;
        }
        
        // Example mappings: FULL_BALANCE or CONSERVATIVE_BALANCE gives BALANCE whatever the
        // consolidation setting is. CONTENTION_FREE with FULL_CONSOLIDATE gives CONSOLIDATE, and
        // CONTENTION_FREE with DO_NOT_CONSOLIDATE gives REDUCE_STRESS.
        switch (rebalanceSettingsDescribe.getRebalanceThresholdSettings()) {
        case FULL_BALANCE:
        case CONSERVATIVE_BALANCE:
            optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.BALANCE);
            break;
        case CONTENTION_FREE:
            switch (consolidationSettingsDescribe.getConsolidationSetting()) {
            case FULL_CONSOLIDATE:
            case CONSOLDATE_WITH_BUFFER:
                optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.CONSOLIDATE);
                break;
            case DO_NOT_CONSOLIDATE:
                optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.REDUCE_STRESS);
                break;
            // Any other consolidation setting under CONTENTION_FREE still produces a result, which
            // is BALANCE.
            default:
                optimizationSettingsDescribe = new WorkloadAutomationOptimizationSettingsDescribe(WorkloadAutomationOptimizationSettingsDescribe.SelectionSettingsDescribe.BALANCE);
            }
            break;
        // Any other threshold value leaves the result null, so the caller treats the optimization
        // element as missing.
        default:
            break;
        }
        
        return optimizationSettingsDescribe;
    }
    
    /**
     * Makes the WorkloadAutomationSettings element.
     * 
     * @return the XML node representing this object, or null if no document builder could be created
     */
    public Node makeXMLElement() {

        // Each call builds a new document, and the returned root belongs to it, so callers must
        // import it before appending it elsewhere.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        DocumentBuilder parser;
        try {
            parser =  factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn( "Failed to create document builder", e);
            return null;
        }
        Document doc  = parser.newDocument();
        Element root = doc.createElement("WorkloadAutomationSettings");
        doc.appendChild(root);

        // Child elements are written in this fixed order, and each one is skipped when its field
        // is null. The deprecated consolidation and rebalance fields and the inherit policy are
        // never written.
        if (this.optimizationSettingsDescribe != null) {
            // Each child builds its element in its own document, so a deep importNode is needed
            // before the element can be appended to this root.
            root.appendChild(doc.importNode(optimizationSettingsDescribe.makeXMLElement(), true));
        }

        if (this.changeSecondaryProviderSettingsDescribe != null) {
            root.appendChild(doc.importNode(changeSecondaryProviderSettingsDescribe.makeXMLElement(), true));
        }

        if (this.secondaryProviderSettingsDescribe != null) {
            root.appendChild(doc.importNode(secondaryProviderSettingsDescribe.makeXMLElement(), true));
        }

        if (this.consumerSettingsDescribe != null) {
            root.appendChild(doc.importNode(consumerSettingsDescribe.makeXMLElement(), true));
        }

        if (this.minimumHeadroomSettingsDescribe != null) {
            root.appendChild(doc.importNode(minimumHeadroomSettingsDescribe.makeXMLElement(), true));
        }

        return root;

    }
}
