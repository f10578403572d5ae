package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPPlugin;

import java.awt.Toolkit;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for the management pack name and project location. Every edit to either field
 * re-runs isProjectInfoComplete, which sets page completion and the shown message.
 */
public class MPInfoPage extends WizardPage {
   /**
    * Resources keys
    */
   private static final String PAGE_NAME = "New Management Pack";

   private static final String PROJECT_NAME_LABEL = "Management Pack Name:";

   private static final String PROJECT_LOCATION_LABEL = "Project Location";

   private static final String PROJECT_LOCATION_CHECKBOX = "Use default location";

   private static final String LOCATION_LABEL_NAME = "Location:";

   private static final String BROWSE_BUTTON_NAME = "Browse...";

   private static final String NAME_TOO_SHORT = "Project name must be at least two characters";

   private static final String INITIAL_INFORMATION = "Specify project information";

   private static final String MISSING_PROJECT_NAME = "Project name must be specified";

   private static final String NAME_HAS_INVALID_CHARACTER = "Project name must consist only of letters, digits";

   private static final String PROJECT_IN_WORKSPACE = "The project cannot be created because it already exists in the workspace";

   private static final String MISSING_PROJECT_DIRECTORY = "Project location directory must be specified";

   private static final String BROWSE_TITLE = "Select new project";

   private static final String DESC_INVALID_PROJECTDIRECTORY = "Project location directory isn't valid";

   /**
    * Image shown on the "New Management Pack" wizard page
    */
   private static final ImageDescriptor IMAGE_WIZARD = MPPlugin.imageDescriptorFromPlugin(
         "com.vmware.vrops.mpe.ui", MPPlugin.MP_WIZARD_IMAGE_PATH.toString());

   // UI elements
   private Text projectNameText;

   private Text projpathwarning;

   private Text projectLocation;

   private Button projpathloccheck;

   private Button projpathbutton;

   private Label projpathtitlelabel;

   private final String projectDefaultLocation;

   // Regular expression for a single valid project name character
   private static final String REGEX = "[a-zA-Z_0-9]";
   /**
    * The pattern covers exactly one character, so matches() is true only for a single letter,
    * digit or underscore.
    */
   private final Pattern validLetters = Pattern.compile(REGEX);

   /**
    * Constructor extends and calls super from WizardPage
    * 
    * @param selection the current workbench selection
    */
   public MPInfoPage(ISelection selection) {
      super(PAGE_NAME, PAGE_NAME, IMAGE_WIZARD);
      // Workspace root path, read once at construction. Checking "Use default location" restores
      // this value.
      projectDefaultLocation =
            ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
   }

   /**
    * Creation of UI elements for both groups by means of the Wizard project
    * 
    * @param parent is the composite in which it needs to be created.
    */
   @Override
   public void createControl(Composite parent) {
      // Main composite
      Composite container = new Composite(parent, SWT.NONE);
      setControl(container);
      container.setLayout(new GridLayout());
      container.setLayoutData(new GridData(GridData.FILL_BOTH));

      createProjectNameGroup(container);
      createProjectLocGroup(container);

      // Sets the initial completion state of the page
      setPageComplete(isProjectInfoComplete());
   }

