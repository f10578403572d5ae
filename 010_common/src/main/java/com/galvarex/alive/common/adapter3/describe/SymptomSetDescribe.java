package com.galvarex.alive.common.adapter3.describe;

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
 * SymptomSetDescribe is the describe that defines the symptom set.
 */
public class SymptomSetDescribe extends AbstractSymptomSetDescribe {
    
    private static final Logger logger = Logger.getLogger(SymptomSetDescribe.class);

    /**
	 * Default constructor.
	 */
    public SymptomSetDescribe () {
    }
    
    /**
     * Loads data into a SymptomSetDescribe using the specified resource.
     * 
     * @param resource Node whose attributes or nodes are used to load
     * data into the SymptomSetDescribe.
     * @return false if unable to load data for some reason; true otherwise.
     */
    public boolean load (Node resource) {
        // Only element nodes carry attributes; any other node type yields null here, and the load
        // is rejected before any field is touched.
        NamedNodeMap rAttr = resource.getAttributes();
        if (rAttr == null) {
            logger.warn("No symptom is included");
            return false;
        }
        
        Node symptomRefAttr = rAttr.getNamedItem("ref");
        if (symptomRefAttr == null) {
            symptomRefAttr = rAttr.getNamedItem("ref");
        }
        // A set without a ref attribute is marked non-compact; otherwise isCompact keeps its
        // default of true. Child Symptom elements are read below in either case.
        if (symptomRefAttr == null) {
            isCompact = false;
        } else {
            symptom = symptomRefAttr.getNodeValue();
        }
        
        // Both the camelCase and the hyphenated spelling are accepted, and the camelCase one wins
        // when both are present. makeXMLElement writes back only the camelCase form.
        Node applyOnAttr = rAttr.getNamedItem("applyOn");
        if (applyOnAttr == null) {
            applyOnAttr = rAttr.getNamedItem("apply-on");
        }
        if (applyOnAttr != null) {
            applyOn = applyOnAttr.getNodeValue(); 
        }
        
        Node valueAttr = rAttr.getNamedItem("value");
        if (valueAttr != null) {
            value = valueAttr.getNodeValue(); 
        }
        
        Node aggregationTypeAttr = rAttr.getNamedItem("aggregation");
        if (aggregationTypeAttr != null) {
            aggregationType = aggregationTypeAttr.getNodeValue(); 
        }

        // The lowercase spelling is a fallback only; the camelCase attribute wins when both are
        // present.
        Node tstStringTypeAttr = rAttr.getNamedItem("tstName");
        if (tstStringTypeAttr == null) {
        	tstStringTypeAttr = rAttr.getNamedItem("tstname");
        }
        if (tstStringTypeAttr != null) {
            tstName = tstStringTypeAttr.getNodeValue(); 
        }
     
        Node operatorAttr = rAttr.getNamedItem("operator");
        if (operatorAttr != null) {
            operator = operatorAttr.getNodeValue(); 
        }
       
        // The XML name is aggregationOperator, but it is stored as populationOperator.
        Node popOperatorAttr = rAttr.getNamedItem("aggregationOperator");
        if (popOperatorAttr == null) {
            popOperatorAttr = rAttr.getNamedItem("aggregation-operator");
        }
        if (popOperatorAttr != null) {
            populationOperator = popOperatorAttr.getNodeValue(); 
        }
        
        Node negateConditionAttr = rAttr.getNamedItem("negateCondition");
        if (negateConditionAttr == null) {
            negateConditionAttr = rAttr.getNamedItem("negate-condition");
        }
        if (negateConditionAttr != null) {
            negateCondition = negateConditionAttr.getNodeValue(); 
        }
        
        // Only children named Symptom are taken, matched after trimming and ignoring case, so text
        // and comment nodes are passed over. A child whose load fails is dropped without affecting
        // the result.
        NodeList symptomList = resource.getChildNodes();
        if (symptomList != null) {
            for (int k = 0; k < symptomList.getLength(); k++) {
                Node symptomNode = symptomList.item(k);
                if ("Symptom".equalsIgnoreCase(symptomNode.getNodeName().trim()) || "symptom".equalsIgnoreCase(symptomNode.getNodeName().trim())){
                    SymptomReferenceDescribe symptomReferenceDescribe = new SymptomReferenceDescribe();
                    if (symptomReferenceDescribe.load(symptomNode)) {
                        symptomDescribes.add(symptomReferenceDescribe);
                    }
                }
            }
        }
        // Once attributes exist the result is always true, even if no child symptom loaded.
        return true;
    }

