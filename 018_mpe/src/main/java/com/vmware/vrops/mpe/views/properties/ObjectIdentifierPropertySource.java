/*
 * Exposes one ObjectIdentifier to the Eclipse Properties view as editable rows grouped under
 * "General" and "UI". getPropertyDescriptors builds the rows once and caches them. It attaches
 * validators that check each edit against the identifier's siblings in its parent ObjectType and
 * against its own current type, default and enumerated values. getPropertyValue turns model fields
 * into what each cell editor shows, such as combo indexes and strings. setPropertyValue converts
 * accepted edits back, writing the model field and its data attribute through updateData;
 * localized text goes through the identifier's Adapter instead.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.FieldType;
import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * PropertySource class adapted for viewing/editing ObjectIdentifiers attributes
 */
public class ObjectIdentifierPropertySource implements IPropertySource {

	/**
	 * Each PD_ label doubles as the property id, and the switch cases in getPropertyValue and
	 * setPropertyValue match on it, so changing one of these strings renames the row and its id
	 * together.
	 */
	private static final String PD_NAME = "Name";
	private static final String PD_NAME_DESC = "The identifier name.  Must be unique among all object identifiers within a parent object.";
	private static final String PD_LOCALIZED_NAME = "Localized Name";
	private static final String PD_LOCALIZED_NAME_DESC = "The identifier localized name in the selected language.";
	private static final String PD_LOCALIZED_DESCRIPTION = "Localized Description";
	private static final String PD_LOCALIZED_DESCRIPTION_DESC = "The localized description to be used in the user interface as a description or tooltip.";
	private static final String PD_KEY_IDENTIFIER = "Key Identifier";
	private static final String PD_KEY_IDENTIFIER_DESC = "Tells whether the identifier helps to uniquely identify its parent object.";
	private static final String PD_DISPLAY_ORDER = "Display Order";
	private static final String PD_DISPLAY_ORDER_DESC = "The display order for the identifier when used in a "
			+ "user interface element, such as a dialog or grid.";
	private static final String PD_REQUIRED = "Required";
	private static final String PD_REQUIRED_DESC = "Tells if the identifier requires a value.";
	private static final String PD_TYPE = "Type";
	private static final String PD_TYPE_DESC = "The identifier type. " + "Select a value from the drop-down combo box.";
	private static final String PD_ENUMERATED_VALUES = "Enumerated Values";
	private static final String PD_ENUMERATED_VALUES_DESC = "The enumerated values separated with a semicolon.";
	private static final String PD_LENGTH = "Length";
	private static final String PD_LENGTH_DESC = "The length in characters.  Applicable when the type is a String.";
	private static final String PD_DEFAULT = "Default";
	private static final String PD_DEFAULT_DESC = "The default value.  Must be a value compatible with the Type field.";

	/**
	 * The object identifier
	 */
	private final ObjectIdentifier objectIdentifier;

	/**
	 * The cached set of property descriptors
	 */
	private IPropertyDescriptor[] propertyDescriptors;

	/**
	 * Constructor.
	 *
	 * @param objectIdentifier The object identifier that will be adapted
	 */
	public ObjectIdentifierPropertySource(final ObjectIdentifier objectIdentifier) {
		// Rejecting null here lets every later method dereference the identifier without checks.
		Objects.requireNonNull(objectIdentifier);
		this.objectIdentifier = objectIdentifier;
	}

