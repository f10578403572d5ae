/*
 * Import wizard that brings an existing management pack project into the workspace through a
 * single project-selection page. On finish it creates a workspace project from the page's
 * description, opens it, and passes it to MPManager to import from the chosen location. This runs
 * as a forked operation that cannot be cancelled. A CoreException adds an error marker, is logged,
 * and is shown in an error dialog, and performFinish then returns false.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPManager;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.logger.MPELogger;

import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class MPImportWizard extends Wizard implements IImportWizard {

	private static final String WINDOW_TITLE = "Import vRealize Operations Management Pack Project";

	private static final Logger logger = Logger.getLogger(MPImportWizard.class);

	private MPSelectProjectPage importProjectPage;

	/**
	 * Constructor for MPImportWizard.
	 */
	public MPImportWizard() {
		super();
		setWindowTitle(WINDOW_TITLE);
		// Needed for getContainer().run in performFinish to show progress for the forked
		// operation.
		setNeedsProgressMonitor(true);
	}

	/*
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {

		/*
		 * Initialise project selection page and add to the wizard
		 */
		importProjectPage = new MPSelectProjectPage(selection);
		// performFinish uses importProjectPage, so init must run before finishing.
		addPage(importProjectPage);
	}

	/*
	 * @see IWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {

		// Both values are read before the operation is handed to the container, so the worker only
		// uses these captured copies.
		final IProjectDescription projectDesc = importProjectPage.getProjectDescription();
		final String projectPath = importProjectPage.getMpProjectLocation();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException{

				MPManager manager = MPPlugin.getMPManager();
				// Only a handle by name; the project exists in the workspace only after create
				// below.
				IProject iProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectDesc.getName());

				try {
					// The project is created and then opened before importProject, so the import
					// runs on an open project.
					iProject.create(projectDesc, null);
					if (!iProject.isOpen()) {
						iProject.open(null);
					}
					manager.importProject(iProject, projectPath);
				} catch (CoreException e) {
					StringBuilder errorMsgBuilder = new StringBuilder();
					errorMsgBuilder.append("Cannot import project");
					errorMsgBuilder.append(" : \"");
					errorMsgBuilder.append(projectPath);
					errorMsgBuilder.append("\". ");
					MPManager.addErrorMarker(iProject, e.getMessage(), projectPath.toString());
					String errorMsg = errorMsgBuilder.toString();
					MPELogger.error(errorMsg, e);
					MPELogger.consoleError(errorMsg +e.getMessage());
					// Wrapping is the only way to pass the checked CoreException out of run(). The
					// outer catch unwraps it for the dialog.
					throw new InvocationTargetException(e);
				}

				finally {
					monitor.done();
				}
			}
		};

		try {
			// The first argument forks the operation off the UI thread; the second makes it
			// non-cancellable.
			getContainer().run(true, false, op);

		} catch (InterruptedException e) {
			// Returning false keeps the wizard open instead of closing it.
			return false;
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage());
			// getTargetException gives the original cause, so the dialog shows that cause's
			// message rather than the wrapper's.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}

		return true;
	} 
}
