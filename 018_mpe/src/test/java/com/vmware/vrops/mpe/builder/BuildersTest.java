/*
 * Starts a headless Equinox in-process, installs the OSGi bundles found on the test class path
 * plus a folder bundle holding the plug-in's classes, plugin.xml and BuilderScenario, then runs
 * the scenario inside it. runInEclipse assembles the bundle list and framework properties, and
 * testBundle builds the folder bundle. The test then asserts the build specs, empty marker lists
 * for valid and restored projects, and the expected marker for each broken state.
 */
package com.vmware.vrops.mpe.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The two builders, registered by this plug-in's plugin.xml and put in the build spec by the natures, run the visitors on
 * full and incremental builds. Runs BuilderScenario in a headless Eclipse started from the test class path, with the
 * plug-in's classes and plugin.xml in a bundle that requires only the headless bundles (the workbench ones need the
 * wrapped jars of the workbench start).
 */
public class BuildersTest {

	/**
	 * Holds the OSGi configuration area, the workspace and the folder bundle, all removed after
	 * the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void buildersMarkMissingFilesAndMalformedXML() throws Exception {
		Map<String, List<String>> steps = runInEclipse();

		assertEquals("[org.eclipse.jdt.core.javabuilder, com.vmware.vrops.mpe.mpadapterbuilder]", steps.get("adapterSpec").toString());
		assertEquals("[com.vmware.vrops.mpe.mpbuilder]", steps.get("mpSpec").toString());
		assertEquals("[]", steps.get("adapterValid").toString());
		// The class compiled from the scenario's Java source shows that the Java builder ran.
		assertEquals("[bin, bin/com, bin/com/x, bin/com/x/AdpAdapter.class]", steps.get("adapterBin").toString());
		assertEquals("[]", steps.get("mpValid").toString());
		for (String step : new String[] { "adapterMalformed", "adapterMalformedFull" }) {
			// Both build kinds must mark adapter.xml at its fourth line, where the unclosed
			// entryClass meets </adapter>.
			assertTrue(step + steps.get(step), steps.get(step).stream().anyMatch(m -> m.startsWith("adapter.xml:4:")));
		}
		assertTrue(steps.get("mpNoSolution").toString(), steps.get("mpNoSolution").stream()
				.anyMatch(m -> m.startsWith(":") && m.contains("solution.xml")));
		assertEquals("[]", steps.get("mpRestored").toString());
		assertTrue(steps.get("mpNoXmltask").toString(), steps.get("mpNoXmltask").stream()
				.anyMatch(m -> m.startsWith("lib:") && m.contains("xmltask.jar")));
		assertTrue(steps.get("mpNoEula").toString(), steps.get("mpNoEula").stream()
				.anyMatch(m -> m.startsWith("solution.xml:3:Missing eula")));
	}

	@SuppressWarnings("unchecked")
	private Map<String, List<String>> runInEclipse() throws Exception {
		List<String> bundles = new ArrayList<>();
		// Surefire passes the real test class path in this property; outside Surefire,
		// java.class.path is used.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classPath.split(File.pathSeparator)) {
			// Only jars with a Bundle-SymbolicName are installed. The org.eclipse.osgi jar is
			// skipped because EclipseStarter runs it as the framework, and "reference:file:"
			// installs each jar in place.
			if (entry.endsWith(".jar") && !entry.contains("org.eclipse.osgi-") && isBundle(new File(entry))) {
				bundles.add("reference:file:" + new File(entry).getAbsolutePath());
			}
		}
		bundles.add("reference:file:" + testBundle() + "/");
		// Marks the bundles to start. Felix SCR, Equinox common and Equinox event start at level
		// 2, and core runtime starts at the default level 4. For example,
		// ".../org.eclipse.core.runtime-<version>.jar" becomes that entry plus "@start", because
		// each pattern runs to the next comma.
		String list = String.join(",", bundles)
				.replaceAll("(/org\\.apache\\.felix\\.scr-[^,]*|/org\\.eclipse\\.equinox\\.(common|event)-[^,]*)", "$1@2:start")
				.replaceAll("(/org\\.eclipse\\.core\\.runtime-[^,]*)", "$1@start");

		Map<String, String> props = new HashMap<>();
		props.put("osgi.bundles", list);
		props.put("osgi.bundles.defaultStartLevel", "4");
		props.put("osgi.configuration.area", tmp.newFolder("configuration").toURI().toString());
		props.put("osgi.instance.area", tmp.newFolder("workspace").toURI().toString());
		// No Eclipse application is launched, and the framework stays up after startup so the
		// scenario can run until shutdown.
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			for (Bundle b : context.getBundles()) {
				if ("com.vmware.vrops.mpe.tests".equals(b.getSymbolicName())) {
					// Loading through the test bundle makes BuilderScenario link against the
					// framework's resources classes. The returned Map, List and String are JDK
					// types shared by both sides, so the cast holds.
					Method run = b.loadClass(BuilderScenario.class.getName()).getMethod("run");
					return (Map<String, List<String>>) run.invoke(null);
				}
			}
			// Reached when no installed bundle has the test bundle's symbolic name.
			throw new IllegalStateException("test bundle not installed");
		} finally {
			// Stops the framework even when the scenario throws.
			EclipseStarter.shutdown();
		}
	}

	/**
	 * A jar without a manifest, or whose manifest lacks Bundle-SymbolicName, is not treated as a
	 * bundle.
	 */
	private static boolean isBundle(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			return file.getManifest() != null
					&& file.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") != null;
		}
	}

	// A folder bundle of plugin.xml, target/classes and BuilderScenario
	private Path testBundle() throws IOException {
		Path dir = tmp.newFolder("tests.bundle").toPath();
		Path classes = Paths.get("target/classes");
		try (Stream<Path> files = Files.walk(classes)) {
			// Copies every regular file of target/classes, keeping its relative path and creating
			// its folders first.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Files.createDirectories(dir.resolve(classes.relativize(file)).getParent());
				Files.copy(file, dir.resolve(classes.relativize(file)));
			}
		}
		// BuilderScenario is a test class, so it is copied from wherever the test class loader
		// finds it rather than from target/classes.
		String scenario = BuilderScenario.class.getName().replace('.', '/') + ".class";
		Files.copy(BuilderScenario.class.getResourceAsStream("/" + scenario), dir.resolve(scenario));
		Files.copy(Paths.get("plugin.xml"), dir.resolve("plugin.xml"));
		Files.createDirectories(dir.resolve("META-INF"));
		// Requires only the headless resources, runtime and common bundles. DynamicImport-Package
		// lets the copied classes load any other exported package at run time.
		Files.write(dir.resolve("META-INF/MANIFEST.MF"), ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: com.vmware.vrops.mpe.tests;singleton:=true\nBundle-Version: 1.0.0\n"
				+ "Require-Bundle: org.eclipse.core.resources,org.eclipse.core.runtime,org.eclipse.equinox.common\n"
				+ "DynamicImport-Package: *\n").getBytes(StandardCharsets.UTF_8));
		return dir;
	}
}
