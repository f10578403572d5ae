/*
 * Represents one metric or super metric entry of a policy package and adds two optional flags to
 * the entry loaded by the superclass. load and makeXMLElement both delegate to the superclass
 * first, and they add the flags only when that step succeeds.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Describe generated from a xml policy metric element.
 * 
 */
public class PolicyMetricDescribe extends PolicyPackageEntryDescribe implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was absent, and makeXMLElement then omits it.
     */
    protected Boolean kpiEnabled;
    protected Boolean dtEnabled;

    public PolicyMetricDescribe(String elementName) {
		super(elementName);
	}

	public Boolean getKpiEnabled() {
        return kpiEnabled;
    }

    public void setKpiEnabled(Boolean kpiEnabled) {
        this.kpiEnabled = kpiEnabled;
    }

    public Boolean getDtEnabled() {
        return dtEnabled;
    }

    public void setDtEnabled(Boolean dtEnabled) {
        this.dtEnabled = dtEnabled;
    }

    /**
     * Parse the xml node loaded from file.
     * @param node the metric node
     * @return the attribute maps or null if it is not a valid node
     */
    @Override
    public NamedNodeMap load(Node node) {
        NamedNodeMap attributes = super.load(node);
        if (attributes == null) {
            return null;
        }
        // The inherited id is lower-cased after a successful superclass load, so ids read from XML
        // are kept in lower case.
        id = id.toLowerCase();
        kpiEnabled = ParseDescribeUtil.getBooleanAttribute(attributes, elementName, "kpiEnabled", false);
        dtEnabled = ParseDescribeUtil.getBooleanAttribute(attributes, elementName, "dtEnabled", false);
        return attributes;
    }

    @Override
    public Node makeXMLElement() {
        Element root = (Element) super.makeXMLElement();
        if (root == null) {
            return null;
        }
        
        AttrSetter attrSetter = new AttrSetter(root);
        if (kpiEnabled != null) {
            // Written as the text true or false.
            attrSetter.setReq("kpiEnabled", String.valueOf(kpiEnabled));
        }
        
        if (dtEnabled != null) {
            attrSetter.setReq("dtEnabled", String.valueOf(dtEnabled));
        }
        
        return root;
    }
}
