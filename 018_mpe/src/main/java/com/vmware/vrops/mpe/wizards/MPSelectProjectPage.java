/*
 * Lets the user pick a directory that holds an Eclipse project and checks it for import as a
 * Management Pack project. It also collects the location the imported project should go to. Each
 * edit of the directory field runs isProjectValid, which finds the .project file, loads its
 * description and rejects names already in the workspace. It then accepts the project if it has
 * the MP or vnature nature, or else the Java nature, and that result drives the page message and
 * page completion. The accepted description is kept in projectDescription, and the target location
 * text defaults to the workspace root. Callers read both through getProjectDescription and
 * getMpProjectLocation.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPPlugin;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page that allows users select the project in their Eclipse Workspace that
 * they would like to import as an MP project
 */
public class MPSelectProjectPage extends WizardPage {
   private static final Logger logger = Logger.getLogger(MPSelectProjectPage.class);
   // Constants for UI
   private static final String PAGE_NAME = "Import vRealize Operations Management Pack";
   private static final String INVALID_PROJECT_PATH = "Invalid project directory.";
   private static final String PROJECT_ALREADY_EXSIT_IN_WORKSPACE = "The project already exists in the workspace.";
   private static final String NO_MANGEMENT_PACK_TO_IMPORT = "No Management Pack project found to import.";
   private static final String SELECT_PROJECT = "Use this wizard to import management packs in Eclipse Java projects into Management Pack Explorer.";
   private static final ImageDescriptor IMAGE_WIZARD = MPPlugin.imageDescriptorFromPlugin(
         "com.vmware.vrops.mpe.ui", MPPlugin.MP_WIZARD_IMAGE_PATH.toString());
   private static final String BROWSE_BUTTON_NAME = "Browse";
   private static final String SELECT_MP_PROJECT = "Select the location for the imported Management Pack project";
   private static final String BROWSE_TITLE = "Import Management Pack Project";
   private static final String DEFAULT_LOCATION_CHECKBOX = "Use default location";
   private static final String LOCATION_LABEL = "Location:";
   private static final String SELECT_PROJECT_DIRECTORY = "Select project directory";
   private static final String MP_PROJECT_INFO = "Management Pack project name";
   private static final String MP_NAME = "Management Pack name:";

   private Text mpProjectLocation;
   private Text projectLocation;
   private Button projBrowseButton;
   private Button projlocationCheck;
   private Button projlocationBrowse;
   private Label projectPath;
   private Label projectNameLabel;
   private Group projectInfoGroup;
   private IProjectDescription projectDescription;
   
   /**
    * The page name doubles as the title, and the wizard banner image is loaded from the UI plugin.
    */
   protected MPSelectProjectPage(IStructuredSelection selection) {
      super(PAGE_NAME, PAGE_NAME, IMAGE_WIZARD);
   }

   /**
    * Holds the description stored by the last successful validation, or by the setter. It is null
    * until one of them runs. A failed check does not reset it.
    */
   public IProjectDescription getProjectDescription() {
      return projectDescription;
   }

   public void setProjectDescription(IProjectDescription projectDescription) {
      this.projectDescription = projectDescription;
   }

   /**
    * Get the location for the imported Management Pack project
    * 
    * @return
    */
   public String getMpProjectLocation() {
      // Reads the widget built in createControl, so it can only be called after the page control
      // exists. While the default checkbox is ticked, it returns the workspace root path.
      return mpProjectLocation.getText();
   }

   @Override
   public void createControl(Composite parent) {
      Composite container = new Composite(parent, SWT.NULL);
      setControl(container);
      container.setLayout(new GridLayout());
      container.setLayoutData(new GridData(GridData.FILL_BOTH));

      // Create Project Import Group
      createProjectImportGroup(container);
      
      //Create Project Details Group
      createProjectInfoGroup(container);
      
      // Create Mgmt Pack Project Location Group
      createProjectLocationGroup(container);

      // The page starts incomplete. Only the modify listener on the project directory field can
      // later mark it complete.
      setPageComplete(false);
      setMessage(SELECT_PROJECT);
   }
   
   private String getDefaultLocation() {
      // This is the absolute file-system path of the workspace root, used both as the initial
      // target location and when the default checkbox is re-ticked.
      String defaultLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation()
            .toString();
      return defaultLocation;
   }
   
