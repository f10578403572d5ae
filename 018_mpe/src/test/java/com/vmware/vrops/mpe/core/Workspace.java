/*
 * Makes Eclipse project objects out of plain folders with JDK dynamic proxies, so model code can
 * run in plain unit tests. managementPack writes a solution.xml and wraps the folder in an
 * MPProject. project answers a few IProject calls by hand, and bean gives descriptions and
 * commands that remember what their setters were given. Any other call returns an empty value of
 * its return type.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.builder.AdapterNature;
import com.vmware.vrops.mpe.builder.MPProjectNature;
import com.vmware.vrops.mpe.core.builder.SolutionXMLBuilder;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.Path;

/**
 * Test fixtures: projects over folders of a temporary directory, without a running Eclipse workspace. A project
 * answers its location, name, natures and description; a description keeps what is set on it.
 */
public final class Workspace {

	private Workspace() {
	}

	/** The default locale that MPPlugin.start reads from plugin.properties. */
	public static void startPlugin() throws Exception {
		// defaultLocale is static, so once it is set it holds for every later test in the same
		// JVM.
		Field field = MPPlugin.class.getDeclaredField("defaultLocale");
		field.setAccessible(true);
		field.set(null, Locale.ENGLISH);
	}

	/** A management pack project in the folder, with the solution.xml SolutionXMLBuilder writes. */
	public static MPProject managementPack(File folder) throws Exception {
		startPlugin();
		folder.mkdirs();
		ManagementPackData data = new ManagementPackData();
		// The project name is the folder name, e.g. "Storage" for a folder named Storage, and one
		// platform is added before SolutionXMLBuilder writes the file.
		data.setProjectName(folder.getName());
		data.addSupportedPlatform(ManagementPackData.DEFAULT_MP_PLATFORM);
		new SolutionXMLBuilder(new File(folder, "solution.xml").getPath()).build(data);
		return new MPProject(project(folder));
	}

	public static IProject project(File folder) {
		Map<String, IProjectNature> natures = new HashMap<>();
		IProjectDescription description = bean(IProjectDescription.class);
		// A one-element array, so the handler lambda can hand the finished proxy to the natures it
		// creates.
		IProject[] project = new IProject[1];
		project[0] = (IProject) Proxy.newProxyInstance(Workspace.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getLocation":
						return new Path(folder.getAbsolutePath());
					case "getName":
					case "toString":
						return folder.getName();
					case "getDescription":
						return description;
					case "getNature":
						// Natures are made once per id and cached, so repeated getNature calls for
						// one id return the same object, and configure always works on the one
						// shared description.
						return natures.computeIfAbsent((String) args[0], id -> nature(id, project[0]));
					case "equals":
						// Identity equality and hashing are answered here, because the default
						// branch would give false and 0.
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return empty(method);
					}
				});
		return project[0];
	}

	/** The builders in the project's build spec. */
	public static String builders(IProject project) throws Exception {
		StringBuilder names = new StringBuilder();
		// An unset build spec comes back from the bean as a zero-length array, so the loop does
		// not run and the result is the empty string.
		for (ICommand command : project.getDescription().getBuildSpec()) {
			names.append(command.getBuilderName()).append(' ');
		}
		return names.toString().trim();
	}

	private static IProjectNature nature(String id, IProject project) {
		// Any id other than the management pack nature id gets an AdapterNature.
		IProjectNature nature = id.equals(MPProjectNature.MP_NATURE_ID) ? new MPProjectNature() : new AdapterNature();
		nature.setProject(project);
		return nature;
	}

	// An interface proxy that keeps what its setters are given and returns it from its getters
	@SuppressWarnings("unchecked")
	private static <T> T bean(Class<T> type) {
		Map<String, Object> values = new HashMap<>();
		return (T) Proxy.newProxyInstance(Workspace.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					String name = method.getName();
					// A one-argument setX stores its value under "X" for getX to read back; e.g.
					// setBuildSpec(commands) makes getBuildSpec() return that array.
					if (name.startsWith("set") && args != null && args.length == 1) {
						values.put(name.substring(3), args[0]);
						return null;
					}
					if (name.equals("newCommand")) {
						// Each newCommand gives a fresh bean, so the name set with setBuilderName
						// is what builders() later reads through getBuilderName.
						return bean(ICommand.class);
					}
					if (name.startsWith("get") && values.containsKey(name.substring(3))) {
						return values.get(name.substring(3));
					}
					return empty(method);
				});
	}

	private static Object empty(Method method) {
		Class<?> type = method.getReturnType();
		// Arrays come back empty, boolean false, other primitives a boxed zero, and object and
		// void types null.
		if (type.isArray()) {
			return Array.newInstance(type.getComponentType(), 0);
		}
		if (type == boolean.class) {
			return false;
		}
		return type.isPrimitive() && type != void.class ? 0 : null;
	}
}
