/*
 * Exposes one metric group's fields in the Eclipse property sheet. getPropertyDescriptors builds
 * ten descriptors on first call and caches them, getPropertyValue maps each descriptor id to a
 * getter on the wrapped group, and setPropertyValue writes back only the name, localized name and
 * localized description. Only those three rows use TextPropertyDescriptor and so get a cell
 * editor; the seven Instance rows are plain PropertyDescriptor and display without one. A name
 * edit first passes a validator that rejects null, empty and duplicate keys among the group's
 * siblings.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectType;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Handles property source for metric groups
 */
public class MetricGroupPropertySource implements IPropertySource {
	
	private static final Logger logger = Logger.getLogger(MetricGroupPropertySource.class);
			
	/**
	 * Category strings group the rows in the sheet: the three text rows under General, the rest
	 * under Instance.
	 */
	private static final String PROP_CATEGORY_GENERAL = "General";
	private static final String PROP_CATEGORY_INSTANCE = "Instance";
	
	/**
	 * Each PD_ name is both the descriptor id and its display label, and both switch statements
	 * match id.toString() against these constants, so renaming one changes both the label and the
	 * id matched.
	 */
	private static final String PD_NAME = "Name";
	private static final String PD_NAME_DESC = "The metric name. Must be unique among all metrics within a parent object.";
	private static final String PD_LOCALIZED_NAME = "Localized Name";
	private static final String PD_LOCALIZED_NAME_DESC = "The metric localized name in the selected language.";
	private static final String PD_LOCALIZED_DESCRIPTION = "Localized Description";
	private static final String PD_LOCALIZED_DESCRIPTION_DESC = "The localized description to be used in the user interface as a description or tooltip.";
	private static final String PD_INSTANCED = "Instanced";
	private static final String PD_INSTANCED_DESC = "If set to true it makes it possible to list instance names in the UI.";
	private static final String PD_INSTANCE_REQUIRED = "Instance Is Required";
	private static final String PD_INSTANCE_REQUIRED_DESC = "Defines if the instance entry is required. If true, no metric data will be collected for given group unless instance names are specifically entered.";
	private static final String PD_VALIDATION = "Instance Name Validation";
	private static final String PD_VALIDATION_DESC = "Regular expression for validating instance name entry while entering instance names in UI editor.";
	
	private static final String PD_INSTANCE_LOCALIZED_NAME = "Instance Localized Name";
	private static final String PD_INSTANCE_LOCALIZED_NAME_DESC = "Instance Localized name in the selected language.";
	private static final String PD_INSTANCE_LOCALIZED_DESCRIPTION = "Instance Localized Description";
	private static final String PD_INSTANCE_LOCALIZED_DESCRIPTION_DESC = "Instance localized description to be used in the user interface as a description or tooltip.";
	private static final String PD_INSTANCE_TYPE = "Instance Type";
	private static final String PD_INSTANCE_TYPE_DESC = "Type of instance value used for validation of user entry. Used by UI to validate user input. Supported values:string, integer, host, ip.";
	
	private static final String PD_INSTANCE_IS_RESOURCE_ID = "Is Instance Resource Id";
	private static final String PD_INSTANCE_IS_RESOURCE_ID_DESC = "If set to true and instance name is a Resource ID then display the name of the Resource (Object) instead of the Resource ID (the internal integer number that is assigned to a Resource)";
			
			
	/**
	 * Every getter and setter below reads or writes through this group.
	 */
	private final MetricGroup metricGroup;

	/**
	 * Null until the first getPropertyDescriptors call, then holds the same array for the life of
	 * this source.
	 */
	private IPropertyDescriptor[] propertyDescriptors;

	/**
	 * Creates a metric group property source
	 * 
	 * @param metricGroup metric
	 */
	public MetricGroupPropertySource(final MetricGroup metricGroup) {
		super();
		this.metricGroup = metricGroup;

	} // constructor

	/**
	 * Gets the editable value. Included for completion, but should not be
	 * called.
	 */
	@Override
	public Object getEditableValue() {
		// NOP
		return null;
	}

