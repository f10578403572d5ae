/*
 * Models one recommendation of an adapter and keeps it in step with two files. Property edits go
 * through updateData. It changes the adapter XML through the adapter's builder, then the describe
 * file through its updater, after mapping the element name to an attribute name. write adds a
 * recommendation element to the adapter XML, holding its key, an optional description with the
 * nameKey, and an action block with actionKey, targetResourceKind and actionAdapterKey.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.RecommendationPropertySource;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class Recommendation extends ManagementPackExplorerObject {
    private static final Logger logger = Logger.getLogger(Recommendation.class);
    private String actionAdapterKey = "";
    private String targetResourceKind = "";
    private String actionKey = "";
    /**
     * Maps adapter XML element names to describe attribute names; every entry here maps a name to
     * itself.
     */
    private static Map<String, String> elementToAttribute = new HashMap<>();
    
    static {
        elementToAttribute.put("key", "key");
        elementToAttribute.put("nameKey", "nameKey");
        elementToAttribute.put("actionAdapterKey", "actionAdapterKey");
        elementToAttribute.put("targetResourceKind", "targetResourceKind");
        elementToAttribute.put("actionKey", "actionKey");
    }
    
    public Recommendation(Recommendations parent, String key, String nameKey) {
        super(parent, key, nameKey);
        // The action adapter key is taken from the adapter's type at creation and has no setter,
        // so it stays fixed for the object's life.
        actionAdapterKey = getAdapter().getData().getAdapterType();
    }
    
    public String getActionAdapterKey() {
        return actionAdapterKey;
    }
    
    public String getTargetResourceKind() {
        return targetResourceKind;
    }
    
    public void setTargetResourceKind(String targetResourceKind) {
        this.targetResourceKind = targetResourceKind;
    }
    
    public String getActionKey() {
        return actionKey;
    }
    
    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }
    
    @Override
    public IPropertySource getPropertySource() {
        return new RecommendationPropertySource(this);
    }
    
    /**
     * The adapter XML is changed before the describe file. If that first step throws, the describe
     * file is left untouched and the error is only logged.
     */
    public void updateData(String element, String value) {
        try {
            AdapterXMLBuilder builder = getAdapter().getAdapterXMLBuilder();
            builder.updateRecommendation(this, element, value);
            
            String attribute = toAttribute(element);
            DescribeUpdater updater = getAdapter().getDescribeUpdater();
            updater.updateRecommendation(this, attribute, value);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    
    /**
     * Returns null for any element name not in the map, e.g. "description".
     */
    public String toAttribute(String element) {
        return elementToAttribute.get(element);
    }
    
    public void write(final AdapterXMLWriter writer) {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            // The recommendation element is made under the recommendations container and then
            // filled in by the private write.
            Element recommendationElement = writer.makeChildElement("recommendations", "recommendation");
            write(writer, recommendationElement);
        } catch (Exception e) {
            logger.error("Cannot write Recommendation " + this.getKey() + ". " + e.getMessage());
        }
    }

    private void write(final AdapterXMLWriter writer, final Element parentElement) {
        writer.createTextNode("key", this.getKey(), parentElement);
        String nameKey = this.getNameKey();
        // A nameKey of "0" produces no description element at all, so only the key and the action
        // block are written.
        if (!nameKey.equals("0")) {
            Element decriptionElement = writer.makeElement("description");
            writer.createTextNode("nameKey", nameKey, decriptionElement);
            parentElement.appendChild(decriptionElement);
        }
        
        String actionKey = getActionKey();
        // The action element is always written, even when actionKey or targetResourceKind are
        // still the empty strings they start as.
        Element actionElement = writer.makeElement("action");
        writer.createTextNode("actionKey", actionKey, actionElement);
        writer.createTextNode("targetResourceKind", this.getTargetResourceKind(), actionElement);
        writer.createTextNode("actionAdapterKey", this.getActionAdapterKey(), actionElement);
        parentElement.appendChild(actionElement);
    }
    
}
