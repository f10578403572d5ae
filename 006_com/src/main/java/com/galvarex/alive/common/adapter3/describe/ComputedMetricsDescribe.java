/*
 * Collects computed metrics in a map keyed by MetricKey. load rebuilds the map from the
 * ComputedMetric children of a node, delegating each child to ComputedMetricDescribe.load.
 * makeXMLElement writes a ComputedMetrics element that holds one imported ComputedMetric element
 * for each map value.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComputedMetricsDescribe implements Serializable{

	private static final long serialVersionUID = 5942481613979274691L;
	private Map<MetricKey,ComputedMetricDescribe> computedMetrics = new HashMap<>(); 

	public boolean load(Node attribute) {
		// A fresh map on each call means a second load does not keep entries from the first.
		computedMetrics = new HashMap<>();
		NodeList childList = attribute.getChildNodes();
		if (childList != null) {
			for (int k = 0; k < childList.getLength(); k++) {
				Node child = childList.item(k);
				if ("ComputedMetric".equalsIgnoreCase(child.getNodeName().trim())) {
					ComputedMetricDescribe temp = new ComputedMetricDescribe();
					// The first child that fails stops the whole load with false, leaving the
					// entries read up to that point in the map.
					if (!temp.load(child))
						return false;
					// Two children with equal keys leave only the later one, since put replaces
					// the earlier value.
					computedMetrics.put(temp.getKey(), temp);
				}
			}
		}
		return true;
	}
	public Node makeXMLElement() {
		Document doc = null;   // Document is the Document Object Model object (tree)

		//A factory is an easy way to create parsers
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		// Create an empty Document
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("ComputedMetrics");
		if (computedMetrics!=null) {
			// Iterates a HashMap, so the order of the written children does not follow the order
			// in which they were read.
			for(ComputedMetricDescribe metric: computedMetrics.values()) {
				// Each metric's element belongs to its own Document, so it is deep-copied into
				// this one before being appended.
				root.appendChild(doc.importNode(metric.makeXMLElement(), true));
			}
		}
		//Add the root to document
		doc.appendChild(root);
		return root;
	}
	public Map<MetricKey, ComputedMetricDescribe> getComputedMetrics() {
		return computedMetrics;
	}
	public void setComputedMetrics(Map<MetricKey, ComputedMetricDescribe> computedMetrics) {
		this.computedMetrics = computedMetrics;
	}
	
}
