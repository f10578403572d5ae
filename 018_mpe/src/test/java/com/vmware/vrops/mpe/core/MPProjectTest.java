package com.vmware.vrops.mpe.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
		assertEquals("com.vmware.vrops.mpe.mpbuilder", Workspace.builders(mp.getProject()));
	}
}
