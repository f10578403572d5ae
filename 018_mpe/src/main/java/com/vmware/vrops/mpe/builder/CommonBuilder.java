package com.vmware.vrops.mpe.builder;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers shared by the management pack and adapter builders: builder registration on a project, problem
 * markers, resource look-ups and XML parsing.
 */
public class CommonBuilder {

	/** Log4j */
	private static final Logger logger = Logger.getLogger(CommonBuilder.class);

	/** Error text constant */
	public static final String MISSING_FILE = "Missing file by name: ";

	/** Error text constant */
	private static final String MISSING_FOLDER = "Missing folder by name: ";

	/**
	 * Adds the builder to the project's build spec, unless it is there already.
	 */
	public static void addBuilder(IProject project, String builderId) throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (ICommand command : commands) {
			if (builderId.equals(command.getBuilderName())) {
				return;
			}
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(builderId);
		ICommand[] newCommands = Arrays.copyOf(commands, commands.length + 1);
		newCommands[commands.length] = command;
		desc.setBuildSpec(newCommands);
		project.setDescription(desc, null);
	}

	/**
	 * Removes the builder from the project's build spec.
	 */
	public static void removeBuilder(IProject project, String builderId) throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		ICommand[] newCommands = Arrays.stream(commands).filter(c -> !builderId.equals(c.getBuilderName()))
				.toArray(ICommand[]::new);
		if (newCommands.length != commands.length) {
			desc.setBuildSpec(newCommands);
			project.setDescription(desc, null);
		}
	}

	public static void addMarker(IResource resource, String message, int severity) {
		addMarker(resource, message, severity, -1);
	}

	/**
	 * Adds a problem marker to the resource; a line below 1 is not set.
	 */
	public static void addMarker(IResource resource, String message, int severity, int line) {
		if (resource == null) {
			logger.error(message);
			return;
		}
		try {
			IMarker marker = resource.createMarker(IMarker.PROBLEM);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, severity);
			if (line > 0) {
				marker.setAttribute(IMarker.LINE_NUMBER, line);
			}
		} catch (CoreException e) {
			logger.error("Cannot add marker to " + resource.getName() + ": " + message, e);
		}
	}

	public static boolean isFile(IResource resource) {
		return resource != null && resource.getType() == IResource.FILE;
	}

	public static boolean isFolder(IResource resource) {
		return resource != null && resource.getType() == IResource.FOLDER;
	}

	/**
	 * Checks that the project holds the file; marks the project when it does not.
	 */
	public static boolean findFile(IProject project, String name) {
		if (isFile(project.findMember(name))) {
			return true;
		}
		addMarker(project, MISSING_FILE + name, IMarker.SEVERITY_ERROR);
		return false;
	}

	/**
	 * Checks that the project holds the folder; marks the project when it does not.
	 */
	public static boolean findFolder(IProject project, String name) {
		if (isFolder(project.findMember(name))) {
			return true;
		}
		addMarker(project, MISSING_FOLDER + name, IMarker.SEVERITY_ERROR);
		return false;
	}

	/**
	 * Parses the XML file; its parse errors become markers on it.
	 *
	 * @return the root element, or null when the file cannot be parsed.
	 */
	public static Element parseXML(IFile file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new MPErrorHandler(file));
			Document document = builder.parse(file.getLocation().toFile());
			return document.getDocumentElement();
		} catch (Exception e) {
			logger.error("Cannot parse " + file.getName() + ": " + e.getMessage());
			return null;
		}
	}
}
