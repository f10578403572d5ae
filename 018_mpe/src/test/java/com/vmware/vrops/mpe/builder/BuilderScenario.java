/*
 * Drives both builders end to end inside a running Eclipse workspace and returns, per named step,
 * either a project's build spec or its problem markers. It creates an adapter project and a
 * management pack project through their natures, writes their files, and then breaks and repairs
 * them between explicit full and incremental builds. BuildersTest compares each step's list
 * against expectations.
 */
package com.vmware.vrops.mpe.builder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Runs inside the headless Eclipse that BuildersTest starts (loaded from a test bundle): makes an adapter project and a
 * management pack project through their natures, builds them and reports, step by step, the build specs and problem
 * markers as "path:line:message" lines.
 */
public class BuilderScenario {

	public static Map<String, List<String>> run() throws CoreException, IOException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription wd = workspace.getDescription();
		// With auto-building off, builders run only at the explicit build calls, so each step's
		// markers follow from the edits just before it.
		wd.setAutoBuilding(false);
		workspace.setDescription(wd);
		// Insertion order keeps the steps in the order they ran.
		Map<String, List<String>> steps = new LinkedHashMap<>();

		// as MPUtil.createAdapterIProject describes it, with the Java nature over the template's .classpath
		IProject adapter = create(workspace, "Adp", "com.vmware.vrops.mpe.mpadapternature",
				"com.vmware.vrops.mpe.mpadapterbuilder", "org.eclipse.jdt.core.javabuilder");
		// The template's .classpath is written before the Java nature is added to the project.
		write(adapter, ".classpath", new String(Files.readAllBytes(Paths.get("resources/AdapterTemplate/.classpath")),
				StandardCharsets.UTF_8));
		IProjectDescription desc = adapter.getDescription();
		// Adding the Java nature here brings the Java builder into the spec that BuildersTest
		// expects ahead of the adapter builder.
		desc.setNatureIds(new String[] { "com.vmware.vrops.mpe.mpadapternature", "org.eclipse.jdt.core.javanature" });
		adapter.setDescription(desc, null);
		write(adapter, "adapter.xml", "<?xml version=\"1.0\"?>\n<adapter>\n  <entryClass>com.x.AdpAdapter</entryClass>\n"
				+ "  <adapterType><key>Adp</key></adapterType>\n</adapter>\n");
		write(adapter, "build.xml", "<project/>");
		write(adapter, "conf/describe.xml", "<AdapterKind key=\"Adp\"/>");
		write(adapter, "src/com/x/AdpAdapter.java", "package com.x; class AdpAdapter {}");
		// Recorded before any build, so it shows only what the nature configuration put in the
		// spec.
		steps.put("adapterSpec", spec(adapter));
		adapter.build(IncrementalProjectBuilder.FULL_BUILD, null);
		steps.put("adapterValid", markers(adapter));
		List<String> bin = new ArrayList<>();
		// accept visits the bin folder itself and then everything below it, so the list starts
		// with "bin".
		adapter.getFolder("bin").accept(r -> bin.add(r.getProjectRelativePath().toString()));
		steps.put("adapterBin", bin);
		// The entryClass element is left unclosed, so the parser meets a mismatched end tag at
		// </adapter> on the fourth line.
		write(adapter, "adapter.xml", "<?xml version=\"1.0\"?>\n<adapter>\n  <entryClass>com.x.AdpAdapter\n</adapter>\n");
		adapter.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		steps.put("adapterMalformed", markers(adapter));
		// A full build after the incremental one checks that both build kinds mark the malformed
		// file.
		adapter.build(IncrementalProjectBuilder.FULL_BUILD, null);
		steps.put("adapterMalformedFull", markers(adapter));

