/*
 * Groups the launch configurations and UI configuration mappings found among the children of one
 * element. load walks the children, hands "LaunchConfig" elements to
 * LaunchConfigurationDescribe.load and "ConfigMapping" elements to
 * UiConfigurationMappingDescribe.load, and keeps the non-null results in document order.
 * makeXMLElement rebuilds a "LaunchConfigurations" element from the two lists. equals and hashCode
 * compare both lists in order.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LaunchConfigurationsDescribe implements Serializable {

    private static final Logger logger = Logger.getLogger( LaunchConfigurationsDescribe.class.getName() );

    /**
     * Required for Serializable
     */
    private static final long serialVersionUID = 8276495418673630961L;

    /**
     * The lists are package-private and are filled by the constructor with addAll. Outside code
     * gets them only as read-only views through the getters.
     */
    List<LaunchConfigurationDescribe> launchConfigurations = new ArrayList<LaunchConfigurationDescribe>();
    List<UiConfigurationMappingDescribe> userInterfaceConfigurations = new ArrayList<UiConfigurationMappingDescribe>();

    /**
     * Both lists are copied, so later changes by the caller are not seen here. A null argument
     * fails inside addAll.
     */
    public LaunchConfigurationsDescribe(final List<LaunchConfigurationDescribe> launchConfigurations,
            final List<UiConfigurationMappingDescribe> userInterfaceConfigurations) {

        this.launchConfigurations.addAll(launchConfigurations);
        this.userInterfaceConfigurations.addAll(userInterfaceConfigurations);
    }

    /**
     * The name of xmldom itself is not checked, and children with other names are ignored. For a
     * non-null node the result is never null, but it may hold two empty lists.
     */
    public static LaunchConfigurationsDescribe load(final Node xmldom) {

        List<LaunchConfigurationDescribe> launchConfigurations = new ArrayList<LaunchConfigurationDescribe>();
        List<UiConfigurationMappingDescribe> userInterfaceConfigurations = new ArrayList<UiConfigurationMappingDescribe>();
        
        NodeList childNodes = xmldom.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            String childNodeName = childNode.getNodeName();
            if (childNodeName.equalsIgnoreCase("LaunchConfig")) {
                // A LaunchConfig child rejected by its own load, for example one without a key, is
                // skipped while the rest are still collected.
                LaunchConfigurationDescribe lincConfig = LaunchConfigurationDescribe.load(childNode);
                if (lincConfig!= null) {
                    launchConfigurations.add(lincConfig);
                }
            } else if (childNodeName.equalsIgnoreCase("ConfigMapping")) {
                UiConfigurationMappingDescribe uiConfig = UiConfigurationMappingDescribe.load(childNode);
                if (uiConfig!= null) {
                    userInterfaceConfigurations.add(uiConfig);
                }
            }
        }
        LaunchConfigurationsDescribe result = new LaunchConfigurationsDescribe(launchConfigurations, userInterfaceConfigurations);
        return result;
    }

    public List<LaunchConfigurationDescribe> getLaunchConfigurations() {
        return Collections.unmodifiableList(this.launchConfigurations);
    }

    public List<UiConfigurationMappingDescribe> getMappingConfigurations() {
        return Collections.unmodifiableList(this.userInterfaceConfigurations);
    }

    /**
     * All launch configurations are written before all mappings, so an input that interleaves
     * LaunchConfig and ConfigMapping elements comes back reordered. Each child element is
     * deep-imported from its own document. Any exception is logged, and the returned root may then
     * be null or only partly filled.
     */
    public Node makeXMLElement() {
        Element root = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = factory.newDocumentBuilder();
            Document doc = parser.newDocument();
            root = doc.createElement("LaunchConfigurations");
            
            for (LaunchConfigurationDescribe launchConfiguration : this.launchConfigurations) {
                root.appendChild(doc.importNode(launchConfiguration.makeXMLElement(), true));
            }
            
            for (UiConfigurationMappingDescribe uiConfig : this.userInterfaceConfigurations) {
                root.appendChild(doc.importNode(uiConfig.makeXMLElement(), true));
            }

            doc.appendChild(root);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return root;
    }

    /**
     * Both lists are compared in order, so the same entries in a different order make the objects
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (obj.getClass() != getClass()) {
            return false;
        }
        LaunchConfigurationsDescribe rhs = (LaunchConfigurationsDescribe) obj;
        return Objects.equals(launchConfigurations, rhs.launchConfigurations)
                && Objects.equals(userInterfaceConfigurations, rhs.userInterfaceConfigurations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(launchConfigurations
                , userInterfaceConfigurations);
    }

    
}
