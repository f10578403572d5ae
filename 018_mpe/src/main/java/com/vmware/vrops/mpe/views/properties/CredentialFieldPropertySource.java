/*
 * Lets a credential field be viewed and edited through the Eclipse Properties view, in the same
 * way as the alert source. The descriptors are built on first use and cached. Their validators
 * reject names and display orders already used by a sibling field in the parent Credential, and
 * they tie Type and Is Password together so that a password field keeps the STRING type. Boolean
 * properties are combo indexes, where 1 means yes, and Type is a FieldType ordinal.
 * setPropertyValue converts each edit and writes it to both the field and its backing data,
 * refreshing the MP view for name, localized name and display order.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.FieldType;
import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.MPPlugin;

import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class CredentialFieldPropertySource implements IPropertySource {

   private static final String PROP_NAME                 = "Name";
   private static final String PROP_NAME_DESC            = "The credential field name.";
   private static final String PROP_LOCALIZED_NAME       = "Localized Name";
   private static final String PROP_LOCALIZED_NAME_DESC  = "The credential field localized Name.";
   private static final String PROP_LOCALIZED_DESC       = "Localized Description";
   private static final String PROP_LOCALIZED_DESC_DESC  = "The credential field localized description";
   private static final String PROP_DISP_ORDER           = "Display Order";
   private static final String PROP_DISP_ORDER_DESC      = "The credential field display order";
   private static final String PROP_IS_REQUIRED          = "Required";
   private static final String PROP_IS_REQUIRED_DESC     = "Whether the credential field is required or not.";
   private static final String PROP_IS_PASSWORD          = "Is Password";
   private static final String PROP_IS_PASSWORD_DESC     = "Whether the credential field is password or not.";
   private static final String PROP_TYPE                 = "Type";
   private static final String PROP_TYPE_DESC            = "The credential field type";

   /**
    * The anonymous validators read this final reference to reach the parent Credential and its
    * sibling fields.
    */
   private final CredentialField credentialField;
   private IPropertyDescriptor[] propertyDescriptors;


   public CredentialFieldPropertySource(final CredentialField object) {

      // A null field fails at once with a NullPointerException.
      Objects.requireNonNull(object);
      this.credentialField = object;
   }

   @Override
   public Object getEditableValue() {
      return this;
   }

   @Override
   public IPropertyDescriptor[] getPropertyDescriptors() {
      // The descriptors are built only on the first call; later calls return the cached array.
      if (this.propertyDescriptors == null) {
         PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PROP_NAME, PROP_NAME);
         nameDescriptor.setCategory("General");
         nameDescriptor.setDescription(PROP_NAME_DESC);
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
                     final Credential credentialKind = credentialField.getParent();
                     for (final CredentialField current : credentialKind.getCredentialFields()) {
                        // The identity check skips the field being edited, so keeping its own name
                        // passes; a sibling whose key equals the new text causes a rejection that
                        // names that sibling.
                        if (credentialField != current && String.valueOf(current.getKey()).equals(value)) {
                           return new StringBuilder("The credential field ").append(current.getKey()).append(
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

         PropertyDescriptor dispOrderDescriptor = new TextPropertyDescriptor(PROP_DISP_ORDER, PROP_DISP_ORDER);
         dispOrderDescriptor.setCategory("UI");
         dispOrderDescriptor.setDescription(PROP_DISP_ORDER_DESC);
         // Accepts integers 0 through 255 inclusive that no sibling uses as its display order; for
         // example "256" and "abc" both get the range message, and "2" is rejected when another
         // field has order 2.
         dispOrderDescriptor.setValidator(new ICellEditorValidator() {
            @Override
            public String isValid(final Object value) {
               try {
                  final String val = value.toString();
                  final int length = Integer.parseInt(val);

                  if (length < 0 || length > 255) {
                     return "The display order must be an integer between 1 and 255.";
                  } else {
                     final Credential credential = credentialField.getParent();
                     for (final CredentialField current : credential.getCredentialFields()) {
                        if (credentialField != current && String.valueOf(current.getDisplayOrder()).equals(val)) {
                           return new StringBuilder("The display order already exists in credential field ").append(current.getKey()).append(
                                 ". Enter a different display order.").toString();
                        }
                     }
                  }
               } catch(NumberFormatException ex) {
                  return "The display order must be an integer between 1 and 255.";
               }

               return null;
            }
         });

         // The selected index is the value: getPropertyValue returns 1 for true, and
         // setPropertyValue reads 1 as true.
         PropertyDescriptor isRequiredDescriptor = new ComboBoxPropertyDescriptor(PROP_IS_REQUIRED, PROP_IS_REQUIRED, MPConstants.booleanArray);
         isRequiredDescriptor.setCategory("UI");
         isRequiredDescriptor.setDescription(PROP_IS_REQUIRED_DESC);

         PropertyDescriptor typeDescriptor = new ComboBoxPropertyDescriptor(PROP_TYPE, PROP_TYPE, FieldType.toArray());
         typeDescriptor.setCategory("UI");
         typeDescriptor.setDescription(PROP_TYPE_DESC);
         // The combo index is taken as a FieldType ordinal; any type other than STRING is refused
         // while the field is a password.
         typeDescriptor.setValidator(new ICellEditorValidator() {
            @Override
            public String isValid(final Object value) {
               final int ordinal = (int)value;
               if (ordinal != FieldType.STRING.ordinal() && credentialField.isPassword()) {
                  return new StringBuilder("The Type property must be ").append(FieldType.STRING.toString()).append(
                        " when the Is Password property is set to Yes.  Change the Password property to No before changing the Type property.").toString();
               } else {
                  return null;
               }
            }
         });

         PropertyDescriptor isPasswordDescriptor = new ComboBoxPropertyDescriptor(PROP_IS_PASSWORD, PROP_IS_PASSWORD, MPConstants.booleanArray);
         isPasswordDescriptor.setCategory("UI");
         isPasswordDescriptor.setDescription(PROP_IS_PASSWORD_DESC);
         // Any non-zero index means Yes, which is allowed only when the current type is STRING.
         // With the Type validator this sets the order of edits: set Type to STRING before Is
         // Password Yes, and Is Password to No before changing Type.
         isPasswordDescriptor.setValidator(new ICellEditorValidator() {
            @Override
            public String isValid(final Object value) {
               try {
                  final String val = value.toString();
                  final boolean isPassword = Integer.parseInt(val) != 0;

                  if (!isPassword || credentialField.getFieldType() == FieldType.STRING) {
                     return null;
                  } else {
                     return new StringBuilder("First set the Type property to ").append(FieldType.STRING.toString()).append(
                           ",  then change the Is Password property to Yes.").toString();
                  }
               } catch (final NumberFormatException ex) {
                  return "Invalid value for the field.";
               }
            }
         });

         // Cached, so the validators and their captured field reference are reused on every later
         // call.
         this.propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor, localizedDescDescriptor,
               dispOrderDescriptor, isRequiredDescriptor, typeDescriptor, isPasswordDescriptor };
      }
      return this.propertyDescriptors;
   }

   @Override
   public Object getPropertyValue(final Object id) {
      if (id.equals(PROP_NAME)) {
         return this.credentialField.getKey();
      } else if (id.equals(PROP_LOCALIZED_NAME)) {
         return credentialField.getAdapter().getLocalizedName(credentialField.getNameKey());
      } else if (id.equals(PROP_LOCALIZED_DESC)) {
         return credentialField.getAdapter().getLocalizedDescription(credentialField.getNameKey());
      } else if (id.equals(PROP_DISP_ORDER)) {
         return String.valueOf(credentialField.getDisplayOrder());
      } else if (id.equals(PROP_IS_REQUIRED)) {
         // Booleans come back as combo indexes, 1 for true and 0 for false.
         return credentialField.isRequired() ? 1 : 0;
      } else if (id.equals(PROP_IS_PASSWORD)) {
         return credentialField.isPassword() ? 1 : 0;
      } else if (id.equals(PROP_TYPE)) {
         // Returns the matching ordinal; if no FieldType matches, for example when the type is
         // null, the loop ends and the method returns null.
         for (final FieldType fieldType : FieldType.values()) {
            if (credentialField.getFieldType() == fieldType) {
               return fieldType.ordinal();
            }
         }
      }
      return null;
   }

   @Override
   public boolean isPropertySet(final Object id) {
      return false;
   }

   @Override
   public void resetPropertyValue(final Object id) {

   }

   @Override
   public void setPropertyValue(final Object id, final Object value) {
      // Fetched once for the two localized branches.
      final Adapter adapter = credentialField.getAdapter();

      // The switch matches id.toString() against the PROP_ constants; an unknown id reaches
      // default and changes nothing.
      switch (id.toString()) {
         case PROP_NAME : {
            // The text editor supplies a String, so the casts hold; the data and the model both
            // get the new key.
            credentialField.updateData("key", (String)value);
            this.credentialField.setKey((String)value);
            MPPlugin.refreshMPView();
            break;
         }

         case PROP_LOCALIZED_NAME : {
            adapter.setLocalizedName(credentialField.getNameKey(), (String)value);
            MPPlugin.refreshMPView();
            break;
         }

         case PROP_LOCALIZED_DESC : {
            adapter.setLocalizedDescription(credentialField.getNameKey(), (String)value);
            break;
         }

         case PROP_DISP_ORDER:{
            // The parsed int goes to the model and the raw string to the data; a non-numeric value
            // throws NumberFormatException here.
            final int displaydOrder = Integer.parseInt(value.toString());
            credentialField.setDisplayOrder(displaydOrder);
            credentialField.updateData("dispOrder", (String)value);
            MPPlugin.refreshMPView();
            break;
         }

         case PROP_IS_REQUIRED: {
            // Index 1 becomes "true" and any other index "false"; the same string is parsed for
            // the model and stored in the data.
            final String val = String.valueOf(((int)value) == 1);
            credentialField.setRequired(Boolean.parseBoolean(val));
            credentialField.updateData("required", val);
            break;
         }

         case PROP_IS_PASSWORD: {
            final String val = String.valueOf(((int)value) == 1);
            credentialField.setPassword(Boolean.parseBoolean(val));
            credentialField.updateData("password", val);
            break;
         }

         case PROP_TYPE: {
            // No matching ordinal leaves the type unchanged; a match stores the type in its
            // toAttributeValue form.
            final int ordinal = (int)value;
            for (FieldType fieldType : FieldType.values()) {
               if (fieldType.ordinal() == ordinal) {
                  credentialField.setFieldType(fieldType);
                  credentialField.updateData("type", fieldType.toAttributeValue());
               }
            }
            break;
         }

         default:
            break;
      }
   }
}
