package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.UnitGroup;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a unit.
 */
public class AddUnitAction extends AddAction {

    /**
     * [Check] Add Unit Action.
     * 
     * @param viewer
     */
    public AddUnitAction(TreeViewer viewer) {
        super(viewer, "Add Unit", "Add Unit");
    }

    /**
     * [Check] Add Unit.
     */
    public void run() {
        Object object = getSelectedElement();
        // The selection must be a UnitGroup. A wrong type or an empty selection throws before
        // anything is added.
        UnitGroup unitGroup = (UnitGroup) object;
        unitGroup.newUnit();
        expandTreeItem(object);
        refresh();
    }

}
