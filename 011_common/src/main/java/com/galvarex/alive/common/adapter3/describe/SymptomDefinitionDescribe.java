/*
 * Loads a symptom definition from the attributes and child State elements of an XML node into its
 * fields, and rebuilds an equivalent SymptomDefinition element from those fields. load returns
 * false and logs an error when the id, both the name key and the name, the adapter kind or the
 * resource kind are missing. Unparsable optional values such as the cycle counts are logged and
 * ignored. Each child State node is handed to SymptomStateDescribe.load, and makeXMLElement later
 * imports each state's own element under the new root. Both methods work on the same fields, which
 * the setters can also change between the two calls.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Symptom Definition class.
 * 
 */
public class SymptomDefinitionDescribe implements Serializable {
	
	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -2864773438859577748L;

	/**
	 * logger
	 */
	private static final Logger logger = Logger.getLogger(SymptomDefinitionDescribe.class);
	
	/**
	 * key value for resource name.
	 */
	private Integer nameKey;
	
	/**
	 * name for the symptom definition. Needed when the name key is not defined or not valid.
	 */
	private String name;
	
    /**
     * ID of symptom definition
     */
    private String symptomId;

    /**
     * symptom adapter kind
     */
    private String adapterKind;

    /**
     * symptom resource kind
     */    
    private String resourceKind;

    /**
     * how many cycle collector is waiting until the symptom activation 
     */
    private Integer waitCycle = Integer.valueOf(1);
    
    /**
     * how many cycle collector is waiting until the symptom cancellation 
     */    
    private Integer cancelCycle = Integer.valueOf(1);
    
    /**
     * List of State, Insert Order is preserved
     */
    private List<SymptomStateDescribe> states = null;

    /**
     * True, this is symptom having setting that is disabled in base policy
     */
    private boolean disableInBasePolicy = false;

    /**
     * Load the symptom definitions described in resource recursively.
     * 
     * @param resource the resource node includes all definition of symptom
     * @return true if loading symptom definitions are done successfully
     */
    public boolean load(Node resource) {

    	// Attributes exist only on DOM element nodes, so a node of any other kind stops the load
    	// here.
    	NamedNodeMap rAttr = resource.getAttributes();
    	if (rAttr == null ){
    		logger.error("No symptom definition is defined");
    		return false;
    	}
    	
    	Node idAttr = rAttr.getNamedItem("id");
    	if (idAttr == null){
    		logger.error("No symptom id is definied");    		
    		return false;
    	}
    	symptomId = idAttr.getNodeValue();

    	// The camelCase spelling is tried first, so if both spellings are present the camelCase
    	// value wins. The same rule holds for the adapter kind, resource kind and both cycle
    	// attributes below.
    	Node nameKeyAttr = rAttr.getNamedItem("nameKey");
    	if (nameKeyAttr == null) {
    	    nameKeyAttr = rAttr.getNamedItem("namekey");
    	}
    	Node nameAttr = rAttr.getNamedItem("name");
    	
    	// At least one of the two must be present; a name alone is enough.
    	if( nameKeyAttr == null && nameAttr == null ){
    		logger.error("No name key or name is defined");
    		return false;
    	}
    	// The name is stored before the name key is parsed, so the fallback check in the catch
    	// block can see it.
    	if(nameAttr != null){
    		this.name = nameAttr.getNodeValue();
    	}
    	if( nameKeyAttr != null ){
	    	try{
	    		nameKey = Integer.valueOf(nameKeyAttr.getNodeValue());
	    	}
	    	catch(Exception e){
	    		logger.error("Could not parse nameKey value from nameKey parameter. The parsing value (" + nameKeyAttr.getNodeValue() + ") should be integer");
	    		logger.error("The reason is " + e.getMessage());
	    		// A bad name key fails the load only when there is no name to fall back on. For
	    		// example, nameKey="abc" with name="Disk" loads with nameKey left null and name
	    		// "Disk".
	    		if(name == null){
	    			return false;
	    		}
	    	}
    	}

    	Node adapterKindAttr = rAttr.getNamedItem("adapterKind");
    	if (adapterKindAttr == null) {
    	    adapterKindAttr = rAttr.getNamedItem("adapterkind");
    	}    	
    	if (adapterKindAttr == null){
    		logger.error("No adapter kind is defined");    		
    		return false;
    	}    
    	adapterKind = adapterKindAttr.getNodeValue();
       	
    	Node resourceKindAttr = rAttr.getNamedItem("resourceKind");
    	if( resourceKindAttr == null ) {
    	    resourceKindAttr = rAttr.getNamedItem("resourcekind");
    	}
    	if(resourceKindAttr == null ){
    		logger.error("No resource kind is defined");
    		return false;
    	}
       	resourceKind = resourceKindAttr.getNodeValue();
       	
       	Node waitCycleAttr =  rAttr.getNamedItem("waitCycle");
    	if( waitCycleAttr == null ) {
            waitCycleAttr = rAttr.getNamedItem("waitcycle");
        }
    
    	// On a missing or unparsable value the field keeps its default of 1. For example,
    	// waitCycle="x" is logged at debug level and leaves waitCycle at 1; the cancel cycle below
    	// behaves the same way.
    	if(waitCycleAttr != null ){
	    	try{
	    		waitCycle = Integer.valueOf(waitCycleAttr.getNodeValue());
	    	}
	    	catch(Exception e){
	    		logger.debug("Could not parse wait cycle value from waitCycle parameter. The parsing value (" + waitCycleAttr.getNodeValue() + ") should be integer");
	    		logger.debug("The reason is " + e.getMessage());
	    	}
    	}
    	else{
    		logger.debug("No wait cycle is defined");
    	}

       	Node cancelCycleAttr =  rAttr.getNamedItem("cancelCycle");
       	if( cancelCycleAttr == null ) {
            cancelCycleAttr = rAttr.getNamedItem("cancelcycle");
       	}
       	if(cancelCycleAttr != null ){
    		try{
	    		cancelCycle = Integer.valueOf(cancelCycleAttr.getNodeValue());
    		}
	    	catch(Exception e){
	    		logger.debug("Could not parse cancel cycle value from cancelCycle parameter. The parsing value (" + cancelCycleAttr.getNodeValue() + ") should be integer");
	    		logger.debug("The reason is " + e.getMessage());
	    	}
       	}
       	else{
       		logger.debug("No cancel cycle is defined");
       	}

       	Node disableInPolicy = rAttr.getNamedItem("disableInBasePolicy");
       	if(disableInPolicy != null){
       		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
       		// such as "yes", gives false.
       		this.disableInBasePolicy = Boolean.parseBoolean(disableInPolicy.getNodeValue());
       	}
       	
       	//process all children nodes of symptom definition.
       	NodeList stateList = resource.getChildNodes();
       	if ( stateList != null ){
       		for ( int k = 0; k < stateList.getLength(); k++ ){
       			Node stateNode = stateList.item( k );
       			// Child names are trimmed and compared ignoring case, so "STATE" also matches.
       			// Text and comment children do not match and are skipped.
       			if ( "State".equalsIgnoreCase(stateNode.getNodeName().trim()) || "state".equalsIgnoreCase(stateNode.getNodeName().trim()) ){
	       			SymptomStateDescribe symptomStateDescribe = new SymptomStateDescribe();
	       			// A state whose own load fails is dropped without failing the definition. The
	       			// list is created only on the first successful state, so it stays null when no
	       			// state loads.
	       			if ( symptomStateDescribe.load(stateNode) ){
	       				if ( states == null ){
	       					states = new ArrayList<SymptomStateDescribe>();
	       				}
	       				states.add(symptomStateDescribe);	       				
	       			}
       			}
       		}
       	}
       	// Success does not depend on any state having been loaded.
       	return true;
    }

