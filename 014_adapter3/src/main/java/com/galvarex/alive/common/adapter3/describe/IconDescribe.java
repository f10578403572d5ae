/*
 * Gathers every child element named Condition (name trimmed, case ignored) into a list of
 * IconConditionDescribe, in document order. Each condition is loaded through
 * IconConditionDescribe.load, and the first one that fails makes load return false at once. Unlike
 * a condition, which needs at least one case, an icon with no Condition children is accepted and
 * yields an empty list.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IconDescribe implements Serializable{
	private static final long serialVersionUID = 5127534493600124789L;
	private static final Logger logger = LogManager.getLogger(IconDescribe.class);
	
	private List<IconConditionDescribe> iconConditions = null;
	
	public boolean load(Node attribute){
		NodeList childList;
		Node child;
		IconConditionDescribe temp;
		int k;
		
		childList = attribute.getChildNodes();
		// The list is created only when the node has a child list; otherwise it stays null and
		// load still returns true.
		if (childList != null){
			iconConditions = new ArrayList<IconConditionDescribe>();
			for (k = 0;k < childList.getLength(); ++k){
				child = childList.item(k);
				
				if ("Condition".equalsIgnoreCase( (child.getNodeName()).trim() )){
					temp = new IconConditionDescribe();
					if (!temp.load(child)){
						return false;
					}
					iconConditions.add(temp);
				}
			}
		}
		
		return true;
	}
	
	
	public List<IconConditionDescribe> getIconConditions() {
		return iconConditions;
	}
	public void setIconConditions(List<IconConditionDescribe> iconConditions) {
		this.iconConditions = iconConditions;
	}
}
