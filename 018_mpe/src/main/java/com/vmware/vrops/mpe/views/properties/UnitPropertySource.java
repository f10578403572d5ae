/*
 * Backs the Properties view for a single unit with five text properties: name, localized name,
 * localized description, order and conversion factor. Name, order and conversion factor are stored
 * on the unit itself. Both localized texts are read from and written to the unit's adapter, looked
 * up by the unit's name key. Name and order validators compare the edited unit with its siblings
 * in the parent unit group. The conversion factor validator checks only that the text is a
 * non-negative integer. Numbers are shown as strings and parsed back in setPropertyValue after the
 * validators have accepted them.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;

import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class UnitPropertySource implements IPropertySource {
	private static final String PD_NAME = "Name";
	private static final String PD_NAME_DESC = "The object type name. Must be unique among all object types within a parent object.";

	private static final String PD_LOCALIZED_NAME = "Localized Name";
	private static final String PD_LOCALIZED_NAME_DESC = "The object type localized name in the selected language.";

	private static final String PD_LOCALIZED_DESCRIPTION = "Localized Description";
	private static final String PD_LOCALIZED_DESCRIPTION_DESC = "The localized description to be used in the user interface as a description or tooltip.";

	private static final String PD_ORDER = "Order";
	private static final String PD_ORDER_DESC = "The unique order within a unit's enclosing unit group.";

	private static final String PD_CONVERSION_FACTOR = "Conversion Factor";
	private static final String PD_CONVERSION_FACTOR_DESC = "The conversion factor to apply to the preceding unit.";

	private static final String PD_CATEGORY_GENERAL = "General";
	private static final String PD_CATEGORY_UI = "UI";

	/**
	 * The edited unit; never null after construction.
	 */
	private final Unit unit;
	/**
	 * Lazily built once and then reused, like the matching cache for unit groups.
	 */
	private IPropertyDescriptor[] propertyDescriptors;
	/**
	 * Taken from the unit once at construction; localized texts live in this adapter, keyed by the
	 * unit's name key, not in the unit.
	 */
	private final Adapter adapter;

	public UnitPropertySource(Unit unit) {
		Objects.requireNonNull(unit, "The unit argument cannot be null.");
		this.unit = unit;
		adapter = unit.getAdapter();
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
		nameDescriptor.setDescription(PD_NAME_DESC);
		nameDescriptor.setCategory(PD_CATEGORY_GENERAL);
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

				// Name uniqueness is scoped to the parent unit group. The unit itself is skipped
				// by identity, so re-entering its own key is accepted.
				UnitGroup unitGroup = unit.getParent();
				for (Unit current : unitGroup.getUnits()) {
					if (unit != current && String.valueOf(current.getKey()).equals(value)) {
						StringBuilder builder = new StringBuilder();
						builder.append("The unit ").append(current.getKey())
								.append(" already has that name. Enter a different name.");
						return builder.toString();
					}
				}
				return null;
			}
		});

		PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_NAME, PD_LOCALIZED_NAME);
		localizedNameDescriptor.setDescription(PD_LOCALIZED_NAME_DESC);
		localizedNameDescriptor.setCategory(PD_CATEGORY_GENERAL);

		PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_DESCRIPTION,
				PD_LOCALIZED_DESCRIPTION);
		localizedDescDescriptor.setDescription(PD_LOCALIZED_DESCRIPTION_DESC);
		localizedDescDescriptor.setCategory(PD_CATEGORY_GENERAL);

		PropertyDescriptor orderDescriptor = new TextPropertyDescriptor(PD_ORDER, PD_ORDER);
		orderDescriptor.setDescription(PD_ORDER_DESC);
		orderDescriptor.setCategory(PD_CATEGORY_UI);
		orderDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				try {
					String val = value.toString();
					// Non-numeric text such as "1.5" or "abc" throws here and is reported by the
					// catch with the same message as an out-of-range value.
					int order = Integer.parseInt(val);

					// Range check on the parsed value: "300" fails here before any sibling lookup
					// is done.
					if ((order < 0) || (order > 255)) {
						return "The order must be an integer between 1 and 255.";
					}

					UnitGroup unitGroup = unit.getParent();
					for (Unit current : unitGroup.getUnits()) {
						// Orders must be distinct within the group. Example: if a sibling has
						// order 3, entering "3" is rejected, while the unit's own current order is
						// accepted because the unit is skipped.
						if (current != unit && current.getOrder() == order) {
							StringBuilder builder = new StringBuilder();
							builder.append("The order already exists in unit ").append(current.getLocalizedName())
									.append(". Enter a different order.");
							return builder.toString();
						}
					}
				} catch (NumberFormatException e) {
					return "The order must be an integer between 1 and 255.";
				}
				return null;
			}
		});

		PropertyDescriptor conversionFactorDescriptor = new TextPropertyDescriptor(PD_CONVERSION_FACTOR,
				PD_CONVERSION_FACTOR);
		conversionFactorDescriptor.setDescription(PD_CONVERSION_FACTOR_DESC);
		conversionFactorDescriptor.setCategory(PD_CATEGORY_UI);
		conversionFactorDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				try {
					String val = value.toString();
					// "2.5" fails to parse and "-2" fails the sign check below; "0" passes.
					int conversionFactor = Integer.parseInt(val);

					if (conversionFactor < 0) {
						return "The conversion factor must be a positive integer";
					}
				} catch (NumberFormatException e) {
					return "The conversion factor must be a positive integer.";
				}
				return null;
			}
		});

		propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor,
				localizedDescDescriptor, orderDescriptor, conversionFactorDescriptor };
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		Object value = null;
		switch (id.toString()) {
		case PD_NAME:
			value = unit.getKey();
			break;
		case PD_LOCALIZED_NAME:
			// String.valueOf turns the name key into the adapter's lookup string, so a null key
			// becomes "null".
			value = adapter.getLocalizedName(String.valueOf(unit.getNameKey()));
			break;
		case PD_LOCALIZED_DESCRIPTION:
			value = adapter.getLocalizedDescription(String.valueOf(unit.getNameKey()));
			break;
		case PD_ORDER:
			// Numbers are returned as strings because the text cell editors edit strings;
			// setPropertyValue parses them back.
			value = String.valueOf(unit.getOrder());
			break;
		case PD_CONVERSION_FACTOR:
			value = String.valueOf(unit.getConversionFactor());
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
			unit.update("key", (String) value);
			unit.setKey((String) value);
			MPPlugin.refreshMPView();
			break;
		case PD_LOCALIZED_NAME:
			// Only the adapter's localized text changes; the unit's key and name key are
			// untouched.
			adapter.setLocalizedName(unit.getNameKey(), (String) value);
			MPPlugin.refreshMPView();
			break;
		case PD_LOCALIZED_DESCRIPTION:
			adapter.setLocalizedDescription(unit.getNameKey(), (String) value);
			// Unlike the other edits, a description change does not refresh the plugin view.
			break;
		case PD_ORDER:
			// Parsing relies on the order validator having accepted the text. The parsed int goes
			// to setOrder, while the raw string goes to update.
			int order = Integer.parseInt(value.toString());
			unit.setOrder(order);
			unit.update("order", (String) value);
			MPPlugin.refreshMPView();
			break;
		case PD_CONVERSION_FACTOR:
			// As with order, the int is stored on the unit and the original string is passed to
			// update under the field name.
			int conversionFactor = Integer.parseInt(value.toString());
			unit.setConversionFactor(conversionFactor);
			unit.update("conversionFactor", (String) value);
			break;
		default:
			break;
		}
	}
}
