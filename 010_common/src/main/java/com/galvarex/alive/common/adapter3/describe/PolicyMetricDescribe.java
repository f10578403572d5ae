/*
 * Adds a kpiEnabled flag to package entry parsing: load lowercases the inherited id and reads the
 * flag only for enabled entries. makeXMLElement writes the flag only when it is set.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PolicyMetricDescribe extends PolicyPackageEntryDescribe implements Serializable {
	private static final long serialVersionUID = 1L;	
	protected Boolean kpiEnabled; 
	public PolicyMetricDescribe(String elementName) {
		super(elementName);
	}
	public Boolean getKpiEnabled() {
		return kpiEnabled;
	}
	public void setKpiEnabled(Boolean kpiEnabled) {
		this.kpiEnabled = kpiEnabled;
	}

	@Override
	public boolean load(Node node) {
		if (!super.load(node)) {
			return false;
		}
		id = id.toLowerCase();
		
		// For disabled entries kpiEnabled keeps its prior value, null on a fresh object, so
		// makeXMLElement then omits the attribute.
		if (enabled) {
			kpiEnabled = ParseDescribeUtil.getBooleanAttribute(attributes, elementName, "kpiEnabled", false);
		}
		return true;
	}	
	
	@Override
	public Node makeXMLElement() {
		Element root = (Element)super.makeXMLElement();
        if (root == null) {
            return null;
        }
        
        if (kpiEnabled != null){
        	AttrSetter attrSetter = new AttrSetter(root);
        	attrSetter.setReq("kpiEnabled", String.valueOf(kpiEnabled));
        }
        return root;
    }	
}
