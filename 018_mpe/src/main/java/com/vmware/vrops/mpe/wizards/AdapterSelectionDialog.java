/*
 * Extends the JDT project selection dialog so the user can pick an adapter project from the listed
 * Java projects or import one from an external directory. Below the base list it adds an import
 * button, read-only name, path and type fields, and a status label. Both selection paths clear the
 * stored project, disable OK, then call setProjectInfo, which fills the fields and classifies the
 * project by its natures. Only an adapter-nature project, or a Java project with neither
 * management-pack nature, is stored and re-enables OK. Callers read the result through getProject
 * after the dialog closes.
 */
package com.vmware.vrops.mpe.wizards;

import java.io.File;
import java.nio.file.Paths;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.preferences.ProjectSelectionDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AdapterSelectionDialog extends ProjectSelectionDialog {
	private static final Logger logger = Logger.getLogger(MPSelectProjectPage.class);
	private static final String INVALID_PROJECT_PATH = "Invalid project directory.";
	private static final String ADD_EXTERNAL_ADAPTER_BUTTON_NAME = "Add External Adapter";
	private static final String BROWSE_DIALOG_TITLE = "Select an Adapter project";
	private static final String INVALID_PROJECT = "Invalid project";
	private static final String ADAPTER_PROJECT_STATUS = "Selected project is a valid Management Pack Adapter project. Click \"OK\" to add it.";
	private static final String MP_PROJECT = "Management Pack";
	private static final String ADAPTER_PROJECT = "Management Pack Adapter";
	private static final String JAVA_PROJECT = "Java";
	private static final String INVALID_PROJECT_STATUS = "Selected project is invalid.";
	private static final String JAVA_PROJECT_STATUS = "Selected project is a valid Java project.";
	private static final String ADAPTER_INFO = "Selected Project Information";
	private static final String PROJECT_STATUS = "Status";
	private static final String PROJECT_NAME = "  Project name ";
	private static final String PROJECT_PATH = "  Project path ";
	private static final String PROJECT_TYPE = "  Project type ";

	private Text projectNameText;
	private Text projectPathText;
	private Text projectTypeText;
	private Label projectStatus;
	private Button addExternalAdapterButton;
	private Group projectInfoGroup;

	/**
	 * The accepted project. It is reset to null at the start of every new choice, so getProject
	 * returns null unless the last choice classified as usable.
	 */
	private IProject iProject;

	public AdapterSelectionDialog(Shell parentShell, Set<IJavaProject> projectsWithSpecifics) {
		super(parentShell, projectsWithSpecifics);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The base class builds the project list; the three areas added next appear below it in
		// this order.
		Composite container = (Composite) super.createDialogArea(parent);
		container.getParent();
		createProjectAddGroup(container);
		createProjectInfoGroup(container);
		createProjectStatusGroup(container);
		return container;
	}

	private void createProjectAddGroup(Composite parent) {
		Composite projectAddGroup = new Composite(parent, SWT.NONE);
		projectAddGroup.setLayout(new GridLayout(1, false));
		projectAddGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectAddGroup.setFont(parent.getFont());
		addExternalAdapterButton = new Button(projectAddGroup, SWT.PUSH);
		addExternalAdapterButton.setText(ADD_EXTERNAL_ADAPTER_BUTTON_NAME);
		addExternalAdapterButton.setLayoutData(new GridData());
		addExternalAdapterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(getShell(), SWT.OPEN);
				dirDialog.setText(BROWSE_DIALOG_TITLE);
				// The directory chooser starts at the workspace root's filesystem location.
				dirDialog.setFilterPath(getDefaultLocation());
				String path = dirDialog.open();
				// The chooser returns null when cancelled, and nothing changes then.
				if (path != null) {
					checkProject(path);
				}
			}
		});
	}

	private void createProjectInfoGroup(Composite parent) {
		projectInfoGroup = new Group(parent, SWT.NONE);
		projectInfoGroup.setLayout(new GridLayout(2, false));
		projectInfoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectInfoGroup.setFont(parent.getFont());
		projectInfoGroup.setText(ADAPTER_INFO);
		Label current;
		{
			current = new Label(projectInfoGroup, SWT.NONE);
			current.setLayoutData(new GridData());
			current.setText(PROJECT_NAME);
			projectNameText = new Text(projectInfoGroup, SWT.SINGLE | SWT.BORDER);
			projectNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// The fields are disabled because they only display the classified project.
			projectNameText.setEnabled(false);
		}
		{
			current = new Label(projectInfoGroup, SWT.NONE);
			current.setLayoutData(new GridData());
			current.setText(PROJECT_PATH);
			projectPathText = new Text(projectInfoGroup, SWT.SINGLE | SWT.BORDER);
			projectPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			projectPathText.setEnabled(false);
		}
		{
			current = new Label(projectInfoGroup, SWT.NONE);
			current.setLayoutData(new GridData());
			current.setText(PROJECT_TYPE);
			projectTypeText = new Text(projectInfoGroup, SWT.SINGLE | SWT.BORDER);
			projectTypeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			projectTypeText.setEnabled(false);
		}
	}

	private void createProjectStatusGroup(Composite parent) {
		Group projectStatusGroup = new Group(parent, SWT.NONE);
		projectStatusGroup.setLayout(new GridLayout(1, false));
		projectStatusGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectStatusGroup.setFont(parent.getFont());
		projectStatusGroup.setText(PROJECT_STATUS);
		projectStatus = new Label(projectStatusGroup, SWT.NONE);
		projectStatus.setLayoutData(new GridData());
		projectStatus.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	private String getDefaultLocation() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
	}

	/**
	 * Called by the base dialog when the list selection changes. The previous result is cleared
	 * and OK disabled first, so a failed classification leaves nothing selected. Only the first
	 * selected element is used.
	 */
	@Override
	protected void setSelectionResult(Object[] selection) {

		setProject(null);
		isReady(false);

		if (selection != null && selection.length > 0) {
			Object selected = selection[0];
			if (selected instanceof IJavaProject) {
				setProjectInfo(((IJavaProject) selected).getProject());
			}
		}
	}

	private void setProjectInfo(IProject iProject) {
		projectNameText.setText(iProject.getName());
		// The project must have a local location here; the path is shown in the platform's native
		// form.
		projectPathText.setText(iProject.getLocation().toOSString());
		setProjectType(iProject);
	}

	private void setProjectType(IProject iProject) {
		try {
			IProjectDescription desc = iProject.getDescription();
			boolean isMPEProject = false;
			// Natures are scanned in declaration order, and the first management-pack nature
			// decides. An adapter-nature project is stored and enables OK. A plain management-pack
			// project shows its type but leaves OK disabled and stores nothing.
			for (String natureID : desc.getNatureIds()) {
				if (natureID.equals("com.vmware.vrops.mpe.mpadapternature")) {
					projectTypeText.setText(ADAPTER_PROJECT);
					projectStatus.setText(ADAPTER_PROJECT_STATUS);
					setProject(iProject);
					isReady(true);
					isMPEProject = true;
					break;
				} else if (natureID.equals("com.vmware.vrops.mpe.mpnature")) {
					projectTypeText.setText(MP_PROJECT);
					projectStatus.setText(INVALID_PROJECT);
					isReady(false);
					isMPEProject = true;
					break;
				}
			}
			// The Java fallback applies only when no management-pack nature matched. Example: a
			// project with only the Java nature is stored, while one with the management-pack and
			// Java natures is not.
			if (!isMPEProject && (iProject.getNature("org.eclipse.jdt.core.javanature") != null)) {
				projectTypeText.setText(JAVA_PROJECT);
				projectStatus.setText(JAVA_PROJECT_STATUS);
				setProject(iProject);
				isReady(true);
			}
		} catch (CoreException e) {
			projectTypeText.setText(INVALID_PROJECT);
			projectStatus.setText(INVALID_PROJECT_STATUS);
		}
	}

	private void isReady(boolean ready) {
		// getButton returns null before the button bar exists, so early calls are ignored instead
		// of throwing.
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null) {
			ok.setEnabled(ready);
		}
	}

	private void setProject(IProject iProject) {
		this.iProject = iProject;
	}

	public IProject getProject() {
		return iProject;
	}

	private void checkProject(String projectPath) {
		isReady(false);
		setProject(null);
		// Import steps: find ".project" in the chosen directory, load its description, then take
		// the workspace handle for the project's declared name. If no such project exists, create
		// it pointing at the directory, then open it and classify it.
		File projectFile = findProjectFile(projectPath);
		if (projectFile != null && projectFile.exists()) {
			try {
				IPath projectDotProjectPath = new Path(projectFile.getAbsolutePath());
				IProjectDescription description = ResourcesPlugin.getWorkspace()
						.loadProjectDescription(projectDotProjectPath);
				IProject iProject = findProjectInWorkspace(description.getName());
				if (!iProject.exists()) {
					// A custom location is set only when the directory differs from the platform
					// instance location; otherwise the project uses the default location.
					if (!Platform.getLocation().equals(new Path(projectPath))) {
						description.setLocation(new Path(projectPath));
					}
					iProject.create(description, null);
				}
				// Open is called in both cases because a newly created project starts closed and
				// nature lookups need an open project.
				iProject.open(null);
				setProjectInfo(iProject);
			} catch (Exception e) {
				projectStatus.setText(INVALID_PROJECT_PATH);
			}
		} else {
			projectStatus.setText(INVALID_PROJECT_PATH);
		}
	}

	private File findProjectFile(String projectPath) {
		try {
			if (projectPath == null || projectPath.isEmpty())
				return null;
			// Builds the path without checking that it exists; the caller checks existence. A
			// malformed path throws and is logged, and null is returned.
			return Paths.get(projectPath, ".project").toFile();
		} catch (Exception e) {
			logger.warn("Cannot find project file in the directory " + projectPath);
			return null;
		}
	}

	private IProject findProjectInWorkspace(String projectName) {
		// The workspace returns a handle even when no project of that name exists, which is why
		// checkProject tests exists() before opening.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}
}
