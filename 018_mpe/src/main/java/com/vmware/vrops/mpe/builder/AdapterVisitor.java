/*
 * Validates an adapter project's layout and XML files and reports each problem as an Eclipse
 * marker rather than throwing. A full build visits the project first. That visit clears old
 * problem markers and requires adapter.xml, build.xml, conf and src at the root; files and folders
 * up to one level down are checked after it. An incremental build instead reruns the describe.xml
 * and adapter.xml checks against the whole project. The project field and the cached adapterName
 * are shared between calls: checkAdapterType stores the adapter key, and checkDescribeName
 * compares describe.xml's key attribute with it, parsing adapter.xml first if no key is cached
 * yet.
 */
package com.vmware.vrops.mpe.builder;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AdapterVisitor implements IResourceVisitor, IResourceDeltaVisitor {

	/** Log4j */
	private static final Logger logger = Logger.getLogger(AdapterVisitor.class);

	/** *.java */
	private static String EXT_JAVA = ".java";

	/** Error text constants */
	private static String XML_PARSE_ERROR = "Cannot parse XML: ";
	private static String INVALID_ADAPTER_TYPE = "Invalid adapter type: ";
	private static String INVALID_ADAPTER_KIND = "Invalid adapter kind: ";
	private static String MISSING_ADAPTER_CLASS = "Missing adapter class file by name: ";
	private static String MISSING_ENTRY_CLASS = "Missing adapter entry class by name: ";
	private static String MISSING_TAG = "Missing tag by name: ";
	private static String MISSING_PROJECT = "Missing adapter project for resource: ";

	/** The current project */
	private IProject project;

	/** Cached values */
	private String adapterName;

	/**
	 * Used for full builds. The returned boolean tells the platform whether to visit the
	 * resource's members, so a failed check stops descent below that resource.
	 */
	@Override
	public boolean visit(IResource resource) {
		if (resource.getType() == IResource.PROJECT) {
			try {
				// Removes problem markers of every kind from the project and all its descendants,
				// so only this pass's findings remain.
				resource.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return checkProjectStructure(resource);
		} else if (project == null) {
			CommonBuilder.addMarker(project, MISSING_PROJECT + resource.getName(), IMarker.SEVERITY_ERROR);
			return false;
		} else if (CommonBuilder.isFile(resource)) {
			return checkFile((IFile) resource);
		} else if (CommonBuilder.isFolder(resource)) {
			return checkDirectory((IFolder) resource);
		}
		// Other resource types pass, and their members are still visited.
		return true;
	}

	/**
	 * The first delta visited only records its project and returns true, so its children get
	 * visited. Each later delta, meaning each child of the top delta, clears the markers, reruns
	 * the checks on the whole project and returns false. As a result, nothing deeper than those
	 * children is visited, and no check runs when the top delta has no children.
	 */
	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		resource.getProject();
		if (project == null) {
			project = resource.getProject();
			return true;
		} else {
			project.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			// describe.xml is checked before adapter.xml, and adapter.xml is checked only if
			// describe.xml parses. checkDescribeName may already have parsed adapter.xml to obtain
			// the key.
			if (checkProjectStructure(project)) {
				if (checkDescribeXML((IFolder) project.findMember("conf"))) {
					checkAdapterXML((IFile) project.findMember("adapter.xml"));
				}
			}
			return false;
		}
	}

	private boolean checkProjectStructure(IResource resource) {
		// Stores the resource as the shared project that the depth checks and member lookups
		// compare against.
		project = (IProject) resource;
		if (project == null) {
			logger.error("No project found to build under the resource " + resource.getName());
			CommonBuilder.addMarker(project, MISSING_PROJECT + resource.getName(), IMarker.SEVERITY_ERROR);
			return false;
		}
		// The required root entries are checked in order, and the first one missing ends the check
		// with false.
		if (!CommonBuilder.findFile(project, "adapter.xml"))
			return false;
		if (!CommonBuilder.findFile(project, "build.xml"))
			return false;
		if (!CommonBuilder.findFolder(project, "conf"))
			return false;
		if (!CommonBuilder.findFolder(project, "src"))
			return false;
		return true;
	}

	private boolean checkFile(IFile file) {
		IContainer parent = file.getParent();
		// Only files in the project root or one folder below are checked. For example,
		// conf/describe.xml is checked while src/a/b/Main.java is skipped.
		if (!(parent == project || parent.getParent() == project))
			return true; // file is too deep
		String name = file.getName();
		if (name.equals("adapter.xml")) {
			return checkAdapterXML(file);
		} else if (name.equals("build.xml")) {
			return checkBuildXML(file);
		} else if (name.equals("describe.xml")) {
			return checkDescribeXML(file);
		}
		return true;
	}

	private boolean checkDirectory(IFolder folder) {
		// Only folders directly under the project are examined, and among them only conf has a
		// content check.
		if (folder.getParent() != project)
			return true; // folder is too deep
		String name = folder.getName();
		if (name.equals("conf")) {
			return checkConfFolder(folder);
		}
		return true;
	}

	// Check "adapter.xml"
	private boolean checkAdapterXML(IFile adapterXML) {
		// A parse failure is reported on the file itself. A failed entry-class check returns
		// before the adapter type is read, so adapterName keeps its previous value.
		boolean result = true;
		Element root = CommonBuilder.parseXML(adapterXML);
		if (root == null) {
			CommonBuilder.addMarker(adapterXML, XML_PARSE_ERROR + adapterXML.getName(), IMarker.SEVERITY_ERROR);
			return false;
		}

		if (!checkAdapterEntryClass(root, adapterXML)) {
			return false;
		}

		if (!checkAdapterType(root, adapterXML)) {
			result = false;
		}

		return result;
	}

	/**
	 * Resolves the entryClass text as a dotted class name under src. Every part but the last must
	 * be a folder, and the last part plus .java must be a file. So "a.b.Main" needs
	 * src/a/b/Main.java, and "Main" needs src/Main.java. Without a src folder the check passes.
	 */
	private boolean checkAdapterEntryClass(Element root, IFile adapterXML) {
		// Only the first entryClass element anywhere in the document is used.
		Element entryClass = (Element) root.getElementsByTagName("entryClass").item(0);
		if (entryClass == null) {
			CommonBuilder.addMarker(adapterXML, MISSING_TAG + "entryClass", IMarker.SEVERITY_ERROR, 2);
			return false;
		}

		String entry = entryClass.getTextContent();
		IFolder src = (IFolder) project.findMember("src");
		if (src != null) {
			IFolder currentResource = src;
			String[] entryParts = entry.split("\\.");
			int i;
			for (i = 0; i < entryParts.length - 1; i++) {
				currentResource = (IFolder) currentResource.findMember(entryParts[i]);
				if (currentResource == null) {
					CommonBuilder.addMarker(adapterXML, MISSING_ENTRY_CLASS + entry, IMarker.SEVERITY_ERROR, 2);
					return false;
				}
			}
			String entryClassName = entryParts[i];
			IFile adapterClass = (IFile) currentResource.findMember(entryClassName + EXT_JAVA);
			if (adapterClass == null) {
				CommonBuilder.addMarker(adapterXML, MISSING_ADAPTER_CLASS + entryClassName, IMarker.SEVERITY_ERROR,
						2);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the text of the first key element under the first adapterType element. That text is
	 * cached as the adapter name for the later describe.xml comparison.
	 */
	private boolean checkAdapterType(Element root, IFile adapterXML) {
		Element adapterType = (Element) root.getElementsByTagName("adapterType").item(0);
		if (adapterType == null) {
			CommonBuilder.addMarker(adapterXML, MISSING_TAG + "adapterType", IMarker.SEVERITY_ERROR, 2);
			return false;
		}

		Node key = adapterType.getElementsByTagName("key").item(0);
		if (key == null) {
			CommonBuilder.addMarker(adapterXML, MISSING_TAG + "key", IMarker.SEVERITY_ERROR, 2);
			return false;
		}

		adapterName = key.getTextContent();

		return true;
	}

	// Check "build.xml"
	private boolean checkBuildXML(IFile buildXML) {
		// Any build.xml is accepted.
		return true;
	}

	// Check "describe.xml"
	private boolean checkDescribeXML(IFile buildXML) {
		// Parses describe.xml and hands its root element to the adapter-kind check; only a parse
		// failure makes this return false.
		Element adapterKind = CommonBuilder.parseXML(buildXML);
		if (adapterKind == null) {
			CommonBuilder.addMarker(buildXML, XML_PARSE_ERROR + buildXML.getName(), IMarker.SEVERITY_ERROR);
			return false;
		}
		if (!checkDescribeName(adapterKind, buildXML))
			return false;

		return true;
	}

	/**
	 * Looks up describe.xml inside the conf folder and reports its absence on the folder itself.
	 */
	private boolean checkDescribeXML(IFolder conf) {
		IFile describeXML = (IFile) conf.findMember("describe.xml");
		if (describeXML == null) {
			CommonBuilder.addMarker(conf, CommonBuilder.MISSING_FILE + "describe.xml", IMarker.SEVERITY_ERROR);
			return false;
		}
		return checkDescribeXML(describeXML);
	}

	/**
	 * Compares the root's key attribute with the cached adapter key; with key "K" in both files,
	 * nothing is reported. A mismatch is marked on describe.xml, but the method still returns
	 * true.
	 */
	private boolean checkDescribeName(Element adapterKind, IFile buildXML) {
		String kind = adapterKind.getAttribute("key");
		// If adapter.xml cannot supply a key, adapterName stays null, so the comparison below
		// fails and adds a marker.
		if (adapterName == null) {
			checkAdapterXML((IFile) project.findMember("adapter.xml"));
		}
		if (!kind.equals(adapterName)) {
			CommonBuilder.addMarker(buildXML, INVALID_ADAPTER_KIND + kind, IMarker.SEVERITY_ERROR, 2);
		}
		return true;
	}

	private boolean checkConfFolder(IFolder conf) {
		// conf passes only if describe.xml exists in it as a file, not as a folder.
		IResource describeXML = conf.findMember("describe.xml");
		if (!CommonBuilder.isFile(describeXML)) {
			CommonBuilder.addMarker(conf, CommonBuilder.MISSING_FILE + "describe.xml", IMarker.SEVERITY_ERROR);
			return false;
		}
		return true;
	}

}
