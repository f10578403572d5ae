/*
 * Represents one credential of an adapter whose children are credential fields. When fields are
 * added or removed, or the credential is edited, it keeps the adapter XML, the describe XML, the
 * adapter's localized names and the tree in step. A new field gets its key and display order from
 * the existing fields, is written inside this credential's element in the adapter XML, and is then
 * registered in the describe XML. write emits the credential followed by its fields in sorted
 * order.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.CredentialPropertySource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

public class Credential extends ManagementPackExplorerObject {

    /**
     * Both entries map a name to itself; toAttribute reads this map forward and toElement reads it
     * backward.
     */
    private static Map<String, String> elementToAttribute = new HashMap<String, String>();
    static {
        elementToAttribute.put("key", "key");
        elementToAttribute.put("nameKey", "nameKey");
    }

    private static final Logger logger = Logger.getLogger(Credential.class);

    public Credential(Credentials parent, String name, String nameKey) {
        super(parent, name, nameKey);
    }

    /**
     * Collects the CredentialField children into a new list, sorted by their natural order, so the
     * sort needs CredentialField to be comparable.
     */
    public List<CredentialField> getCredentialFields() {
        List<CredentialField> tmp = new ArrayList<CredentialField>();
        for (ManagementPackExplorerObject m : getChildren()) {
            if (m instanceof CredentialField) {
                tmp.add((CredentialField) m);
            }
        }
        Collections.sort(tmp);
        return tmp;
    }

    private String getCredentialFieldName() {
        return getName("CredentialField", getCredentialFields());
    }

    /**
     * Passes the sorted current fields to getOrder to get the display order for the next field.
     */
    private int getCredentialFieldDisplayOrder() {
        return getOrder(getCredentialFields());
    }

    public void newCredentialField() {
        String name = getCredentialFieldName();
        newCredentialField(name);
    }

    /**
     * The name is used as the new field's key. A null name throws NullPointerException and an
     * empty one IllegalArgumentException, both before any file is touched; later failures are only
     * logged.
     */
    void newCredentialField(String name) {
        Objects.requireNonNull(name, "The credentialFieldName argument cannot be null.");
        if (name.isEmpty()) {
            throw new IllegalArgumentException(
                    "The credentialFieldName argument cannot be and empty string.");
        }
        try {
            final String nameKey = getAdapter().getAvailableNameKey();
            final String key = name;
            final int displayOrder = getCredentialFieldDisplayOrder();

            CredentialField cf = new CredentialField(this, key, nameKey);
            cf.setDisplayOrder(displayOrder);

            AdapterXMLWriter writer = getAdapter().getXMLWriter();

            // Finds the parent credential element by this credential's key; if it is missing, the
            // method logs and returns before save, so no file or tree change is made.
            Element parent = writer.findElementByKey("credentials",
                    "credential", getKey());
            if (parent == null) {
                logger.error(new StringBuilder().append("Unable to write CredentialField by key ")
                        .append(key).append(". Cannot find parent Credential element by key ")
                        .append(getKey()).toString());
                return;
            }
            cf.write(writer, parent);
            writer.save();
            File describeFile = getAdapter().paths().describeXML().toFile();
            DescribeUpdater describeUpdater = new DescribeUpdater(describeFile);
            describeUpdater.addCredentialField(cf);
            // Maps the new name key to the field's key text, so the field is shown under the name
            // it was created with.
            getAdapter().setLocalizedName(nameKey, key);
            add(cf);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * The attribute name goes unchanged to both the adapter XML builder and the describe updater,
     * without passing through elementToAttribute.
     */
    public void updateData(final String attr, final String val) {
        try {
            final String adapterXMLPath = getAdapter().paths().adapterXML().toOSString();
            final File describeXMLFile = getAdapter().paths().describeXML().toFile();

            AdapterXMLBuilder xmlBuilder = new AdapterXMLBuilder(adapterXMLPath);
            xmlBuilder.updateSubElementByKey("credentials",
                    "credential", this.getKey(), attr, val);

            DescribeUpdater describeUpdater = new DescribeUpdater(describeXMLFile);
            describeUpdater.updateCredential(this, attr, val);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Order: adapter XML, describe XML, localized name data, then the tree; an exception at any
     * step is logged and the remaining steps are skipped.
     */
    public void deleteCredentialField(CredentialField cf) {
        try {
            final String adapterXMLPath = getAdapter().paths().adapterXML().toOSString();
            final File describeXMLFile = getAdapter().paths().describeXML().toFile();

            AdapterXMLBuilder xmlBuilder = new AdapterXMLBuilder(adapterXMLPath);
            xmlBuilder.deleteCredentialField(cf);
            DescribeUpdater describeUpdater = new DescribeUpdater(describeXMLFile);
            describeUpdater.removeCredentialField(cf);

            getAdapter().removeLocalizedData(cf.getNameKey());
            remove(cf);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Every child is treated as a CredentialField; any other type makes the cast throw.
     */
    @Override
    public void removeChild(ManagementPackExplorerObject child) {
        CredentialField cf = (CredentialField) child;
        deleteCredentialField(cf);
    }

    @Override
    public IPropertySource getPropertySource() {
        return new CredentialPropertySource(this);
    }

    public String toAttribute(final String element) {
        return elementToAttribute.get(element);
    }

    /**
     * Reverse lookup of the map: "nameKey" gives "nameKey", and an attribute not among the values
     * gives null without scanning.
     */
    public String toElement(final String attribute) {
        if (elementToAttribute.containsValue(attribute)) {
            Set<Map.Entry<String, String>> entries = elementToAttribute.entrySet();
            for (Map.Entry<String, String> e : entries) {
                if (e.getValue().equals(attribute)) {
                    return e.getKey();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Creates a credential element under credentials holding key and nameKey, then appends each
     * field in the sorted order from getCredentialFields; failures are logged, not thrown.
     */
    public void write(final AdapterXMLWriter writer) {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            final Element credElement = writer.makeChildElement("credentials",
                    "credential");

            writer.createTextNode("key", getKey(), credElement);
            writer.createTextNode("nameKey", getNameKey(), credElement);

            for (CredentialField cf : getCredentialFields()) {
                cf.write(writer, credElement);
            }
        } catch (Exception e) {
            logger.error(new StringBuilder().append("Cannot write Unit Group element in adapter XML ").append(getKey())
                    .append(". ").append(e.getMessage()).toString());
        }
    }
}
