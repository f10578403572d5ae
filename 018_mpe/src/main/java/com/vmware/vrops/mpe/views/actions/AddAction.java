package com.vmware.vrops.mpe.views.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Base class for all add actions.
 */
public class AddAction extends ManagementPackExplorerAction {
	
	/**
	 * [Check] Add action for Management Pack object.
	 * @param viewer
	 * @param text
	 * @param toolTipText
	 */
	public AddAction(TreeViewer viewer, String text, String toolTipText) {
		super(viewer);
		setText(text);
		setToolTipText(toolTipText);
		// Uses the workbench's shared add icon, so this needs a running workbench when the action
		// is constructed.
		ImageDescriptor imageDescriptor = PlatformUI.getWorkbench().getSharedImages().
				getImageDescriptor(ISharedImages.IMG_OBJ_ADD);
		setImageDescriptor(imageDescriptor);
	}

}
