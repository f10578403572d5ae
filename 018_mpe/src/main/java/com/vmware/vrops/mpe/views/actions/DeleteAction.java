package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Delete a Management Pack object.
 */
public class DeleteAction extends ManagementPackExplorerAction {

    /**
     * [Check] Delete action.
     * 
     * @param viewer
     * @param text
     * @param toolTipText
     */
    public DeleteAction(TreeViewer viewer, String text, String toolTipText) {
        super(viewer);
        setText(text);
        setToolTipText(toolTipText);
        // Uses the workbench's shared delete icon, so construction needs a running workbench.
        ImageDescriptor imageDescriptor = PlatformUI.getWorkbench().getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_ETOOL_DELETE);
        setImageDescriptor(imageDescriptor);
    }

    /**
     * [Check] Delete selected object.
     */
    @Override
    public void run() {
        /* Find the selected object. */
        Object object = getSelectedElement();
        // The selection must be a ManagementPackExplorerObject with a non-null parent. An empty
        // selection or a parentless node throws NullPointerException, and a different type throws
        // ClassCastException.
        ManagementPackExplorerObject child = (ManagementPackExplorerObject) object;
        /* This is the parent of the child to be removed. */
        ManagementPackExplorerObject parent = child.getParent();
        /* Remove the child. */
        parent.removeChild(child);
        expandTreeItem(object);
        refresh();
    }

}