    /**
     * Return the time series type of the symptom
     */
    public String getApplyOn() {
        return applyOn;
    }
    /**
     * Set the time series type of the symptom
     */
    public void setApplyOn(String applyOn) {
        this.applyOn = applyOn;
    }
    /**
     * Return the operator of the symptom
     */
    public String getOperator() {
        return operator;
    }
    /**
     * Return the aggregation operator of the symptom
     */
    public String getPopulationOperator() {
        return populationOperator;
    }
    /**
     * Set the operator of the symptom
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }
    
    /**
     * Set the aggregation operator of the symptom
     */
    public void setPopulationOperator(String operator) {
        this.populationOperator = operator;
    }
    /**
     * Return flag to see whether this is a compact describe symptom set.
     */
    public boolean getIsCompact() {
        return isCompact;
    }
    /**
     * Return the symptom associated to this symptoms set
     */
    public String getSymptom() {
        return symptom;
    }

    /**
     * Set the symptom
     */
    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }
    /**
     * Return the symptoms
     */
    public List<SymptomReferenceDescribe> getSymptoms() {
        // This is the live list, not a copy, so changes through it alter this object.
        return symptomDescribes;
    }
    /**
     * Set the symptoms
     */
    public void setSymptoms(List<SymptomReferenceDescribe> symptomDescribes) {
        this.symptomDescribes = symptomDescribes;
    }
    /**
     * Return the alert value of the symptom
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the alert value of the symptom
     */
    public void setValue(String value) {
        this.value = value;
    }
    /**
     * Return the time series string type of the symptom
     */
    public String getTstName() {
        return tstName;
    }
    /**
     * Set the time series string type of the symptom
     */
    public void setTstName(String tstName) {
        this.tstName = tstName;
    }
    /**
     * Return the time series aggregation type of the symptom
     */
    public String getAggregationType() {
        return aggregationType;
    }
    /**
     * Set the time series aggregation type of the symptom
     */
    public void setAggregationType(String aggregationType) {
        this.aggregationType = aggregationType;
    }

    /**
     * Return the negate condition of the symptom
     */
    public String getNegateCondition() {
        return negateCondition;
    }
    /**
     * Set the negate condition of the symptom
     */
    public void setNegateCondition(String negateCondition) {
        this.negateCondition = negateCondition;
    }
    

    /**
     * Returns an Node representing this object.
     * 
     * @return created Node element; NULL if unable to create
     * element for some reason.
     */
    public Node makeXMLElement () {
        // Each call builds a fresh document. The returned root belongs to that document and is not
        // attached to it, so callers must import it before adding it elsewhere.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser;
        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.warn("Failed to create document builder", e);
            return null;
        }
        Document doc = parser.newDocument();
        Element root = doc.createElement("SymptomSet");
        AttrSetter attrSetter = new AttrSetter(root);
        // Only non-null fields become attributes. isCompact is never written; on reload it follows
        // from whether ref is present.
        if (this.symptom != null) {
            attrSetter.setReq("ref", this.symptom);
        }
         
        if (this.applyOn != null) {
            attrSetter.setReq("applyOn", this.applyOn);
        }
        
        if (this.value != null) {
            attrSetter.setReq("value", this.value);
        }
        
        if (this.aggregationType != null) {
            attrSetter.setReq("aggregation", this.aggregationType);
        }
        
        if (this.tstName != null) {
            attrSetter.setReq("tstName", this.tstName);
        }
        
        if (this.operator != null) {
            attrSetter.setReq("operator", this.operator);
        }
        
        if (this.populationOperator != null) {
            attrSetter.setReq("aggregationOperator", this.populationOperator);
        }

        if (this.negateCondition != null) {
            attrSetter.setReq("negateCondition", this.negateCondition);
        }
        
        if (symptomDescribes != null) {
            for (SymptomReferenceDescribe srd : symptomDescribes) {
                // Each child element is built in its own document, so it is deep-imported before
                // appending.
                root.appendChild(doc.importNode(srd.makeXMLElement(), true));
            }
        }
        return root;
    }

    private String applyOn = null;
    private boolean isCompact = true;
    private String symptom = null;
    private String negateCondition = null;
    private String operator = null;
    private String populationOperator = null;
    private String aggregationType = null;
    private String tstName = null;
    private String value = null;
    /**
     * This starts empty rather than null. setSymptoms can still store null, which makeXMLElement
     * checks for.
     */
    private List<SymptomReferenceDescribe> symptomDescribes = new ArrayList<SymptomReferenceDescribe>();
    private static final long serialVersionUID = 8981629982237675150L;

}
