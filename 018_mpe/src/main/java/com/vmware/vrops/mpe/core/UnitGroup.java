/*
 * Models one unit group and keeps the adapter XML, the describe XML and the localized names in
 * step with it. newUnit, and deleteUnit (reached through removeChild), change those stores first
 * and change the in-memory children last, so a failure is logged and the tree does not show the
 * change. write serializes the group and its Unit children under the 'units' element, and update
 * pushes one edited field to both XML files. getUnits gives a sorted view of the children that
 * holds only Units and also feeds the key and order of a new unit.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.views.properties.UnitGroupPropertySource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.ui.views.properties.IPropertySource;
import org.w3c.dom.Element;

/**
 * A data model object representing a 'unitGroup' element in an adapter XML.
 */
public class UnitGroup extends ManagementPackExplorerObject
{
    /**
     * True only for a group made by the no-argument constructor or given true explicitly; every
     * other public constructor sets it false.
     */
    private final boolean builtIn;

    private static final Logger logger = Logger.getLogger(UnitGroup.class);

    private static Map<String, String> elementToElement = new HashMap<>();
    /**
     * Maps an adapter XML element name to the describe XML attribute name used by update; only
     * 'key' is mapped, so any other name resolves to null.
     */
    private static Map<String, String> elementToAttribute = new HashMap<>();

    static
    {
        elementToElement.put("unitGroup", "UnitType");

        elementToAttribute.put("key", "key");
    }

    private UnitGroup() { builtIn = true; }

    public UnitGroup(Units parent)
    {
        super(parent);
        this.builtIn = false;
    }

    public UnitGroup(Units parent, String key)
    {
        super(parent, key);
        this.builtIn = false;
    }

    public UnitGroup(Units parent, String key, String nameKey)
    {
        super(parent, key, nameKey);
        this.builtIn = false;
    }

    public UnitGroup(Units parent, String key, boolean builtIn)
    {
        super(parent, key);
        this.builtIn = builtIn;
    }

    @Override
    public Units getParent()
    {
        return (Units) super.getParent();
    }

    @Override
    public void removeChild(ManagementPackExplorerObject child) {
        Objects.requireNonNull(child, "The child argument cannot be null.");
        // Only Unit children are expected; any other type throws ClassCastException here before
        // anything is deleted.
        Unit unit = (Unit) child;
        deleteUnit(unit);
    }

    @Override
    public IPropertySource getPropertySource()
    {
        return new UnitGroupPropertySource(this);
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    /**
     * Get the appropriate name for new Unit
     *
     * @return the name
     */
    private String getUnitName()
    {
        return getName("Unit", getUnits());
    }

    /**
     * Get the appropriate order for new Unit
     *
     * @return the order
     */
    private int getUnitOrder() {
        int order = getOrder(getUnits());
        return order;
    }

    public void newUnit()
    {
        try {
            String key = getUnitName();
            String nameKey = getAdapter().getAvailableNameKey();
            int order = getUnitOrder();
            Unit unit = new Unit(this, key, nameKey, order, 1);

            AdapterXMLWriter writer = getAdapter().getXMLWriter();
            // The new unit goes inside the group's existing element, found by this group's key, so
            // the group must already be written to the adapter XML.
            Element unitGroup = writer.findElementByKey("units", "unitGroup", getKey());
            if (unitGroup == null)
            {
                logger.error(new StringBuilder().append("Unable to write unit by key ").append(key)
                        .append(". Cannot find parent unit group element by key ").append(getKey()).toString());
                // Returning here skips the save, the describe XML, the localized name and the
                // model, so nothing changes for a group missing from the file.
                return;
            }
            unit.write(writer, unitGroup);
            writer.save();

            // describe.xml
            File describeXMLFile = getAdapter().paths().describeXML().toFile();
            DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
            updater.addUnit(unit);
            // localized name
            getAdapter().setLocalizedName(nameKey, key);

            // Added to the children only after every file was updated; if an earlier step throws,
            // the catch below logs it and the unit never appears, though file changes already made
            // remain.
            add(unit);
        } catch (Exception exception)
        {
            logger.error(exception.getMessage());
        }
    }

    /**
     * Delete a particular Unit from the adapter XML, the describe XML and the
     * localized data.
     *
     * @param unit the unit to delete.
     */
    private void deleteUnit(Unit unit)
    {
        try {
            String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();
            File describeXMLFile = getAdapter().paths().describeXML().toFile();
            // Steps run adapter XML, describe XML, localized data, then the model; if one of the
            // caught exceptions is thrown midway, earlier file changes stay and the unit remains a
            // child.
            AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
            builder.deleteUnit(unit);

            DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
            updater.removeUnit(unit);

            getAdapter().removeLocalizedData(unit.getNameKey());

            remove(unit);
        } catch (XMLParseException | TransformerException | IOException e)
        {
            logger.error(e.getMessage());
        }
    }

    public List<Unit> getUnits()
    {
        // Builds a new list, so callers can change it without touching the children; sorting uses
        // Unit's natural ordering.
        List<Unit> units = new ArrayList<>();
        List<ManagementPackExplorerObject> children = getChildren();

        for (ManagementPackExplorerObject child : children)
        {
            if (child instanceof Unit)
            {
                units.add((Unit) child);
            }
        }
        Collections.sort(units);
        return units;
    }

    public String toAttribute(String element)
    {
        return elementToAttribute.get(element);
    }

    public String toElement(String attribute)
    {
        // Reverse lookup over the attribute map: returns the first element name whose attribute
        // equals the argument, or null when none does; with the one entry, 'key' yields 'key'.
        if (elementToAttribute.containsValue(attribute))
        {
            for (Map.Entry<String, String> entry : elementToAttribute.entrySet())
            {
                if (entry.getValue().equals(attribute))
                {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    public void update(String elementName, String textContent)
    {
        try {
            String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();
            String describeXMLFile = getAdapter().paths().describeXML().toOSString();
            AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
            DescribeUpdater updater = new DescribeUpdater(Paths.get(describeXMLFile));

            // The adapter XML is edited by element name while the describe XML gets the mapped
            // attribute name: for 'key' both are 'key', for any other name toAttribute gives null.
            // A failure in the second call leaves the first applied.
            builder.updateSubElementByKey("units", "unitGroup", getKey(), elementName, textContent);
            updater.updateUnitGroup(this, toAttribute(elementName), textContent);
        } catch (Exception exception)
        {
            logger.error(exception.getMessage());
        }
    }

    public void write(AdapterXMLWriter writer)
    {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            Element unitGroupElement = writer.makeChildElement("units", "unitGroup");
            writer.createTextNode("key", getKey(), unitGroupElement);

            // Units are written in children order, not in the sorted order of getUnits; an
            // exception stops the loop and is logged with the group key, and elements already
            // created stay.
            for (ManagementPackExplorerObject current : getChildren()) {
                if (current instanceof Unit) {
                    Unit unit = (Unit) current;
                    unit.write(writer, unitGroupElement);
                }
            }
        } catch (Exception exception)
        {
            logger.error(new StringBuilder().append("Cannot write Unit Group element in adapter XML ")
                    .append(getKey()).append(". ").append(exception.getMessage()).toString());
        }
    }
}
