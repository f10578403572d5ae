/*
 * Lays out an adapter folder and a management pack folder whose solution.xml names the adapter by
 * absolute path. It copies the shipped build.xml in and runs its build.pak target with Ant. Then
 * it opens the result layer by layer: the pak, the adapter zip inside it, and the jar inside that.
 * The assertions pin both which files are packed and which are left out.
 */
package com.vmware.vrops.mpe.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shipped resources/build.xml (target build.pak, as MPProject launches it) makes the .pak from a small management pack. */
public class PakBuildTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildPakHoldsSolutionFilesAndAdapterZip() throws IOException {
		// The adapter has compiled output under bin and a source file under src; only the class
		// bytes are expected in the jar, and no src entry in any archive.
		Path adapter = tmp.newFolder("Adp").toPath();
		write(adapter.resolve("adapter.xml"), "<adapter/>");
		write(adapter.resolve("conf/describe.xml"), "<AdapterKind key=\"Adp\"/>");
		write(adapter.resolve("bin/com/x/AdpAdapter.class"), "classbytes");
		write(adapter.resolve("src/com/x/AdpAdapter.java"), "class AdpAdapter {}");

		Path mp = tmp.newFolder("MyMP").toPath();
		// name and version make up the expected pak name MyMP-1.2.0.pak, and the adapter entry is
		// the adapter folder's absolute path.
		write(mp.resolve("solution.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<solution>\n  <managementPack>\n"
				+ "    <name>MyMP</name>\n    <version>1.2.0</version>\n    <eula>eula.txt</eula>\n    <image>pak_icon.png</image>\n"
				+ "    <adapters>\n      <adapter>" + adapter + "</adapter>\n    </adapters>\n  </managementPack>\n</solution>\n");
		write(mp.resolve("eula.txt"), "eula");
		write(mp.resolve("pak_icon.png"), "png");
		write(mp.resolve("scripts/validate.py"), "print(1)");
		write(mp.resolve("resources/resources.properties"), "DISPLAY_NAME=My MP");
		// solution.xml does not name notes.txt, and the pak listing below must not contain it.
		write(mp.resolve("notes.txt"), "not packed");
		// This is a relative path resolved against the working directory, so the test has to run
		// from the folder that holds resources/build.xml.
		Files.copy(new File("resources/build.xml").toPath(), mp.resolve("build.xml"), StandardCopyOption.REPLACE_EXISTING);

		Project ant = new Project();
		// init sets up Ant's built-in tasks and properties before the build file is parsed. The
		// base dir makes the build file's relative paths resolve inside the pack folder.
		ant.init();
		ant.setBaseDir(mp.toFile());
		ProjectHelper.configureProject(ant, mp.resolve("build.xml").toFile());
		ant.executeTarget("build.pak");

		// The build folder must hold the pak and nothing else, named from solution.xml's name and
		// version.
		assertEquals("[MyMP-1.2.0.pak]", java.util.Arrays.toString(mp.resolve("build").toFile().list()));
		Map<String, byte[]> pak = entries(Files.newInputStream(mp.resolve("build/MyMP-1.2.0.pak")));
		assertEquals("[adapters/Adp.zip, eula.txt, pak_icon.png, resources/resources.properties, scripts/validate.py, solution.xml]",
				pak.keySet().toString());
		Map<String, byte[]> adapterZip = entries(new ByteArrayInputStream(pak.get("adapters/Adp.zip")));
		assertEquals("[adapter.xml, conf/describe.xml, lib/Adp.jar]", adapterZip.keySet().toString());
		Map<String, byte[]> jar = entries(new ByteArrayInputStream(adapterZip.get("lib/Adp.jar")));
		assertEquals("classbytes", new String(jar.get("com/x/AdpAdapter.class"), StandardCharsets.UTF_8));
		assertTrue(new String(pak.get("solution.xml"), StandardCharsets.UTF_8).contains("<name>MyMP</name>"));
	}

	private static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	// File entries of a zip by name (folders left out)
	private static Map<String, byte[]> entries(InputStream in) throws IOException {
		// TreeMap sorts entry names, so keySet prints in alphabetical order, and the expected
		// lists are written that way.
		Map<String, byte[]> result = new TreeMap<>();
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) {
					// readAllBytes stops at the end of the current entry, because ZipInputStream
					// reports end of stream there; the next getNextEntry moves on. META-INF
					// entries are skipped so that a jar's manifest does not show up.
					result.put(e.getName(), zip.readAllBytes());
				}
			}
		}
		return result;
	}
}
