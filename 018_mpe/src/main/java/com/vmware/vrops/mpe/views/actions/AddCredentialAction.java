package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.Credentials;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a new credential.
 */
public class AddCredentialAction extends AddAction {

	/**
	 * [Check] Add Credential Action.
	 * @param viewer
	 */
	public AddCredentialAction(TreeViewer viewer) {
		super(viewer, "Add Credential", "Add Credential");
	}

	/**
	 * [Check] Add a new credential.
	 */
	public void run() {
		Object object = getSelectedElement();
		// Other selections add nothing, but the tree is still expanded and refreshed.
		if (object instanceof Credentials) {
			Credentials credentials = (Credentials) object;
			credentials.newCredential();
		}
        expandTreeItem(object);
		refresh();
	}

}
