/*
 * Reads one icon condition from a DOM element and keeps its source name, the kind of source and
 * its list of cases. load picks the source from the first attribute present, in the order
 * property, metric, identifier. It then loads each child named Case through IconCaseDescribe.load.
 * It returns false when the element has no attributes, none of the three source attributes is
 * present, any case fails to load, or no case is found. Fields set before a failure stay set, and
 * the setters can overwrite any of them later.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IconConditionDescribe implements Serializable{
	/**
	 * Tells which attribute the source value was read from, so callers know how to resolve source.
	 */
	public enum IconConditionSourceType {
		METRIC, PROPERTY, IDENTIFIER
	}
	
	private static final long serialVersionUID = -7784093818594080457L;
	private static final Logger logger = LogManager.getLogger(IconConditionDescribe.class);
	
	private String source = null;
	private IconConditionSourceType sourceType = null;
	private List<IconCaseDescribe> iconCases = null;
	
	public boolean load(Node attribute){
		NodeList childList;
		Node child, keyAttr;
		IconCaseDescribe temp;
		int k;
		NamedNodeMap attr = attribute.getAttributes();
		
		if (attr == null){
			logger.warn("Missing icon condition attributes");
			return false;
		}
		
		// Precedence example: an element with both metric="cpu" and property="state" yields source
		// "state" with type PROPERTY, and the metric attribute is ignored.
		keyAttr = (Node)attr.getNamedItem("property");
		if (keyAttr != null){
			source = (String)keyAttr.getNodeValue();
			sourceType = IconConditionSourceType.PROPERTY;
		} else {
			keyAttr = (Node)attr.getNamedItem("metric");
			if (keyAttr != null){
				source = (String)keyAttr.getNodeValue();
				sourceType = IconConditionSourceType.METRIC;
			} else {
				keyAttr = (Node)attr.getNamedItem("identifier");
				if(keyAttr != null){
					source = (String)keyAttr.getNodeValue();
					sourceType = IconConditionSourceType.IDENTIFIER;
				}
			}
		}
		
		if (source == null){
			logger.warn("Missing icon source");
			return false;
		}
		
		// A fresh list on each load, so cases from an earlier load are dropped; cases are kept in
		// document order.
		iconCases = new ArrayList<IconCaseDescribe>();
		
		childList = attribute.getChildNodes();
		if (childList != null){			
			for (k = 0;k < childList.getLength(); ++k){
				child = childList.item(k);
				
				// The name is trimmed and compared ignoring case, so "case" also matches; text and
				// whitespace nodes between elements are skipped.
				if ("Case".equalsIgnoreCase( (child.getNodeName()).trim() )){
					temp = new IconCaseDescribe();
					// The first case that fails aborts the whole load, and the cases added before
					// it remain in the list.
					if (!temp.load(child)){
						return false;
					}
					iconCases.add(temp);
				}
			}
		}
		
		// A condition needs at least one case; attributes alone are rejected.
		if (iconCases.isEmpty()){
			logger.warn("Missing icon cases");
			return false;
		}
		
		return true;
	}
	
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public IconConditionSourceType getSourceType() {
		return sourceType;
	}
	public void setSourceType(IconConditionSourceType sourceType) {
		this.sourceType = sourceType;
	}
	public List<IconCaseDescribe> getIconCases() {
		return iconCases;
	}
	public void setIconCases(List<IconCaseDescribe> iconCases) {
		this.iconCases = iconCases;
	}
}
