package com.vmware.vrops.mpe.core.logger;

import com.vmware.vrops.mpe.core.MPManager;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Keeps one normal and one error stream. Each is created from the console named in its first use,
 * and later calls with another name still write to those same streams.
 */
public class ConsoleUtil {

	private final static Logger logger = Logger.getLogger(MPManager.class);

	private static final String DEBUG_PERSPECTIVE = "org.eclipse.debug.ui.DebugPerspective";

	private MessageConsoleStream mcs;
	private MessageConsoleStream emcs;

	/**
	 * Bound to whichever console is passed first. The msgConsole argument is ignored after that.
	 */
	private MessageConsoleStream getMessageConsoleStream(MessageConsole msgConsole) {
		if (mcs == null) {
			mcs = msgConsole.newMessageStream();
		}

		return mcs;
	}

	private MessageConsoleStream getErrorMessageConsoleStream(MessageConsole msgConsole) {
		if (emcs == null) {
			emcs = msgConsole.newMessageStream();
		}

		return emcs;
	}

	public void dispose() {
		if (mcs != null) {
			try {
				mcs.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
		if (emcs != null) {
			try {
				emcs.close();
			} catch (IOException e) {
				logger.error(e);
			}
		}
	}

	/**
	 * Write to the console, if one exists with the consoleName params value then it
	 * will just write to the one that already exists. If one does not exist then it
	 * will create a new one with the name provides.
	 *
	 * @param consoleName name of the console to write to or create.
	 * @param msg         line to return in the console
	 */
	public void writeToConsole(String consoleName, String msg) {
		MessageConsole msgConsole = getConsole(consoleName);
		getMessageConsoleStream(msgConsole).println(msg);
	}

	/**
	 * Write to the console with a red output, if one exists with the consoleName
	 * params value then it will just write to the one that already exists. If one
	 * does not exist then it will create a new one with the name provides.
	 *
	 * @param consoleName name of the console to write to or create.
	 * @param errorMsg    line to return in the console
	 */
	public void writeErrorToConsole(String consoleName, String errorMsg) {
		MessageConsole msgConsole = getConsole(consoleName);
		MessageConsoleStream out = getErrorMessageConsoleStream(msgConsole);
		// SWT colour changes run on the UI thread, so this is queued. The println below does not
		// wait for it.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				out.setColor(new Color(null, new RGB(255, 0, 0)));
			}
		});
		out.println(errorMsg);
	}

	/**
	 * Check if a console with the name provided already exists, if it does then it
	 * will return the one that exists, otherwise it will create a new console and
	 * will return refrence to that.
	 *
	 * @param name of the console to try and get from the ConsoleManager or create.
	 * @return the exists MessageConsole or make a new MessageConsole
	 */
	public static MessageConsole getConsole(String name) {
		// Matches the exact name and returns the first hit. Any console with that name is assumed
		// to be a MessageConsole.
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager manager = plugin.getConsoleManager();
		IConsole[] existing = manager.getConsoles();
		for (int i = 0; i < existing.length; i++)
			if (name.equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		// no console found, so create a new one
		MessageConsole console = new MessageConsole(name, null);
		// Registering with the manager is what makes the new console selectable in the console
		// view.
		manager.addConsoles(new IConsole[] { console });
		return console;
	}

	/**
	 * Used to Show the Debug Perspective and then setup the console so that you can
	 * see it.
	 *
	 * @param consoleName name of the console to display
	 */
	public static void showDebugPerspectiveWithConsole(String consoleName) {
		final String cName = consoleName;
		// Workbench UI calls must run on the display thread. The method returns before the view is
		// shown. This needs an active window and page.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				try {
					// The perspective is switched first so the console view opens in the debug
					// page.
					workbench.showPerspective(DEBUG_PERSPECTIVE, window);
					String id = IConsoleConstants.ID_CONSOLE_VIEW;
					IConsoleView view = (IConsoleView) page.showView(id);
					view.display(getConsole(cName));
				} catch (WorkbenchException e) {
					logger.error(e);
				}
			}
		});
	}

	/**
	 * This will just show the standard Console and then set it to display the name
	 * you pass in. See the above methods for writing to either a regular or error
	 * console.
	 *
	 * @param consoleName name of the console to display
	 */
	public static void showConsole(String consoleName) {
		final String cName = consoleName;
		// Same as above, but it stays in the current perspective.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public synchronized void run() {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				try {
					String id = IConsoleConstants.ID_CONSOLE_VIEW;
					IConsoleView view = (IConsoleView) page.showView(id);
					view.display(getConsole(cName));
				} catch (WorkbenchException e) {
					logger.error(e);
				}
			}
		});
	}

}
