package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.Credentials;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.ObjectType;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Provides access to the credential kind properties within the {@link PropertySheetPage}.
 */
public class CredentialPropertySource implements IPropertySource {
	/**
	 * Each ID constant is also the label shown in the sheet, and getPropertyValue and
	 * setPropertyValue match on the same strings, so renaming one changes both the label and the
	 * lookup.
	 */
	private static final String PROP_CATEGORY_GENERAL = "General";
	private static final String PROP_NAME = "Name";
	private static final String PROP_NAME_DESC = "The credential kind name.";
	private static final String PROP_LOCALIZED_NAME = "Localized Name";
	private static final String PROP_LOCALIZED_NAME_DESC = "The credential kind localized name.";
	private static final String PROP_LOCALIZED_DESC = "Localized Description";
	private static final String PROP_LOCALIZED_DESC_DESC = "The credential kind localized description.";

	/**
	 * Built on the first call to getPropertyDescriptors and reused after that.
	 */
	private IPropertyDescriptor[] propertyDescriptors;
	private Credential credential = null;

	/**
	 * Creates the property source for a credential kind.
	 * 
	 * @param credentialKind The credential kind.
	 */
	public CredentialPropertySource(final Credential credentialKind) {
		// Check.
		Objects.requireNonNull(credentialKind);

		// Set members to caller.
		credential = credentialKind;

	} // constructor

	/**
	 * Gets the editable value. Returns this, since this is a singular entry, not a composite.
	 */
	@Override
	public Object getEditableValue() {
		return this;
	}

	/**
	 * Gets the property descriptors.
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Descriptors are created once, and later calls return the same array and validator.
		if (propertyDescriptors == null) {
			// Create the credential kind name.
			final PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PROP_NAME, PROP_NAME);
			nameDescriptor.setCategory(PROP_CATEGORY_GENERAL);
			nameDescriptor.setDescription(PROP_NAME_DESC);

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

					// Uniqueness check among the sibling credentials.
					final Credentials credentialKinds = (Credentials) credential.getParent();
					// The parent is cast to Credentials without a check, so a credential under any
					// other parent throws ClassCastException here.
					for (Credential current : credentialKinds.getCredentials()) {
						// Skips the credential being edited, so re-entering its current name
						// passes validation.
						if (credential == current) continue;

						// The match is exact and case-sensitive. For example, "abc" and "ABC" may
						// coexist. A null key compares as the text "null".
						if (String.valueOf(current.getKey()).equals(value)) {
							return new StringBuilder()
									.append("The credential ")
									.append(current.getKey())
									.append(" already has that name. Enter a different name.").toString();
						} // if
					} // for

					// Default case.
					return null;

				} // isValid

			}); // setValidator

			// Create the credential kind localized name.
			final PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_NAME, PROP_LOCALIZED_NAME);
			localizedNameDescriptor.setCategory(PROP_CATEGORY_GENERAL);
			localizedNameDescriptor.setDescription(PROP_LOCALIZED_NAME_DESC);

			// Create the credential kind localized description.
			final PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_DESC, PROP_LOCALIZED_DESC);
			localizedDescDescriptor.setCategory(PROP_CATEGORY_GENERAL);
			localizedDescDescriptor.setDescription(PROP_LOCALIZED_DESC_DESC);

			// Create the property descriptors.
			this.propertyDescriptors = new IPropertyDescriptor[] {
					nameDescriptor,
					localizedNameDescriptor,
					localizedDescDescriptor
			};

		} // if

		// Return the property descriptors to caller.
		return this.propertyDescriptors;
	}

	/**
	 * Get the property value for the ID.
	 */
	@Override
	public Object getPropertyValue(Object id) {
		// See what the user wants.
		if (id.equals(PROP_NAME)) {
			return credential.getKey();
			
		} else if (id.equals(PROP_LOCALIZED_NAME)) {
			// Localized texts are looked up on the adapter by the credential's name key, not by
			// the key shown under Name.
			return credential.getAdapter().getLocalizedName(credential.getNameKey());
			
		} else if (id.equals(PROP_LOCALIZED_DESC)) {
			return credential.getAdapter().getLocalizedDescription(credential.getNameKey());
		} // if

		// Default case.
		return null;

	} // getPropertyValue

	/**
	 * Is the property set?
	 */
	@Override
	public boolean isPropertySet(Object id) {
		// Always false, and resetPropertyValue does nothing, so no property has a default to go
		// back to.
		return false;
	}

	/**
	 * Resets a property's value.
	 */
	@Override
	public void resetPropertyValue(Object id) {
		// NOP
	}

	/**
	 * Sets a property's value.
	 */
	@Override
	public void setPropertyValue(Object id, Object value) {
		// Convert the new value to a string.
		final String strValue = value.toString();

		// See what the user wants.
		if (id.equals(PROP_NAME)) {
			// Object types that point at this credential are repointed before the key changes,
			// because the match below still needs credential.getKey() to hold the old name.
			final List<ManagementPackExplorerObject> objectTypes = credential.getAdapter().getObjectTypes().getChildren();
			for (ManagementPackExplorerObject object : objectTypes) {
				// Every child is cast to ObjectType, so any other child type throws
				// ClassCastException.
				ObjectType objectType = (ObjectType) object;
				
				if (objectType.getCredential().equals(credential.getKey())) {
					objectType.setCredential(strValue);
					if (objectType instanceof AdapterInstanceObjectType) {
						((AdapterInstanceObjectType) objectType).updateData("credential", strValue);

					} else {
						objectType.updateData("credential", strValue);
					} // if
				} // if
			} // for
			
			// Set the key.
			credential.updateData("key", strValue);
			// The backing data and the field both get the new name, the data first.
			credential.setKey(strValue);
			
			// Refresh the explorer view tree.
			MPPlugin.refreshMPView();
			
		} else if (id.equals(PROP_LOCALIZED_NAME)) {
			credential.getAdapter().setLocalizedName(credential.getNameKey(), strValue);
			
			// Refresh the explorer view tree.
			MPPlugin.refreshMPView();
			
		} else if (id.equals(PROP_LOCALIZED_DESC)) {
			credential.getAdapter().setLocalizedDescription(credential.getNameKey(), strValue);
		} // if
		
	} // setPropertyValue

} // CredentialPropertySource
