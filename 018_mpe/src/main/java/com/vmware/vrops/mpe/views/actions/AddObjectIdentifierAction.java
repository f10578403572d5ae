package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.ObjectType;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a new object identifier.
 */
public class AddObjectIdentifierAction extends AddAction {

	/**
	 * Add Object Identifier  Action.
	 * @param viewer
	 */
	public AddObjectIdentifierAction(TreeViewer viewer) {
		super(viewer, "Add Identifier", "Adds an object identifier to parent object type.");
	}

	/**
	 * [Check] Add object identifier.
	 */
	@Override
	public void run() {
		Object object = getSelectedElement();
		// Identifiers belong only to an ObjectType. Any other selection is ignored apart from the
		// refresh.
		if (object instanceof ObjectType) {
			ObjectType objectType = (ObjectType) object;
			objectType.newObjectIdentifier();
		}
        expandTreeItem(object);
		refresh();
	}
	
}
