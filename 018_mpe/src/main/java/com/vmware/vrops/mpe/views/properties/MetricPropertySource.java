/*
 * Exposes one Metric's attributes to the Eclipse Properties view and writes edits back to the
 * model. getPropertyDescriptors builds fifteen descriptors once and caches them, grouped into
 * categories, with validators attached to name, dashboard order, type and unit. The view reads
 * values through getPropertyValue and writes them through setPropertyValue, which sets the field
 * on the metric, records the change with metric.update under an attribute name, and for some
 * fields refreshes the management pack view. Boolean flags travel as combo indexes into
 * MPConstants.booleanArray, where 1 means true. Unit text is resolved to a Unit by getMetricUnit,
 * and licensing changes are forwarded to the adapter's license configuration.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.DataType;
import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;
import com.vmware.vrops.mpe.core.Units;

import java.util.Iterator;
import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Viewer for the properties of a metric.
 */
public class MetricPropertySource implements IPropertySource {
	/**
	 * Each label is also the property id, because every descriptor passes the same string as id
	 * and display name. The switches in getPropertyValue and setPropertyValue match on
	 * id.toString(), so changing a label changes the id those cases must match.
	 */
	private static final String PD_NAME = "Name";
	private static final String PD_NAME_DESC = "Unique name among all metrics within a parent object.";

	private static final String PD_LOCALIZED_NAME = "Localized Name";
	private static final String PD_LOCALIZED_NAME_DESC = "The metric localized name in the selected language.";

	private static final String PD_LOCALIZED_DESCRIPTION = "Localized Description";
	private static final String PD_LOCALIZED_DESCRIPTION_DESC = "The localized description to be used in the user interface as a description or tooltip.";

	private static final String PD_DASHBOARD_ORDER = "Dashboard Order";
	private static final String PD_DASHBOARD_ORDER_DESC = "The unique dashboard order within a metric's enclosing object type or metric group.";

	private static final String PD_TYPE = "Type";
	private static final String PD_TYPE_DESC = "The metric type. Select a value from the drop-down combo box.";

	private static final String PD_IS_PROPERTY = "Is Property";
	private static final String PD_IS_PROPERTY_DESC = "Slowly changing attributes that are only reported to the system when updated.";

	private static final String PD_IS_RATE = "Is Rate";
	private static final String PD_IS_RATE_DESC = "Metric value is a rate.";

	private static final String PD_IS_DISCRETE = "Is Discrete";
	private static final String PD_IS_DISCRETE_DESC = "This value in combination with Type and Is Multinomial can control the way the metric values are presented in the UI.";

	private static final String PD_IS_KPI = "Is Key Performance Indicator";
	private static final String PD_IS_KPI_DESC = "Used in calculation of the Self-Health Score metric for an object, which in turn affects the Anomalies badge score for that object.";

	private static final String PD_IS_IMPACT = "Is Impact";
	private static final String PD_IS_IMPACT_DESC = "Impact metrics are not considered as part of a root cause";

	private static final String PD_DEFAULT_MONITORED = "Monitored by Default";
	private static final String PD_DEFAULT_MONITORED_DESC = "Metric is monitored by default.";

	private static final String PD_IS_DT_TYPE_MULTINOMIAL = "Is Dynamic Threshold Multinomial";
	private static final String PD_IS_DT_TYPE_MULTINOMIAL_DESC = "Dynamic threshold type is multinomial.";

	private static final String PD_KEY_METRIC = "Is Key";
	private static final String PD_KEY_METRIC_DESC = "Key metrics appear in certain widgets (e.g. badge widgets).";

	private static final String PD_UNIT = "Unit of Measurement";
	private static final String PD_UNIT_DESC = "Any one of predefined or custom defined units";

	private static final String PD_IS_LICENSABLE = "Is Licensable";
	private static final String PD_IS_LICENSABLE_DESC = "Metric licensable indicator";

	/**
	 * Built on the first getPropertyDescriptors call and reused afterwards; the validators inside
	 * it read this instance's metric when they run.
	 */
	private IPropertyDescriptor[] propertyDescriptors;
	private final Metric metric;

	/**
	 * Rejects a null metric at once with NullPointerException, since every accessor and validator
	 * dereferences it.
	 */
	public MetricPropertySource(Metric metric) {
		Objects.requireNonNull(metric);
		this.metric = metric;
	}

