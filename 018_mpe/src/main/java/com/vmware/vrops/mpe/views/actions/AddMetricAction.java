/*
 * Adds a new metric under the selected MetricGroup or ObjectType, then expands that node and
 * refreshes the tree.
 */
package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectType;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a metric.
 */
public class AddMetricAction extends AddAction {

	/**
	 * [Check] Add Metric Action.
	 * @param viewer
	 */
	public AddMetricAction(TreeViewer viewer) {
		super(viewer, "Add Metric", "Add Metric");
	}

	/**
	 * [Check] Add Metric.
	 */
	public void run() {
		// Any other selection creates nothing, but the expand and refresh steps still run.
		Object object = getSelectedElement();
		if (object instanceof MetricGroup) {
			MetricGroup metricGroup = (MetricGroup) object;
			metricGroup.newMetric();
		} else if (object instanceof ObjectType) {
			ObjectType objectType = (ObjectType) object;
			objectType.newMetric();
		}
        expandTreeItem(object);
		refresh();
	}

}