	/*
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	@Override
	public Object getEditableValue() {
		// The property sheet receives this source itself as the editable value.
		return this;
	}

	/*
	 * @see
	 * org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {

		// Check if the property descriptors are cached
		if (this.propertyDescriptors != null) {
			// Return the cached property descriptors
			return this.propertyDescriptors;
		}

		// Name Descriptor
		PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PD_NAME, PD_NAME);
		nameDescriptor.setCategory("General");
		nameDescriptor.setDescription(PD_NAME_DESC);
		// Rejects null or empty names, then rejects any name equal to the key of another
		// identifier under the same parent; the edited identifier is skipped by reference, so
		// re-entering its own current name passes.
		nameDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(final Object value) {
				if (value == null) {
					return "The name cannot be a null string.";
				}
				String val = value.toString();
				if (val.isEmpty()) {
					return "The name cannot be an empty string.";
				}
				// Assumes the parent is an ObjectType; any other parent type makes this cast throw
				// ClassCastException.
				ObjectType objectType = (ObjectType) ObjectIdentifierPropertySource.this.objectIdentifier.getParent();
				for (ObjectIdentifier current : objectType.getObjectIdentifiers()) {
					if (ObjectIdentifierPropertySource.this.objectIdentifier != current
							&& String.valueOf(current.getKey()).equals(value)) {
						return new StringBuilder("The identifier ").append(current.getKey())
								.append(" already has that name. Enter a different name.").toString();
					}
				}
				return null;
			}
		});

		// Localized Name
		PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_NAME, PD_LOCALIZED_NAME);
		localizedNameDescriptor.setDescription(PD_LOCALIZED_NAME_DESC);
		localizedNameDescriptor.setCategory("General");

		// Localized Description
		PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_DESCRIPTION,
				PD_LOCALIZED_DESCRIPTION);
		localizedDescDescriptor.setDescription(PD_LOCALIZED_DESCRIPTION_DESC);
		localizedDescDescriptor.setCategory("General");

		// Key Identifier(True/False)
		PropertyDescriptor keyIdentifierDescriptor = new ComboBoxPropertyDescriptor(PD_KEY_IDENTIFIER,
				PD_KEY_IDENTIFIER, MPConstants.booleanArray);
		// The combo's value is the selected index into MPConstants.booleanArray; getPropertyValue
		// reports true as 1, and setPropertyValue treats index 1 as true and any other index as
		// false.
		keyIdentifierDescriptor.setDescription(PD_KEY_IDENTIFIER_DESC);
		keyIdentifierDescriptor.setCategory("UI");

		// Display Order
		PropertyDescriptor dispOrderDescriptor = new TextPropertyDescriptor(PD_DISPLAY_ORDER, PD_DISPLAY_ORDER);
		dispOrderDescriptor.setDescription(PD_DISPLAY_ORDER_DESC);
		dispOrderDescriptor.setCategory("UI");
		// Accepts integers from 0 through 255 that no sibling identifier already uses. For
		// example, "300" fails the range check, "abc" throws NumberFormatException and gets the
		// same message, and "7" fails when a sibling's display order is 7.
		dispOrderDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(final Object value) {
				try {
					String val = value.toString();
					int length = Integer.parseInt(val);
					// Range check
					if (length < 0 || length > 255) {
						return "The display order must be an integer between 1 and 255.";
					}
					ObjectType objectType = (ObjectType) ObjectIdentifierPropertySource.this.objectIdentifier
							.getParent();
					for (ObjectIdentifier current : objectType.getObjectIdentifiers()) {
						if (ObjectIdentifierPropertySource.this.objectIdentifier != current
								&& String.valueOf(current.getDisplayOrder()).equals(val)) {
							return new StringBuilder("The display order already exists in identifier ")
									.append(current.getKey()).append(". Enter a different display order.").toString();
						}
					}
				} catch (NumberFormatException exc) {
					return "The display order must be an integer between 1 and 255.";
				}
				return null;
			}
		});

		// Is Required(True/False)
		PropertyDescriptor isRequiredDescriptor = new ComboBoxPropertyDescriptor(PD_REQUIRED, PD_REQUIRED,
				MPConstants.booleanArray);
		isRequiredDescriptor.setDescription(PD_REQUIRED_DESC);
		isRequiredDescriptor.setCategory("UI");

		// Type
		PropertyDescriptor typeDescriptor = new ComboBoxPropertyDescriptor(PD_TYPE, PD_TYPE, FieldType.toArray());
		typeDescriptor.setDescription(PD_TYPE_DESC);
		typeDescriptor.setCategory("UI");
		// The value is the combo index as an Integer. An unchanged type passes immediately. A
		// different type clears Default, and also Enumerated Values if the identifier is an
		// enumeration, before the new type is stored, so values fitted to the old type are not
		// carried over. This validator never rejects.
		typeDescriptor.setValidator(new ICellEditorValidator() {

			@Override
			public String isValid(final Object value) {
				int ordinal = (Integer) value;
				FieldType fieldType = FieldType.fromOrdinal(ordinal);

				if (fieldType == ObjectIdentifierPropertySource.this.objectIdentifier.getFieldType()) {
					return null;
				}
				if (ObjectIdentifierPropertySource.this.objectIdentifier.getDefault() != "") {
					ObjectIdentifierPropertySource.this.setPropertyValue(PD_DEFAULT, "");
				}
				if (ObjectIdentifierPropertySource.this.objectIdentifier.isEnumeration()) {
					ObjectIdentifierPropertySource.this.setPropertyValue(PD_ENUMERATED_VALUES, "");
				}
				return null;
			}
		});

		// Enumerated Values
		PropertyDescriptor enumeratedValuesDescriptor = new TextPropertyDescriptor(PD_ENUMERATED_VALUES,
				PD_ENUMERATED_VALUES);
		enumeratedValuesDescriptor.setDescription(PD_ENUMERATED_VALUES_DESC);
		enumeratedValuesDescriptor.setCategory("UI");
		// Only String identifiers may hold enumerated values. When a default exists, the new
		// semicolon-separated list must contain it: with default "B", "A;B;C" passes and "A;C"
		// fails. A null or empty default accepts any list.
		enumeratedValuesDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(final Object value) {
				if (ObjectIdentifierPropertySource.this.objectIdentifier.getFieldType() != FieldType.STRING) {
					return "Set the Type property to String before setting the Enumerated Values property.";
				}
				String defaultValue = ObjectIdentifierPropertySource.this.objectIdentifier.getDefault();
				if (defaultValue == null || defaultValue.isEmpty()) {
					return null;
				}
				if (Arrays
						.asList(String.valueOf(value).split(";"))
						.contains(defaultValue)) {
					return null;
				}

				return "The Default property must be set to a value in the Enumerated Values property.";
			}
		});

		// Default
		PropertyDescriptor defaultDescriptor = new TextPropertyDescriptor(PD_DEFAULT, PD_DEFAULT);
		defaultDescriptor.setDescription(PD_DEFAULT_DESC);
		defaultDescriptor.setCategory("UI");
		// Checks the default against the identifier's current type, so the type should be set
		// before the default.
		defaultDescriptor.setValidator(new ICellEditorValidator() {
			@Override
			public String isValid(final Object value) {
				String val = value.toString();
				// Check for numbers is Type is Integer
				if (ObjectIdentifierPropertySource.this.objectIdentifier.getFieldType() == FieldType.INTEGER) {
					try {
						// Empty input is allowed for integer types so the default can be cleared.
						if (!val.isEmpty()) {
							// If it is an integer, assert that it parses
							Integer.parseInt(val);
						}
					} catch (NumberFormatException exc) {
						// For example, "12x" is rejected with "12x is not a valid integer.".
						return new StringBuilder(String.valueOf(val)).append(" is not a valid integer.").toString();
					}
				} else if (ObjectIdentifierPropertySource.this.objectIdentifier.getFieldType() == FieldType.STRING
						&& ObjectIdentifierPropertySource.this.objectIdentifier.isEnumeration()) {
					if (val.isEmpty()) {
						return null;
					}
					// Checks against the stored list rather than the row being edited; with values
					// "A;B;C", a default of "D" is rejected.
					String values = ObjectIdentifierPropertySource.this.objectIdentifier.getEnumeratedValues();
					List<String> valueList = Arrays.asList(values.split(";"));
					if (!valueList.contains(val)) {
						return new StringBuilder(String.valueOf(val)).append(" is not in the enumerated values.")
								.toString();
					}

				}
				// Types other than integer and enumerated string accept any text.
				return null;
			}
		});

		// Set the property descriptors cache
		this.propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor,
				localizedDescDescriptor, keyIdentifierDescriptor, dispOrderDescriptor, isRequiredDescriptor,
				typeDescriptor, enumeratedValuesDescriptor, defaultDescriptor };

		// Return the property descriptors
		return this.propertyDescriptors;
	}

	/*
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang
	 * .Object)
	 */
	@Override
	public Object getPropertyValue(final Object id) {
		// Combo rows get Integer indexes: booleans as 1 or 0 and the type as its enum ordinal.
		// Text rows get strings or model values. An unknown id falls through to null.
		switch (id.toString()) {
		case PD_NAME:
			return this.objectIdentifier.getKey();
		case PD_LOCALIZED_NAME:
			// Localized name and description are stored in the Adapter under the identifier's name
			// key, not on the identifier itself.
			return this.objectIdentifier.getAdapter().getLocalizedName(objectIdentifier.getNameKey());
		case PD_LOCALIZED_DESCRIPTION:
			return this.objectIdentifier.getAdapter().getLocalizedDescription(objectIdentifier.getNameKey());
		case PD_KEY_IDENTIFIER:
			return this.objectIdentifier.isKeyIdentifier() ? 1 : 0;
		case PD_DISPLAY_ORDER:
			return String.valueOf(this.objectIdentifier.getDisplayOrder());
		case PD_REQUIRED:
			return this.objectIdentifier.isRequired() ? 1 : 0;
		case PD_TYPE:
			return this.objectIdentifier.getFieldType().ordinal();
		case PD_ENUMERATED_VALUES:
			// Non-enumerations show an empty list even if a value is stored.
			return this.objectIdentifier.isEnumeration() ? this.objectIdentifier.getEnumeratedValues() : "";
		case PD_LENGTH:
			return this.objectIdentifier.getLength();
		case PD_DEFAULT:
			return objectIdentifier.getDefault();
		}

		return null;
	}

