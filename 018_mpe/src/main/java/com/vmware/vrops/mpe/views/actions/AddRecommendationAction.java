package com.vmware.vrops.mpe.views.actions;

import com.vmware.vrops.mpe.core.Recommendations;

import org.eclipse.jface.viewers.TreeViewer;

/**
 * Add a new recommendation.
 */
public class AddRecommendationAction extends AddAction {
	
	/**
	 * [Check] Add Recommendation Action.
	 * @param viewer
	 * @param text
	 * @param toolTipText
	 */
	public AddRecommendationAction(TreeViewer viewer, String text,
            String toolTipText) {
        super(viewer, text, toolTipText);

    }

	/**
	 * [Check] Add Recommendation.
	 * 
	 * @param viewer
	 * @param text
	 */
    public AddRecommendationAction(TreeViewer viewer, String text) {
		// The label doubles as the tooltip.
		this(viewer, text, text);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		Object object = getSelectedElement();
		// The selection must be a Recommendations node. Another type throws ClassCastException,
		// and no selection throws NullPointerException.
		Recommendations recommendations = (Recommendations) object;
		recommendations.newRecommendation();
		expandTreeItem(object);
		refresh();
	}

}
