/*
 * Supplies the icon and text for each node of the management pack tree by testing the element's
 * runtime type in a fixed order and returning the first match. Built-in icons are loaded from the
 * com.vmware.vrops.mpe.ui bundle during construction and kept until dispose. Adapters and object
 * types may instead show a PNG found under their adapter paths, loaded on demand and cached in
 * customImages. Dispose releases every image and nulls the built-in fields.
 */
package com.vmware.vrops.mpe.views;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterInstanceObjectType;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Alerts;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.Credentials;
import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.ObjectTypes;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.Recommendations;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.SymptomCondition;
import com.vmware.vrops.mpe.core.Symptoms;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;
import com.vmware.vrops.mpe.core.Units;
import com.vmware.vrops.mpe.util.AdapterPaths;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class ManagementPackLabelProvider extends LabelProvider {

	private static final Logger logger = Logger.getLogger(ManagementPackLabelProvider.class);
	/**
	 * These field initializers run before the constructor body, which creates the remaining
	 * built-in images, so all exist once construction finishes.
	 */
	private Image managementPackProjectImage = createImage("managementPack.png");
	private Image adapterTypeImage = createImage("adapterType256x.png");
	private Image adapterInstanceObjectTypeImage = createImage("adapterInstance256x.png");
	private Image genericObjectTypeImage = createImage("genericObject256x.png");
	private Image credentialImage = createImage("credential.png");
	private Image credentialFieldImage = createImage("credentialField.png");
	private Image objectIdentifierImage = createImage("objectIdentifier.png");
	private Image unitGroupImage;
	private Image unitImage;
	private Image metricGroupImage;
	private Image metricImage;
	private Image metricKPIImage;
	private Image metricPropertyImage;
	private Image alertApplication = createImage("alertApplication.png");
	private Image alertVirtualization = createImage("alertVirtualization.png");
	private Image alertHardware = createImage("alertHardware.png");
	private Image alertStorage = createImage("alertStorage.png");
	private Image alertNetwork = createImage("alertNetwork.png");
	private Image symptomImage = createImage("symptomImage.png");
	private Image symptomConditionImage = createImage("symptomConditionImage.png");
	private Image recommendationImage = createImage("recommendationImage.png");
	private Image folderImage;
	/**
	 * Images loaded from adapter-provided PNG files, keyed by OS path plus modification time;
	 * entries are only added, and all are disposed in dispose.
	 */
	private Map<String, Image> customImages = new HashMap<String, Image>();

	public ManagementPackLabelProvider() {
		unitGroupImage = createImage("unitGroup.png");
		unitImage = createImage("unit.png");
		metricGroupImage = createImage("metricGroup.png");
		metricImage = createImage("metric.png");
		metricKPIImage = createImage("metricKPI.png");
		metricPropertyImage = createImage("property.png");
		folderImage = createImage("folder.png");
	}
	
	private Image createImage(String imageName) {
		Bundle bundle = Platform.getBundle("com.vmware.vrops.mpe.ui");
		// Looks up the file under MPConstants.MP_IMAGES_PATH in the com.vmware.vrops.mpe.ui
		// bundle; each call creates a new SWT Image that this provider owns and must dispose.
		URL url = FileLocator.find(bundle, MPConstants.MP_IMAGES_PATH.append(imageName), null);
		ImageDescriptor desc = ImageDescriptor.createFromURL(url);
		return desc.createImage();
	}

	private Image customImage(IPath imagePath) {
		// The key includes the last-modified time, so editing the PNG yields a new key and the
		// file is read again; e.g. "/p/kind/Foo.png@100" and, after an edit, "/p/kind/Foo.png@200"
		// are separate entries, the older one staying cached until dispose.
		String key = imagePath.toOSString() + "@" + imagePath.toFile().lastModified();
		Image image = customImages.get(key);
		if (image == null) {
			image = ImageDescriptor.createFromFile(null, imagePath.toOSString()).createImage();
			customImages.put(key, image);
		}
		return image;
	}

	@Override
	public Image getImage(Object element) {
		IPath imagePath = null;
		if (element instanceof MPProject) {
			return managementPackProjectImage;
		}
		if (element instanceof Adapter) {
			Adapter adapter = (Adapter) element;
			AdapterPaths paths = adapter.paths();
			// A custom adapter icon is looked for at the adapterKind directory plus the adapter
			// type and a png extension, e.g. type Foo gives adapterKind()/Foo.png; if no file
			// exists the built-in adapter icon is used.
			imagePath = paths.adapterKind().append(adapter.getData().getAdapterType()).addFileExtension("png");
			if (Files.exists(Paths.get(imagePath.toOSString()))) {
				return customImage(imagePath);
			}
			return adapterTypeImage;
		}
		// Tested before ObjectType, so an element matching both gets the adapter-instance icon or
		// the resourceKind PNG named after its key.
		if (element instanceof AdapterInstanceObjectType) {
			AdapterInstanceObjectType objectType = (AdapterInstanceObjectType) element;
			AdapterPaths paths = objectType.getAdapter().paths();
			imagePath = paths.resourceKind().append(objectType.getKey()).addFileExtension("png");
			if (Files.exists(Paths.get(imagePath.toOSString()))) {
				return customImage(imagePath);
			}
			return adapterInstanceObjectTypeImage;
		}
		if (element instanceof ObjectType) {
			ObjectType objectType = (ObjectType) element;
			AdapterPaths paths = objectType.getAdapter().paths();
			imagePath = paths.resourceKind().append(objectType.getKey()).addFileExtension("png");
			if (Files.exists(Paths.get(imagePath.toOSString()))) {
				return customImage(imagePath);
			}
			return genericObjectTypeImage;
		}
		if (element instanceof Credential) {
			return credentialImage;
		}
		if (element instanceof CredentialField) {
			return credentialFieldImage;
		}
		if (element instanceof ObjectIdentifier) {
			return objectIdentifierImage;
		}
		if (element instanceof UnitGroup) {
			return unitGroupImage;
		}
		if (element instanceof Unit) {
			return unitImage;
		}
		if (element instanceof MetricGroup) {
			return metricGroupImage;
		}
		if (element instanceof Metric) {
			Metric metric = (Metric) element;
			// A metric that is both KPI and property shows the KPI icon, since isKpi is tested
			// first.
			if (metric.isKpi())
				return metricKPIImage;
			else if (metric.isProperty())
				return metricPropertyImage;
			else
				return metricImage;
		}
		if (element instanceof Alert) {
			Alert alert = (Alert) element;
			Alert.Type type = alert.getType();
			if (type == Alert.Type.Application) {
				return alertApplication;
			}
			if (type == Alert.Type.Virtualization) {
				return alertVirtualization;
			}
			if (type == Alert.Type.Hardware) {
				return alertHardware;
			}
			if (type == Alert.Type.Storage) {
				return alertStorage;
			}
			if (type == Alert.Type.Network) {
				return alertNetwork;
			}
			// Any type not matched above, including null, is logged and shown with the application
			// alert icon.
			logger.error("Unknown Alert Type : " + type + ". Will create by Type: " + Alert.Type.Application);
			return alertApplication;
		}
		if (element instanceof Symptom) {
			return symptomImage;
		}

		if (element instanceof SymptomCondition) {
			return symptomConditionImage;
		}
		// Container nodes share one folder icon; elements of no listed type get null, meaning no
		// image.
		if (element instanceof ObjectTypes || element instanceof Credentials || element instanceof Units
				|| element instanceof Alerts || element instanceof Symptoms || element instanceof Recommendations) {
			return folderImage;
		}
		if (element instanceof Recommendation) {
			return recommendationImage;
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof MPProject) {
			MPProject project = (MPProject) element;
			return project.getProject().getName();
		}
		// Container nodes and symptom conditions get fixed English labels; these tests precede the
		// generic ManagementPackExplorerObject case, so they win over a localized name.
		if (element instanceof Units) {
			return "Units";
		}
		if (element instanceof Credentials) {
			return "Credentials";
		}
		if (element instanceof ObjectTypes) {
			return "Object Types";
		}
		if (element instanceof Alerts) {
			return "Alerts";
		}
		if (element instanceof Symptoms) {
			return "Symptoms";
		}
		if (element instanceof SymptomCondition) {
			return "Condition";
		}
		if (element instanceof Recommendations) {
			return "Recommendations";
		}
	
		if (element instanceof ManagementPackExplorerObject) {
			ManagementPackExplorerObject object = (ManagementPackExplorerObject) element;
			return object.getLocalizedName();
		}
		return null;
	}

	/**
	 * Listeners are not stored, so none are notified of label changes.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
		// Each built-in image is disposed and its field cleared; getImage afterwards returns null
		// for those types.
		managementPackProjectImage.dispose();
		managementPackProjectImage = null;
		adapterTypeImage.dispose();
		adapterTypeImage = null;
		adapterInstanceObjectTypeImage.dispose();
		adapterInstanceObjectTypeImage = null;
		genericObjectTypeImage.dispose();
		genericObjectTypeImage = null;
		credentialImage.dispose();
		credentialImage = null;
		credentialFieldImage.dispose();
		credentialFieldImage = null;
		objectIdentifierImage.dispose();
		objectIdentifierImage = null;
		unitGroupImage.dispose();
		unitGroupImage = null;
		unitImage.dispose();
		unitImage = null;
		metricGroupImage.dispose();
		metricGroupImage = null;
		metricImage.dispose();
		metricImage = null;
		metricKPIImage.dispose();
		metricKPIImage = null;
		metricPropertyImage.dispose();
		metricPropertyImage = null;
		alertApplication.dispose();
		alertApplication = null;
		alertVirtualization.dispose();
		alertVirtualization = null;
		alertHardware.dispose();
		alertHardware = null;
		alertStorage.dispose();
		alertStorage = null;
		alertNetwork.dispose();
		alertNetwork = null;
		symptomImage.dispose();
		symptomImage = null;
		symptomConditionImage.dispose();
		symptomConditionImage = null;
		recommendationImage.dispose();
		recommendationImage = null;
		folderImage.dispose();
		folderImage = null;
		// Custom images are disposed and the cache emptied, so a later customImage call loads
		// fresh images instead of returning disposed ones.
		for (Image image : customImages.values()) {
			image.dispose();
		}
		customImages.clear();

	}

	/**
	 * Returning false tells the viewer that no property change requires a label update.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

}
