/*
 * Exposes one object type's editable attributes to the Eclipse Properties view.
 * getPropertyDescriptors builds seven descriptors once and caches them. getPropertyValue turns
 * model state into what each cell editor expects: text for text cells and an index for combo
 * boxes. setPropertyValue turns the edited value back, updating the ObjectType and, for most
 * properties, its backing data through updateData, and often refreshes the MP view. The image edit
 * reads the chosen file from the cached descriptors, so it relies on getPropertyDescriptors having
 * run first.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.Credentials;
import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.ObjectTypes;
import com.vmware.vrops.mpe.util.MPUtil;

import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class ObjectTypePropertySource implements IPropertySource {
	
	private static final Logger logger = Logger.getLogger(ObjectTypePropertySource.class);
	
	private static final String PD_NAME = "Name";
	private static final String PD_NAME_DESC = "The object type name. Must be unique among all object types within a parent object.";
	private static final String PD_LOCALIZED_NAME = "Localized Name";
	private static final String PD_LOCALIZED_NAME_DESC = "The object type localized name in the selected language.";
	private static final String PD_LOCALIZED_DESCRIPTION = "Localized Description";
	private static final String PD_LOCALIZED_DESCRIPTION_DESC = "The localized description to be used in the user interface as a description or tooltip.";
	private static final String PD_CREDENTIAL = "Credential";
	private static final String PD_SHOW_AS_TAG = "Show As Tag";
	private static final String PD_IMAGE = "Image";
	private static final String PD_IS_LICENSABLE = "Is Licensable";
	
	private final ObjectType objectType;
	/**
	 * Built on the first getPropertyDescriptors call and reused afterwards; setPropertyValue
	 * searches it for the image descriptor.
	 */
	private IPropertyDescriptor[] propertyDescriptors;
	/**
	 * Owning adapter, read once in the constructor; it serves localized text, the credential list
	 * and license configuration.
	 */
	private final Adapter adapter;

	public ObjectTypePropertySource(ObjectType objectType) {
		// A null object type fails here at once with NullPointerException rather than later inside
		// a property call.
		this.objectType = Objects.requireNonNull(objectType);
		this.adapter = objectType.getAdapter();
	}

	@Override
	public Object getEditableValue() {
		return this;
	}
	
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			
			PropertyDescriptor nameDescriptor = null;
			// Adapter instance object types get a plain PropertyDescriptor, which has no cell
			// editor, so their name is read-only; every other type gets an editable, validated
			// text cell.
			if(objectType instanceof AdapterInstanceObjectType){
				nameDescriptor = new PropertyDescriptor(PD_NAME,PD_NAME);
				nameDescriptor.setCategory(PropertyConstants.GENERAL);
				nameDescriptor.setDescription(PD_NAME_DESC);
			}else{
				 nameDescriptor = new TextPropertyDescriptor(PD_NAME, PD_NAME);
				 nameDescriptor.setDescription(PD_NAME_DESC);
				 nameDescriptor.setCategory(PropertyConstants.GENERAL);
				 nameDescriptor.setValidator(new ICellEditorValidator() {
					@Override
					public String isValid(Object value) {
						if (value == null) {
							return "The name cannot be a null string.";
						}
						final String val = value.toString();
						if (val.isEmpty()) {
							return "The name cannot be an empty string.";
						}
						// The parent must be an ObjectTypes, or this cast throws
						// ClassCastException.
						final ObjectTypes objectTypes = (ObjectTypes) objectType.getParent();
						for (ObjectType current : objectTypes.getObjectTypes()) {
							if (objectType == current) {
								continue;
							}
							if (String.valueOf(current.getKey()).equals(value)) {
								return new StringBuilder("The object type ").append(current.getKey()).append(" already has that name. Enter a different name.").toString();
							}
						}
						return null;
					}
				 });
			}
			PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_NAME, PD_LOCALIZED_NAME);
			localizedNameDescriptor.setDescription(PD_LOCALIZED_NAME_DESC);
			localizedNameDescriptor.setCategory(PropertyConstants.GENERAL);
			
			PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PD_LOCALIZED_DESCRIPTION, PD_LOCALIZED_DESCRIPTION);
			localizedDescDescriptor.setDescription(PD_LOCALIZED_DESCRIPTION_DESC);
			localizedDescDescriptor.setCategory(PropertyConstants.GENERAL);
			
			// The combo labels are the credential names in list order; getPropertyValue and
			// setPropertyValue convert between this index and a stored credential key using the
			// same list.
			Credentials credentials = adapter.getData().getCredentials();
			List<String> credentialNames = credentials.getCredentialNames();
			
			//User friendly names
			String[] comboBoxNames = credentialNames.toArray(new String[1]);
			
			PropertyDescriptor credentialsDescriptor =
					new ComboBoxPropertyDescriptor(PD_CREDENTIAL, PD_CREDENTIAL,comboBoxNames);
			credentialsDescriptor.setDescription("Object type credential");
			credentialsDescriptor.setCategory(PropertyConstants.UI);
			
			// Boolean combos use index 1 for true and 0 for false, matching the 1/0 mapping in
			// getPropertyValue and setPropertyValue.
			PropertyDescriptor showAsTagDescriptor = new ComboBoxPropertyDescriptor(PD_SHOW_AS_TAG, PD_SHOW_AS_TAG, MPConstants.booleanArray);
			showAsTagDescriptor.setDescription("Object type show as tag indicator");
			showAsTagDescriptor.setCategory(PropertyConstants.UI);
		
			// The file chooser keeps the picked path, which setPropertyValue later reads through
			// getNewValue.
			PropertyDescriptor imageDescriptor = new FileChooserPropertyDescriptor(PD_IMAGE, PD_IMAGE);
			imageDescriptor.setDescription("Object type image");
			imageDescriptor.setCategory(PropertyConstants.UI);
			
			PropertyDescriptor licensableDescriptor = new ComboBoxPropertyDescriptor(PD_IS_LICENSABLE, PD_IS_LICENSABLE, MPConstants.booleanArray);
			licensableDescriptor.setDescription("Object type licensable indicator");
			licensableDescriptor.setCategory(PropertyConstants.MISC);
			
			propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor, localizedDescDescriptor,credentialsDescriptor, showAsTagDescriptor, imageDescriptor, licensableDescriptor};
		}
		return propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		//CHECKSTYLE:OFF
		switch(id.toString()){
			case PD_NAME: return this.objectType.getKey();
			// The localized name and description are looked up by the type's name key, not by its
			// key.
			case PD_LOCALIZED_NAME: return this.adapter.getLocalizedName(String.valueOf(this.objectType.getNameKey()));
			case PD_LOCALIZED_DESCRIPTION: return this.adapter.getLocalizedDescription(String.valueOf(this.objectType.getNameKey()));
			case PD_CREDENTIAL: 
				AdapterData data = this.adapter.getData();
				Credentials credentials = data.getCredentials();
				List<String> credentialNames = credentials.getCredentialNames();
				// Stored credential key → credential name → index in the name list; indexOf
				// returns -1 when no name matches.
				return credentialNames.indexOf(credentials.getCredentialNameByKey(this.objectType.getCredential()));
			case PD_SHOW_AS_TAG: return this.objectType.isShowAsTag()? 1 : 0;	
			// No current image path is shown; a chosen image only takes effect through
			// setPropertyValue, which copies the file.
			case PD_IMAGE: return "";
			case PD_IS_LICENSABLE: return this.objectType.isLicensable()? 1 : 0;
			default: break;
		}
		//CHECKSTYLE:ON
		return null;
	}

	@Override
	public boolean isPropertySet(Object id) {
		switch(id.toString()){
			case PD_CREDENTIAL: 
				// Only a non-empty credential reports as set, which pairs with resetPropertyValue
				// clearing only the credential.
				if (this.objectType.getCredential().isEmpty()) {
					return false;
				}
				return true;
			default: return false;
		}
	}

	@Override
	public void resetPropertyValue(Object id) {
		switch(id.toString()){
			case PD_CREDENTIAL:
				// The empty string written to both model and data is what isPropertySet reads as
				// unset.
				this.objectType.setCredential("");
				this.objectType.updateData("credential", "");
				MPPlugin.refreshMPView();
				break;
			default: break;
		}
	}

	@Override
	public void setPropertyValue(Object id, Object value) {
		switch (id.toString()) {
			case PD_NAME: 
				this.objectType.updateData("key", (String)value);
				this.objectType.setKey((String) value);
				MPPlugin.refreshMPView();
				break;
			case PD_LOCALIZED_NAME: 
				this.adapter.setLocalizedName(this.objectType.getNameKey(), (String)value);
				MPPlugin.refreshMPView();
				break;
			case PD_LOCALIZED_DESCRIPTION: 
				this.adapter.setLocalizedDescription(this.objectType.getNameKey(), (String)value);
				break;
			case PD_CREDENTIAL: 
				// The combo index is mapped back through the name list to a credential key before
				// storing; with names ["Basic", "Token"], index 1 stores the key of "Token".
				int index = (Integer) value;
				AdapterData data = this.adapter.getData();
				Credentials credentials = data.getCredentials();
				List<String> credentialNames = credentials.getCredentialNames();
				final String credentialName = credentials.getCredentialKeyByName(credentialNames.get(index));
				this.objectType.setCredential(credentialName);
				this.objectType.updateData("credential", credentialName);
				break;
			case PD_SHOW_AS_TAG: 
				// The model receives a boolean while the data stores its text, "true" or "false".
				final String val = String.valueOf((((Integer)value).intValue() == 1));
				this.objectType.setShowAsTag((((Integer)value).intValue() == 1));
				this.objectType.updateData("showTag", val);
				break;
			case PD_IMAGE:
				for (int i = 0; i < propertyDescriptors.length; i++){
					if (propertyDescriptors[i].getId().equals(id)){
						String newValue = ((FileChooserPropertyDescriptor)propertyDescriptors[i]).getNewValue();
						// A null path means no file was picked, so nothing is copied and the view
						// is not refreshed.
						if (newValue != null) {
							// The destination is the resource kind image path plus the object type
							// key with a png extension, so key "Host" gives Host.png there.
							IPath destPath = MPConstants.RESOURCE_KIND_IMAGE_PATH.append(this.objectType.getKey())
									.addFileExtension("png");
							try {
								MPUtil.replaceFile(Path.fromOSString(newValue), this.objectType.getAdapter().getProject(),destPath.toOSString());
							} catch (CoreException e) {
								// A failed copy is only logged at debug level and the view is
								// still refreshed.
								logger.debug(new StringBuilder("Unable to set the image file ").append(newValue).toString());
							}
							MPPlugin.refreshMPView();
						}
					}
				}
				break;
			case PD_IS_LICENSABLE:
				// When licensable, the type is set as its own license target and the expression is
				// adapter key, colon, type key, for example "MyAdapter:Host"; otherwise the target
				// is null and the expression stays empty.
				final boolean isLicensable = ((Integer)value).intValue() == 1;
				String expression = "";
				if (isLicensable){
					this.objectType.setLicensable(this.objectType);
					expression = new StringBuilder(String.valueOf(this.adapter.getKey())).append(":").append(this.objectType.getKey()).toString();
				} else {
					this.objectType.setLicensable(null);
				}
				this.adapter.updateLicenseConfig(isLicensable, "resource", expression);
				break;
			default: break;
		}
	
	}
}
