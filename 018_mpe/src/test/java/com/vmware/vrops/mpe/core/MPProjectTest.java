/*
 * Checks that a management pack project made by Workspace reads back its solution.xml defaults and
 * keeps a single builder. It also checks that the pak version is found in a build.xml whose
 * build.pak target is not the first one.
 */
package com.vmware.vrops.mpe.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MPProjectTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadsTheSolutionXMLOfTheProjectAndAddsTheBuilderOnce() throws Exception {
		File folder = new File(tmp.getRoot(), "Storage");
		MPProject mp = Workspace.managementPack(folder);

		ManagementPackData data = mp.getMPData();
		assertEquals("Storage", data.getProjectName());
		assertEquals(MPPlugin.DEFAULT_PRODUCT_MINIMUM_VERSION, data.getProductMinimumVersion());
		assertEquals("validate.py", data.getValidationScriptName());
		assertTrue(mp.getAdapters().isEmpty());
		assertEquals("com.vmware.vrops.mpe.mpbuilder", Workspace.builders(mp.getProject()));

		// a second configuration keeps a single builder
		mp.getProject().getNature("com.vmware.vrops.mpe.mpnature").configure();
		// Workspace caches natures by id, so the configure call above ran on the nature and
		// description the project already had; the build spec must still name the builder once.
		assertEquals("com.vmware.vrops.mpe.mpbuilder", Workspace.builders(mp.getProject()));
	}

	@Test(timeout = 10000)
	public void readsThePakVersionOfABuildPakTargetThatIsNotTheFirst() throws Exception {
		File folder = new File(tmp.getRoot(), "Storage");
		MPProject mp = Workspace.managementPack(folder);
		Files.write(new File(folder, "build.xml").toPath(), ("<project><target name=\"init\"/><target name=\"clean\"/>"
				+ "<target name=\"build.pak\"><ant><property name=\"PAKFILE_VERSION\" value=\"3.1.4\"/></ant></target>"
				+ "</project>").getBytes(StandardCharsets.UTF_8));

		// as the import of an existing project reads it
		Method loadVersion = MPProject.class.getDeclaredMethod("loadVersion", IPath.class);
		// loadVersion is private, so it is called by reflection with the project folder as an
		// Eclipse Path; the value "3.1.4" sits in the third target.
		loadVersion.setAccessible(true);
		loadVersion.invoke(mp, new Path(folder.getAbsolutePath()));
		assertEquals("3.1.4", mp.getMPData().getProjectVersion());
	}
}