		IProject mp = create(workspace, "MyMP", "com.vmware.vrops.mpe.mpnature");
		// The adapters element points at the adapter project's location on disk.
		String solution = "<?xml version=\"1.0\"?>\n<solution>\n<managementPack>\n<name>MyMP</name>\n<eula>eula.txt</eula>\n"
				+ "<image>pak_icon.png</image>\n<adapters><adapter>" + adapter.getLocation() + "</adapter></adapters>\n"
				+ "<scripts><pre>pre.py</pre><post>post.py</post><validation>validate.py</validation></scripts>\n"
				+ "</managementPack>\n</solution>\n";
		write(mp, "solution.xml", solution);
		// Each file just holds "x"; later steps vary only whether solution.xml, xmltask.jar and
		// the eula entry are present.
		for (String name : new String[] { "build.xml", "eula.txt", "pak_icon.png", "scripts/pre.py", "scripts/post.py",
				"scripts/validate.py", "lib/ant-contrib-1.0b3.jar", "lib/xmltask.jar" }) {
			write(mp, name, "x");
		}
		steps.put("mpSpec", spec(mp));
		mp.build(IncrementalProjectBuilder.FULL_BUILD, null);
		steps.put("mpValid", markers(mp));
		// Deleting and then restoring solution.xml checks that its marker appears and is cleared
		// again on incremental builds.
		mp.getFile("solution.xml").delete(true, null);
		mp.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		steps.put("mpNoSolution", markers(mp));
		write(mp, "solution.xml", solution);
		mp.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		steps.put("mpRestored", markers(mp));
		mp.getFile("lib/xmltask.jar").delete(true, null);
		mp.build(IncrementalProjectBuilder.FULL_BUILD, null);
		steps.put("mpNoXmltask", markers(mp));
		// Drops the eula element, leaving managementPack on the third line without it.
		write(mp, "solution.xml", solution.replace("<eula>eula.txt</eula>\n", ""));
		mp.build(IncrementalProjectBuilder.FULL_BUILD, null);
		steps.put("mpNoEula", markers(mp));
		return steps;
	}

	// A project with the nature, configured as Adapter and MPProject configure theirs
	private static IProject create(IWorkspace workspace, String name, String nature, String... buildConfigs)
			throws CoreException {
		// getProject returns only a handle; create and open make the project exist.
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription desc = workspace.newProjectDescription(name);
		desc.setNatureIds(new String[] { nature });
		if (buildConfigs.length > 0) {
			desc.setBuildConfigs(buildConfigs);
		}
		project.create(desc, null);
		project.open(null);
		// Runs the nature's configure step, which sets up the build spec that spec later reports.
		project.getNature(nature).configure();
		return project;
	}

	/**
	 * Creates missing parent folders first, then replaces an existing file's contents (forced, no
	 * local history) or creates the file. The same call therefore serves first writes and
	 * rewrites.
	 */
	private static void write(IProject project, String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		mkdirs(file.getParent());
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	/**
	 * Recurses to the topmost missing folder first, so each folder is created under an existing
	 * parent. It stops at the project, which is not an IFolder.
	 */
	private static void mkdirs(IContainer folder) throws CoreException {
		if (folder instanceof IFolder && !folder.exists()) {
			mkdirs(folder.getParent());
			((IFolder) folder).create(true, true, null);
		}
	}

	private static List<String> spec(IProject project) throws CoreException {
		List<String> names = new ArrayList<>();
		for (ICommand command : project.getDescription().getBuildSpec()) {
			names.add(command.getBuilderName());
		}
		return names;
	}

	/**
	 * Collects problem markers on the project and all its members. A marker without a line gives
	 * -1, and one on the project itself has an empty path, so it reads ":-1:<message>".
	 */
	private static List<String> markers(IProject project) throws CoreException {
		List<String> lines = new ArrayList<>();
		for (IMarker m : project.findMarkers(IMarker.PROBLEM, true, IProject.DEPTH_INFINITE)) {
			lines.add(m.getResource().getProjectRelativePath() + ":" + m.getAttribute(IMarker.LINE_NUMBER, -1) + ":"
					+ m.getAttribute(IMarker.MESSAGE, ""));
		}
		return lines;
	}
}
