package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.Symptoms;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a new symptom.
 */
public class AddSymptomAction extends AddAction {
	
	/**
	 * [Check] Add Symptom Action.
	 * @param viewer
	 * @param text
	 * @param toolTipText
	 */
	public AddSymptomAction(TreeViewer viewer, String text, String toolTipText) {
		super(viewer, text, toolTipText);
	}

	/**
	 * [Check] Add Symptom.
	 * 
	 * @param viewer
	 * @param text
	 */
	public AddSymptomAction(TreeViewer viewer, String text) {
		this(viewer, text, text);
	}

	/**
	 * [Check] Add Symptom.
	 */
	@Override
	public void run() {
		Object object = getSelectedElement();
		// The selection must be a Symptoms node. Another type throws ClassCastException, and no
		// selection throws NullPointerException.
		Symptoms symptoms = (Symptoms) object;
		symptoms.newSymptom();						
		expandTreeItem(object);
		refresh();
	}

}
