/*
 * Reads and writes a PowerState XML element: an alias attribute parsed into a MetricKey, plus a
 * set of PowerStateValue children, each handled by PowerStateValueDescribe. load fills the fields
 * from a DOM node. makeXMLElement builds a new standalone element from those fields, asking each
 * value for its own element and importing it.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PowerStateDescribe implements Serializable {
	private static final long serialVersionUID = 64234052160835750L;

	private static final Logger logger = Logger.getLogger(PowerStateValueDescribe.class.getName());

	private MetricKey alias;
	private Set<PowerStateValueDescribe> powerStateValues;

	public boolean load(Node attribute) {
		NamedNodeMap attr = attribute.getAttributes();

		//Alias
		Node attrAlias = attr.getNamedItem("alias");
		// A missing or empty alias fails the load before any child is examined.
		if (attrAlias == null) {
			logger.warn("Invalid PowerStateDescribe alias");
			return false;
		}
		String aliasStr = attrAlias.getNodeValue();
		if (aliasStr == null || aliasStr.isEmpty()) {
			logger.warn("Invalid PowerStateDescribe alias: alias is null or empty");
			return false;
		}
		alias = MetricKey.parseMetricKey(aliasStr);

		NodeList childList = attribute.getChildNodes();
		if (childList != null ) {
			// The set is replaced on every load. PowerStateValueDescribe equality uses only its
			// key, so children with the same key keep just the first: key="on" value="1" followed
			// by key="on" value="2" leaves one entry with value 1.
			powerStateValues = new HashSet<PowerStateValueDescribe>();
			for (int k=0; k<childList.getLength(); k++) {
				Node child = childList.item(k);
				if ("PowerStateValue".equalsIgnoreCase(child.getNodeName().trim())){
					PowerStateValueDescribe temp = new PowerStateValueDescribe();
					// One bad child aborts the whole load with false, leaving alias set and the
					// values read so far in the set.
					if ( !temp.load(child) ) return false;

					powerStateValues.add(temp);
				}
			}
		}

		return true;
	}

	public Node makeXMLElement() {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder parser = null;
		try {
			parser = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
		doc = parser.newDocument();
		Element root = null;
		root = doc.createElement("PowerState");
		if (alias != null) {
			root.setAttribute("alias", alias.toString());
		}
		if(powerStateValues != null) {
			for (PowerStateValueDescribe powerStateValue : this.powerStateValues) {
				// Each value builds its element in its own document, so the element is imported as
				// a deep copy before it can be appended here.
				root.appendChild(doc.importNode(powerStateValue.makeXMLElement(), true));
			}
		}
		doc.appendChild(root);
		return root;
	}

	public MetricKey getAlias() {
		return alias;
	}

	public void setAlias(MetricKey alias) {
		this.alias = alias;
	}

	public Set<PowerStateValueDescribe> getPowerStateValues() {
		return powerStateValues;
	}

	public void setPowerStateValues(Set<PowerStateValueDescribe> powerStateValues) {
		this.powerStateValues = powerStateValues;
	}

}
