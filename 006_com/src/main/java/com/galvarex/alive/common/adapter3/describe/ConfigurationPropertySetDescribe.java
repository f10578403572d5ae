/*
 * Describes a set-type configuration property, adding an optional isDupAllowed flag to the shared
 * fields of ConfigurationPropertyType. load reads the flag and then returns the base load's
 * result. makeXMLElement writes a ConfigurationPropertySet element holding the flag, then calls
 * the base save for the common attributes and enum children.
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

public class ConfigurationPropertySetDescribe extends ConfigurationPropertyType implements Serializable {
    private static final long serialVersionUID = -3406332923552635679L;
    private static final Logger logger = Logger.getLogger(ConfigurationPropertySetDescribe.class);
    private Boolean isDupAllowed = false;

    public ConfigurationPropertySetDescribe() {
    }

    @Override
    public boolean load(Node node) {
        NamedNodeMap attr = node.getAttributes();
        // A node without attributes is rejected before the flag or any base field is changed.
        if (attr == null) {
            logger.warn("No resource attributes");
            return false;
        } else {
            AttrGetter attrGetter = new AttrGetter(attr);
            // An absent isDupAllowed attribute yields false.
            this.isDupAllowed = attrGetter.getOptAttrAsBoolean("isDupAllowed", Boolean.valueOf(false));
            // The flag is already assigned by this point, so it keeps its new value even if the
            // base load returns false.
            boolean rc = super.load(node);
            return rc;
        }
    }

    public Node makeXMLElement() {
        Document doc = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder parser = null;

        try {
            parser = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            logger.fatal(e);
            return null;
        }

        doc = parser.newDocument();
        Element root = null;
        root = doc.createElement("ConfigurationPropertySet");
        AttrSetter attrSetter = new AttrSetter(root);
        // Written with the same false default that load uses, so a round trip keeps the value.
        attrSetter.setOpt("isDupAllowed", this.isDupAllowed, Boolean.valueOf(false));
        super.save(doc, root);
        doc.appendChild(root);
        return root;
    }

    public Boolean getIsDupAllowed() {
        return this.isDupAllowed;
    }

    /**
     * The primitive parameter means this setter always stores a non-null Boolean.
     */
    public void setIsDupAllowed(boolean isDupAllowed) {
        this.isDupAllowed = Boolean.valueOf(isDupAllowed);
    }
}