   /**
    * Creates the composite and the UI elements for the initial group box
    * "Project Name"
    * 
    * @param parent is the group in which it needs to be created.
    */
   private void createProjectNameGroup(Composite parent) {

      // project specification group
      Composite projectnamegroup = new Composite(parent, SWT.NONE);
      projectnamegroup.setLayout(new GridLayout(2, false));
      projectnamegroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectnamegroup.setFont(parent.getFont());

      // new project label
      Label label = new Label(projectnamegroup, SWT.NONE);
      label.setText(PROJECT_NAME_LABEL);
      label.setLayoutData(new GridData());

      // new project name entry field
      projectNameText = new Text(projectnamegroup, SWT.BORDER | SWT.SINGLE);
      projectNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectNameText.addModifyListener(new ModifyListener() {

         @Override
         public void modifyText(ModifyEvent aEvent) {
            // ...and indicate those changes to the Wizard page
            setPageComplete(isProjectInfoComplete());
         }
      });
      // Add a verifier
      projectNameText.addVerifyListener(new VerifyListener() {

         @Override
         public void verifyText(VerifyEvent aEvent) {
            char k = aEvent.character;
            // Backspace and Delete carry no inserted text. They take the else branch, which only
            // updates messages and always allows the edit.
            if(k != SWT.BS && k != SWT.DEL) {
               // Pasted input can hold several characters. Each one is checked, and a single bad
               // character rejects the whole insertion.
               char [] inputs = aEvent.text.toCharArray();
               for(int i = 0; i < inputs.length; i++) {
                  char c = inputs[i];

                  if(!isValidLetter(c)) {
                     // check for invalid letter
                     setErrorMessage("Invalid character '" + c + "' has been typed");
                     Display.getCurrent().beep();
                     aEvent.doit = false;
                     return;
                  }
                  else {
                     boolean invalidStart = false;
                     // check for invalid start letter
                     if((i==0) && (aEvent.start == 0)) {
                        if(!isStartLetter(c)) {
                           invalidStart = true;
                        }
                     }
                     // For insertions after position 0, the existing first character is checked
                     // and reported instead of the typed one.
                     if(aEvent.start != 0) {
                        if(!isStartLetter(projectNameText.getText().charAt(0))) {
                           c = projectNameText.getText().charAt(0);
                           invalidStart = true;
                        }
                     }
                     if(invalidStart) {
                        // report invalid start letter
                        setErrorMessage("Cannot start with '" + c + "'");
                        Toolkit.getDefaultToolkit().beep();
                        aEvent.doit = false;
                        return;
                     }
                  }
               }
               // all added letters are valid, reset messages
               setMessage(null);
               setMessage(null, WizardPage.WARNING);
               // all valid but still too short, add warning
               if((projectNameText.getText().length() + inputs.length) < 2) {
                  setMessage(NAME_TOO_SHORT, WizardPage.WARNING);
               }
               aEvent.doit = true;
            }
            else { // it is a BACKSPACE or DELETE
               // correct the length of the string if there is a selection
               int len = aEvent.end - aEvent.start;
               if(len == 0) {
                  len = 1;
               }
               // reset messages
               setMessage(null);
               // all valid but still too short, add warning
               if((projectNameText.getText().length() - len) < 2) {
                  setMessage(NAME_TOO_SHORT, WizardPage.WARNING);
               }
               // check for invalid start items
               if(aEvent.start == 0) {
                  String text = projectNameText.getText();
                  if(text.length() > len) {
                     char c = projectNameText.getText().charAt(len);
                     if(!isStartLetter(c)) {
                        setErrorMessage("Cannot start with '" + c + "'");
                     }
                  }
               }
               aEvent.doit = true;
            }
         }

         private boolean isValidLetter(char c) {
            return validLetters.matcher(String.valueOf(c)).matches();
         }

         private boolean isStartLetter(char c) {
            if((c == '-') || (c == '.')) {
               return false;
            }
            return true;
         }
      });
   }// end of project name method


