package com.vmware.vrops.mpe.views;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides objects for the MP tree. It could wrap the root
 * object in another object, or simply return the objects as given.
 */
public class ManagementPackContentProvider implements ITreeContentProvider {

	/**
	 * Returns the contents of the tree when first opened.
	 *
	 * @param parent
	 * @return an array of objects.
	 */
	@Override
	public Object[] getElements(Object parent) {
		// The roots are always all MP projects held by the manager; the parent argument is not
		// used.
		return MPPlugin.getMPManager().getMPProjects().toArray();
	}

	/**
	 * Returns the children of an object when expanded in the tree.
	 *
	 * @param parentElement
	 * @return an array of objects.
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		// Only ManagementPackExplorerObject nodes list children. Any other element yields null.
		if (parentElement instanceof ManagementPackExplorerObject) {
			return ((ManagementPackExplorerObject) parentElement).getChildren().toArray();
		}
		return null;
	}

	/**
	 * Returns the parent of a tree object.
	 *
	 * @param element
	 * @return an object, or null if no parent.
	 */
	@Override
	public Object getParent(Object element) {
		if (element instanceof ManagementPackExplorerObject) {
			return ((ManagementPackExplorerObject) element).getParent();
		}
		return null;
	}

	/**
	 * Return whether a tree object has children or not.
	 *
	 * @param element
	 * @return true is the element has children, otherwise false.
	 */
	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ManagementPackExplorerObject) {
			List<ManagementPackExplorerObject> children = ((ManagementPackExplorerObject) element).getChildren();
			// A null list and an empty list both count as no children, so the node shows no expand
			// arrow.
			return !(children == null || children.isEmpty());
		} else if (element instanceof MPProject) {
			List<ManagementPackExplorerObject> children = ((MPProject) element).getChildren();
			return !(children == null || children.isEmpty());
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