	/*
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.
	 * Object)
	 */
	@Override
	public boolean isPropertySet(final Object id) {
		// The properties are never set
		return false;
	}

	/*
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.
	 * lang.Object)
	 */
	@Override
	public void resetPropertyValue(final Object id) {
		// Not needed, as the property is never set
	}

	/*
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.
	 * lang.Object, java.lang.Object)
	 */
	@Override
	public void setPropertyValue(final Object id, final Object value) {
		// Relies on the descriptor validators having accepted the value first; the parseInt calls
		// below would otherwise throw NumberFormatException on bad text.
		Adapter adapter = objectIdentifier.getAdapter();
		final String val = value.toString();
		switch (id.toString()) {
		case PD_NAME:
			// A rename updates both the stored "key" attribute and the model key.
			this.objectIdentifier.updateData("key", val);
			this.objectIdentifier.setKey(val);
			break;
		case PD_DISPLAY_ORDER:
			this.objectIdentifier.setDisplayOrder(Integer.parseInt(val));
			this.objectIdentifier.updateData("dispOrder", val);
			// The view is refreshed after display order and localized name changes so the shown
			// tree reflects the new order or label.
			MPPlugin.refreshMPView();
			break;
		case PD_LOCALIZED_DESCRIPTION:
			adapter.setLocalizedDescription(objectIdentifier.getNameKey(), val);
			break;
		case PD_LOCALIZED_NAME:
			adapter.setLocalizedName(objectIdentifier.getNameKey(), val);
			MPPlugin.refreshMPView();
			break;
		case PD_KEY_IDENTIFIER:
			// Converts the combo index to the text "true" or "false": index 1 gives "true", index
			// 0 gives "false".
			final String boolVal = String.valueOf(Integer.parseInt(val) == 1);
			this.objectIdentifier.setKeyIdentifier(boolVal);
			this.objectIdentifier.updateData("keyIdentifier", boolVal);
			break;
		case PD_REQUIRED:
			final String reqVal = String.valueOf(Integer.parseInt(val) == 1);
			this.objectIdentifier.setRequired(reqVal);
			this.objectIdentifier.updateData("required", reqVal);
			break;
		case PD_TYPE:
			// The type value arrives as the combo index Integer, matching what getPropertyValue
			// returns, so the cast holds; toAttributeValue gives the form stored under "type".
			int ordinal = (Integer) value;
			FieldType fieldType = FieldType.fromOrdinal(ordinal);

			this.objectIdentifier.setFieldType(fieldType);
			this.objectIdentifier.updateData("type", this.objectIdentifier.getFieldType().toAttributeValue());
			break;
		case PD_ENUMERATED_VALUES:
			this.objectIdentifier.setEnumeratedValues(val);
			// After storing the list, rewrites the "type" attribute from the identifier's current
			// field type.
			this.objectIdentifier.updateData("type", this.objectIdentifier.getFieldType().toAttributeValue());
			break;
		case PD_LENGTH:
			this.objectIdentifier.setLength(Integer.parseInt(val));
			this.objectIdentifier.updateData("length", val);
			break;
		case PD_DEFAULT:
			// The default is kept as text in both the model and the "default" attribute, whatever
			// the type.
			this.objectIdentifier.setDefault(val);
			this.objectIdentifier.updateData("default", val);
			break;
		}
	}
}
