package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPPlugin;

import java.awt.Toolkit;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IMessageProvider;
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

// The "info" page to enter the project name and project location

public class MPAdapterInfoPage extends WizardPage {

	// The various UI strings used for label and text
	private static final String PAGE_NAME = "New Adapter";
	private static final String PROJECT_NAME_LABEL = "Adapter Project Name:";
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

	private static final ImageDescriptor IMAGE_WIZARD = MPPlugin
			.imageDescriptorFromPlugin("com.vmware.vrops.mpe.ui", MPPlugin.ADAPTER_WIZARD_IMAGE_PATH.toString());

	// The various SWT controls for the project name, location and checkbox
	private Text projectNameText;
	private Text projpathwarning;
	private Text projectLocation;

	private Button projpathloccheck;
	private Button projpathbutton;

	private Label projpathtitlelabel;

	private final String projectDefaultLocation;

	/*
	 * Project naming policy - consists of letters, numbers or underscore - must
	 * not start with a hyphen or a dot
	 */
	private static final String REGEX = "[a-zA-Z_0-9]";
	/**
	 * The pattern matches exactly one character, so it can only test input one character at a time
	 * (see isValidLetter).
	 */
	private final Pattern validLetters = Pattern.compile(REGEX);

	// This creates a Wizard page (info page) and associate the image with the page
	public MPAdapterInfoPage(ISelection selection) {

		// The page name is also used as the page title.
		super(PAGE_NAME, PAGE_NAME, IMAGE_WIZARD);

		// Initialize the default project location to the workspace directory
		projectDefaultLocation = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();

	}

	// This creates the information collection page UI controls

	@Override
	public void createControl(Composite parent) {
		// Create the composite to hold the widgets
		Composite container = new Composite(parent, SWT.NONE);

		// Set the composite on the page
		setControl(container);

		// Set the layout
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Add in a group for the project name.
		createProjectNameGroup(container);

		// Add in a group for the project location.
		createProjectLocGroup(container);

		// Set initial completion status.
		setPageComplete(isProjectInfoComplete());
	}

	// This helper method creates the SWT widgets for the project name group