	/**
	 * Gets the property descriptors for the metric group
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Returning the cached array keeps the same descriptor instances, and the same validator,
		// across repeated calls.
		if (this.propertyDescriptors != null) {
			return this.propertyDescriptors;

		}

		// Create the metric group name.
		final PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PD_NAME, PD_NAME);
		nameDescriptor.setDescription(PD_NAME_DESC);
		nameDescriptor.setCategory(PROP_CATEGORY_GENERAL);

		// Add a validator for the name property.
		nameDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				// If the value is null, we have a problem.
				if (value == null) {
					return "The name cannot be a null string.";
				} // if

				final String val = value.toString();
				if (val.isEmpty()) {
					return "The name cannot be an empty string.";
				} // if

				// Uniqueness check among the sibling metric groups.
				final ManagementPackExplorerObject parent = metricGroup.getParent();
				// Siblings depend on the parent's kind: the metric groups of an ObjectType, or the
				// nested groups of a parent MetricGroup. Any other parent skips the uniqueness
				// check, so any non-empty name is accepted.
				if (parent instanceof ObjectType) {
					ObjectType objectType = (ObjectType) parent;
					for (MetricGroup current : objectType.getMetricGroups()) {
						// Skipping the edited group by identity lets the user re-enter its current
						// key; with a group keyed "cpu", typing "cpu" again passes.
						if (metricGroup == current) {
							continue;

						}

						// String.valueOf turns a null sibling key into "null" instead of throwing.
						// The comparison is case-sensitive: with sibling "mem", typing "mem" fails
						// with "The metric group mem already has that name. Enter a different
						// name.", but "MEM" passes.
						if (String.valueOf(current.getKey()).equals(value)) {
							return new StringBuilder().append("The metric group ").append(current.getKey())
									.append(" already has that name. Enter a different name.").toString();

						}

					}

				} else if (parent instanceof MetricGroup) {
					MetricGroup parentMetricGroup = (MetricGroup) parent;
					for (MetricGroup current : parentMetricGroup.getMetricGroups()) {
						if (metricGroup == current) {
							continue;

						}

						if (String.valueOf(current.getKey()).equals(value)) {
							return new StringBuilder().append("The metric group ").append(current.getKey())
									.append(" already has that name. Enter a different name.").toString();

						}

					}

				}

				// Default case.
				return null;

			} // isValid

		});

		// Create the metric group localized name.
		final PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_NAME , PD_LOCALIZED_NAME);
		localizedNameDescriptor.setDescription(PD_LOCALIZED_NAME_DESC);
		localizedNameDescriptor.setCategory(PROP_CATEGORY_GENERAL);

		// Create the metric group localized description.
		final PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_DESCRIPTION,
				PD_LOCALIZED_DESCRIPTION);
		localizedDescDescriptor.setDescription(PD_LOCALIZED_DESCRIPTION_DESC);
		localizedDescDescriptor.setCategory(PROP_CATEGORY_GENERAL);

		// Instanced
		final PropertyDescriptor instancedDescriptor = new PropertyDescriptor(PD_INSTANCED, PD_INSTANCED);
		instancedDescriptor.setDescription(PD_INSTANCED_DESC);
		instancedDescriptor.setCategory(PROP_CATEGORY_INSTANCE);
		
		// Instance Required
		final PropertyDescriptor instanceRequiredDescriptor = new PropertyDescriptor(PD_INSTANCE_REQUIRED, PD_INSTANCE_REQUIRED);
		instanceRequiredDescriptor.setDescription(PD_INSTANCE_REQUIRED_DESC);
		instanceRequiredDescriptor.setCategory(PROP_CATEGORY_INSTANCE);
		
		// Validation
		final PropertyDescriptor validationDescriptor = new PropertyDescriptor(PD_VALIDATION, PD_VALIDATION);
		validationDescriptor.setDescription(PD_VALIDATION_DESC);
		validationDescriptor.setCategory(PROP_CATEGORY_INSTANCE);

		// Instance Localized Name
		final PropertyDescriptor instlocalizedNameDescriptor = new PropertyDescriptor(PD_INSTANCE_LOCALIZED_NAME, PD_INSTANCE_LOCALIZED_NAME);
		instlocalizedNameDescriptor.setDescription(PD_INSTANCE_LOCALIZED_NAME_DESC);
		instlocalizedNameDescriptor.setCategory(PROP_CATEGORY_INSTANCE);

		// Instance Localized Description
		final PropertyDescriptor instlocalizedDescDescriptor = new PropertyDescriptor(PD_INSTANCE_LOCALIZED_DESCRIPTION, PD_INSTANCE_LOCALIZED_DESCRIPTION);
		instlocalizedDescDescriptor.setDescription(PD_INSTANCE_LOCALIZED_DESCRIPTION_DESC);
		instlocalizedDescDescriptor.setCategory(PROP_CATEGORY_INSTANCE);
		
		// Instance Type
		final PropertyDescriptor instanceTypeDescriptor = new PropertyDescriptor(PD_INSTANCE_TYPE, PD_INSTANCE_TYPE);
		instanceTypeDescriptor.setDescription(PD_INSTANCE_TYPE_DESC);
		instanceTypeDescriptor.setCategory(PROP_CATEGORY_INSTANCE);

		// Instance is a resource
		final PropertyDescriptor instanceIsResourceIdDescriptor = new PropertyDescriptor(PD_INSTANCE_IS_RESOURCE_ID, PD_INSTANCE_IS_RESOURCE_ID);
		instanceIsResourceIdDescriptor.setDescription(PD_INSTANCE_IS_RESOURCE_ID_DESC);
		instanceIsResourceIdDescriptor.setCategory(PROP_CATEGORY_INSTANCE);
		
		// Create the property descriptors.
		this.propertyDescriptors = new IPropertyDescriptor[] { 
				nameDescriptor, 
				localizedNameDescriptor, 
				localizedDescDescriptor, 
				instancedDescriptor,
				instanceRequiredDescriptor,
				validationDescriptor,
				instlocalizedNameDescriptor,
				instlocalizedDescDescriptor,
				instanceTypeDescriptor,
				instanceIsResourceIdDescriptor
		};

		// Return the property descriptors to caller.
		return this.propertyDescriptors;
	}

	/**
	 * Get the property value for the ID.
	 */
	@Override
	public Object getPropertyValue(Object id) {
		// See what the user wants.
		switch (id.toString()) {
		// Descriptor ids not listed in any case fall out of the switch and yield null.
		case PD_NAME:
			return metricGroup.getKey();
			
		case PD_LOCALIZED_NAME:
			return metricGroup.getLocalizedName();
			
		case PD_LOCALIZED_DESCRIPTION:
			return metricGroup.getLocalizedDescription();
			
		case PD_INSTANCED:
			// Booleans for Instanced and Instance Is Required are shown as "Yes" or "No" text.
			return metricGroup.isInstanced()?"Yes":"No";

		case PD_INSTANCE_REQUIRED:
			return metricGroup.isInstanceRequired()?"Yes":"No";
			
		case PD_VALIDATION: 
			return metricGroup.getValidation();
			
		case PD_INSTANCE_LOCALIZED_NAME:
			return metricGroup.getInstanceLocalizedName();
			
		case PD_INSTANCE_LOCALIZED_DESCRIPTION:
			return metricGroup.getInstanceLocalizedDescription();
			
		case PD_INSTANCE_TYPE:
			// The instance type is shown through its toString form.
			return metricGroup.getInstanceType().toString();
		case PD_INSTANCE_IS_RESOURCE_ID:
			// Unlike the two rows above, this returns the boolean itself rather than Yes/No text.
			return metricGroup.isInstanceResourceId();
			
		}

		// Default case.
		return null;

	} // getPropertyValue

