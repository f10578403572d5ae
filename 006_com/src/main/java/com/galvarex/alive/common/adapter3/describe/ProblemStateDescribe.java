/*
 * Turns a State element into a severity string plus four optional parts: a composite symptom set,
 * a single symptom set, an impact and a recommendations container. Each part is parsed by its own
 * class's load, and a State element is rebuilt from whatever was kept. Severity and all four parts
 * may be absent; load fails only when the node has no attribute map. Serialisation imports each
 * part's separately built element into one new document.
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

/**
 * This class represents the description of a single problem state
 *
 */

public class ProblemStateDescribe implements Serializable {

	private static final Logger logger = Logger.getLogger(ProblemStateDescribe.class);

	// Severity at the state level
	private String severity = null;
	// A state can have multiple symptoms
	private CompositeSymptomSetDescribe symptoms = null;
	// Or a state can have a single symptom
	private SymptomSetDescribe symptom = null;
	// A state can have an impact
	private ProblemImpactDescribe impact = null;
	// A state can have recommendations
	private ProblemRecommendationsDescribe recommendations = null;


	private static final long serialVersionUID = 1328080982409316045L;

	/**
	 * @param resource The DOM ProblemState element
	 * @return true in case of success, false otherwise.
	 */
	public boolean load(Node resource) {

		NamedNodeMap rAttr = resource.getAttributes();
		if (rAttr == null) {
			logger.warn("No state definition is defined");
			return false;
		}
		/*
		 <State severity="alert">
 		 <Impact key="Imp1" type="health"/>
 		 ...

		 */
		// Load the state's severity
		Node severityAttr = rAttr.getNamedItem("severity");
		// A missing severity is logged but not fatal. Severity stays null, and makeXMLElement then
		// omits the attribute.
		if (severityAttr == null) {
			logger.warn("No severity is defined for the State");
		} else {
			severity = severityAttr.getNodeValue();
		}
		// Look for the state's children
		NodeList childrenList =  resource.getChildNodes();
		if (childrenList != null) {
			// Each child is matched by its trimmed name, ignoring case. A repeated child of the
			// same kind replaces the earlier one whenever it loads, so the last valid one wins. A
			// child that fails to load leaves the earlier value in place.
			for (int k=0; k<childrenList.getLength(); k++){
				Node childNode = childrenList.item(k);
				if ("SymptomSets".equalsIgnoreCase(childNode.getNodeName().trim())) {
					CompositeSymptomSetDescribe symptomsDescribe = new CompositeSymptomSetDescribe();
					// Both SymptomSets and SymptomSet may appear in one State. Each fills its own
					// field independently, and both are written out.
					if (symptomsDescribe.load(childNode))
						symptoms = symptomsDescribe;
				} else if ("SymptomSet".equalsIgnoreCase(childNode.getNodeName().trim())) {
					SymptomSetDescribe symptomDescribe = new SymptomSetDescribe();
					if (symptomDescribe.load(childNode))
						symptom = symptomDescribe;
				} else if ("Impact".equalsIgnoreCase(childNode.getNodeName().trim()) || "impact".equalsIgnoreCase(childNode.getNodeName().trim())) {
					ProblemImpactDescribe impactDescribe = new ProblemImpactDescribe();
					// A failed Impact, for example one missing its type attribute, is dropped;
					// impact keeps its previous value and the State still loads.
					if (impactDescribe.load(childNode)) {
						impact = impactDescribe;
					}
				}
				else if ("Recommendations".equalsIgnoreCase(childNode.getNodeName().trim()) || "recommendations".equalsIgnoreCase(childNode.getNodeName().trim())) {
						ProblemRecommendationsDescribe recDescribe = new ProblemRecommendationsDescribe();
						// ProblemRecommendationsDescribe.load always returns true, so a
						// Recommendations child is kept even when it holds no valid entries.
						if (recDescribe.load(childNode)) {
								recommendations = recDescribe;
						}
						// Any other entity is ignored
				}
			}
		}
		// Reaching here always means success, however many children were skipped.
		return true;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public CompositeSymptomSetDescribe getSymptoms() {
		return symptoms;
	}

	public SymptomSetDescribe getSymptom() {
			return symptom;
	}

	public void setSymptoms(CompositeSymptomSetDescribe symptoms) {
		this.symptoms = symptoms;
	}

	public void setSymptom(SymptomSetDescribe symptom) {
			this.symptom = symptom;
	}

	public ProblemImpactDescribe getImpact() {
		return impact;
	}

	public void setImpact(ProblemImpactDescribe impact) {
			this.impact = impact;
	}

	public ProblemRecommendationsDescribe getRecommendations() {
		return recommendations;
	}

	public void setRecommendations(ProblemRecommendationsDescribe recommendations) {
		this.recommendations = recommendations;
	}

	public Node makeXMLElement() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			logger.warn("Failed to create document builder", e);
			return null;
		}
		Document doc = parser.newDocument();
		Element root = doc.createElement("State");
		AttrSetter attrSetter = new AttrSetter(root);

		if (severity!=null) {
			attrSetter.setReq("severity", severity);
		}

		// Parts are written in a fixed order: single symptom set, composite symptom sets, impact,
		// then recommendations, whatever their order was in the input.
		if (symptom!=null) {
			// Each part's element belongs to its own Document, so a deep importNode is needed
			// before appendChild into this one.
			root.appendChild(doc.importNode(symptom.makeXMLElement(),true));
		}
		if (symptoms!=null) {
			root.appendChild(doc.importNode(symptoms.makeXMLElement(),true));
		}
		if (impact != null) {
			root.appendChild(doc.importNode(impact.makeXMLElement(),true));
		}
		if (recommendations != null) {
			root.appendChild(doc.importNode(recommendations.makeXMLElement(),true));
		}
		return root;
	}

}
