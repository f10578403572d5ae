package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.AdapterXMLConstants;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.util.MPUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Represents the list of resource kinds for an adapter.
 */
public class ObjectTypes extends ManagementPackExplorerObject {
	
	private static final Logger logger = Logger.getLogger(ObjectTypes.class);

	public ObjectTypes(Adapter parent) {
		super(parent);		
	}

	public List<ObjectType> getObjectTypes() {
		List<ObjectType> objectTypes = new ArrayList<ObjectType>();
		for (ManagementPackExplorerObject object: getChildren()) {
			if (object instanceof ObjectType) {
				objectTypes.add((ObjectType) object);
			}		
		}
		return objectTypes;
	}

	/**
	 * Returns the first adapter instance child, or null when there is none.
	 */
	public ObjectType getAdapterInstance() {
		for (ManagementPackExplorerObject object: getChildren()) {
			if (object instanceof AdapterInstanceObjectType) {
				return (AdapterInstanceObjectType)object;
			}		
		}
		return null;
	}

	/**
	 * Gets the names of all the resource kinds.
	 * @return A list of resource names.
	 */
	public List<String> getObjectTypeNames() {
		List<String> rkinds = new ArrayList<String>();
		List<ObjectType> objectTypes = getObjectTypes();
		for (ObjectType objectType: objectTypes) {
			rkinds.add(objectType.getLocalizedName());
		}
		return rkinds;
	}

	/**
	 * Gets a resource kind by its key. 
	 * @param key A key to query the resource kinds.
	 * @return The last resource kind that matches the key.
	 */
	public ObjectType getObjectTypeByKey(String key) {
		ObjectType objectType = null;
		List<ObjectType> objectTypes = getObjectTypes();
		for (ObjectType current: objectTypes) {
			if (current.getKey().equals(key)) {
				objectType = current;
			}
		}
		return objectType;
	}

	/**
	 * Gets a resource kind by its name. 
	 * @param name A name to query the resource kinds.
	 * @return The last resource kind that matches the name.
	 */
	public ObjectType getObjectTypeByName(String name) {
		ObjectType objectType = null;
		List<ObjectType> objectTypes = getObjectTypes();
		for (ObjectType current: objectTypes) {
			if (current.getLocalizedName().equals(name)) {
				objectType = current;
			}
		}
		return objectType;
	}

	/**
	 * Children are emptied first, so their file entries go before the object type's own. The cast
	 * requires child to be an ObjectType; anything else throws ClassCastException.
	 */
	@Override
	public void removeChild(ManagementPackExplorerObject child) {
		Objects.requireNonNull(child, "The child argument cannot be null.");
		List<ManagementPackExplorerObject> children = child.getChildren();
		for (ManagementPackExplorerObject object : new ArrayList<>(children)) {
			child.removeChild(object);
		}
		ObjectType objectType = (ObjectType)child;
		deleteObjectType(objectType);
	}

	/**
	 * Only GENERIC, GROUP and TAG get a default key and image here. Order: adapter XML saved,
	 * model, describe XML, localization, image. The localized name starts out equal to the key.
	 */
	public void newObjectType(ObjectType.Kind kind) {
		try {

			/* Gets the default object type values. */
			String key=null;
			String imageName="";
			if(kind == ObjectType.Kind.GENERIC) {
				key = getGenericObjectName();
				imageName="genericObject256x";
			}else if(kind == ObjectType.Kind.GROUP) {
				key = getGroupObjectName();
				imageName="groupObject256x";
			}else if(kind == ObjectType.Kind.TAG) {
				key = getTagObjectName();
				imageName="tagObject80x";
			}

			String nameKey = getAdapter().getAvailableNameKey();

			/* Creates a new object type object model instance. */
			ObjectType objectType = new ObjectType(this,kind,key, nameKey);

			/* Writes the object type to the adapter xml file. */
			AdapterXMLWriter writer = getAdapter().getXMLWriter();
			objectType.write(writer);			
			writer.save();

			/* Adds the resource kind to the model. */
			add(objectType);

			/* Adds the resource kind to the describe xml file. */
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.addObjectType(objectType);

			/* Adds the resource kind name to the localization file. */
			getAdapter().setLocalizedName(nameKey, key);

			/* Adds the resource kind image to the resource folder. */
			IPath imagePath =  MPConstants.MP_IMAGES_PATH.append(imageName).addFileExtension("png");
			// The default image ships in the com.vmware.vrops.mpe.ui bundle. toFileURL gives a
			// local file URL, so getFile() is a filesystem path to copy from.
			Bundle bundle = Platform.getBundle("com.vmware.vrops.mpe.ui");
			URL url = FileLocator.toFileURL(bundle.getEntry(imagePath.toPortableString()));
			String source = url.getFile();	

			// The copy is named key.png, so the image follows the object type's key.
			String destination = MPConstants.RESOURCE_KIND_IMAGE_PATH
					.append(key)
					.addFileExtension("png").toOSString();
			MPUtil.replaceFile(Path.fromPortableString(source),getAdapter().getProject(),destination);	

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Removal order is adapter XML, describe XML, localization, image, tree. An exception stops at
	 * its step and is only logged.
	 */
	private void deleteObjectType(ObjectType objectType) {

		try {			

			/* Deletes the resource kind from the adapter xml then describe xml files.  */
			String adapterXMLPath = getAdapter().paths().adapterXML().toOSString();			
			File describeXMLFile = getAdapter().paths().describeXML().toFile();
			AdapterXMLBuilder builder = new AdapterXMLBuilder(adapterXMLPath);
			builder.deleteElementByKey(  AdapterXMLConstants.getObjectTypeKindGroupTag(objectType.getKind()),  AdapterXMLConstants.getObjectTypeKindTag(objectType.getKind()),objectType.getKey());
			DescribeUpdater updater = new DescribeUpdater(describeXMLFile);
			updater.deleteObjectType(objectType);

			/* Deletes the resource kind tags from the localization file. */
			getAdapter().removeLocalizedData(objectType.getNameKey());

			/* Deletes the resource kind image from the resource folder. */
			IPath imagePath = getAdapter().paths().images()
					.append(objectType.getKey())
					.addFileExtension("png");
			IFile file = getAdapter().getProject().getFile(imagePath);
			if (file.exists()) {
				// force true deletes even when the workspace is out of sync with the file system.
				// A null monitor means no progress reporting.
				file.delete(true, null);
			}

			/* Deletes the resource kind from the explorer tree. */
			remove(objectType);			

		} catch (Exception e) {
			logger.error(e.getMessage());
		}		
	}

	/**
	 * Default keys are chosen against all object types, whatever their kind.
	 */
	private String getGenericObjectName() {
		String objectName = "GenericObject";		
		return getName(objectName, getObjectTypes());
	}
	
	private String getGroupObjectName() {
		String objectName = "GroupObject";		
		return getName(objectName, getObjectTypes());
	}
	
	private String getTagObjectName() {
		String objectName = "TagObject";		
		return getName(objectName, getObjectTypes());
	}

	/**
	 * ObjectType.write catches its own exceptions, so one failing object type is logged and the
	 * rest are still written.
	 */
	public void write(AdapterXMLWriter writer) {
		Objects.requireNonNull(writer, "Writer cannot be null");
		try {			
			for (ObjectType objectType: getObjectTypes()) {
				objectType.write(writer);
			}	
		} catch (Exception e) {
			logger.error("Cannot write ObjectTypes element in adapter XML. " + e.getMessage());
		}		

	}

}