	/**
	 * Always false, so the sheet treats no property as differing from a default.
	 */
	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Does nothing; no value here is tracked against a default to restore.
	 */
	@Override
	public void resetPropertyValue(Object id) {
		// NOP
	}

	@Override
	public void setPropertyValue(Object id, Object value) {

		// See what the user wants.
		switch (id.toString()) {
		
		// Only the three General rows are handled; ids of the read-only Instance rows are ignored
		// because no case matches them.
		case PD_NAME:
			// The cast assumes the text cell editor hands back a String. updateData runs while the
			// group still holds its old key, and setKey then stores the new one, so swapping these
			// two calls changes which key the group holds during updateData.
			metricGroup.updateData("key", (String)value);
			metricGroup.setKey((String) value);
			
			// Refresh the explorer view tree.
			MPPlugin.refreshMPView();
			
			break;
			
		// The explorer tree is refreshed after name and localized name changes, but not after a
		// description change.
		case PD_LOCALIZED_NAME:
			metricGroup.setLocalizedName((String) value);
			
			// Refresh the explorer view tree.
			MPPlugin.refreshMPView();

			break;
			
		case PD_LOCALIZED_DESCRIPTION:
			// Only the group's description is set; the explorer view is not refreshed here.
			metricGroup.setLocalizedDescription((String) value);
			break;
		}
	} // setPropertyValue

}
