/*
 * Holds the recommendations of one adapter in the explorer tree and keeps the adapter XML and the
 * describe file matching it. newRecommendation picks a key and a free nameKey, writes and saves
 * the new entry in the adapter XML, adds it to the describe file and the localized names, and only
 * then attaches it to the tree. Removing a child deletes it by key from both files before
 * detaching it. write emits every Recommendation child in order.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;

public class Recommendations extends ManagementPackExplorerObject {
    private static final Logger logger = Logger.getLogger(Recommendations.class);
    
    public Recommendations(Adapter parent) {
        super(parent);
    }

    @Override
    public void removeChild(ManagementPackExplorerObject child) {
        Objects.requireNonNull(child, "The child argument cannot be null.");
        List<ManagementPackExplorerObject> children = child.getChildren();
        while (!children.isEmpty()) {
            child.removeChild(children.get(0));
        }
        Recommendation recommendation = (Recommendation) child;
        deleteRecommendation(recommendation);
    }

    @Override
    public IPropertySource getPropertySource() {
        // Returns null, so the container itself offers no editable properties.
        return null;
    }
    
    public void newRecommendation() {
        try {
            String key = getRecommendationName();
            String nameKey = getAdapter().getAvailableNameKey();
            Recommendation recommendation = new Recommendation(this, key, nameKey);
            
            AdapterXMLWriter writer = getAdapter().getXMLWriter();
            recommendation.write(writer);
            writer.save();
            
            File describeXMLFile = getAdapter().paths().describeXML().toFile();
            DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
            updater.addRecommendation(recommendation);
            getAdapter().setLocalizedName(nameKey, key);
            
            // Added to the tree last, so a failure in any file step leaves no tree node for it;
            // that error is only logged.
            add(recommendation);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }
    
    private void deleteRecommendation(Recommendation recommendation) {
        try {
            String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();
            File describeXMLFile = getAdapter().paths().describeXML().toFile();
            
            // Fresh builder and updater objects are created from the file paths here, unlike the
            // adapter's shared ones that Recommendation.updateData uses.
            AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
            builder.deleteElementByKey("recommendations", "recommendation", recommendation.getKey());
            
            DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
            updater.removeRecommendation(recommendation);
            
            // The tree node is removed only after both files are updated; on one of the three
            // caught exceptions it stays in the tree. Other exceptions are not caught here.
            remove(recommendation);
        } catch (XMLParseException | IOException | TransformerException e) {
            logger.error(e.getMessage());
        }
    }
    
    public List<Recommendation> getRecommendations() {
        List<Recommendation> recommendations = new ArrayList<>();
        // Filters the children by type into a new list, so changing the returned list leaves the
        // tree as it is.
        for (ManagementPackExplorerObject object : getChildren()) {
            if (object instanceof Recommendation) {
                recommendations.add((Recommendation) object);
            }
        }
        return recommendations;
    }
    
    private String getRecommendationName() {
        // The new key is built by getName from the base "Recommendation" and the recommendations
        // that exist now.
        return getName("Recommendation", getRecommendations());
    }
    
    public void write(final AdapterXMLWriter writer) {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            for (ManagementPackExplorerObject child : getChildren()) {
                if (child instanceof Recommendation){
                    ((Recommendation) child).write(writer);
                }
            }
        } catch (Exception e) {
            logger.error("Cannot write Recommendations element in adapter XML. " + e.getMessage());
        }
    }
}
