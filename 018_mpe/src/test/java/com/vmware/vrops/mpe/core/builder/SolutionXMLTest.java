/*
 * Checks that pack settings survive a write to solution.xml and a read back. The first test fills
 * a ManagementPackData and has SolutionXMLBuilder write it into a Storage folder under a temporary
 * root. SolutionBuilder.buildFromSolutionXML then reads it into a fresh object, and each field is
 * compared; adapters are then edited in the written file and read again. The second test feeds a
 * file whose root element is not a solution and expects an XMLParseException. Both tests call
 * Workspace.startPlugin before any builder is used.
 */
package com.vmware.vrops.mpe.core.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.vrops.mpe.core.ManagementPackData;
import com.vmware.vrops.mpe.core.ManagementPackData.Localization;
import com.vmware.vrops.mpe.core.Workspace;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.management.modelmbean.XMLParseException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SolutionXMLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsBackWhatTheBuilderWrote() throws Exception {
		Workspace.startPlugin();
		ManagementPackData data = new ManagementPackData();
		data.setProjectName("Storage");
		data.setProjectVersion("2.0.1");
		data.setProductMinimumVersion("6.5.0");
		data.setProjectVendor("Acme");
		data.setProjectDisplayName("Storage Pack");
		// Localization is an inner class, so it is created through the owning data object with
		// data.new.
		Localization french = data.new Localization(Locale.FRENCH);
		french.setDescription("Pack de stockage");
		data.addLocalization(french);
		data.addSupportedPlatform("Linux VA");
		data.addSupportedPlatform("Windows");
		data.addAdapterPath("/adapters/Acme");
		data.setRunScriptsAllNodes(true);
		// The file goes inside a folder named after the project, so the location read back is that
		// folder's parent, the temporary root.
		File solutionXML = new File(tmp.newFolder("Storage"), "solution.xml");
		new SolutionXMLBuilder(solutionXML.getPath()).build(data);

		ManagementPackData read = new ManagementPackData();
		SolutionBuilder.buildFromSolutionXML(solutionXML, read);
		assertEquals("Storage", read.getProjectName());
		assertEquals(tmp.getRoot().getAbsolutePath(), read.getProjectLocation());
		assertEquals("2.0.1", read.getProjectVersion());
		assertEquals("6.5.0", read.getProductMinimumVersion());
		// Only French was added, yet the default localization comes back as English.
		assertEquals(Locale.ENGLISH, read.getDefaultLocalization().getLocale());
		assertEquals("Acme", read.getProjectVendor());
		assertEquals("Storage Pack", read.getProjectDisplayName());
		Localization readFrench = read.getLocalizations().iterator().next();
		assertEquals(Locale.FRENCH, readFrench.getLocale());
		assertEquals("Pack de stockage", readFrench.getDescription());
		// The EULA, image and script names were never set on data, so these values come from the
		// round trip itself.
		assertEquals("eula.txt", read.getProjectEula());
		assertEquals("pak_icon.png", read.getProjectImageName());
		assertEquals(Arrays.asList("Linux VA", "Windows"), read.getSupportedPlatforms());
		assertEquals(Arrays.asList("/adapters/Acme"), read.getAdapterPaths());
		assertTrue(read.runScriptsAllNodes());
		assertEquals("preAdapters.py", read.getPreScriptName());
		assertEquals("postAdapters.py", read.getPostScriptName());

		// adapters are added to and removed from the written file
		new SolutionXMLBuilder(solutionXML.getPath()).addAdapter("/adapters/Zeta");
		// The path has a trailing slash while the stored one has none; the check below shows both
		// name the same adapter.
		new SolutionXMLBuilder(solutionXML.getPath()).removeAdapter("/adapters/Acme/");
		read = new ManagementPackData();
		SolutionBuilder.buildFromSolutionXML(solutionXML, read);
		// Each edit goes through a new builder over the same file, so this read shows both changes
		// reached the disk.
		assertEquals(Arrays.asList("/adapters/Zeta"), read.getAdapterPaths());
	}

	@Test(expected = XMLParseException.class)
	public void refusesAFileThatIsNoSolution() throws Exception {
		Workspace.startPlugin();
		File file = tmp.newFile("solution.xml");
		// The content is well-formed XML, so the expected failure comes from the root element, not
		// from unreadable input.
		java.nio.file.Files.write(file.toPath(), "<adapter/>".getBytes());
		SolutionBuilder.buildFromSolutionXML(file, new ManagementPackData());
	}
}
