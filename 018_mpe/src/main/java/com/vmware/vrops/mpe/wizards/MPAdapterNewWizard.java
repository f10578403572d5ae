/*
 * Runs a three-page wizard that collects the adapter type, the project name and location, and the
 * package and class name, then builds an adapter project and adds it to the management pack
 * project given to the constructor. performFinish reads every page value first, then hands them to
 * a runnable that the wizard container runs on a forked thread without cancel. A failure inside
 * the runnable puts an error marker on the management pack project, is logged, and is rethrown
 * wrapped so the UI thread can show an error dialog and keep the wizard open.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPManager;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.config.AdapterConfiguration;
import com.vmware.vrops.mpe.core.logger.MPELogger;
import com.vmware.vrops.mpe.util.MPUtil;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * This is a wrapper class for creating a stand-alone VMware Management Pack
 * Adapter Project New Wizard. It creates the wizard pages and on cancel or
 * finish, closes itself out.
 */
public class MPAdapterNewWizard extends Wizard implements INewWizard {

	private static final String WINDOW_TITLE = "New VMware Management Pack Adapter Project";

	private MPAdapterTypePage typePage;

	private MPAdapterInfoPage infoPage;

	private MPAdapterPropertyPage propertyPage;

	/**
	 * Set only by init and stays null if init is never called; each page gets it in addPages.
	 */
	private ISelection selection;

	// MPProject instance of where this adapter should be added
	private final MPProject mpProject;

	public MPAdapterNewWizard(final MPProject mpProject) {
		super();
		setWindowTitle(WINDOW_TITLE);
		// Needed so that getContainer().run in performFinish can show progress.
		setNeedsProgressMonitor(true);
		this.mpProject = mpProject;
	}

	@Override
	public void addPages() {

		typePage = new MPAdapterTypePage(selection);
		infoPage = new MPAdapterInfoPage(selection);
		propertyPage = new MPAdapterPropertyPage(selection, this.mpProject);

		addPage(typePage);
		addPage(infoPage);
		addPage(propertyPage);
	}

	@Override
	public boolean performFinish() {
		// All widget values are read here, on the UI thread, because the runnable runs forked and
		// may not touch SWT controls.
		AdapterConfiguration adapterCofigration = typePage.getAdapterConfiguration();

		StringBuilder projectPackageName = new StringBuilder(propertyPage.getProjectPackageName());

		String className = propertyPage.getProjectClassName();
		String projectName = infoPage.getProjectName();
		String projectLocation = infoPage.getProjectLocation();

		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(final IProgressMonitor monitor) throws InvocationTargetException {
				IProject adapterProject = null;

				// The class name is qualified by the package, so package "a.b" and class
				// "MyAdapter" register as "a.b.MyAdapter".
				try {
					// Create adapter IProject
					adapterProject = MPUtil.createAdapterIProject(projectPackageName, className, projectName,
							projectLocation, adapterCofigration);

					// Fully qualified adapter class name
					String fullClassName = projectPackageName + "." + className;

					// Add an adapter to the management pack project
					MPPlugin.getMPManager().addAdapter(adapterProject, mpProject, fullClassName);

				} catch (Exception e) {
					// The error is reported against the management pack project, since
					// adapterProject may still be null here.
					IProject iProject = mpProject.getProject();
					String errorMsg = "Cannot add adapter project to the management pack : \"" + iProject.getName()
							+ "\". ";

					// Create an error marker on project
					MPManager.addErrorMarker(iProject, e.getMessage(), iProject.getFullPath().toOSString());

					// Write message to error log and console
					MPELogger.error(errorMsg, e);
					MPELogger.consoleError(errorMsg + e.getMessage());

					// The container passes this on to performFinish, where getTargetException
					// recovers the original cause for the dialog.
					throw new InvocationTargetException(e);

				} finally {
					monitor.done();
				}
			}
		};

		try {
			// Forked (true) and not cancelable (false).
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			// Returning false leaves the wizard open.
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), "Error", realException.getMessage());
			return false;
		}

		return true;
	}

	public void init(final IWorkbench workbench, final IStructuredSelection selection) {
		this.selection = selection;
	}

}
