/*
 * Exposes one recommendation to the Eclipse Properties view: its name, localized name and
 * description, action key and target resource kind. The constructor builds two combo lists, each
 * with an empty entry at index 0, and getPropertyValue and setPropertyValue translate between
 * combo indexes and the stored strings. Action key and target are linked: choosing no action
 * clears the target, choosing an action fills an empty target with the adapter instance key, and a
 * target change is ignored while no action is set. Descriptors are built once and cached; no
 * property ever reports as set, and reset does nothing.
 */
package com.vmware.vrops.mpe.views.properties;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.ObjectTypes;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.Recommendations;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class RecommendationPropertySource implements IPropertySource {

	private static final String PROP_NAME = "Name";
	private static final String PROP_NAME_DESC = "The recomendation name.";
	private static final String PROP_LOCALIZED_NAME = "Localized Name";
	private static final String PROP_LOCALIZED_NAME_DESC = "The symptom localized name.";
	private static final String PROP_LOCALIZED_DESC = "Localized Description";
	private static final String PROP_LOCALIZED_DESC_DESC = "The symptom localized description.";
	private static final String PROP_ACTION_KEY = "Action Key";
	private static final String PROP_ACTION_KEY_DESC = "The key for this action. This corresponds to the Action Key field in the Action Definition.";
	private static final String PROP_TARGET_RESOURCE_KIND = "Action Target Resource Kind";
	private static final String PROP_TARGET_RESOURCE_KIND_DESC = "The resource kind for which this Recommended Action applies to.";

	private IPropertyDescriptor[] propertyDescriptors;
	private Recommendation recommendation = null;
	private final Adapter adapter;
	/**
	 * Fixed action list; after the leading blank is inserted, index 0 means no action and indexes
	 * 1 to 3 are the three actions.
	 */
	private List<String> actionNames;
	/**
	 * Object type names from the adapter data, with a blank at index 0 so the target combo can
	 * show no selection.
	 */
	private List<String> objectTypeNames;

	public RecommendationPropertySource(Recommendation recommendation) {
		this.recommendation = Objects.requireNonNull(recommendation);
		this.adapter = recommendation.getAdapter();
		actionNames = new ArrayList<String>();
		actionNames.add("cleanupTheVolume");
		actionNames.add("increaseTheVolumeCapacity");
		actionNames.add("decreaseTheVolumeCapacity");
		// Inserting the blank at the front shifts the three actions to indexes 1, 2 and 3.
		actionNames.add(0,"");
		objectTypeNames = adapter.getData().getObjectTypes().getObjectTypeNames();
		objectTypeNames.add(0,"");
	}

	@Override
	public Object getEditableValue() {
		return this;
	}

	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (this.propertyDescriptors != null) {
			return this.propertyDescriptors;
		}
		PropertyDescriptor nameDescriptor = new TextPropertyDescriptor(PROP_NAME, PROP_NAME);
		nameDescriptor.setCategory(PropertyConstants.GENERAL);
		nameDescriptor.setDescription(PROP_NAME_DESC);
		nameDescriptor.setValidator(new ICellEditorValidator() {
			// Same rules as the object type name: null and "" are rejected, and a key equal to any
			// other sibling recommendation's key is refused, skipping this recommendation by
			// identity.
			public String isValid(Object value) {
				if (value == null) {
					return "The name cannot be a null string.";
				}
				final String val = value.toString();
				if (val.isEmpty()) {
					return "The name cannot be an empty string.";
				}
				// The parent must be a Recommendations, or this cast throws ClassCastException.
				final Recommendations recommendations = (Recommendations) recommendation.getParent();
				for (Recommendation current : recommendations.getRecommendations()) {
					if (recommendation == current) {
						continue;
					}
					if (String.valueOf(current.getKey()).equals(value)) {
						return new StringBuilder("The symptom ").append(current.getKey())
								.append(" already has that name. Enter a different name.").toString();
					}
				}
				return null;
			}
		});

		PropertyDescriptor localizedNameDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_NAME,
				PROP_LOCALIZED_NAME);
		localizedNameDescriptor.setCategory(PropertyConstants.GENERAL);
		localizedNameDescriptor.setDescription(PROP_LOCALIZED_NAME_DESC);

		PropertyDescriptor localizedDescDescriptor = new TextPropertyDescriptor(PROP_LOCALIZED_DESC,
				PROP_LOCALIZED_DESC);
		localizedDescDescriptor.setCategory(PropertyConstants.GENERAL);
		localizedDescDescriptor.setDescription(PROP_LOCALIZED_DESC_DESC);

		// Combo indexes equal list positions, which getPropertyValue and setPropertyValue rely on.
		PropertyDescriptor actionKey = new ComboBoxPropertyDescriptor(PROP_ACTION_KEY, PROP_ACTION_KEY,actionNames.toArray(new String[1]));
		actionKey.setCategory(PropertyConstants.GENERAL);
		actionKey.setDescription(PROP_ACTION_KEY_DESC);

		PropertyDescriptor targetResourceKind = new ComboBoxPropertyDescriptor(PROP_TARGET_RESOURCE_KIND,
				PROP_TARGET_RESOURCE_KIND, objectTypeNames.toArray(new String[1]));
		targetResourceKind.setCategory(PropertyConstants.GENERAL);
		targetResourceKind.setDescription(PROP_TARGET_RESOURCE_KIND_DESC);

		this.propertyDescriptors = new IPropertyDescriptor[] { nameDescriptor, localizedNameDescriptor,localizedDescDescriptor,actionKey, targetResourceKind };

		return this.propertyDescriptors;
	}

	@Override
	public Object getPropertyValue(Object id) {
		if (id.equals(PROP_NAME)) {
			return this.recommendation.getKey();
		}
		if (id.equals(PROP_LOCALIZED_NAME)) {
			return this.recommendation.getAdapter().getLocalizedName(this.recommendation.getNameKey());
		}
		if (id.equals(PROP_LOCALIZED_DESC)) {
			return this.recommendation.getAdapter().getLocalizedDescription(this.recommendation.getNameKey());
		}

		if (id.equals(PROP_ACTION_KEY)) {
			// An empty action key maps to index 0, the blank; a key missing from the fixed list
			// gives -1.
			return  actionNames.indexOf(this.recommendation.getActionKey());
		}

		if (id.equals(PROP_TARGET_RESOURCE_KIND)) {
			// The target is stored as an object type key; if no type has that key, including an
			// empty one, index 0 is shown, otherwise the index of the type's localized name in the
			// name list.
			final ObjectType objectType = this.adapter.getData().getObjectTypes().getObjectTypeByKey(this.recommendation.getTargetResourceKind());
			if (objectType == null){
				return 0;
			}
			return objectTypeNames.indexOf(objectType.getLocalizedName());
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
		// Converted for every property, including the combo properties whose value is an Integer
		// index.
		final String strValue = value.toString();
		if (id.equals(PROP_NAME)) {
			this.recommendation.updateData("key", strValue);
			this.recommendation.setKey(strValue);
			MPPlugin.refreshMPView();
		} else if (id.equals(PROP_LOCALIZED_NAME)) {
			this.recommendation.getAdapter().setLocalizedName(this.recommendation.getNameKey(), strValue);
			MPPlugin.refreshMPView();
		} else if (id.equals(PROP_LOCALIZED_DESC)) {
			this.recommendation.getAdapter().setLocalizedDescription(this.recommendation.getNameKey(), strValue);
		} else if (id.equals(PROP_ACTION_KEY)) {
			final int index = (Integer)value;
			final String actionKey = actionNames.get(index);
			this.recommendation.setActionKey(actionKey);	
			// Index 0 clears the target; otherwise an empty target defaults to the adapter
			// instance key, so picking "increaseTheVolumeCapacity" (index 2) with no target stores
			// that key. Target and action key are both written to the data every time.
			if (index == 0) {
				this.recommendation.setTargetResourceKind("");
			} else if (this.recommendation.getTargetResourceKind().isEmpty()){
				this.recommendation.setTargetResourceKind(this.adapter.getData().getAdapterInstance().getKey());
			}
			this.recommendation.updateData("targetResourceKind", this.recommendation.getTargetResourceKind());
			this.recommendation.updateData("actionKey",actionKey);		
		} else if (id.equals(PROP_TARGET_RESOURCE_KIND)) {
			// A target only makes sense with an action, so the edit is dropped while the action
			// key is empty.
			if (this.recommendation.getActionKey().isEmpty()) {
				return;
			}
			// Combo index → object type name → object type; if no type has that name, nothing
			// changes.
			final String objectTypeName = objectTypeNames.get((Integer)value);
			ObjectTypes objectTypes = this.adapter.getData().getObjectTypes();
			ObjectType objectType = objectTypes.getObjectTypeByName(objectTypeName);
			if (objectType == null){
				return;
			}
			this.recommendation.setTargetResourceKind(objectType.getKey());
			this.recommendation.updateData("targetResourceKind", objectType.getKey());
		}
	}
}
