/*
 * Models the container of unit groups and keeps it in step with the adapter XML and the describe
 * XML. newUnitGroup writes a new group to both files, adds it, then has it create its first unit.
 * Removing a group through removeChild deletes its units one by one, then the group, and drops the
 * whole units section and the unit definitions once no group remains. write serializes every
 * UnitGroup child.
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

/**
 * A data model object representing an 'units' element in an adapter XML file.
 */
public class Units extends ManagementPackExplorerObject
{

    private static final Logger logger = Logger.getLogger(Units.class);

    public Units(Adapter parent)
    {
        super(parent);
    }

    @Override
    public void removeChild(ManagementPackExplorerObject child) {
        Objects.requireNonNull(child, "The child argument cannot be null.");
        List<ManagementPackExplorerObject> children = child.getChildren();
        // Iterates over a copy because each child.removeChild call removes a unit from the group's
        // children; deleting units first also clears their describe XML entries and localized data
        // before the group goes.
        for (ManagementPackExplorerObject object : new ArrayList<>(children)) {
            child.removeChild(object);
        }
        // A child that is not a UnitGroup throws ClassCastException here, but only after its own
        // children were already deleted.
        UnitGroup unitGroup = (UnitGroup) child;
        deleteUnitGroup(unitGroup);
    }

    @Override
    public IPropertySource getPropertySource()
    {
        // No property sheet is offered for the units container.
        return null;
    }

    public void newUnitGroup()
    {
        try {
            String key = getUnitGroupName();
            UnitGroup unitGroup = new UnitGroup(this, key);

            AdapterXMLWriter writer = getAdapter().getXMLWriter();
            // Writing and saving must come before newUnit below, which looks up this group's
            // element in the adapter XML by key and gives up if it is absent.
            unitGroup.write(writer);
            writer.save();

            // describe.xml
            File describeXMLFile = getAdapter().paths().describeXML().toFile();
            DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
            updater.addUnitGroup(unitGroup);

            add(unitGroup);
            // Every new group gets one unit right away; newUnit logs its own failures, so the
            // group stays even if that unit cannot be created.
            unitGroup.newUnit();
        } catch (Exception exception)
        {
            logger.error(exception.getMessage());
        }
    }

    /**
     * Delete a particular Unit Group. If the Unit Group is the last one,
     * then delete the Units element and the Unit Definitions too.
     *
     * @param unitGroup the Unit Group to delete.
     */
    private void deleteUnitGroup(UnitGroup unitGroup) {
        try {
            String adapterXMLFile = getAdapter().paths().adapterXML().toOSString();
            File describeXMLFile = getAdapter().paths().describeXML().toFile();
            AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLFile);
            builder.deleteElementByKey("units", "unitGroup", unitGroup.getKey());

            DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
            updater.removeUnitGroup(unitGroup);

            // Removing from the model before the emptiness check matters, because otherwise the
            // deleted group would still be counted and the last-group cleanup would never run.
            remove(unitGroup);

            // With groups A and B, deleting A leaves B and nothing more happens; deleting B then
            // empties the list and removes the units element and the unit definitions.
            if (getUnitGroups().isEmpty()) {
                builder.removeUnits();
                updater.removeUnitDefinitions();
            }
        } catch (XMLParseException | TransformerException | IOException e) {
            logger.error(e.getMessage());
        }
    }

    public List<UnitGroup> getUnitGroups()
    {
        List<UnitGroup> unitGroups = new ArrayList<>();
        List<ManagementPackExplorerObject> children = getChildren();

        for (ManagementPackExplorerObject child : children)
        {
            if (child instanceof UnitGroup)
            {
                unitGroups.add((UnitGroup) child);
            }
        }
        return unitGroups;
    }
    /**
     * Get the appropriate name for new UnitGroup
     *
     * @return the name
     */
    private String getUnitGroupName()
    {
        return getName("UnitGroup", getUnitGroups());
    }

    public void write(AdapterXMLWriter writer)
    {
        Objects.requireNonNull(writer, "Writer cannot be null");
        try {
            // Each UnitGroup.write catches its own exceptions, so a failing group is logged there
            // and the remaining groups are still written.
            for (ManagementPackExplorerObject current : getChildren()) {
                if (current instanceof UnitGroup) {
                    UnitGroup unitGroup = (UnitGroup) current;
                    unitGroup.write(writer);
                }
            }
        } catch (Exception exception) {
            logger.error(new StringBuilder().append("Cannot write UnitGroup element in adapter XML. ").append(exception.getMessage()).toString());
        }
    }
}
