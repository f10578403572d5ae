package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectType;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a metric group.
 */
public class AddMetricGroupAction extends AddAction {

	/**
	 * [Check] Add Metric Group Action.
	 * @param viewer
	 */
	public AddMetricGroupAction(TreeViewer viewer) {
		super(viewer, "Add Metric Group", "Add Metric Group");
	}

	/**
	 * [Check] Add metric group to selected parent.
	 */
	public void run() {
		Object object = getSelectedElement();
		// Groups nest: a new group goes under an ObjectType or inside an existing MetricGroup.
		if (object instanceof ObjectType) {
		    ObjectType objectType = (ObjectType) object;
			objectType.newMetricGroup();
		} else if (object instanceof MetricGroup) {
			MetricGroup metricGroup = (MetricGroup) object;
			metricGroup.newMetricGroup();
		}
        expandTreeItem(object);
		refresh();
	}

}
