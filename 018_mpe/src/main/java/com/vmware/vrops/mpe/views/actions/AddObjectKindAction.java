package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.ObjectTypes;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add object kind (both object type and adapter instance object type). 
 */
public class AddObjectKindAction extends AddAction {

	/**
	 * Decides whether newObjectType creates an object type or an adapter instance type, so one
	 * class serves both menu entries.
	 */
	private final ObjectType.Kind kind;

	/**
	 * [Check] Add Object kind (both Object and Adapter Instance Object)
	 * @param viewer
	 * @param kind
	 * @param text
	 * @param toolTipText
	 */
	public AddObjectKindAction(TreeViewer viewer, ObjectType.Kind kind, String text, String toolTipText) {
		super(viewer, text, toolTipText);
		this.kind = kind;
	}

	/**
	 * [Check] Add object or adapter instance object.
	 */
	@Override
	public void run() {
		Object object = getSelectedElement();
		// Only the ObjectTypes container accepts new types.
		if (object instanceof ObjectTypes) {
			ObjectTypes objectTypes = (ObjectTypes)object;
			objectTypes.newObjectType(kind);
		}
        expandTreeItem(object);
		refresh();
	}

}