   /**
    * Creates the composite box and the UI elements for the second group box
    * "Project Location"
    * 
    * @param parent is the group in which it needs to be created.
    */
   private void createProjectLocGroup(Composite parent) {
      // project specification group
      Group projectlocgroup = new Group(parent, SWT.NONE);
      projectlocgroup.setLayout(new GridLayout(3, false));
      projectlocgroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectlocgroup.setFont(parent.getFont());
      projectlocgroup.setText(PROJECT_LOCATION_LABEL);

      // Project Location Checkbox
      projpathloccheck = new Button(projectlocgroup, SWT.CHECK);
      projpathloccheck.setText(PROJECT_LOCATION_CHECKBOX);
      GridData gridData = new GridData();
      gridData.horizontalSpan = 3;
      projpathloccheck.setLayoutData(gridData);
      projpathloccheck.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            // Check if user wants to use default location
            if(projpathloccheck.getSelection()) {
               // Fill in default location to field and grey out
               projectLocation.setText(projectDefaultLocation);
               projpathtitlelabel.setEnabled(false);
               projectLocation.setEnabled(false);
               projpathbutton.setEnabled(false);
            }
            else {
               // User had decided to choose their own location for the new project
               projpathtitlelabel.setEnabled(true);
               projectLocation.setEnabled(true);
               projpathbutton.setEnabled(true);
               projpathwarning.setEnabled(true);
            }
         }
      });

      // Title of the project path entry field
      projpathtitlelabel = new Label(projectlocgroup, SWT.NONE);
      projpathtitlelabel.setText(LOCATION_LABEL_NAME);
      projpathtitlelabel.setLayoutData(new GridData());

      // project path entry field
      projectLocation = new Text(projectlocgroup, SWT.BORDER | SWT.SINGLE);
      // Set before the modify listener is attached, so no validation runs here. createControl
      // validates once both groups are built.
      projectLocation.setText(projectDefaultLocation);
      projectLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      projectLocation.addModifyListener(new ModifyListener() {

         @Override
         public void modifyText(ModifyEvent aEvent) {
            // ...and indicate those changes to the Wizard page
            setPageComplete(isProjectInfoComplete());
         }
      });

      // Browse Button
      projpathbutton = new Button(projectlocgroup, SWT.PUSH);
      projpathbutton.setText(BROWSE_BUTTON_NAME);
      projpathbutton.setLayoutData(new GridData());
      projpathbutton.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            DirectoryDialog dirDialog = new DirectoryDialog(getShell(),
                  SWT.OPEN);
            dirDialog.setText(BROWSE_TITLE);
            dirDialog.setFilterPath(projectLocation.getText());
            // Returns null on cancel, which leaves the field unchanged.
            String path = dirDialog.open();
            if(path != null) {
               projectLocation.setText(path);
            }
         }
      });

      // Adds a warning text box 
      projpathwarning = new Text(projectlocgroup, SWT.MULTI | SWT.READ_ONLY);
      gridData = new GridData();
      gridData.horizontalSpan = 3;
      gridData.grabExcessHorizontalSpace = true;
      projpathwarning.setLayoutData(gridData);

      // Sets the default values
      projpathloccheck.setSelection(true);
      projpathtitlelabel.setEnabled(false);
      projectLocation.setEnabled(false);
      projpathbutton.setEnabled(false);
      projpathwarning.setVisible(false);

   }// end of project Location method


   // checks the absence of errors in the project info
   private boolean isProjectInfoComplete() {
      String name = getProjectName();
      setDescription(INITIAL_INFORMATION);
      // field is empty
      if(name.isEmpty()) {
         setDescription(MISSING_PROJECT_NAME);
         return false;
      }

      // name is not long enough
      if(name.length() < 2) {
         setErrorMessage(NAME_TOO_SHORT);
         return false;
      }

      // check if there are invalid characters
      if(validLetters.matcher(name).matches()) {
         setErrorMessage(NAME_HAS_INVALID_CHARACTER);
         return false;
      }

      // name already exists in the workspace
      if(MPPlugin.isProjectInWorkspace(name)) {
         setErrorMessage(PROJECT_IN_WORKSPACE);
         return false;
      }

      // check if the location field is empty
      if(getProjectLocation().isEmpty()) {
         setErrorMessage(MISSING_PROJECT_DIRECTORY);
         return false;
      }

      // check if there are no invalid characters in path
      try {
         // Paths.get throws InvalidPathException for text the default file system cannot parse.
         // The directory does not have to exist.
         Paths.get(getProjectLocation());
      }
      catch(InvalidPathException e) {
         setErrorMessage(DESC_INVALID_PROJECTDIRECTORY);
         return false;
      }
      // clears possible error messages
      setErrorMessage(null);
      return true;
   }

   // returns the Project Name within the pages entry field
   public String getProjectName() {
      return projectNameText.getText();
   }

   /**
    * Valid only after createControl, since the field is null before. setText fires the modify
    * listener, which re-validates the page.
    */
   public void setProjectName(String name) {
      projectNameText.setText(name);
   }

   // returns the Project location within the pages entry field
   public String getProjectLocation() {
      return projectLocation.getText();
   }

   /**
    * Same as setProjectName: valid only after createControl, and it triggers re-validation.
    */
   public void setProjectLocation(String location) {
      projectLocation.setText(location);
   }

}
