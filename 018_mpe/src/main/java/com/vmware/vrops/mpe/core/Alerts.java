/*
 * Holds the alerts of one adapter as tree children and handles their creation, deletion and
 * output. newAlert writes a new alert into the adapter XML, adds it to the describe XML, registers
 * its localized name and only then attaches it to the tree. deleteAlert removes the alert from
 * both files before detaching it. Failures are logged, not thrown.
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

public class Alerts extends ManagementPackExplorerObject {

    private static final Logger logger = Logger.getLogger(Alerts.class);

    public Alerts(Adapter parent) {
        super(parent);
    }

    /**
     * Empties the child's own children first by repeatedly removing the one at index 0; the loop
     * ends only if child.removeChild shrinks the list that getChildren returned. The child must be
     * an Alert, or the cast throws.
     */
    @Override
    public void removeChild(ManagementPackExplorerObject child) {
        Objects.requireNonNull(child, "The child argument cannot be null.");

        List<ManagementPackExplorerObject> symtomsList = child.getChildren();
        while (symtomsList.size() != 0) {
            ManagementPackExplorerObject xChild = symtomsList.get(0);
            child.removeChild(xChild);
        }

        Alert symtom = (Alert) child;
        deleteAlert(symtom);
    }

    @Override
    public IPropertySource getPropertySource() {
        return null;
    }

    /**
     * Steps run in order: adapter XML write and save, describe update, localized name, tree
     * insert. An exception at any step is logged and skips the rest, so file changes already made
     * stay while the alert is not added to the tree.
     */
    public void newAlert(Alert.Type type) {
        // Generate name and NameKey
        try {
            // The base name is the type name plus "Alert", for example "NetworkAlert", and it is
            // passed to getName together with the existing alerts.
            String name = getAlertName(type);
            String nameKey = getAdapter().getAvailableNameKey();
            // Create Alert
            Alert alert = new Alert(this, type, name, nameKey);
            // Write Alert to adapter.xml
            AdapterXMLWriter writer = getAdapter().getXMLWriter();
            alert.write(writer);
            writer.save();
            // Add Alert to Describe.xml
            File describeFile = getAdapter().paths().describeXML().toFile();
            DescribeUpdater describeUpdater = new DescribeUpdater(describeFile);
            describeUpdater.addAlert(alert);

            getAdapter().setLocalizedName(nameKey, name);
            add(alert);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Removes the alert from the adapter XML, then from the describe XML, then from the tree; only
     * the three listed exceptions are caught, and on any of them the alert stays in the tree.
     */
    private void deleteAlert(Alert alert) {

        String adapterXMLPath;
        try {
            adapterXMLPath = getAdapter().paths().adapterXML().toOSString();
            File describeXMLFile = getAdapter().paths().describeXML().toFile();

            AdapterXMLBuilder xmlBuilder = new AdapterXMLBuilder(adapterXMLPath);
            xmlBuilder.deleteElementByKey("alerts", "alert",
                    alert.getKey());

            DescribeUpdater describeUpdater = new DescribeUpdater(describeXMLFile);
            describeUpdater.removeAlert(alert);

            remove(alert);
        } catch (XMLParseException | TransformerException | IOException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Filters the children down to Alert instances, in child order, into a new list.
     */
    public List<Alert> getAlerts() {
        List<Alert> symptoms = new ArrayList<Alert>();
        for (ManagementPackExplorerObject child : getChildren()) {
            if (child instanceof Alert) {
                symptoms.add((Alert) child);
            }
        }
        return symptoms;
    }

    private String getAlertName(Alert.Type type) {
        String name = new StringBuilder().append(type.toString()).append("Alert").toString();
        return getName(name, getAlerts());
    }

    /**
     * Each Alert catches its own write errors, so one failing alert does not stop the others from
     * being written.
     */
    public void write(final AdapterXMLWriter writer) {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            for (final ManagementPackExplorerObject child : this.getChildren()) {
                if (child instanceof Alert) {
                    ((Alert) child).write(writer);
                }
            }
        } catch (Exception e) {
            logger.error(new StringBuilder()
                    .append("Cannot write Alerts element in adapter XML. ")
                    .append(e.getMessage()).toString());
        }
    }
}
