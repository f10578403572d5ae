/*
 * Exposes one SymptomCondition to the Eclipse Properties view as twelve editable rows, all in the
 * "UI" category. The constructor captures the condition and builds the label lists that combo rows
 * index into. getPropertyDescriptors builds the rows once and caches them. getPropertyValue reads
 * each field from the condition, turning enums into combo indexes and integers into strings, and
 * setPropertyValue does the reverse. Every change is written twice: to the condition's typed field
 * and, through updateData, under an attribute name. Combo values travel as Integer indexes, so the
 * label lists must keep the same order between reading and writing.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.SymptomCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class SymptomConditionPropertySource implements IPropertySource {
	private static final Logger logger = Logger.getLogger(SymptomConditionPropertySource.class);

	private static final String PROP_TYPE = "Type";
	private static final String PROP_TYPE_DESC = "Declares type of the condition. Examples are: \"metric\" - based on Metric Hard Threshold , \"dtmetric\" - based on Metric Dynamic Threshold";

	private static final String PROP_THRESHOLD_TYPE = "Threshold Type";
	private static final String PROP_THRESHOLD_TYPE_DESC = "Indicates the type of the threshold to compare against";

	private static final String PROP_KEY = "Key";
	private static final String PROP_KEY_DESC = "If condition is of type \"metric\", \"htmetric\",\"htsuper\", \"dtmetric\", \"dtsuper\", \"property\", \"metric_event\", "
			+ "then the complete metric or property key (e.g. Capacity|Used_Space_Percent where \"Capacity\" is the ResourceGroup name "
			+ "and \"Used_Space_Percent\" is the ResourceAttribute name).";
	private static final String PROP_TARGET_KEY = "Target Key";
	private static final String PROP_TARGET_KEY_DESC = "If thresholdType is \"metric\" or \"property\", the value of this attribute is the metric/property "
			+ "key that the value of original metric/property would be compared against. "
			+ "If thresholdType is \"static\" then this attribute should not be provided.";
	private static final String PROP_OPERATOR = "Operator";
	private static final String PROP_OPERATOR_DESC = "The operator used for evaluation of the condition.";

	private static final String PROP_IS_INSTANCED = "Is Instanced";
	private static final String PROP_IS_INSTANCED_DESC = "Applicable only for \"metric\", \"htmetric\", \"dtmetric\", \"htsuper\", \"dtsuper\" types. "
			+ "True if the Symptom should be evaluated by considering ResourceGroup instance for the metric, false otherwise.";
	private static final String PROP_VALUE = "Value";
	private static final String PROP_VALUE_DESC = "The value used for evaluation of the condition.";
	private static final String PROP_VALUE_TYPE = "Value Type";
	private static final String PROP_VALUE_TYPE_DESC = "The type of the value (e.g. \"numeric\",\"string\").";

	private static final String PROP_FAULT_EVENT = "Fault event";
	private static final String PROP_FAULT_EVENT_DESC = "Applicable only for fault condition. A comma-separated list of one or more fault event keys "
			+ "(key attribute of ProblemEvent element in describe).";

	private static final String PROP_EVENT_TYPE = "Event type";
	private static final String PROP_EVENT_TYPE_DESC = "The type of the event. Needed only for msg_event or metric_event condition."
			+ "(e.g. \"11\" means \"Notification\" event)";

	private static final String PROP_EVENT_SUB_TYPE = "Event Sub type";
	private static final String PROP_EVENT_SUB_TYPE_DESC = "If an event condition, the subtype of the event. (e.g. \"5\" means \"external\" event)";

	private static final String PROP_EVENT_MSG = "Event Message";
	private static final String PROP_EVENT_MSG_DESC = "Content of the message of the event to match. Needed only for msg_event condition.";

	/**
	 * Built lazily by getPropertyDescriptors and reused afterwards, so combo labels are fixed from
	 * the first call on.
	 */
	private IPropertyDescriptor propertyDescriptors[];

	/**
	 * Labels for the type combo, taken as the condition's type returns them, without the blank
	 * entry the three lists below get.
	 */
	private List<String> typeNames;
	/**
	 * Combo label lists whose index 0 is a blank entry added in the constructor, so a condition
	 * with no threshold type, operator or value type shows an empty selection.
	 */
	private List<String> thresholdTypeNames;
	private List<String> operatorNames;

	private List<String> valueTypeNames;

	private SymptomCondition condition;

	/**
	 * Requires a non-null condition. The threshold, operator and value type lists are copied into
	 * new ArrayLists before a blank is inserted at index 0, which shifts every enum label up by
	 * one. For example, if ThresholdType.getList() returned [a, b], the combo shows ["", a, b] and
	 * b is index 2. The type list is used as returned, so its indexes match its source list
	 * directly.
	 */
	public SymptomConditionPropertySource(SymptomCondition condition) {
		super();
		Objects.requireNonNull(condition);
		this.condition = condition;
		typeNames = condition.getType().getList();
		thresholdTypeNames = new ArrayList<>(SymptomCondition.ThresholdType.getList());
		operatorNames = new ArrayList<>(SymptomCondition.Operator.getList());
		valueTypeNames = new ArrayList<>(SymptomCondition.ValueType.getList());

		thresholdTypeNames.add(0, "");
		operatorNames.add(0, "");
		valueTypeNames.add(0, "");
	}

	@Override
	public Object getEditableValue() {
		return this;
	}

	@SuppressWarnings("restriction")
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Returns the cached array on every later call, so descriptors, validators and labels are
		// created only once per instance.
		if (propertyDescriptors != null) {
			return propertyDescriptors;
		}
		// toArray with a one-slot array returns a right-sized new array when the list has entries;
		// an empty list would yield a single null label.
		String[] comboBoxNames = typeNames.toArray(new String[1]);
		@SuppressWarnings("restriction")
		PropertyDescriptor typeDescriptor = new ComboBoxPropertyDescriptor(PROP_TYPE, PROP_TYPE, comboBoxNames);
		((PropertyDescriptor) typeDescriptor).setCategory("UI");
		((PropertyDescriptor) typeDescriptor).setDescription(PROP_TYPE_DESC);

		comboBoxNames = thresholdTypeNames.toArray(new String[1]);
		@SuppressWarnings("restriction")
		PropertyDescriptor thresholdTypeDescriptor = new ComboBoxPropertyDescriptor(PROP_THRESHOLD_TYPE,
				PROP_THRESHOLD_TYPE, comboBoxNames);
		((PropertyDescriptor) thresholdTypeDescriptor).setCategory("UI");
		((PropertyDescriptor) thresholdTypeDescriptor).setDescription(PROP_THRESHOLD_TYPE_DESC);

		PropertyDescriptor keyDescriptor = new TextPropertyDescriptor(PROP_KEY, PROP_KEY);
		((PropertyDescriptor) keyDescriptor).setCategory("UI");
		((PropertyDescriptor) keyDescriptor).setDescription(PROP_KEY_DESC);

		// Marked always incompatible, so the Properties view hides this row when several elements
		// are selected at once.
		PropertyDescriptor targetKeyDescriptor = new TextPropertyDescriptor(PROP_TARGET_KEY, PROP_TARGET_KEY);
		((PropertyDescriptor) targetKeyDescriptor).setCategory("UI");
		((PropertyDescriptor) targetKeyDescriptor).setDescription(PROP_TARGET_KEY_DESC);
		((PropertyDescriptor) targetKeyDescriptor).setAlwaysIncompatible(true);

		comboBoxNames = operatorNames.toArray(new String[1]);
		PropertyDescriptor operatorDescriptor = new ComboBoxPropertyDescriptor(PROP_OPERATOR, PROP_OPERATOR,
				comboBoxNames);
		((PropertyDescriptor) operatorDescriptor).setCategory("UI");
		((PropertyDescriptor) operatorDescriptor).setDescription(PROP_OPERATOR_DESC);

		// Uses the shared boolean label array; getPropertyValue and setPropertyValue below rely on
		// its index order and on its "No" and "Yes" labels.
		PropertyDescriptor isInstnaced = new ComboBoxPropertyDescriptor(PROP_IS_INSTANCED, PROP_IS_INSTANCED,
				MPConstants.booleanObjectArray);
		((PropertyDescriptor) isInstnaced).setCategory("UI");
		((PropertyDescriptor) isInstnaced).setDescription(PROP_IS_INSTANCED_DESC);

		PropertyDescriptor valueDescriptor = new TextPropertyDescriptor(PROP_VALUE, PROP_VALUE);
		((PropertyDescriptor) valueDescriptor).setCategory("UI");
		((PropertyDescriptor) valueDescriptor).setDescription(PROP_VALUE_DESC);

		comboBoxNames = valueTypeNames.toArray(new String[1]);
		PropertyDescriptor valueTypeDescriptor = new ComboBoxPropertyDescriptor(PROP_VALUE_TYPE,
				PROP_VALUE_TYPE, comboBoxNames);
		((PropertyDescriptor) valueTypeDescriptor).setCategory("UI");
		((PropertyDescriptor) valueTypeDescriptor).setDescription(PROP_VALUE_TYPE_DESC);

		PropertyDescriptor faultEventDescriptor = new TextPropertyDescriptor(PROP_FAULT_EVENT, PROP_FAULT_EVENT);
		((PropertyDescriptor) faultEventDescriptor).setCategory("UI");
		((PropertyDescriptor) faultEventDescriptor).setDescription(PROP_FAULT_EVENT_DESC);

		// The validator accepts only text that Integer.parseInt can read, so blank text is
		// rejected too, and setPropertyValue parses the accepted text directly.
		PropertyDescriptor eventTypeDescriptor = new TextPropertyDescriptor(PROP_EVENT_TYPE, PROP_EVENT_TYPE);
		((PropertyDescriptor) eventTypeDescriptor).setCategory("UI");
		((PropertyDescriptor) eventTypeDescriptor).setDescription(PROP_EVENT_TYPE_DESC);
		((PropertyDescriptor) eventTypeDescriptor).setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				try {
					Integer.parseInt(value.toString());
					return null;
				} catch (NumberFormatException exception) {
					return "The event type must be an integer";
				}
			}
		});

		// Same integer-only rule as event type, with its own message.
		PropertyDescriptor eventSubTypeDescriptor = new TextPropertyDescriptor(PROP_EVENT_SUB_TYPE, PROP_EVENT_SUB_TYPE);
		((PropertyDescriptor) eventSubTypeDescriptor).setCategory("UI");
		((PropertyDescriptor) eventSubTypeDescriptor).setDescription(PROP_EVENT_SUB_TYPE_DESC);
		((PropertyDescriptor) eventSubTypeDescriptor).setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				try {
					Integer.parseInt(value.toString());
					return null;
				} catch (NumberFormatException exception) {
					return "The event sub type must be an integer";
				}
			}
		});

		PropertyDescriptor eventMsgDescriptor = new TextPropertyDescriptor(PROP_EVENT_MSG, PROP_EVENT_MSG);
		((PropertyDescriptor) eventMsgDescriptor).setCategory("UI");
		((PropertyDescriptor) eventMsgDescriptor).setDescription(PROP_EVENT_MSG_DESC);

		// Sets the order in which descriptors are returned; each id is its display name, which
		// getPropertyValue and setPropertyValue match with equals.
		propertyDescriptors = new IPropertyDescriptor[] { keyDescriptor, typeDescriptor, operatorDescriptor,
				thresholdTypeDescriptor, targetKeyDescriptor, valueTypeDescriptor, isInstnaced, valueDescriptor,
				faultEventDescriptor, eventTypeDescriptor, eventSubTypeDescriptor, eventMsgDescriptor };
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		// Dispatches on the descriptor id string; an unknown id falls through to null.
		if (id.equals(PROP_KEY)) {
			return condition.getOptionalKey();
		}
		if (id.equals(PROP_TYPE)) {
			// Returns the position of the current type's value in typeNames, the Integer a combo
			// row expects; a value not in the list gives -1.
			return typeNames.indexOf(condition.getType().getValue());
		}
		if (id.equals(PROP_THRESHOLD_TYPE)) {
			SymptomCondition.ThresholdType thresholdType = condition.getThresholdType();
			// A null threshold type maps to 0, the blank label; otherwise the index already
			// includes the shift from the blank entry.
			return thresholdType == null ? 0 : thresholdTypeNames.indexOf(thresholdType.getValue());
		}
		if (id.equals(PROP_TARGET_KEY)) {
			return condition.getTargetKey();
		}
		if (id.equals(PROP_OPERATOR)) {
			SymptomCondition.Operator operator = condition.getOperator();
			return operator == null ? 0 : operatorNames.indexOf(operator.getValue());
		}
		// Maps null to 0, false to 1 and true to 2 as indexes into the shared boolean label array.
		if (id.equals(PROP_IS_INSTANCED)) {
			Boolean instanced = condition.getInstanced();
			if (instanced == null)
				return 0;
			return instanced.booleanValue() ? 2 : 1;
		}
		if (id.equals(PROP_VALUE)) {
			return condition.getValue();
		}
		if (id.equals(PROP_VALUE_TYPE)) {
			SymptomCondition.ValueType valueType = condition.getValueType();
			return valueType == null ? 0 : valueTypeNames.indexOf(valueType.getValue());
		}
		if (id.equals(PROP_FAULT_EVENT)) {
			return condition.getFaultEvent();
		}

		// Text rows take strings, so an unset event type shows as an empty string and a set one as
		// its decimal text, e.g. 7 becomes "7".
		if (id.equals(PROP_EVENT_TYPE)) {
			Integer eventType = condition.getEventType();
			return eventType == null ? "" : String.valueOf(eventType);
		}
		if (id.equals(PROP_EVENT_SUB_TYPE)) {
			Integer eventSubType = condition.getEventSubType();
			return eventSubType == null ? "" : String.valueOf(eventSubType);
		}
		if (id.equals(PROP_EVENT_MSG)) {
			return condition.getEventMsg();
		}
		return null;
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
		int index;
		String strValue = value.toString();
		if (id.equals(PROP_KEY)) {
			condition.setOptionalKey(strValue);
			condition.updateData("key", strValue);
		} else if (id.equals(PROP_TYPE)) {
			index = ((Integer) value).intValue();
			String typeName = typeNames.get(index);
			SymptomCondition.Type type = SymptomCondition.Type.fromString(typeName);
			condition.setType(type);
			condition.updateData("type", typeName);
			// A type that cannot be instanced clears the instanced flag in both forms, so the flag
			// does not linger after switching from an instanceable type to one that is not.
			if (!condition.isInstanceable()) {
				condition.setInstanced(null);
				condition.updateData("instanced", "");
			}
		} else if (id.equals(PROP_THRESHOLD_TYPE)) {
			index = ((Integer) value).intValue();
			String thresholdTypeName = thresholdTypeNames.get(index);
			condition.setThresholdType(SymptomCondition.ThresholdType.fromString(thresholdTypeName));
			condition.updateData("thresholdType", thresholdTypeName);
			// Re-records the current target key alongside the new threshold type, so the stored
			// data carries both together.
			condition.updateData("targetKey", condition.getTargetKey());
		} else if (id.equals(PROP_OPERATOR)) {
			index = ((Integer) value).intValue();
			String operatorName = operatorNames.get(index);
			SymptomCondition.Operator operator = SymptomCondition.Operator.fromString(operatorName);
			condition.setOperator(operator);
			condition.updateData("operator", operatorName);
		} else if (id.equals(PROP_IS_INSTANCED)) {
			condition.getType();
			// Only instanceable types keep the chosen value; for other types the flag is cleared
			// whatever was picked.
			if (condition.isInstanceable()) {
				index = ((Integer) value).intValue();
				String instancedName = MPConstants.booleanObjectArray[index];
				Boolean result = null;
				String stringResult = null;
				// Only the "No" and "Yes" labels set a flag; any other label leaves result and
				// stringResult null, which unsets it.
				if (instancedName.equals("No")) {
					result = new Boolean(false);
					stringResult = "false";
				} else if (instancedName.equals("Yes")) {
					result = new Boolean(true);
					stringResult = "true";
				}
				condition.setInstanced(result);
				condition.updateData("instanced", stringResult);
			} else {
				condition.setInstanced(null);
				condition.updateData("instanced", "");
			}
		} else if (id.equals(PROP_VALUE)) {
			condition.setValue(strValue);
			condition.updateData("value", strValue);
		} else if (id.equals(PROP_VALUE_TYPE)) {
			index = ((Integer) value).intValue();
			String valueTypeName = valueTypeNames.get(index);
			condition.setValueType(SymptomCondition.ValueType.fromString(valueTypeName));
			condition.updateData("valueType", valueTypeName);
		} else if (id.equals(PROP_FAULT_EVENT)) {
			condition.setFaultEvent(strValue);
			condition.updateData("faultEvent", strValue);
		} else if (id.equals(PROP_EVENT_TYPE)) {
			// Relies on the validator having accepted an integer; text that does not parse throws
			// NumberFormatException here and nothing is stored.
			condition.setEventType(Integer.parseInt(strValue));
			condition.updateData("eventType", strValue);
		} else if (id.equals(PROP_EVENT_SUB_TYPE)) {
			condition.setEventSubType(Integer.parseInt(strValue));
			condition.updateData("eventSubType", strValue);
		} else if (id.equals(PROP_EVENT_MSG)) {
			condition.setEventMsg(strValue);
			condition.updateData("eventMsg", strValue);
		}

	}
}