	// ****************** 
	// Getters / Setters
	// ******************    

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }    
    
    public String getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(String symptomId) {
        this.symptomId = symptomId;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public Integer getWaitCycle() {
        return waitCycle;
    }

    public void setWaitCycle(Integer waitCycle) {
        this.waitCycle = waitCycle;
    }

    public Integer getCancelCycle() {
        return cancelCycle;
    }

    public void setCancelCycle(Integer cancelCycle) {
        this.cancelCycle = cancelCycle;
    }

    public List<SymptomStateDescribe> getStates() {
        // May return null when no state was loaded or set.
        return states;
    } 

    public void setStates(List<SymptomStateDescribe> states) {
        this.states = states;
    }

    public boolean isDisableInBasePolicy() {
		return disableInBasePolicy;
	}

	public void setDisableInBasePolicy(boolean flag) {
		this.disableInBasePolicy = flag;
	}

	/**
	 * Creates describe XML for this symptom definition.
	 * 
	 * @return this describes the symptom definition describing XML node.
	 */
	public Node makeXMLElement() {
    	// Each call builds a new standalone document. When no builder can be created, null is
    	// returned instead of an element.
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		Document doc = parser.newDocument();

		// SymptomDefinition
    	Element root = doc.createElement("SymptomDefinition");
    	
    	AttrSetter attrSetter = new AttrSetter(root);    	

    	// The id, adapter kind and resource kind are always passed to the setter, while the name
    	// key and the name are written only when they are set.
    	attrSetter.setReq("id", symptomId);
    	if(nameKey != null){
	    	attrSetter.setReq("nameKey", nameKey);
    	}
    	if(name != null){
	    	attrSetter.setReq("name", name);
    	}
    	attrSetter.setReq("adapterKind", adapterKind);
    	attrSetter.setReq("resourceKind", resourceKind);
    	// The cycles are written only when they are above 1, so the default of 1, as well as zero
    	// or negative values, is left out. Loading the output again restores 1 through the field
    	// default. For example, waitCycle 3 is written, but 1 is not.
    	if (waitCycle != null && waitCycle > 1){
    		attrSetter.setReq("waitCycle", waitCycle);
    	}
    	if ( cancelCycle != null && cancelCycle > 1 ){
    		attrSetter.setReq("cancelCycle", cancelCycle);
    	}
    	// Only a true flag is written; on reload, an absent attribute leaves the flag false.
    	if ( disableInBasePolicy ){
    		attrSetter.setReq("disableInBasePolicy", Boolean.valueOf(disableInBasePolicy));
    	}
    	
    	//State
    	if( states != null ){
    		for( SymptomStateDescribe state : states ){
    			// Each state builds its element in its own document, so a deep import is needed to
    			// copy the element into this document before it can be appended here.
    			root.appendChild(doc.importNode(state.makeXMLElement(), true));
    		}
    	}
    	// The root becomes the document element, so the returned node is owned by this new
    	// document.
    	doc.appendChild(root);
    	return root;		
	}    
}
