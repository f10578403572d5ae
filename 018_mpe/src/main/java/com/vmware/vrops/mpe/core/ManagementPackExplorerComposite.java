/*
 * Base for explorer tree nodes that own children, kept in one list in insertion order. add and
 * remove change only that list. removeChild also tears down the child's own subtree and the
 * adapter's localized data for it before unlinking it.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * A Management Pack Explorer object that keeps references to child objects.
 * 
 */
public abstract class ManagementPackExplorerComposite extends
		ManagementPackExplorerObject {
	/**
	 * Live list returned by getChildren. Duplicates are possible because add does not check
	 * membership.
	 */
	private final List<ManagementPackExplorerObject> children = new ArrayList<ManagementPackExplorerObject>();
	private static final Logger logger = Logger
			.getLogger(ManagementPackExplorerComposite.class);

	protected ManagementPackExplorerComposite() {
		// Do nothing.
	}

	public ManagementPackExplorerComposite(
			final ManagementPackExplorerObject parent) {
		super(parent);
	}

	public ManagementPackExplorerComposite(
			final ManagementPackExplorerComposite parent, final String key) {
		super(parent, key);
	}

	public ManagementPackExplorerComposite(
			final ManagementPackExplorerComposite parent, final String key,
			final String nameKey) {
		super(parent, key, nameKey);
	}

	@Override
	public List<ManagementPackExplorerObject> getChildren() {
		return children;
	}

	@Override
	public void removeChild(final ManagementPackExplorerObject child) {

		try {

			// Adapter paths are resolved first, so if this throws, nothing is removed.
			final String adapterXMLFile = getAdapter().paths().adapterXML()
					.toOSString();
			final File describeXMLFile = getAdapter().paths().describeXML()
					.toFile();

			final AdapterXMLBuilder builder = new AdapterXMLBuilder(
					adapterXMLFile);

			final DescribeUpdater describeUpdater = new DescribeUpdater(
					describeXMLFile);

			// Iterate over a copy, since removing a grandchild modifies the
			// child's list.
			List<ManagementPackExplorerObject> children = new ArrayList<ManagementPackExplorerObject>(
					child.getChildren());
			Iterator<ManagementPackExplorerObject> i = children.iterator();
			while (i.hasNext()) {
				// Each call dispatches to the child's own removeChild, so composite grandchildren
				// remove their subtrees depth first.
				child.removeChild(i.next());
			}

			// The localized data keyed by the child's name key is removed before the child leaves
			// the list.
			this.getAdapter().removeLocalizedData(child.getNameKey());

			remove(child);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	@Override
	public boolean hasChildren() {
		return !children.isEmpty();
	}

	@Override
	public void add(final ManagementPackExplorerObject object) {
		Objects.requireNonNull(object, "The object argument cannot be null.");
		children.add(object);
		assert children.contains(object);
	}

	@Override
	public void remove(final ManagementPackExplorerObject object) {
		Objects.requireNonNull(object, "The object argument cannot be null.");
		children.remove(object);
		// ArrayList.remove drops only the first equal entry, so with assertions on this check
		// fails when the object was added twice.
		assert !children.contains(object);
	}

}
