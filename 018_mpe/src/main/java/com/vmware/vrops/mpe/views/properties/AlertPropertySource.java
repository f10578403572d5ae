/*
 * Lets an Alert be viewed and edited through the Eclipse Properties view. The constructor reads
 * the sub-type, object-type, severity and impact name lists once. getPropertyDescriptors builds
 * the nine descriptors on its first call and caches them, grouped under the General, UI and Misc
 * categories. getPropertyValue turns each property into a display value, and for combo properties
 * that value is a position in the matching name list. setPropertyValue turns the edited value back
 * into a model value and writes it to both the Alert and its backing data, so a combo index has to
 * mean the same list entry in both calls.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Alerts;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ObjectType;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class AlertPropertySource implements IPropertySource  {
   private static final Logger logger = Logger.getLogger(AlertPropertySource.class);

   /**
    * Each PROP_ constant is both the property id and its label: it is passed twice to each
    * descriptor, and getPropertyValue and setPropertyValue pick their branch by comparing the id
    * with it.
    */
   private static final String PROP_NAME                 = "Name";
   private static final String PROP_NAME_DESC            = "The alert name.";
   private static final String PROP_LOCALIZED_NAME       = "Localized Name";
   private static final String PROP_LOCALIZED_NAME_DESC  = "The alert localized name.";
   private static final String PROP_LOCALIZED_DESC       = "Localized Description";
   private static final String PROP_LOCALIZED_DESC_DESC  = "The alert localized description.";
   private static final String PROP_SUB_TYPE             = "Sub Type";
   private static final String PROP_SUB_TYPE_DESC        = "The alert sub-type.";
   private static final String PROP_OBJECT_TYPE          = "Object Type";
   private static final String PROP_OBJECT_TYPE_DESC     = "The alert object type.";
   private static final String PROP_SEVERITY             = "Severity";
   private static final String PROP_SEVERITY_DESC        = "The alert severity. The severity (criticality) level of the entire state. Supported Values: automatic, info, warning, immediate, critical.";
   private static final String PROP_IMPACT               = "Impact";
   private static final String PROP_IMPACT_DESC          = "Defines what would be impacted. For now the only object is badge and the Impact would be on one of the top level badges.";
   private static final String PROP_WAIT_CYCLE           = "Wait Cycle";
   private static final String PROP_WAIT_CYCLE_DESC      = "The alert wait cycle. Number of monitoring cycles to wait after all the Symptoms conditions listed in the Alert state are fulfilled, before generating the alert. Minimum is 1.";
   private static final String PROP_CANCEL_CYCLE         = "Cancel Cycle";
   private static final String PROP_CANCEL_CYCLE_DESC    = "The alert cancel cycle. Number of monitoring cycles to wait after all the Symptom conditions listed in the Alert state no longer exist, before canceling the alert. Minimum is 1.";

   /**
    * Null until the first getPropertyDescriptors call, then holds the same array for the life of
    * this source.
    */
   private IPropertyDescriptor[] propertyDescriptors;
   /**
    * The combo descriptors use these lists as their labels, and both getPropertyValue and
    * setPropertyValue treat a combo value as an index into the same list.
    */
   private List<String> objectTypeNames;
   private List<String> subTypeNames;
   private List<String> severityNames;
   private List<String> impactNames;

   private Alert alert = null;
   private final Adapter adapter;


   /**
    * A null alert fails here with a NullPointerException, before any getter is called on it.
    */
   public AlertPropertySource(final Alert alert) {
      Objects.requireNonNull(alert);

      this.alert = alert;
      this.adapter = alert.getAdapter();
      this.subTypeNames = alert.getSubTypeNames();
      // Object type names come from the adapter's data and not from the alert, so the combo offers
      // every object type of the adapter.
      this.objectTypeNames = this.adapter.getData().getObjectTypes().getObjectTypeNames();
      this.severityNames = alert.getStateCriticalityNames();
      this.impactNames = alert.getStateImpactNames();
   }


   @Override
   public Object getEditableValue() {
      // Returning this means the source itself stands as the property's value when it is nested in
      // another property.
      return this;
   }

   @Override
   public IPropertyDescriptor[] getPropertyDescriptors() {
      // Later calls reuse the cached descriptors, so the validators and combo labels are created
      // only once.
      if (this.propertyDescriptors != null) {
         return propertyDescriptors;
      }

      PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PROP_NAME, PROP_NAME);
      nameDescriptor.setCategory("General");
      nameDescriptor.setDescription(PROP_NAME_DESC);
      // A null result means valid in ICellEditorValidator; null and empty names are rejected
      // before the siblings are scanned.
      nameDescriptor.setValidator(new ICellEditorValidator() {
         @Override
         public String isValid(final Object value) {
            if (value == null) {
               return "The name cannot be a null string.";
            } else {
               final String val = value.toString();
               if (val.isEmpty()) {
                  return "The name cannot be an empty string.";
               } else {
                  // The alert's parent must be an Alerts container, because the cast has no other
                  // case.
                  final Alerts alerts = (Alerts) alert.getParent();
                  for (final Alert current : alerts.getAlerts()) {
                     // The identity check skips the alert being edited, so its current name is
                     // accepted; for example, with keys "A" and "B", renaming A to "B" returns
                     // "The alert B already has that name...".
                     if (alert != current && String.valueOf(current.getKey()).equals(value)) {
                        return new StringBuilder("The alert ").append(current.getKey()).append(
                              " already has that name. Enter a different name.").toString();
                     }
                  }
               }
            }

            return null;
         }
      });

      PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_NAME, PROP_LOCALIZED_NAME);
      localizedNameDescriptor.setCategory("General");
      localizedNameDescriptor.setDescription(PROP_LOCALIZED_NAME_DESC);

      PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_DESC, PROP_LOCALIZED_DESC);
      localizedDescDescriptor.setCategory("General");
      localizedDescDescriptor.setDescription(PROP_LOCALIZED_DESC_DESC);

      // With toArray(new String[1]) an empty list gives a one-element array holding null, while a
      // longer list gives an array of its exact size.
      String[] comboBoxNames = objectTypeNames.toArray(new String[1]);
      PropertyDescriptor objectTypeDescriptor = new ComboBoxPropertyDescriptor(PROP_OBJECT_TYPE, PROP_OBJECT_TYPE, comboBoxNames);
      objectTypeDescriptor.setCategory("UI");
      objectTypeDescriptor.setDescription(PROP_OBJECT_TYPE_DESC);

      comboBoxNames = subTypeNames.toArray(new String[1]);
      PropertyDescriptor subTypeDescriptor = new ComboBoxPropertyDescriptor(PROP_SUB_TYPE, PROP_SUB_TYPE, comboBoxNames);
      subTypeDescriptor.setCategory("UI");
      subTypeDescriptor.setDescription(PROP_SUB_TYPE_DESC);

      comboBoxNames = severityNames.toArray(new String[1]);
      PropertyDescriptor severityDescriptor = new ComboBoxPropertyDescriptor(PROP_SEVERITY, PROP_SEVERITY, comboBoxNames);
      severityDescriptor.setCategory("UI");
      severityDescriptor.setDescription(PROP_SEVERITY_DESC);
      subTypeDescriptor.setDescription(PROP_SUB_TYPE_DESC);

      comboBoxNames = impactNames.toArray(new String[1]);
      PropertyDescriptor impactDescriptor = new ComboBoxPropertyDescriptor(PROP_IMPACT, PROP_IMPACT, comboBoxNames);
      impactDescriptor.setCategory("UI");
      impactDescriptor.setDescription(PROP_IMPACT_DESC);

      PropertyDescriptor waitCycleDescriptor = new TextPropertyDescriptor(PROP_WAIT_CYCLE, PROP_WAIT_CYCLE);
      waitCycleDescriptor.setCategory("Misc");
      waitCycleDescriptor.setDescription(PROP_WAIT_CYCLE_DESC);
      // Only checks that the text parses as an int; for example "0" passes here and is then
      // rejected in setPropertyValue by the minimum of 1. A null value would throw
      // NullPointerException, which the catch does not handle.
      waitCycleDescriptor.setValidator(new ICellEditorValidator() {
         @Override
         public String isValid(final Object value) {
            try {
               final String val = value.toString();
               Integer.parseInt(val);
               return null;
            } catch(NumberFormatException ex) {
               return "The order must be an integer";
            }
         }
      });

      PropertyDescriptor cancelCycleDescriptor = new TextPropertyDescriptor(PROP_CANCEL_CYCLE, PROP_CANCEL_CYCLE);
      cancelCycleDescriptor.setCategory("Misc");
      cancelCycleDescriptor.setDescription(PROP_CANCEL_CYCLE_DESC);
      cancelCycleDescriptor.setValidator(new ICellEditorValidator() {
         @Override
         public String isValid(final Object value) {
            try {
               final String val = value.toString();
               Integer.parseInt(val);
               return null;
            } catch(NumberFormatException ex) {
               return "The order must be an integer";
            }
         }
      });

      // Cached together with the validators created above, so getPropertyDescriptors hands back
      // these same instances on every later call.
      this.propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor, localizedDescDescriptor,
            objectTypeDescriptor, subTypeDescriptor, severityDescriptor, impactDescriptor, waitCycleDescriptor, cancelCycleDescriptor};

      return this.propertyDescriptors;
    }


   @Override
   public Object getPropertyValue(final Object id) {
      // An id that matches none of the constants falls through and returns null.
      if (id.equals(PROP_NAME)) {
         return this.alert.getKey();
      } else if (id.equals(PROP_LOCALIZED_NAME)) {
         // Localized texts are read through the adapter using the alert's name key, not read from
         // the alert itself.
         return alert.getAdapter().getLocalizedName(alert.getNameKey());
      } else if (id.equals(PROP_LOCALIZED_DESC)) {
         return alert.getAdapter().getLocalizedDescription(alert.getNameKey());
      } else if (id.equals(PROP_OBJECT_TYPE)) {
         // Combo values are Integer indexes; indexOf gives -1 when the current name is not in the
         // list. Object type is matched by its localized name, while the other combos use the
         // enum's toString.
         return objectTypeNames.indexOf(alert.getObjectType().getLocalizedName());
      } else if (id.equals(PROP_SEVERITY)) {
         return severityNames.indexOf(alert.getStateCriticality().toString());
      } else if (id.equals(PROP_IMPACT)) {
         return impactNames.indexOf(alert.getStateImpact().toString());
      } else if (id.equals(PROP_SUB_TYPE)) {
         return subTypeNames.indexOf(alert.getSubType().toString());
      } else if (id.equals(PROP_WAIT_CYCLE)) {
         // Cycles come back as strings to suit the text cell editor and its parseInt validator.
         return String.valueOf(alert.getWaitCycle());
      } else if (id.equals(PROP_CANCEL_CYCLE)) {
         return String.valueOf(alert.getCancelCycle());
      }
      return null;
   }

   @Override
   public boolean isPropertySet(final Object id) {
      // With isPropertySet always false and resetPropertyValue doing nothing, no property has a
      // default to restore.
      return false;
   }

   @Override
   public void resetPropertyValue(final Object id) {
   }

   @Override
   public void setPropertyValue(final Object id, final Object value) {
      // A null value throws NullPointerException here for every property; the combo branches below
      // also cast value to Integer.
      final String strValue = value.toString();

      if (id.equals(PROP_NAME)) {
            // The key is written both to the backing data and to the model, and the MP view is
            // refreshed so it shows the new name.
            this.alert.updateData("key", strValue);
            this.alert.setKey(strValue);
            MPPlugin.refreshMPView();
      } else if (id.equals(PROP_LOCALIZED_NAME)) {
         alert.getAdapter().setLocalizedName(alert.getNameKey(), strValue);
         MPPlugin.refreshMPView();
      } else if (id.equals(PROP_LOCALIZED_DESC)) {
         // No view refresh here, unlike the name and localized name branches.
         alert.getAdapter().setLocalizedDescription(alert.getNameKey(), strValue);
      } else if (id.equals(PROP_OBJECT_TYPE)) {
         // The index is turned back into a name from the list read in the constructor, and that
         // name into an ObjectType; for example, with ["Host", "VM"] and value 1, "VM" is looked
         // up. The data stores the type's key.
         final int index = (Integer) value;
         final String objectTypeName = objectTypeNames.get(index);
         final ObjectType objectType = adapter.getObjectTypes().getObjectTypeByName(objectTypeName);
         alert.setObjectType(objectType);
         alert.updateData("objectType", objectType.getKey());
      } else if (id.equals(PROP_SUB_TYPE)) {
         final int index = (Integer) value;
         final String subTypeName = subTypeNames.get(index);
         // fromString maps the label back to the enum; the data stores its numeric getValue as
         // text.
         final Alert.SubType subType = Alert.SubType.fromString(subTypeName);
         alert.setSubType(subType);
         alert.updateData("subType", String.valueOf(subType.getValue()));
      } else if (id.equals(PROP_SEVERITY)) {
         final int index = (Integer) value;
         final String severityName = severityNames.get(index);
         final Alert.Criticality severity = Alert.Criticality.fromString(severityName);
         alert.setStateCriticality(severity);
         // Severity goes through updateStateData and impact through updateStateImpactData, not the
         // top-level updateData the other fields use.
         alert.updateStateData("severity", String.valueOf(severity.getValue()));
      } else if (id.equals(PROP_IMPACT)) {
         final int index = (Integer) value;
         final String impactName = impactNames.get(index);
         final Alert.Impact impact = Alert.Impact.fromString(impactName);
         alert.setStateImpact(impact);
         alert.updateStateImpactData("impact", String.valueOf(impact.getValue()));
      } else if (id.equals(PROP_WAIT_CYCLE)) {
         // Values below the minimum of 1 are logged and dropped, leaving both the model and the
         // data unchanged; for example "0" logs an error and stores nothing.
         final int index = Integer.parseInt(value.toString());
         if (index >= 1) {
            alert.setWaitCycle(index);
            alert.updateData("waitCycle", String.valueOf(index));
         } else {
            logger.error(new StringBuilder("Invald value for wait cycle ").append(index).toString());
         }
         
      } else if (id.equals(PROP_CANCEL_CYCLE)) {
         // Applies the same minimum-of-1 rule as the wait cycle.
         final int index = Integer.parseInt(value.toString());
         if (index >= 1) {
            alert.setCancelCycle(index);
            alert.updateData("cancelCycle", String.valueOf(index));
         } else {
            logger.error(new StringBuilder("Invald value for cancel cycle ").append(index).toString());
         }

      }
   }
}
