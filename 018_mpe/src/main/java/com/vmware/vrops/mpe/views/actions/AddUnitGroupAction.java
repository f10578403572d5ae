package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.Units;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a unit group.
 */
public class AddUnitGroupAction extends AddAction {

    /**
     * [Check] Add Unit Group Action.
     * 
     * @param viewer
     */
    public AddUnitGroupAction(TreeViewer viewer) {
        super(viewer, "Add Unit Group", "Add Unit Group");
    }

    /**
     * [Check] Add Unit Group.
     */
    public void run() {
        Object object = getSelectedElement();
        // The selection must be the Units node. A wrong type or an empty selection throws before
        // anything is added.
        Units units = (Units) object;
        units.newUnitGroup();
        expandTreeItem(object);
        refresh();
    }

}
