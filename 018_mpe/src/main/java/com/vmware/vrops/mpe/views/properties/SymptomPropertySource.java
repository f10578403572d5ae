/*
 * Exposes one Symptom to the Eclipse Properties view as seven rows: name, localized name and
 * description, object type, severity, wait cycle and cancel cycle. The constructor takes the
 * symptom's adapter and reads the object type and severity label lists once.
 * getPropertyDescriptors builds and caches the rows with their validators. getPropertyValue maps
 * symptom fields to strings or combo indexes, and setPropertyValue maps them back. Localized text
 * lives on the adapter under the symptom's name key rather than on the symptom, and changes to the
 * name or localized name refresh the plugin's view.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.Symptoms;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class SymptomPropertySource implements IPropertySource {
	private static final Logger logger = Logger.getLogger(SymptomPropertySource.class);

	private static final String PROP_NAME = "Name";
	private static final String PROP_NAME_DESC = "The symptom name.";

	private static final String PROP_LOCALIZED_NAME = "Localized Name";
	private static final String PROP_LOCALIZED_NAME_DESC = "The symptom localized name.";

	private static final String PROP_LOCALIZED_DESC = "Localized Description";
	private static final String PROP_LOCALIZED_DESC_DESC = "The symptom localized description.";

	private static final String PROP_OBJECT_TYPE = "Object Type";
	private static final String PROP_OBJECT_TYPE_DESC = "The symptom object type.";

	private static final String PROP_SEVERITY = "Severity";
	private static final String PROP_SEVERITY_DESC = "The symptom severity. The severity (criticality) level of the entire state. Supported Values: automatic, info, warning, immediate, critical.";

	private static final String PROP_WAIT_CYCLE = "Wait Cycle";
	private static final String PROP_WAIT_CYCLE_DESC = "The symptom wait cycle. Number of monitoring cycles to wait after the Symptom state conditions are fulfilled to make the Symptom active. Minimum is 1.";

	private static final String PROP_CANCEL_CYCLE = "Cancel Cycle";
	private static final String PROP_CANCEL_CYCLE_DESC = "The symptom cancel cycle Number of monitoring cycles to wait after the Symptom state conditions no longer exist before canceling the Symptom. Minimum is 1.";

	private IPropertyDescriptor propertyDescriptors[];

	private List<String> objectTypeNames;
	private List<String> severityNames;

	private Symptom symptom = null;

	/**
	 * Taken from the symptom at construction and used to resolve object types by name when one is
	 * picked.
	 */
	private final Adapter adapter;

	/**
	 * Requires a non-null symptom; its adapter and both label lists are captured here, so the
	 * combo labels reflect the object types present at construction.
	 */
	public SymptomPropertySource(Symptom symptom) {
		super();
		Objects.requireNonNull(symptom);
		this.symptom = symptom;
		adapter = symptom.getAdapter();
		objectTypeNames = adapter.getData().getObjectTypes().getObjectTypeNames();
		severityNames = symptom.getStateCriticalityNames();
	}

	@Override
	public Object getEditableValue() {
		return this;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Descriptors are built once and returned from the cache afterwards.
		if (propertyDescriptors != null) {
			return propertyDescriptors;
		}
		PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PROP_NAME, PROP_NAME);
		((PropertyDescriptor) nameDescriptor).setCategory("General");
		((PropertyDescriptor) nameDescriptor).setDescription(PROP_NAME_DESC);
		((PropertyDescriptor) nameDescriptor).setValidator(new ICellEditorValidator() {

			// Rejects null, empty text and any name already used as the key of another symptom
			// under the same parent, which must be a Symptoms collection. The current symptom is
			// skipped by identity, so re-entering its own name passes. For example, with siblings
			// keyed A and B, editing A to "B" fails while "A" succeeds.
			@Override
			public String isValid(Object value) {
				if (value == null)
					return "The name cannot be a null string.";
				String val = value.toString();
				if (val.isEmpty())
					return "The name cannot be an empty string.";
				Symptoms symptoms = (Symptoms) symptom.getParent();
				for (Symptom next : symptoms.getSymptoms()) {
					if (symptom != next && String.valueOf(next.getKey()).equals(value)) {
						return "The symptom " + next.getKey() + " already has that name. Enter a different name.";
					}
				}
				return null;
			}
		});

		PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_NAME,
				PROP_LOCALIZED_NAME);
		((PropertyDescriptor) localizedNameDescriptor).setCategory("General");
		((PropertyDescriptor) localizedNameDescriptor).setDescription(PROP_LOCALIZED_NAME_DESC);

		PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_DESC,
				PROP_LOCALIZED_DESC);
		((PropertyDescriptor) localizedDescDescriptor).setCategory("General");
		((PropertyDescriptor) localizedDescDescriptor).setDescription(PROP_LOCALIZED_DESC_DESC);

		// Object type labels are the localized names from the adapter data; getPropertyValue finds
		// the current type by its localized name, and setPropertyValue looks the chosen label up
		// by name.
		String[] comboBoxNames = objectTypeNames.toArray(new String[1]);
		@SuppressWarnings("restriction")
		PropertyDescriptor objectTypeDescriptor = new ComboBoxPropertyDescriptor(PROP_OBJECT_TYPE, PROP_OBJECT_TYPE,
				comboBoxNames);
		((PropertyDescriptor) objectTypeDescriptor).setCategory("UI");
		((PropertyDescriptor) objectTypeDescriptor).setDescription(PROP_OBJECT_TYPE_DESC);

		comboBoxNames = severityNames.toArray(new String[1]);
		@SuppressWarnings("restriction")
		PropertyDescriptor severityDescriptor = new ComboBoxPropertyDescriptor(PROP_SEVERITY, PROP_SEVERITY,
				comboBoxNames);
		((PropertyDescriptor) severityDescriptor).setCategory("UI");
		((PropertyDescriptor) severityDescriptor).setDescription(PROP_SEVERITY_DESC);

		PropertyDescriptor waitCycleDescriptor = new TextPropertyDescriptor(PROP_WAIT_CYCLE, PROP_WAIT_CYCLE);
		((PropertyDescriptor) waitCycleDescriptor).setCategory("Misc");
		((PropertyDescriptor) waitCycleDescriptor).setDescription(PROP_WAIT_CYCLE_DESC);
		((PropertyDescriptor) waitCycleDescriptor).setValidator(new ICellEditorValidator() {
			// Checks only that the text is an integer; the minimum of 1 is enforced in
			// setPropertyValue, which logs and ignores smaller values.
			@Override
			public String isValid(Object value) {
				try {
					String val = value.toString();
					Integer.parseInt(val);
					return null;
				} catch (NumberFormatException exception) {
					return "The order must be an integer";
				}
			}
		});

		PropertyDescriptor cancelCycleDescriptor = new TextPropertyDescriptor(PROP_CANCEL_CYCLE, PROP_CANCEL_CYCLE);
		((PropertyDescriptor) cancelCycleDescriptor).setCategory("Misc");
		((PropertyDescriptor) cancelCycleDescriptor).setDescription(PROP_CANCEL_CYCLE_DESC);
		((PropertyDescriptor) cancelCycleDescriptor).setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(Object value) {
				try {
					String val = value.toString();
					Integer.parseInt(val);
					return null;
				} catch (NumberFormatException exception) {
					return "The order must be an integer";
				}
			}
		});

		// Sets the order in which descriptors are returned; each id is its display name, matched
		// with equals below.
		propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor,
				localizedDescDescriptor, objectTypeDescriptor, severityDescriptor, waitCycleDescriptor,
				cancelCycleDescriptor };
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(PROP_NAME)) {
			// The name row shows the symptom's key, the same value the name validator checks for
			// uniqueness among siblings.
			return symptom.getKey();
		}
		if (id.equals(PROP_LOCALIZED_NAME)) {
			// Localized name and description are both fetched from the adapter using the symptom's
			// name key.
			return symptom.getAdapter().getLocalizedName(symptom.getNameKey());
		}
		if (id.equals(PROP_LOCALIZED_DESC)) {
			return symptom.getAdapter().getLocalizedDescription(symptom.getNameKey());
		}
		// A combo expects an Integer index, so object type and severity are located in their label
		// lists by localized name and by the criticality's toString; a value not in the list gives
		// -1.
		if (id.equals(PROP_OBJECT_TYPE)) {
			return objectTypeNames.indexOf((symptom.getObjectType().getLocalizedName()));
		}
		if (id.equals(PROP_SEVERITY)) {
			return severityNames.indexOf(symptom.getStateCriticality().toString());
		}
		if (id.equals(PROP_WAIT_CYCLE)) {
			// Cycles are shown as decimal strings for the text editor, e.g. 3 becomes "3".
			return String.valueOf(symptom.getWaitCycle());
		}
		if (id.equals(PROP_CANCEL_CYCLE)) {
			return String.valueOf(symptom.getCancelCycle());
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
		// The new name is recorded through updateData and set as the key, then the plugin view is
		// refreshed so the new name appears.
		if (id.equals(PROP_NAME)) {
			symptom.updateData("key", strValue);
			symptom.setKey(strValue);
			MPPlugin.refreshMPView();
		} else if (id.equals(PROP_LOCALIZED_NAME)) {
			symptom.getAdapter().setLocalizedName(symptom.getNameKey(), strValue);
			MPPlugin.refreshMPView();
		} else if (id.equals(PROP_LOCALIZED_DESC)) {
			// The localized description is stored without refreshing the view, unlike the two name
			// rows above.
			symptom.getAdapter().setLocalizedDescription(symptom.getNameKey(), strValue);
		} else if (id.equals(PROP_OBJECT_TYPE)) {
			index = ((Integer) value).intValue();
			String objectTypeName = objectTypeNames.get(index);
			// The chosen label is turned back into an ObjectType through the adapter, and
			// updateData records that type's key rather than its label.
			ObjectType objectType = adapter.getObjectTypes().getObjectTypeByName(objectTypeName);
			symptom.setObjectType(objectType);
			symptom.updateData("objectType", objectType.getKey());
		} else if (id.equals(PROP_SEVERITY)) {
			index = ((Integer) value).intValue();
			String severityName = severityNames.get(index);
			Symptom.Criticality severity = Symptom.Criticality.fromString(severityName);
			symptom.setStateCriticality(severity);
			// Severity goes through updateStateData with the criticality's numeric value as text,
			// not the label chosen in the combo.
			symptom.updateStateData("severity", String.valueOf(severity.getValue()));
		} else if (id.equals(PROP_WAIT_CYCLE)) {
			index = Integer.parseInt(value.toString());
			// Values below 1 are logged and dropped, leaving the wait cycle unchanged; for example
			// "0" is logged while "2" sets the cycle and records "2". The parse relies on the
			// validator having accepted the text.
			if (index >= 1) {
				symptom.setWaitCycle(index);
				symptom.updateData("waitCycle", String.valueOf(index));
			} else {
				logger.error("Invald value for wait cycle " + index);
			}
		} else if (id.equals(PROP_CANCEL_CYCLE)) {
			index = Integer.parseInt(value.toString());
			// Same minimum-of-1 rule for the cancel cycle.
			if (index >= 1) {
				symptom.setCancelCycle(index);
				symptom.updateData("cancelCycle", String.valueOf(index));
			} else {
				logger.error("Invald value for cancel cycle " + index);
			}
		}
	}
}
