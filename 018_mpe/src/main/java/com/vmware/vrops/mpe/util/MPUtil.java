/*
 * Static helpers that fill an Eclipse workspace project. They copy a template file or folder into
 * it, either from the plugin bundle through MPPlugin.getFile or from a plain file-system path.
 * They also generate and register an adapter project and pick the higher of two dotted versions.
 * Each copy opens a stream on the source, resolves the target IFile or IFolder in the project and
 * creates it from the stream. Failures are either wrapped into a CoreException with plugin id
 * com.vmware.vrops.mpe.ui or logged and returned as false.
 */
package com.vmware.vrops.mpe.util;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.config.AdapterConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public abstract class MPUtil {

	private static final Logger logger = Logger.getLogger(MPUtil.class);

	
    /**
     * copyTemplateFile - retrieves the file of the template file from the plugin and copies it
     *                    into the project with a new assigned name.
     *
     * @param templatePath  IPath - the template file path from the plugin
     * @param iProject      IProject - the project
     * @param projectFileName	String - the name of the copied file
     * @throws CoreException 
     */
	public static void copyTemplateFile(IPath templatePath, 
			IProject iProject, 
			String projectFileName) throws CoreException {
		
		String __template = templatePath.toString();

		try (InputStream in = new FileInputStream(MPPlugin.getFile(__template))) {
			IFile projectFile = iProject.getFile(projectFileName);
			// Created with force false; a CoreException from create, for example when the file
			// already exists, propagates unchanged, and only I/O failures are wrapped below.
			projectFile.create(in, false, null);

		} catch (IOException e) {
			logger.error(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui",
					"Error to copy template file " + templatePath + " from plugin. " + e.getMessage()));
		}

	}

	/**
	 * Boolean variant: a null argument throws NullPointerException before anything is read, and
	 * any later exception, including a CoreException from create, is logged and yields false.
	 */
	public static boolean copyTemplateFileFromFS(IPath path, IProject iProject, String projectFileName) {
		Objects.requireNonNull(path);
		Objects.requireNonNull(iProject);
		Objects.requireNonNull(projectFileName);

		boolean result = false;
		File templateFile = path.toFile();

		try (FileInputStream in = new FileInputStream(templateFile)) {
			IFile projectFile = iProject.getFile(projectFileName);
			projectFile.create(in, false, null);
			result = true;
		} catch (IOException e) {
			logger.error(e);
		} catch (Exception e) {
			logger.error(e);
		}

		return result;
	}

	public static void copyTemplateFile(IPath templatePath, IProject iProject, String folderName,
			String projectFileName) throws CoreException {

		String __template = templatePath.toString();

		try (InputStream in = new FileInputStream(MPPlugin.getFile(__template))) {
			IFolder projectFolder = iProject.getFolder(folderName);
			// The folder is created only when absent, with force and local true, so further files
			// can be added to an existing folder.
			if (!projectFolder.exists()) {
				projectFolder.create(true, true, null);
			}
			IFile projectFile = projectFolder.getFile(projectFileName);
			projectFile.create(in, false, null);

		} catch (IOException e) {
			logger.error(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", e.getMessage()));
		}

	}
	public static void copyTemplateFileFromFS(IPath path, IProject iProject, String folderName,
			String projectFileName) throws CoreException {
		
		File templateFile = path.toFile();

		try (FileInputStream in = new FileInputStream(templateFile)) {
			IFolder projectFolder = iProject.getFolder(folderName);
			if (!projectFolder.exists()) {
				projectFolder.create(true, true, null);
			}
			IFile projectFile = projectFolder.getFile(projectFileName);
			projectFile.create(in, false, null);

		} catch (IOException e) {
			logger.error(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", e.getMessage()));
		}

	}

	public static void replaceFileFromTemplate(IPath templatePath, IProject iProject, String projectFileName)
			throws CoreException {
		String __template = templatePath.toString();

		try (InputStream in = new FileInputStream(MPPlugin.getFile(__template))) {

			IFile projectFile = iProject.getFile(projectFileName);
			// The existing file is deleted first because create fails on a resource that already
			// exists; force true lets the delete proceed even when workspace and disk are out of
			// sync.
			projectFile.delete(true, null);
			projectFile.create(in, false, null);

		} catch (IOException e) {
			logger.error(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", e.getMessage()));
		}
	}

	/**
	 * Only a missing source file is wrapped into a CoreException; a CoreException from delete or
	 * create propagates as is.
	 */
	public static void replaceFile(IPath path, IProject iProject, String projectFileName) throws CoreException {

		try {
			File templateFile = path.toFile();
			FileInputStream in = new FileInputStream(templateFile);
			IFile projectFile = iProject.getFile(projectFileName);
			projectFile.delete(true, null);
			projectFile.create(in, false, null);

		} catch (FileNotFoundException e) {
			logger.error(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", e.getMessage()));
		}
	}

    public static void copyFolder(IPath templatefolderPath, IProject iProject, String folderName)
            throws CoreException {
        try {
            IFolder projectFolder = iProject.getFolder(folderName);
            if (!projectFolder.exists()) {
                projectFolder.create(false, false, null);
            }
            
            // Lists the bundle entries directly under the template folder; each is resolved to a
            // File through MPPlugin.getFile and created in the project with force true.
            Enumeration<String> folderURL = MPPlugin.getDefault().getBundle().getEntryPaths(templatefolderPath.toString());
            while (folderURL.hasMoreElements()) {
                String current = folderURL.nextElement();
                
                File currentFile = MPPlugin.getFile(current);
                
                // Target is the folder's name plus the entry's file name, relative to the project
                // root; e.g. folder "templates" and entry ".../icon.png" give templates/icon.png.
                IFile newFile = iProject.getFile(new Path(projectFolder.getName()).append(currentFile.getName()));
                
                newFile.create(new FileInputStream(currentFile), true, null);
            }
        } catch (IOException e) {
            logger.error(e);
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", e.getMessage()));
        }
    }

	/**
	 * Returns true only if the folder and every file were created. The folder is created without
	 * an existence check, so if it already exists create throws and false is returned with nothing
	 * copied; a failure midway leaves earlier copies in place.
	 */
	public static boolean copyFolderFromFS(IPath folderPath, IProject iProject, String folderName) {
		Objects.requireNonNull(folderPath);
		Objects.requireNonNull(iProject);
		Objects.requireNonNull(folderName);

		boolean result = false;

		try {
			IFolder projectFolder = iProject.getFolder(folderName);
			projectFolder.create(false, false, null);

			for (File currentFile : folderPath.toFile().listFiles()) {
				IFile newFile = iProject.getFile(new Path(projectFolder.getName()).append(currentFile.getName()));
				newFile.create(new FileInputStream(currentFile), true, null);
			}
			result = true;
		} catch (Exception e) {
			logger.error(e);
		}

		return result;
	}

	public static IProject createAdapterIProject(StringBuilder packageName, String className, String name,
			String location, AdapterConfiguration configuration) throws CoreException {
		IProject iProject = null;

		AdapterCreator adapterToolUtil = new AdapterCreator(packageName.toString(), className, Paths.get(location)
				.resolve(name).toString(), configuration);
		try {
			adapterToolUtil.create();

			// packageName is in/out: after generation its contents are replaced with the creator's
			// full package name so the caller sees the final value.
			packageName.delete(0, packageName.length());
			packageName.append(adapterToolUtil.getFullPackageName());
		} catch (Exception e) {
			logger.error(e);
			throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui",
					"Error to create adapter project by name " + name + ". " + e.getMessage()));
		}

		IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(name);

		desc.setName(name);
		File projectFile = new Path(location).append(name).append(".project").toFile();
		if (projectFile != null && projectFile.exists()) {
			projectFile.delete();
		}
		// A location is set only when the parent differs from the workspace root; otherwise the
		// default root/name applies, the same directory the adapter was generated into.
		if (!Platform.getLocation().equals(new Path(location))) {
			desc.setLocation(new Path(location).append(name));
		}
		desc.setNatureIds(new String[] { "com.vmware.vrops.mpe.mpadapternature", "org.eclipse.jdt.core.javanature" });
		desc.setBuildConfigs(new String[] { "com.vmware.vrops.mpe.mpadapterbuilder", "org.eclipse.jdt.core.javabuilder" });
		iProject = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		iProject.create(desc, null);

		// The project must be open before getNature returns the Java nature, whose configure call
		// then applies the Java setup.
		iProject.open(null);
		IProjectNature javaNature = iProject.getNature("org.eclipse.jdt.core.javanature");
		javaNature.configure();

		return iProject;
	}

	/**
	 * Compares dotted numeric versions segment by segment, missing segments counting as 0, and
	 * returns the larger string, or first when equal. Example: "1.2" vs "1.10" gives 1=1 then
	 * 2<10, so "1.10"; "1.0" vs "1" are equal, giving "1.0". A non-numeric segment logs and
	 * returns null; a null argument throws NullPointerException from split.
	 */
	public static String maximumVersion(String first, String second) {
		try {
			String[] fistLetters = first.split("\\.");
			String[] secondLetters = second.split("\\.");
			int length = Math.max(fistLetters.length, secondLetters.length);
			for (int i = 0; i < length; i++) {
				int firstDigit = i < fistLetters.length ? Integer.parseInt(fistLetters[i]) : 0;
				int secondDigit = i < secondLetters.length ? Integer.parseInt(secondLetters[i]) : 0;
				if (firstDigit < secondDigit) {
					return second;
				}
				if (firstDigit > secondDigit) {
					return first;
				}
			}
			return first;
		} catch (NumberFormatException | PatternSyntaxException e) {
			logger.error("Error while comparing the strings " + first + " and " + second);
		}
		return null;
	}
}