	@Override
	public Object getEditableValue() {
		// No separate editable value object is offered; edits reach the model only through
		// setPropertyValue.
		return null;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Returning the cached array means descriptors and their validator objects are created
		// once per property source.
		if (propertyDescriptors != null) {
			return propertyDescriptors;
		}

		// add name
		PropertyDescriptor pdName = new TextPropertyDescriptor(PD_NAME, PD_NAME);
		pdName.setDescription(PD_NAME_DESC);
		pdName.setCategory("General");

		// add localized name
		PropertyDescriptor pdLocalizedName = new TextPropertyDescriptor(PD_LOCALIZED_NAME, PD_LOCALIZED_NAME);
		pdLocalizedName.setDescription(PD_LOCALIZED_NAME_DESC);
		pdLocalizedName.setCategory("General");

		// add localized description
		PropertyDescriptor pdLocalizedDescription = new TextPropertyDescriptor(PD_LOCALIZED_DESCRIPTION,
				PD_LOCALIZED_DESCRIPTION);
		pdLocalizedDescription.setDescription(PD_LOCALIZED_DESCRIPTION_DESC);
		pdLocalizedDescription.setCategory("General");

		// add dashboard order
		PropertyDescriptor pdDashboardOrder = new TextPropertyDescriptor(PD_DASHBOARD_ORDER, PD_DASHBOARD_ORDER);
		pdDashboardOrder.setDescription(PD_DASHBOARD_ORDER_DESC);
		pdDashboardOrder.setCategory("UI");

		// Rejects null and empty names, then compares the text with the keys of sibling metrics
		// under a parent that is an ObjectType or a MetricGroup. The identity test metric !=
		// current skips the metric being edited, so re-entering its own key passes. For example,
		// with siblings "cpu" and "mem", renaming "cpu" to "mem" is rejected. The comparison is
		// case-sensitive, and parents of any other type get no uniqueness check.
		pdName.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				if (value == null) {
					return "The name cannot be a null string.";
				}
				String val = value.toString();
				if (val.isEmpty()) {
					return "The name cannot be an empty string.";
				}
				ManagementPackExplorerObject parent = metric.getParent();
				if (parent instanceof ObjectType) {
					ObjectType objectType = (ObjectType) metric.getParent();
					for (Metric current : objectType.getMetrics()) {
						if (metric != current && String.valueOf(current.getKey()).equals(value)) {
							return new StringBuilder("The metric ").append(current.getKey())
									.append(" already has that name. Enter a different name.").toString();
						}
					}
				} else if (parent instanceof MetricGroup) {
					MetricGroup metricGroup = (MetricGroup) metric.getParent();
					for (Metric current : metricGroup.getMetrics()) {
						if (metric != current && String.valueOf(current.getKey()).equals(value)) {
							return new StringBuilder("The metric ").append(current.getKey())
									.append(" already has that name. Enter a different name.").toString();
						}
					}
				}
				return null;
			}
		});

		// Parses the text as an int, rejects values below 0 or above 255, and then rejects an
		// order already used by another metric under the same ObjectType or MetricGroup parent.
		// For example, "7" fails when a sibling already has order 7, and "abc" fails through the
		// NumberFormatException branch.
		pdDashboardOrder.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				try {
					String val = value.toString();
					int order = Integer.parseInt(val);
					if (order < 0 || order > 255) {
						return "The dashboard order must be an integer between 1 and 255.";
					}
					ManagementPackExplorerObject parent = metric.getParent();
					if (parent instanceof ObjectType) {
						ObjectType object = (ObjectType) parent;
						for (Metric current : object.getMetrics()) {
							if (current != metric && current.getDashboardOrder() == order) {
								return new StringBuilder("The dashboard order already exists in object type ")
										.append(current.getLocalizedName()).append(". Enter a different order.")
										.toString();
							}
						}
					} else if (parent instanceof MetricGroup) {
						MetricGroup object = (MetricGroup) parent;
						for (Metric current : object.getMetrics()) {
							if (current != metric && current.getDashboardOrder() == order) {
								return new StringBuilder("The dashboard order already exists in metric group ")
										.append(current.getLocalizedName()).append(". Enter a different order.")
										.toString();
							}
						}
					}
					return null;
				} catch (NumberFormatException e) {
					return "The order must be an integer between 1 and 255.";
				}
			}
		});

		// add type
		PropertyDescriptor pdType = new ComboBoxPropertyDescriptor(PD_TYPE, PD_TYPE, DataType.toArray());
		pdType.setDescription(PD_TYPE_DESC);
		pdType.setCategory("UI");

		// Both return paths yield null, so this validator accepts every selection.
		pdType.setValidator(new ICellEditorValidator() {
			public String isValid(Object value) {
				int ordinal = (Integer) value;
				DataType dataType = DataType.fromOrdinal(ordinal);
				if (dataType == metric.getDataType()) {
					// No change. No need to update.
					return null;
				}
				return null;
			}
		});

		// add unit of measurement
		PropertyDescriptor pdUnit = new TextPropertyDescriptor(PD_UNIT, PD_UNIT);
		pdUnit.setDescription(PD_UNIT_DESC);
		pdUnit.setCategory("UI");

		// Null or empty text is accepted, and setPropertyValue then clears the unit. Any other
		// text must resolve through getMetricUnit, case-insensitively; text that matches no known
		// unit's string form is rejected with a message naming it.
		pdUnit.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				if (value == null || value.toString().isEmpty()) {
					// Empty unit, nothing to verify.
					return null;
				}
				if (getMetricUnit(value) != null) {
					return null;
				}
				return new StringBuilder("Invalid unit: ").append(value.toString()).toString();
			}
		});

		// This and the flag descriptors below it use index 0 or 1 of MPConstants.booleanArray.
		// None of them sets a category except Is Licensable, which goes under "Misc".
		PropertyDescriptor pdIsProperty = new ComboBoxPropertyDescriptor(PD_IS_PROPERTY, PD_IS_PROPERTY,
				MPConstants.booleanArray);
		pdIsProperty.setDescription(PD_IS_PROPERTY_DESC);

		PropertyDescriptor pdIsRate = new ComboBoxPropertyDescriptor(PD_IS_RATE, PD_IS_RATE, MPConstants.booleanArray);
		pdIsRate.setDescription(PD_IS_RATE_DESC);

		PropertyDescriptor pdIsDiscrete = new ComboBoxPropertyDescriptor(PD_IS_DISCRETE, PD_IS_DISCRETE,
				MPConstants.booleanArray);
		pdIsDiscrete.setDescription(PD_IS_DISCRETE_DESC);

		PropertyDescriptor pdIsKpi = new ComboBoxPropertyDescriptor(PD_IS_KPI, PD_IS_KPI, MPConstants.booleanArray);
		pdIsKpi.setDescription(PD_IS_KPI_DESC);

		PropertyDescriptor pdIsImpact = new ComboBoxPropertyDescriptor(PD_IS_IMPACT, PD_IS_IMPACT,
				MPConstants.booleanArray);
		pdIsImpact.setDescription(PD_IS_IMPACT_DESC);

		PropertyDescriptor pdDefaultMonitored = new ComboBoxPropertyDescriptor(PD_DEFAULT_MONITORED,
				PD_DEFAULT_MONITORED, MPConstants.booleanArray);
		pdDefaultMonitored.setDescription(PD_DEFAULT_MONITORED_DESC);

		PropertyDescriptor pdIsDtTypeMultinomial = new ComboBoxPropertyDescriptor(PD_IS_DT_TYPE_MULTINOMIAL,
				PD_IS_DT_TYPE_MULTINOMIAL, MPConstants.booleanArray);
		pdIsDtTypeMultinomial.setDescription(PD_IS_DT_TYPE_MULTINOMIAL_DESC);

		PropertyDescriptor pdIsKey = new ComboBoxPropertyDescriptor(PD_KEY_METRIC, PD_KEY_METRIC,
				MPConstants.booleanArray);
		pdIsKey.setDescription(PD_KEY_METRIC_DESC);

		PropertyDescriptor pdIsLicensable = new ComboBoxPropertyDescriptor(PD_IS_LICENSABLE, PD_IS_LICENSABLE,
				MPConstants.booleanArray);
		pdIsLicensable.setDescription(PD_IS_LICENSABLE_DESC);
		pdIsLicensable.setCategory("Misc");

		// The order of this array is the order in which the descriptors are handed to the view.
		propertyDescriptors = new IPropertyDescriptor[] { pdName, pdLocalizedName, pdLocalizedDescription,
				pdDashboardOrder, pdType, pdUnit, pdIsProperty, pdIsRate, pdIsDiscrete, pdIsKpi, pdIsImpact,
				pdDefaultMonitored, pdIsDtTypeMultinomial, pdIsKey, pdIsLicensable };

		return propertyDescriptors;
	}

	public Object getPropertyValue(Object id) {
		// Returns each value in the form its editor expects. Dashboard order comes back as a
		// String for the text editor, type as an ordinal for the combo, and unit as its string
		// form or "" when unset, so the text editor never gets null. Flags come back as 1 or 0,
		// and an unknown id yields null.
		switch (id.toString()) {
		case PD_NAME:
			return metric.getKey();
		case PD_LOCALIZED_NAME:
			return metric.getLocalizedName();
		case PD_LOCALIZED_DESCRIPTION:
			return metric.getLocalizedDescription();
		case PD_DASHBOARD_ORDER:
			return String.valueOf(metric.getDashboardOrder());
		case PD_TYPE:
			return metric.getDataType().ordinal();
		case PD_UNIT:
			return metric.getUnit() != null ? metric.getUnit().toString() : "";
		case PD_IS_PROPERTY:
			return metric.isProperty() ? 1 : 0;
		case PD_IS_RATE:
			return metric.isRate() ? 1 : 0;
		case PD_IS_DISCRETE:
			return metric.isDiscrete() ? 1 : 0;
		case PD_IS_KPI:
			return metric.isKpi() ? 1 : 0;
		case PD_IS_IMPACT:
			return metric.isImpact() ? 1 : 0;
		case PD_DEFAULT_MONITORED:
			return metric.isDefaultMonitored() ? 1 : 0;
		case PD_IS_DT_TYPE_MULTINOMIAL:
			return metric.isDtTypeMultinomial() ? 1 : 0;
		case PD_KEY_METRIC:
			return metric.isKeyAttribute() ? 1 : 0;
		case PD_IS_LICENSABLE:
			return metric.isLicensable() ? 1 : 0;
		default:
			break;
		}
		return null;
	}

	@Override
	public boolean isPropertySet(Object arg0) {
		// No property is reported as changed from a default, and resetPropertyValue does nothing,
		// so there is no default for any value to return to.
		return false;
	}

	@Override
	public void resetPropertyValue(Object arg0) {
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		// Most cases set the model field first and then call metric.update with an attribute name
		// and a string value. Name, localized name and dashboard order also call
		// MPPlugin.refreshMPView; the other cases do not.
		switch (id.toString()) {
		case PD_NAME:
			// update receives the new key before setKey stores it on the metric.
			metric.update("key", (String) value);
			metric.setKey((String) value);
			MPPlugin.refreshMPView();
			break;

		case PD_LOCALIZED_NAME:
			metric.setLocalizedName((String) value);
			MPPlugin.refreshMPView();
			break;

		// Only the field is set here; no update call or view refresh follows.
		case PD_LOCALIZED_DESCRIPTION:
			metric.setLocalizedDescription((String) value);
			break;

		case PD_DASHBOARD_ORDER:
			// The text editor supplies the order as text, which is parsed to an int for the model
			// field; the original text is what gets recorded.
			int dashboardOrder = Integer.parseInt(value.toString());
			metric.setDashboardOrder(dashboardOrder);
			metric.update("dashboardOrder", (String) value);
			MPPlugin.refreshMPView();
			break;

		case PD_TYPE:
			// Maps the combo index back to a DataType, and records that type's toValue() form
			// rather than the index.
			int ordinal = (Integer) value;
			DataType dataType = DataType.fromOrdinal(ordinal);
			metric.setDataType(dataType);
			metric.update("dataType", metric.getDataType().toValue());
			break;

		case PD_UNIT:
			// Empty input clears the unit and records "". Otherwise the text is resolved to a
			// Unit, and the resolved unit's string is recorded. Because matching ignores case,
			// that string can differ in case from what was typed, for example "kb" stored as "KB".
			if (value == null || value.toString().isEmpty()) {
				metric.setUnit(null);
				metric.update("unit", "");
			} else {
				metric.setUnit(getMetricUnit(value));
				metric.update("unit", metric.getUnit().toString());
			}

			break;

		case PD_IS_PROPERTY:
			// Index 1 becomes true and any other index becomes false, recorded as "true" or
			// "false". Attribute names mostly follow the label, but the multinomial flag records
			// "multinomial" and the key flag records "keyAttribute".
			metric.setProperty(((Integer) value).intValue() == 1 ? true : false);
			metric.update("isProperty", String.valueOf(metric.isProperty()));
			break;

		case PD_IS_RATE:
			metric.setRate(((Integer) value).intValue() == 1 ? true : false);
			metric.update("isRate", String.valueOf(metric.isRate()));
			break;

		case PD_IS_DISCRETE:
			metric.setDiscrete(((Integer) value).intValue() == 1 ? true : false);
			metric.update("isDiscrete", String.valueOf(metric.isDiscrete()));
			break;

		case PD_IS_KPI:
			metric.setKpi(((Integer) value).intValue() == 1 ? true : false);
			metric.update("isKpi", String.valueOf(metric.isKpi()));
			break;

		case PD_IS_IMPACT:
			metric.setImpact(((Integer) value).intValue() == 1 ? true : false);
			metric.update("isImpact", String.valueOf(metric.isImpact()));
			break;

		case PD_DEFAULT_MONITORED:
			metric.setDefaultMonitored(((Integer) value).intValue() == 1 ? true : false);
			metric.update("defaultMonitored", String.valueOf(metric.isDefaultMonitored()));
			break;

		case PD_IS_DT_TYPE_MULTINOMIAL:
			metric.setDtTypeMultinomial(((Integer) value).intValue() == 1 ? true : false);
			metric.update("multinomial", String.valueOf(metric.isDtTypeMultinomial()));
			break;

		case PD_KEY_METRIC:
			metric.setKeyAttribute(((Integer) value).intValue() == 1 ? true : false);
			metric.update("keyAttribute", String.valueOf(metric.isKeyAttribute()));
			break;

		case PD_IS_LICENSABLE:
			// For true, the expression is built by walking up the chain of MetricGroup parents.
			// Example: adapter "A", object "VM", groups "cpu" then "core", metric "usage". The
			// walk inserts "core|", then "cpu|", then "A:VM:", and the metric key is appended
			// last, giving "A:VM:cpu|core|usage". For false, the expression stays empty.
			boolean isLicensable = ((Integer) value).intValue() == 1 ? true : false;
			StringBuilder expression = new StringBuilder();
			Adapter adapter = metric.getAdapter();
			if (isLicensable) {
				metric.setLicensable(metric);
				// Build "adapterKey:objectKey:group|...|metricKey" by walking up the metric groups
				ManagementPackExplorerObject current = metric.getParent();
				while (current instanceof MetricGroup) {
					expression.insert(0, new StringBuilder(String.valueOf(current.getKey())).append("|").toString());
					current = current.getParent();
				}
				// After the loop, current is the nearest ancestor that is not a MetricGroup, and
				// its key fills the second segment.
				expression.insert(0, new StringBuilder(String.valueOf(adapter.getKey())).append(":")
						.append(current.getKey()).append(":").toString());
				expression.append(metric.getKey());
			} else {
				metric.setLicensable(null);
			}
			// The adapter receives the flag, the kind "metric" and the expression in both
			// branches.
			adapter.updateLicenseConfig(isLicensable, "metric", expression.toString());

			break;

		default:
			break;
		}
	}

	/**
	 * Find the unit that has the specified value from the loaded unit groups or from
	 * built-in list.
	 * 
	 * @param value A unit string representation.
	 * @return The matching unit, or null if it is not found.
	 */
	private Unit getMetricUnit(Object value) {
		// Searches the adapter's loaded units first and the built-in units second, and returns the
		// first unit whose string form equals the text ignoring case. A loaded unit therefore
		// shadows a built-in unit with the same text, and null means neither set matched.
		Units units = metric.getAdapter().getData().getUnits();
		for (UnitGroup unitGroup: units.getUnitGroups()) {
			for (Unit unit: unitGroup.getUnits()) {
				if (unit.toString().equalsIgnoreCase(value.toString())) {
					return unit;
				}
			}
		}
		// The built-in units are reached only when no loaded unit matched.
		units = metric.getAdapter().getBuiltInUnits();
		for (UnitGroup unitGroup: units.getUnitGroups()) {
			for (Unit unit: unitGroup.getUnits()) {
				if (unit.toString().equalsIgnoreCase(value.toString())) {
					return unit;
				}
			}
		}
		return null;
	}
}
