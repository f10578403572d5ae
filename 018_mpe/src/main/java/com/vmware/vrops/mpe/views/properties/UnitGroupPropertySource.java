/*
 * Exposes a unit group's key as one editable "Name" property in the Eclipse Properties view. The
 * descriptor array is built once, on the first request. Its validator rejects null, empty or
 * sibling-duplicate names before the view calls setPropertyValue. That method writes the key into
 * the model and refreshes the plugin view. The group has no reset or default state, so
 * isPropertySet always answers false.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.UnitGroup;
import com.vmware.vrops.mpe.core.Units;

import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class UnitGroupPropertySource implements IPropertySource {
	private static final String PD_NAME = "Name";
	private static final String PD_NAME_DESC = "The object type name. Must be unique among all object types within a parent object.";

	private static final String PD_CATEGORY_GENERAL = "General";

	/**
	 * The model object that is shown and edited; the constructor guarantees it is non-null.
	 */
	private UnitGroup unitGroup;
	/**
	 * Cached on the first getPropertyDescriptors call, so the descriptor and its validator are
	 * created once per source.
	 */
	private IPropertyDescriptor[] propertyDescriptors;

	public UnitGroupPropertySource(UnitGroup unitGroup) {
		Objects.requireNonNull(unitGroup, "The unitGroup argument cannot be null.");
		this.unitGroup = unitGroup;
	}

	@Override
	public Object getEditableValue() {
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors != null) {
			return propertyDescriptors;
		}
		PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PD_NAME, PD_NAME);
		nameDescriptor.setCategory(PD_CATEGORY_GENERAL);
		nameDescriptor.setDescription(PD_NAME_DESC);
		nameDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				if (value == null) {
					return "The name cannot be a null string.";
				}

				String val = value.toString();

				if (val.isEmpty()) {
					return "The name cannot be an empty string.";
				}

				// Uniqueness is checked only among groups under the same Units parent. The edited
				// group is skipped by identity, so keeping its current name passes: with siblings
				// "a" and "b", editing "a" to "b" fails but "a" to "a" passes.
				Units units = unitGroup.getParent();
				for (UnitGroup current : units.getUnitGroups()) {
					// String.valueOf turns a null sibling key into "null" instead of throwing, and
					// the comparison is exact and case-sensitive.
					if (unitGroup != current && String.valueOf(current.getKey()).equals(value)) {
						StringBuilder builder = new StringBuilder();
						builder.append("The unit group ").append(current.getKey())
								.append(" already has that name. Enter a different name.");
						return builder.toString();
					}
				}
				return null;
			}
		});
		propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor };
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		Object value = null;
		// The id is the descriptor id, the PD_NAME string itself, so the switch matches on text;
		// any other id yields null.
		switch (id.toString()) {
		case PD_NAME:
			value = unitGroup.getKey();
			break;
		default:
			break;
		}
		return value;
	}

	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	@Override
	public void resetPropertyValue(Object id) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		switch (id.toString()) {
		case PD_NAME:
			// The model's update receives the field name and the new text before the in-memory key
			// is replaced; the cast relies on the text cell editor supplying a String.
			unitGroup.update("key", (String) value);
			unitGroup.setKey((String) value);
			// Refreshes the plugin view so the tree shows the new key.
			MPPlugin.refreshMPView();
			break;
		default:
			break;
		}
	}

}