	private void createProjectNameGroup(Composite parent) {

		// Create a group for the adapter project name widgets
		// and set its layout and data.
		Composite projectnamegroup = new Composite(parent, SWT.NONE);
		projectnamegroup.setLayout(new GridLayout(2, false));
		projectnamegroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectnamegroup.setFont(parent.getFont());

		// Create the label
		final Label label = new Label(projectnamegroup, SWT.NONE);
		label.setText(PROJECT_NAME_LABEL);
		label.setLayoutData(new GridData());

		// Create the text entry field for the package name
		projectNameText = new Text(projectnamegroup, SWT.SINGLE | SWT.BORDER);
		projectNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Add in a listener to check for errors in data entry
		projectNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Completion is re-evaluated on every change, so the wizard's Next/Finish state
				// always follows the current name.
				setPageComplete(isProjectInfoComplete());

			}
		});

		/*
		 * only following characters are accepted: a-z A-Z _ 0-9
		 */
		projectNameText.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {

				char key = e.character;

				// Deletions are always allowed (doit is true below); this branch only updates the
				// messages.
				if (key == SWT.BS || key == SWT.DEL) {
					// Backspace and Delete are ok
					int len = e.end - e.start;
					// Backspace or Delete with no selection removes one character, so a zero-width
					// range counts as 1.
					if (len == 0) {
						len = 1;
					}

					setMessage(null);

					// The text has not changed yet when verifyText runs, so the length after
					// deletion is computed by hand: "ab" with one backspace gives 2 - 1 = 1, which
					// shows the warning.
					if (((projectNameText.getText().length() - len) < 2)) {

						setMessage(NAME_TOO_SHORT, IMessageProvider.WARNING);
					}

					// Deleting from index 0 makes the character at position len the new first
					// character; e.g. deleting "a" from "a.b" leaves ".b", so '.' is reported. The
					// deletion still goes through.
					if (e.start == 0) {
						String text = projectNameText.getText();
						if (text.length() > len) {
							char c = projectNameText.getText().charAt(len);
							if (!isStartLetter(c)) {
								setErrorMessage("Cannot start with '" + c + "'");
							}
						}
					}
					e.doit = true;
					return;
				}

				// Input is in a range of character set
				char[] inputs = e.text.toCharArray();
				// One bad character rejects the whole inserted text, including pasted text.
				for (int i = 0; i < inputs.length; i++) {
					char c = inputs[i];

					if (!isValidLetter(c)) {
						// newText contains invalid character(s), reject the whole input
						setErrorMessage("Invalid character '" + c + "' has been typed");
						Display.getCurrent().beep();
						e.doit = false;
						return;
					}

					// Check for valid start
					/* Cannot start with a hyphen or a dot */
					boolean invalidStart = false;

					// Only the first inserted character at index 0 becomes the new start
					// character.
					if (i == 0 && e.start == 0 && !isStartLetter(c)) {
						invalidStart = true;
					}

					// For insertions after index 0, the existing first character is checked again,
					// and that character is the one reported.
					if (e.start != 0 && !isStartLetter(projectNameText.getText().charAt(0))) {
						c = projectNameText.getText().charAt(0);
						invalidStart = true;
					}

					if (invalidStart) {
						setErrorMessage("Cannot start with '" + c + "'");
						Toolkit.getDefaultToolkit().beep();
						e.doit = false;
						return;
					}
				}
				// Both the plain message and the warning are cleared before the length is checked
				// again.
				setMessage(null);
				setMessage(null, IMessageProvider.WARNING);
				// The new length is the current text plus the inserted characters: "a" plus one
				// typed character gives 2 and shows no warning.
				if ((projectNameText.getText().length() + inputs.length) < 2) {
					setMessage(NAME_TOO_SHORT, IMessageProvider.WARNING);
				}
				e.doit = true;
				return;
			}

			private boolean isValidLetter(char c) {
				Matcher matcher = validLetters.matcher(String.valueOf(c));
				return matcher.matches();
			}

			private boolean isStartLetter(char c) {
				// Not allowed hyphen or dot at start
				if (c == '-' || c == '.') {
					return false;
				}
				return true;
			}
		});

	}

	// This helper method creates the SWT widgets for the project location group
	private void createProjectLocGroup(Composite parent) {

		// Create a group for the project location widgets
		// and set its layout and data
		final Group projectlocgroup = new Group(parent, SWT.NONE);
		projectlocgroup.setLayout(new GridLayout(3, false));
		projectlocgroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectlocgroup.setFont(parent.getFont());
		projectlocgroup.setText(PROJECT_LOCATION_LABEL);

		// Create the check box for default or user specified location
		projpathloccheck = new Button(projectlocgroup, SWT.CHECK);
		projpathloccheck.setText(PROJECT_LOCATION_CHECKBOX);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		projpathloccheck.setLayoutData(gridData);

		// Add in a listener for selecting the check box
		projpathloccheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Checking the box puts the workspace default back, and setText fires the location
				// modify listener, which validates the page again.
				if (projpathloccheck.getSelection()) {
					// Toggle the enable/disable state of the text and button
					projectLocation.setText(projectDefaultLocation);
					projpathtitlelabel.setEnabled(false);
					projectLocation.setEnabled(false);
					projpathbutton.setEnabled(false);

				} else {

					projpathtitlelabel.setEnabled(true);
					projectLocation.setEnabled(true);
					projpathbutton.setEnabled(true);
					projpathwarning.setEnabled(true);
				}
			}
		});

		// Create the label for the project location
		projpathtitlelabel = new Label(projectlocgroup, SWT.NONE);
		projpathtitlelabel.setText(LOCATION_LABEL_NAME);
		projpathtitlelabel.setLayoutData(new GridData());

		// Create the text entry field for the project location
		projectLocation = new Text(projectlocgroup, SWT.SINGLE | SWT.BORDER);
		projectLocation.setText(projectDefaultLocation);
		projectLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Add in a listener for user entry
		projectLocation.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent e) {
				setPageComplete(isProjectInfoComplete());
			}

		});

		// Create the button for browsing the project location

		projpathbutton = new Button(projectlocgroup, SWT.PUSH);
		projpathbutton.setText(BROWSE_BUTTON_NAME);
		projpathbutton.setLayoutData(new GridData());
		projpathbutton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				// This brings up a directory dialog (doesn't allow for a multi-selection)

				DirectoryDialog dirDialog = new DirectoryDialog(getShell(), SWT.OPEN);
				dirDialog.setText(BROWSE_TITLE);

				// Get the value in the project location text box and set that to be the default
				dirDialog.setFilterPath(projectLocation.getText());
				// open() returns null when the dialog is cancelled; the current location then
				// stays unchanged.
				String path = dirDialog.open();
				if (path != null) {
					// Set the text box to the new selection
					projectLocation.setText(path);
				}
			}
		});
		// A read-only text that spans all three columns. It stays hidden from creation on.
		projpathwarning = new Text(projectlocgroup, SWT.MULTI | SWT.READ_ONLY);

		gridData = new GridData();
		gridData.horizontalSpan = 3;
		gridData.grabExcessHorizontalSpace = true;
		projpathwarning.setLayoutData(gridData);

		/*
		 * Set the defaults for the check box, label, text and button
		 */

		projpathloccheck.setSelection(true);
		projpathtitlelabel.setEnabled(false);
		projectLocation.setEnabled(false);
		projpathbutton.setEnabled(false);
		projpathwarning.setVisible(false);
	}

	/**
	 * This method parses through the project page to test the validity
	 * 
	 * @return true if successfully validated and otherwise false
	 */
	private boolean isProjectInfoComplete() {

		String name = getProjectName();
		// Resetting the description on each pass clears a stale "missing name" text.
		setDescription(INITIAL_INFORMATION);

		// An empty name is reported through the description rather than as an error, so an
		// untouched page shows no error.
		if (name.isEmpty()) {
			setDescription(MISSING_PROJECT_NAME);
			return false;
		}

		if (name.length() < 2) {
			setErrorMessage(NAME_TOO_SHORT);
			return false;
		}

		Matcher matcher = validLetters.matcher(name);
		if (matcher.matches()) {
			setErrorMessage(NAME_HAS_INVALID_CHARACTER);
			return false;
		}

		// A name already used by a workspace project is rejected.
		if (MPPlugin.isProjectInWorkspace(name)) {
			setErrorMessage(PROJECT_IN_WORKSPACE);
			return false;
		}

		if (getProjectLocation().isEmpty()) {
			setErrorMessage(MISSING_PROJECT_DIRECTORY);
			return false;
		}

		// Only checks that the string parses as a path on this platform. The directory does not
		// need to exist.
		try {
			Paths.get(getProjectLocation());
		} catch (InvalidPathException ex) {
			setErrorMessage(DESC_INVALID_PROJECTDIRECTORY);
			return false;
		}

		// The error message is cleared only when every check passes.
		setErrorMessage(null);
		return true;

	}

	/**
	 * Only valid after createControl has created the text field. Before that the field is null.
	 */
	public String getProjectName() {
		return projectNameText.getText();
	}

	public void setProjectName(String name) {
		projectNameText.setText(name);
	}

	/**
	 * Only valid after createControl has created the location field.
	 */
	public String getProjectLocation() {
		return projectLocation.getText();

	}

	public void setProjectLocation(String location) {
		projectLocation.setText(location);
	}

}
