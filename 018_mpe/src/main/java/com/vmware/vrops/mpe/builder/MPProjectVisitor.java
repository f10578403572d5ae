/*
 * Validates a management pack project and reports each problem as a marker. A full build visits
 * the project first, which clears old problem markers and requires solution.xml, build.xml,
 * scripts and lib at the root. It then checks files up to one level down and top-level folders. An
 * incremental build reruns the structure and solution.xml checks for each child of the top delta.
 * The solution.xml check runs every sub-check even after a failure, so one pass reports all of
 * these problems: a name differing from the project name, a missing eula or image, a missing pre,
 * post or validation script in scripts, and an adapter path that does not resolve to an existing
 * workspace project.
 */
package com.vmware.vrops.mpe.builder;

import com.vmware.vrops.mpe.core.MPProject;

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
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MPProjectVisitor implements IResourceVisitor, IResourceDeltaVisitor {

	/** Log4j */
	private static final Logger logger = Logger.getLogger(MPProjectVisitor.class);

	/** The current project */
	private IProject project;

	/** Error text constants */
	private static String XML_PARSE_ERROR = "Cannot parse XML: ";
	private static String SOLUTION_NAME_ERROR = "Invalid project name: ";
	private static String MISSING_PROJECT = "Missing project for resource: ";
	private static String SOLUTION_MISSING_ICON = "Missing pak icon by name: ";
	private static String SOLUTION_MISSING_EULA = "Missing eula file by name: ";
	private static String SOLUTION_MISSING_PRE_SCRIPT = "Missing pre script by name: ";
	private static String SOLUTION_MISSING_POST_SCRIPT = "Missing post script by name: ";
	private static String SOLUTION_MISSING_PROJECT = "Missing management pack project by name: ";
	private static String SOLUTION_MISSING_PROJECT_PATH = "Missing adapter project in path: ";
	private static String SOLUTION_MISSING_VALIDATION_SCRIPT = "Missing validate script by name: ";

	/**
	 * Entry point for full builds; returning false stops the platform from visiting the resource's
	 * members.
	 */
	@Override
	public boolean visit(IResource resource) {
		if (resource.getType() == IResource.PROJECT) {
			// New builds
			try {
				// Clears problem markers of every kind on the project and all its descendants
				// before the new checks add their own.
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
		return true;
	}

	/**
	 * The first delta only records its project and returns true, so its children are visited. Each
	 * child delta then clears markers, rechecks the whole project and returns false, so nothing
	 * below the top-level children is visited.
	 */
	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Incremental builds
		IResource resource = delta.getResource();
		resource.getProject();
		if (project == null) {
			project = resource.getProject();
			return true;
		} else {
			project.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
			if (checkProjectStructure(project)) {
				// Reached only after the structure check found solution.xml.
				checkSolutionXML((IFile) project.findMember("solution.xml"));
			}
			return false;
		}
	}

	private boolean checkProjectStructure(IResource resource) {
		// The shared project set here is what checkFile and checkDirectory compare parents
		// against.
		project = (IProject) resource;
		if (project == null) {
			logger.error("No project found to build under the resource " + resource.getName());
			CommonBuilder.addMarker(project, MISSING_PROJECT + resource.getName(), IMarker.SEVERITY_ERROR);
			return false;
		}
		// The required root entries are checked in order, and the first one missing ends the check
		// with false.
		if (!CommonBuilder.findFile(project, "solution.xml")) {
			return false;
		}
		if (!CommonBuilder.findFile(project, "build.xml")) {
			return false;
		}
		if (!CommonBuilder.findFolder(project, "scripts")) {
			return false;
		}
		if (!CommonBuilder.findFolder(project, "lib")) {
			return false;
		}
		return true;
	}

	private boolean checkFile(IFile file) {
		IContainer parent = file.getParent();
		// Only files in the project root or one folder below pass this test. Matching is by name
		// alone, so a solution.xml inside a top-level folder is checked just like the root one.
		if (!(parent == project || parent.getParent() == project)) {
			return true; // file is too deep
		}
		String name = file.getName();
		if (name.equals("solution.xml")) {
			return checkSolutionXML(file);
		} else if (name.equals("build.xml")) {
			return checkBuildXML(file);
		}
		return true;
	}

	private boolean checkDirectory(IFolder folder) {
		// Only folders directly under the project are checked. scripts accepts anything, and lib
		// must hold two jars.
		if (folder.getParent() != project) {
			return true; // folder is too deep
		}
		String name = folder.getName();
		if (name.equals("scripts")) {
			return checkScriptsFolder(folder);
		} else if (name.equals("lib")) {
			return checkLibFolder(folder);
		}
		return true;
	}

	// Check "solution.xml"
	private boolean checkSolutionXML(IFile solutionXML) {
		// Every sub-check runs regardless of earlier failures, so one build reports all
		// solution.xml problems; the result is false if any of them failed.
		boolean result = true;
		Element root = CommonBuilder.parseXML(solutionXML);
		if (root == null) {
			CommonBuilder.addMarker(solutionXML, XML_PARSE_ERROR + solutionXML.getName(), IMarker.SEVERITY_ERROR);
			return false;
		}

		if (!checkSolutionName(root, solutionXML)) {
			result = false;
		}

		if (!checkSolutionEula(root, solutionXML)) {
			result = false;
		}

		if (!checkSolutionIcon(root, solutionXML)) {
			result = false;
		}

		if (!checkSolutionScripts(root, solutionXML)) {
			result = false;
		}

		if (!checkSolutionAdapters(root, solutionXML)) {
			result = false;
		}

		return result;
	}

	/**
	 * The first name element's text must equal the workspace project's name exactly. A missing
	 * element is compared as empty text and reported in the same way as a wrong name.
	 */
	private boolean checkSolutionName(Element root, IFile solutionXML) {
		Node name = root.getElementsByTagName("name").item(0);
		String currentValue = name == null ? "" : name.getTextContent();
		if (!solutionXML.getProject().getName().equals(currentValue)) {
			CommonBuilder.addMarker(solutionXML, SOLUTION_NAME_ERROR + currentValue, IMarker.SEVERITY_ERROR, 3);
			return false;
		}
		return true;
	}

	private boolean checkSolutionEula(Element root, IFile solutionXML) {
		Node eula = root.getElementsByTagName("eula").item(0);
		String currentValue = eula == null ? "" : eula.getTextContent();
		// The eula text is a path relative to the project root, so eula.txt must exist as
		// project/eula.txt. A missing element is reported too.
		if (eula == null || solutionXML.getProject().findMember(currentValue) == null) {
			CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_EULA + currentValue, IMarker.SEVERITY_ERROR, 3);
			return false;
		}
		return true;
	}

	private boolean checkSolutionIcon(Element root, IFile solutionXML) {
		// The icon comes from the first image element and is resolved against the project root in
		// the same way.
		Node icon = root.getElementsByTagName("image").item(0);
		String currentValue = icon == null ? "" : icon.getTextContent();
		if (icon == null || solutionXML.getProject().findMember(currentValue) == null) {
			CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_ICON + currentValue, IMarker.SEVERITY_ERROR, 3);
			return false;
		}
		return true;
	}

	/**
	 * Runs only when scripts is a folder. Otherwise it returns true and leaves the missing folder
	 * to the structure check.
	 */
	private boolean checkSolutionScripts(Element root, IFile solutionXML) {
		boolean result = true;
		IResource scripts = solutionXML.getProject().findMember("scripts");
		if (scripts instanceof IFolder) {
			if (checkScriptsFolder((IFolder) scripts)) {
				IFolder scriptsFolder = (IFolder) scripts;

				// pre, post and validation are checked independently and each is resolved inside
				// scripts, so every missing script gets its own marker.
				Node name = root.getElementsByTagName("pre").item(0);
				String currentValue = name == null ? "" : name.getTextContent();
				if (name == null || scriptsFolder.findMember(currentValue) == null) {
					CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_PRE_SCRIPT + currentValue,
							IMarker.SEVERITY_ERROR, 3);
					result = false;
				}

				name = root.getElementsByTagName("post").item(0);
				currentValue = name == null ? "" : name.getTextContent();
				if (name == null || scriptsFolder.findMember(currentValue) == null) {
					CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_POST_SCRIPT + currentValue,
							IMarker.SEVERITY_ERROR, 3);
					result = false;
				}

				name = root.getElementsByTagName("validation").item(0);
				currentValue = name == null ? "" : name.getTextContent();
				if (name == null || scriptsFolder.findMember(currentValue) == null) {
					CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_VALIDATION_SCRIPT + currentValue,
							IMarker.SEVERITY_ERROR, 3);
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * The check fails at once only when no adapters element exists; with zero adapter children the
	 * result is true.
	 */
	private boolean checkSolutionAdapters(Element root, IFile solutionXML) {
		boolean result = true;
		Element adapters = (Element) root.getElementsByTagName("adapters").item(0);
		if (adapters == null) {
			CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_PROJECT_PATH + "adapters", IMarker.SEVERITY_ERROR, 3);
			return false;
		}
		NodeList adaptersList = adapters.getElementsByTagName("adapter");
		for (int i = 0; i < adaptersList.getLength(); i++) {
			Element adapter = (Element) adaptersList.item(i);
			String adapterPath = adapter.getTextContent();
			// A null name from MPProject means the path could not be resolved to a project; that
			// case is reported as a missing adapter path.
			String projectName = MPProject.loadNameFromProject(new Path(adapterPath));
			if (projectName != null) {
				// The named project must exist in the workspace.
				IProject adapterProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
				if (adapterProject == null || !adapterProject.exists() || project.getFolder(projectName) == null) {
					CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_PROJECT + projectName,
							IMarker.SEVERITY_ERROR, 3);
					result = false;
				}
			} else {
				CommonBuilder.addMarker(solutionXML, SOLUTION_MISSING_PROJECT_PATH + adapterPath,
						IMarker.SEVERITY_ERROR, 3);
				result = false;
			}
		}
		return result;
	}

	/**
	 * build.xml is accepted as is.
	 */
	private boolean checkBuildXML(IFile buildXML) {
		return true;
	}

	/**
	 * Any scripts folder passes here; script presence is checked from solution.xml instead.
	 */
	private boolean checkScriptsFolder(IFolder scripts) {
		return true;
	}

	private boolean checkLibFolder(IFolder lib) {
		// The two jars are checked in order. The first one missing is reported on the lib folder
		// and ends the check.
		IResource jar = lib.findMember("ant-contrib-1.0b3.jar");
		if (!CommonBuilder.isFile(jar)) {
			CommonBuilder.addMarker(lib, CommonBuilder.MISSING_FILE + "ant-contrib-1.0b3.jar", IMarker.SEVERITY_ERROR);
			return false;
		}
		jar = lib.findMember("xmltask.jar");
		if (!CommonBuilder.isFile(jar)) {
			CommonBuilder.addMarker(lib, CommonBuilder.MISSING_FILE + "xmltask.jar", IMarker.SEVERITY_ERROR);
			return false;
		}
		return true;
	}

}
