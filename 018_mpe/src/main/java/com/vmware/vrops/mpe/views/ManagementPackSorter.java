/*
 * Orders the Management Pack tree in a JFace viewer. For each pair being sorted, compare runs
 * first: siblings of the same kind that share a parent are ordered by their own order field. Every
 * other pair falls to the superclass, which ranks by the category number returned here and, within
 * one category, by label. isSorterProperty tells the viewer which property edits must trigger a
 * re-sort.
 */
package com.vmware.vrops.mpe.views;

import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Unit;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ManagementPackSorter extends ViewerSorter {
	
	/**
	 * [Check] Control order of Management Pack tree.
	 */
	public int category(Object element) {
		// Lower categories sort first. Reusing a number in different branches is harmless because
		// the viewer sorts only siblings against each other, so here adapter instance types (1)
		// precede ordinary object types (2) under one parent.
		if (element instanceof AdapterInstanceObjectType) {
			return 1;
		}		
		if (element instanceof ObjectType) {
			return 2;
		}
		if (element instanceof ObjectIdentifier) {
			return 1;
		}				
		if (element instanceof Metric) {
			// A Metric's rank depends on its parent. Under an ObjectType, identifiers (1),
			// properties (2), metrics (3) and metric groups (5) appear in that order. Under a
			// MetricGroup, the order is properties (1), metrics (2) and nested groups (4).
			ManagementPackExplorerObject parent = ((ManagementPackExplorerObject) element).getParent();
			if (parent instanceof ObjectType) {
				// ObjectType
				Metric metric = (Metric) element;
				if (metric.isProperty()) {
					return 2; // Property
				} else {
					return 3; // Metric
				}
			} else if (parent instanceof MetricGroup) {
				Metric metric = (Metric) element;
				if (metric.isProperty()) {
					return 1; // Property
				} else {
					return 2; // Metric
				}
			}
		} else if (element instanceof MetricGroup) {
			ManagementPackExplorerObject parent = ((ManagementPackExplorerObject) element).getParent();
			if (parent instanceof ObjectType) {
				return 5; // Metric Group
			} else if (parent instanceof MetricGroup) {
				return 4; // Metric Group
			}
		}
		// Any other element, or a Metric or MetricGroup with another kind of parent, gets the
		// superclass category of 0, which sorts ahead of the ranked kinds.
		return super.category(element);
	}
	
	
	/**
	 * [Check] Compare own field objects.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
        // Each branch applies only when both elements are the same kind and share a parent, tested
        // by reference; mixed pairs fall through to the superclass.
        if (e1 instanceof CredentialField &&
                e2 instanceof CredentialField) {
                    CredentialField credentialField1 = (CredentialField) e1;
                    CredentialField credentialField2 = (CredentialField) e2;
                    if (credentialField1.getParent() == credentialField2.getParent()) {
                        int dispOrder1 = credentialField1.getDisplayOrder();
                        int dispOrder2 = credentialField2.getDisplayOrder();
                        // Subtraction gives ascending display order; for example, orders 3 and 7
                        // yield -4, so the field with order 3 is listed first.
                        return dispOrder1 - dispOrder2;
                    }
        } else if (e1 instanceof ObjectIdentifier &&
                e2 instanceof ObjectIdentifier) {
                    ObjectIdentifier objectIdentifier1 = (ObjectIdentifier) e1;
                    ObjectIdentifier objectIdentifier2 = (ObjectIdentifier) e2;
                    if (objectIdentifier1.getParent() == objectIdentifier2.getParent()) {
                        int dispOrder1 = objectIdentifier1.getDisplayOrder();
                        int dispOrder2 = objectIdentifier2.getDisplayOrder();
                        return dispOrder1 - dispOrder2;
                    }
        } else if (e1 instanceof Unit && e2 instanceof Unit) {
            Unit unit1 = (Unit) e1;
            Unit unit2 = (Unit) e2;
            if (unit1.getParent() == unit2.getParent()) {
                int order1 = unit1.getOrder();
                int order2 = unit2.getOrder();
                return order1 - order2;
            }
        } else if (e1 instanceof Metric && e2 instanceof Metric) {
        	Metric object1 = (Metric) e1;
        	Metric object2 = (Metric) e2;        	
            if (object1.getParent() == object2.getParent()) {
            	// Two metrics under one parent are ordered by dashboard order alone, so their
            	// property/metric categories never decide between them.
            	int order1 = object1.getDashboardOrder();
            	int order2 = object2.getDashboardOrder();
            	return order1 - order2;            		
            }
        }
        // The superclass compares categories first and then labels, so this is where the category
        // ranking takes effect.
        return super.compare(viewer, e1, e2);
	}

	/**
	 * Returns the comparator of the superclass.
	 */
	@Override
	protected Comparator getComparator() {
		return super.getComparator();
	}
	
	/**
	 * This is useful to handle column sorting for people 
	 * who want to sort out objects by display order.
	 */
	@Override
	public boolean isSorterProperty(Object element, String property) {
        // Returning true tells the viewer that a change to this property of the element requires
        // re-sorting. The name must match exactly, and each kind reacts only to its own order
        // column.
        if (element instanceof CredentialField) {
            if (property.equals("Display Order")) {
                    return true;
                }
        } else if (element instanceof ObjectIdentifier) {
            if (property.equals("Display Order")) {
                    return true;
                }
        } else if (element instanceof Unit) {
            if (property.equals("Order")) {
                    return true;
                }
        } else if (element instanceof Metric) {
            if (property.equals("Dashboard Order")) {
                    return true;
                }        	
        }
        // Other elements and properties defer to the superclass, which by default returns false.
        return  super.isSorterProperty(element, property);
	}
	
    /**
     * Sorts the elements using the superclass implementation.
     * @param viewer
     * @param elements
     */
    @Override
    public void sort(Viewer viewer, Object[] elements) {
    	// Sorts the array in place, using compare above for each pair.
    	super.sort(viewer, elements);
    }	

}
