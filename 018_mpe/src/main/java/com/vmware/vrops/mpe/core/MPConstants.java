package com.vmware.vrops.mpe.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * A utility class consisting entirely of constants utilized throughout the ManagementPackEditor.
 *
 */
public class MPConstants {
	
	/**
	 * Describe file name/extension
	 */
	public static final String DESCRIBE_FILE_NAME = "describe.xml";
	
	/**
	 * Property file name/extension
	 */
	public static final String PROPERTIES_FILE = "adapter.properties";
	
	/**
	 * Version file name/extension
	 */
	public static final String VERSION_FILE = "version.txt";
	
	/**
	 * Solution xml name/extension
	 */
	public static final String SOLUTION_XML = "solution.xml";
	
	/**
	 * Build xml name/extension
	 */
	public static final String BUILD_XML = "build.xml";
	
	/**
	 * Adapter Xml name/extension
	 */
	public static final String ADAPTER_XML = "adapter.xml";
	
	/**
	 * Resources package folder name
	 */
	public static final String RESOURCES_FOLDER = "resources";
	
	/**
	 * conf package folder name
	 */
	public static final String CONF_FOLDER = "conf";

	/**
	 * Images package folder name
	 */
	public static final String IMAGES_FOLDER = "images";
	
	/**
	 * The subfolder under the resources folder for images.
	 */
	public static final IPath MP_IMAGES_PATH = new Path(RESOURCES_FOLDER + "/" + IMAGES_FOLDER);
	
	/**
	 *  resource kind image path
	 */
	public static final IPath RESOURCE_KIND_IMAGE_PATH = new Path(CONF_FOLDER + "/" + IMAGES_FOLDER + "/ResourceKind");
	
	/**
	 *  adapter kind image path
	 */
	public static final IPath ADAPTER_KIND_IMAGE_PATH = new Path(CONF_FOLDER + "/" + IMAGES_FOLDER + "/AdapterKind");

	/**
	 * PNG image extension.
	 */
	public static final String PNG_EXT = "png";

	/**
	 * src folder
	 */
	public static final String SRC_FOLDER = "src";
	
	/**
	 * Adapter Kind folder for images
	 */
	public static final String ADAPTER_KIND_FOLDER = "AdapterKind";
	
	/**
	 * Resource kind folder for images
	 */
	public static final String RESOURCE_KIND_FOLDER = "ResourceKind";
	
	/**
	 * Traversal Spec folder
	 */
	public static final String TRAVERSAL_SPEC_FOLDER = "TraversalSpec";

	/**
	 * Index 0 holds "No" and index 1 holds "Yes", so a selection index reads as false for 0 and
	 * true for 1.
	 */
	public static String[] booleanArray = {"No", "Yes"};

	/**
	 * Index 0 is an empty choice for no value. This puts "No" and "Yes" at 1 and 2, one higher
	 * than in booleanArray.
	 */
	public static String[] booleanObjectArray = {"", "No", "Yes"};


}
