package com.vmware.vrops.mpe.views.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * View action base class.
 */
public class ManagementPackExplorerAction extends Action {

    protected TreeViewer viewer;

    /**
     * [Check] Action for TreeViewer view.
     * 
     * @param viewer {@link TreeViewer}
     */
    public ManagementPackExplorerAction(TreeViewer viewer) {
        this.viewer = viewer;
    }

    /**
     * [Check] Get selected element.
     * 
     * @return first element in {@link Object}
     */
    protected Object getSelectedElement() {
        // Only the first element of a multi-selection is used. Returns null when the selection is
        // not structured, and also when it is empty.
        ISelection selection = viewer.getSelection();
        if (selection instanceof IStructuredSelection) {
            return ((IStructuredSelection) selection).getFirstElement();
        }
        return null;
    }

    /**
     * [Check] Expand tree item.
     * 
     * @param object
     */
    protected void expandTreeItem(Object object) {
        // Opens just one level so a newly added child becomes visible. An item that is already
        // expanded is left as it is.
        if (!viewer.getExpandedState(object)) {
            viewer.expandToLevel(object, 1);
        }
    }

    /**
     * [Check] Refresh viewer.
     */
    protected void refresh() {
        // A full refresh re-reads the model and applies the sorter again, so new children land in
        // sorted position.
        viewer.refresh();
    }

}
