package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.Credential;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a credential field.
 */
public class AddCredentialFieldAction extends AddAction {

	/**
	 * [Check] Add Credential Field action.
	 * @param viewer
	 */
	public AddCredentialFieldAction(TreeViewer viewer) {
		super(viewer, "Add Credential Field", "Add Credential Field");
	}

	/**
	 * Add a new credential field.
	 */
	public void run() {
		Object object = getSelectedElement();
		// Only a Credential accepts new fields. Any other selection leaves the model unchanged but
		// still refreshes.
		if (object instanceof Credential) {
			Credential credential = (Credential) object;
			credential.newCredentialField();
		}
        expandTreeItem(object);
		refresh();
	}

}
