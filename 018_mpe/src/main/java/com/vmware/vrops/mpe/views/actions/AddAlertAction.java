package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Alerts;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a new alert.
 */
public class AddAlertAction extends AddAction {
	
	/**
	 * Fixed per action instance and passed to newAlert, so each alert type needs its own action.
	 */
	private Alert.Type type;

	/**
	 * [Check] Add Alert action.
	 * @param type
	 * @param viewer
	 * @param text
	 * @param toolTipText
	 */
	public AddAlertAction(Alert.Type type, TreeViewer viewer, String text, String toolTipText) {
		super(viewer, text, toolTipText);
		this.type = type;
	}

	/**
	 * [Check] Add Alert action.
	 * @param type
	 * @param viewer
	 * @param text
	 */
	public AddAlertAction(Alert.Type type, TreeViewer viewer, String text) {
		// The label doubles as the tooltip.
		this(type, viewer, text, text);
	}

	/**
	 * [Check] Add alert.
	 */
	@Override
	public void run() {
		Object object = getSelectedElement();
		// Create new child.
		Alerts alerts = (Alerts) object;
		// The selection must be an Alerts node. Any other type throws ClassCastException, and an
		// empty selection throws NullPointerException.
		alerts.newAlert(type);
        expandTreeItem(object);
		refresh();
	}

}