   private void createProjectImportGroup(final Composite parent) {
      // Create the group
      Composite projectImportGroup = new Composite(parent, SWT.NONE);
      // The three columns hold the label, the stretching text field and the Browse button, in that
      // order.
      projectImportGroup.setLayout(new GridLayout(3, false));
      projectImportGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectImportGroup.setFont(parent.getFont());

      // Create the project location label and field
      Label label = new Label(projectImportGroup, SWT.NONE);
      label.setText(SELECT_PROJECT_DIRECTORY);
      label.setLayoutData(new GridData());

      projectLocation = new Text(projectImportGroup, SWT.SINGLE | SWT.BORDER);
      projectLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Every change to the text, including text set by the Browse button, triggers revalidation,
      // so the message and completion state always follow the current field.
      projectLocation.addModifyListener(new ModifyListener() {
         public void modifyText(ModifyEvent e) {
            setPageComplete(isProjectValid());
         }
      });

      // Create the browse button for the location
      projBrowseButton = new Button(projectImportGroup, SWT.PUSH);
      projBrowseButton.setText(BROWSE_BUTTON_NAME);
      projBrowseButton.setLayoutData(new GridData());
      projBrowseButton.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            DirectoryDialog dirDialog = new DirectoryDialog(getShell(), SWT.OPEN);
            dirDialog.setText(BROWSE_TITLE);
            // The dialog opens at the currently typed directory. On cancel, open returns null and
            // the field is left untouched, so no revalidation happens.
            dirDialog.setFilterPath(projectLocation.getText());
            String path = dirDialog.open();
            if (path != null)
               projectLocation.setText(path);
         }
      });

      projectLocation.setEnabled(true);
   }
   
   private void createProjectInfoGroup(Composite parent) {
      // Create the group
      projectInfoGroup = new Group(parent, SWT.NONE);
      projectInfoGroup.setLayout(new GridLayout(1, false));
      projectInfoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectInfoGroup.setFont(parent.getFont());
      projectInfoGroup.setText(MP_PROJECT_INFO);
      
      // The label starts empty. After its text is set, the group must be laid out again, or the
      // label keeps the size computed for the empty text.
      projectNameLabel = new Label(projectInfoGroup, SWT.NONE); 
      projectNameLabel.setLayoutData(new GridData());
   }

   private void createProjectLocationGroup(Composite parent) {

      // Create the group
      Group projectlocgroup = new Group(parent, SWT.NONE);
      projectlocgroup.setLayout(new GridLayout(3, false));
      projectlocgroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectlocgroup.setFont(parent.getFont());
      projectlocgroup.setText(SELECT_MP_PROJECT);

      GridData gridData;

      // Create the location checkbox.
      projlocationCheck = new Button(projectlocgroup, SWT.CHECK);
      projlocationCheck.setText(DEFAULT_LOCATION_CHECKBOX);
      gridData = new GridData();
      gridData.horizontalSpan = 3;
      projlocationCheck.setLayoutData(gridData);
      // Ticking the box resets the target to the workspace root and locks the row. Unticking only
      // re-enables the controls and keeps whatever text is there.
      projlocationCheck.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            if (projlocationCheck.getSelection()) {
               mpProjectLocation.setText(getDefaultLocation());
               projectPath.setEnabled(false);
               mpProjectLocation.setEnabled(false);
               projlocationBrowse.setEnabled(false);
            } else {
               projectPath.setEnabled(true);
               mpProjectLocation.setEnabled(true);
               projlocationBrowse.setEnabled(true);
            }
         }
      });

      projectPath = new Label(projectlocgroup, SWT.NONE);
      projectPath.setText(LOCATION_LABEL);
      projectPath.setLayoutData(new GridData());

      mpProjectLocation = new Text(projectlocgroup, SWT.SINGLE | SWT.BORDER);
      mpProjectLocation.setText(getDefaultLocation());
      mpProjectLocation
            .setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

      projlocationBrowse = new Button(projectlocgroup, SWT.PUSH);
      projlocationBrowse.setText(BROWSE_BUTTON_NAME);
      projlocationBrowse.setLayoutData(new GridData());
      projlocationBrowse.addSelectionListener(new SelectionAdapter() {
         public void widgetSelected(SelectionEvent e) {
            DirectoryDialog dirDialog = new DirectoryDialog(getShell(), SWT.OPEN);
            dirDialog.setText(BROWSE_TITLE);
            // This starts the dialog at the current target location. A cancelled dialog returns
            // null and leaves the text unchanged.
            dirDialog.setFilterPath(mpProjectLocation.getText());
            String path = dirDialog.open();
            if (path != null)
               mpProjectLocation.setText(path);
         }
      });

      gridData = new GridData();
      gridData.horizontalSpan = 3;
      gridData.grabExcessHorizontalSpace = true;

      // Setting the selection in code does not fire the SWT selection listener, so the disabled
      // state that the checked box implies is applied by hand below.
      projlocationCheck.setSelection(true);
      projectPath.setEnabled(false);
      mpProjectLocation.setEnabled(false);
      projlocationBrowse.setEnabled(false);
   }

   // Check whether selected project has an MP nature or a Java nature
   private boolean isProjectValid() {
      // The text is trimmed, so a field holding only spaces counts as empty and findProjectFile
      // returns null.
      String projectPath = projectLocation.getText().trim();
      File projectFile = findProjectFile(projectPath);

      // Check for .project file
      if (projectFile == null) {
         setMessage(INVALID_PROJECT_PATH);
         return false;
      }

      IProjectDescription description;
      try {
         // loadProjectDescription parses the .project file. If that fails, it throws a
         // CoreException, which is reported below as an invalid project path.
         IPath projectDotProjectPath = new Path(projectFile.getAbsolutePath());
         description = ResourcesPlugin.getWorkspace()
               .loadProjectDescription(projectDotProjectPath);

         // Check if the project already exists in the workspace
         // in that case we cannot import the same MP Project
         if (isProjectInWorkspace(description.getName())) {
            setMessage(PROJECT_ALREADY_EXSIT_IN_WORKSPACE, IMessageProvider.WARNING);
            return false;
         }
         
         // Need to set the location so that description can be set at the time of
         // creation.
         IPath path = new Path(projectPath);
         // If the directory sits directly under the platform instance location, the location stays
         // unset and the default is used. For example, with the root /ws, /ws/foo gives the parent
         // /ws, which is equal, so nothing is set. The path /other/foo has the parent /other, so
         // the location becomes /other/foo.
         if (!Platform.getLocation().equals(path.removeLastSegments(1))) {
            description.setLocation(new Path(projectPath));
         }
          
         // If .project file exists, should have either the MP nature or Java nature
         // Check if there exists mp nature
         String[] natureIds = description.getNatureIds();
         boolean isJavaProject = false;
         for (int j = 0; j < natureIds.length; ++j) {
            if (natureIds[j]
                  .equals("com.vmware.vrops.mpe.mpnature")
                  || natureIds[j].equals("com.vmware.vide.core.vnature")) {
               projectNameLabel.setText(description.getName());
               projectDescription = description;
               projectInfoGroup.layout();
               setMessage("Valid project of the " + natureIds[j] + " nature");
               return true;
            } else if( natureIds[j].equals("org.eclipse.jdt.core.javanature") ){
               isJavaProject = true; 
            }
         }

         // Cannot import project if it doesn't have any mp or java nature
         if( isJavaProject ){
            // For Java projects the label carries the "Management Pack name:" prefix, while MP or
            // vnature projects show the bare name.
            projectNameLabel.setText(MP_NAME + " " + description.getName());
            projectDescription = description;
            projectInfoGroup.layout();
            setMessage("Valid project of the org.eclipse.jdt.core.javanature nature");
            return true;
         } else {
            // A project with neither nature gets a warning and falls through to return false.
            setMessage(NO_MANGEMENT_PACK_TO_IMPORT, IMessageProvider.WARNING);
         }

      } catch (CoreException e) {
         // The exception is logged through its string form, and the user sees only the generic
         // invalid path warning.
         logger.error(INVALID_PROJECT_PATH + ": " + e);
         setMessage(INVALID_PROJECT_PATH, IMessageProvider.WARNING);
      }
      return false;
   }

   private File findProjectFile( String projectPath ){
      // Returns the regular file named exactly ".project", compared case-sensitively, directly
      // inside the directory. It returns null when the path is null or empty, is not an existing
      // directory, cannot be listed, or has no such file.
      File projectFile = null;
      if( projectPath != null && !projectPath.isEmpty() ){
         File projectDir = new File(projectPath);
         if( projectDir.exists() && projectDir.isDirectory() ){
            File[] files = projectDir.listFiles();
            // listFiles() returns null when the directory cannot be read
            if( files != null ){
               for( int i = 0; i < files.length; ++i ){
                  File file = files[i];
                  if( file.isFile() 
                        && file.getName().equals(".project") ){
                     projectFile = file;
                     break;
                  }
               }
            }
         }
      }
      
      return projectFile;
   }
   
   // Check if the project in the workspace or not.
   private boolean isProjectInWorkspace(String projectName) {
      // A null name counts as not present and is never compared.
      if (projectName == null) {
         return false;
      }
      IProject[] workspaceProjects = getProjectsInWorkspace();
      // This is a linear scan with exact, case-sensitive name comparison. It stops at the first
      // match.
      for (int i = 0; i < workspaceProjects.length; i++) {
         if (projectName.equals(workspaceProjects[i].getName())) {
            return true;
         }
      }
      return false;
   }
   
   // Get all the existing projects in the workspace
   private IProject[] getProjectsInWorkspace() {
      // The projects are fetched fresh from the workspace root on every call, so each validation
      // sees the current workspace contents.
      IProject[] workspaceProjects = ResourcesPlugin.getWorkspace().getRoot()
            .getProjects();
      return workspaceProjects;
   }

}
