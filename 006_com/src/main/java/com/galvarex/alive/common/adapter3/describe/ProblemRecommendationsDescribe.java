/*
 * Collects the Recommendation children of a Recommendations element into a list, loading each one
 * through ProblemRecommendationDescribe. It serialises the list back as a Recommendations element
 * with one imported child per entry. Children that fail to load are dropped rather than failing
 * the whole container.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents a container of recommendations for a single problem
 *
 *
 */


public class ProblemRecommendationsDescribe implements Serializable {
	private static final Logger logger = Logger.getLogger(ProblemRecommendationsDescribe.class);
	/**
	 * Stays null until the first child loads successfully, so getRecommendations returns null, not
	 * an empty list, when there are no valid recommendations. Package-private access lets other
	 * classes in this package reach the field directly.
	 */
	List<ProblemRecommendationDescribe> recommendations = null;

	/*
	<Recommendations>
	<Recommendation ref="" />
	<Recommendation ref="" priority="" />
	</Recommendations>
	*/

	private static final long serialVersionUID = 2602694041515286060L;

	// This is just parsing - no validation

	public boolean load(Node resource) {

	NodeList recommendationList = resource.getChildNodes();
		if (recommendationList != null) {
			for (int k = 0; k < recommendationList.getLength(); k++) {
				Node recommendationNode = recommendationList.item(k);
				// Names are trimmed and compared ignoring case, so text and comment nodes between
				// the elements never match and are skipped.
				if ("Recommendation".equalsIgnoreCase(recommendationNode.getNodeName().trim()) ||
						"recommendation".equalsIgnoreCase(recommendationNode.getNodeName().trim())) {
					ProblemRecommendationDescribe recommendationDescribe = new ProblemRecommendationDescribe();
					if (recommendationDescribe.load(recommendationNode)) {
						if (recommendations == null)
							recommendations = new ArrayList<ProblemRecommendationDescribe>();
						recommendations.add(recommendationDescribe);
					}
				}
				// If no recommendation is loaded the list remains null
			}
		}
		// Always reports success, so ProblemStateDescribe keeps this container even when every
		// child failed to load.
		return true;
	}

	public List<ProblemRecommendationDescribe> getRecommendations() {
		return recommendations;
	}

	public void setRecommendations(List<ProblemRecommendationDescribe> recommendations) {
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
		Element root = doc.createElement("Recommendations");
		// A null list yields an empty Recommendations element.
		if (recommendations != null) {
			for (ProblemRecommendationDescribe prd : recommendations) {
				// Each child element is built in its own Document, so it is deep-copied into this
				// one with importNode before appendChild.
				root.appendChild(doc.importNode(prd.makeXMLElement(),true));
			}
		}
		return root;
	}

}
