/*
 * Eclipse editor that loads a management pack's solution.xml into a ManagementPackData, shows its
 * properties as a two-column SWT form, and writes the edited values back on save. init finds the
 * matching MPProject and parses the solution.xml beside the input file, and createPartControl then
 * builds each row from data and mpProject, so init must have loaded both first. Widget listeners
 * set isDirty and per-field completeness flags. The language combo swaps the localized
 * description, display name and vendor, stashing the current values through updateData. doSave
 * checks the flags, copies every widget into data, rebuilds solution.xml and refreshes it in the
 * workspace.
 */
package com.vmware.vrops.mpe.editors;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.ManagementPackData;
import com.vmware.vrops.mpe.core.ManagementPackData.Localization;
import com.vmware.vrops.mpe.core.builder.SolutionBuilder;
import com.vmware.vrops.mpe.core.builder.SolutionXMLBuilder;
import com.vmware.vrops.mpe.util.MPUtil;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.management.modelmbean.XMLParseException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class ManagementPackEditor extends EditorPart {
	private static final Logger logger = Logger
			.getLogger(ManagementPackEditor.class);
	private static final String SELECT = "Select...";
	private static final String IMAGE_SELECT_TITLE = "Select an image";
	private static final String WINDOWS = "Windows";
	private static final String LINUX = "Linux Non-VA";
	private static final String LINUX_VA = "Linux VA";
	/**
	 * Shared by all instances and replaced with a fresh list by each constructor; its order is the
	 * order of the platform checkboxes.
	 */
	private static Collection<String> existingPlatforms = null;
	private static final String DEFAULT_FIELD_INFO = "";
	private static final String NAME_FIELD_INFO = "The management pack project name.";
	private static final String DESCRIPTION_FIELD_INFO = "A brief description of what the management pack is about.";
	private static final String DISPLAY_NAME_FIELD_INFO = "The name that appears in Home > Administration > Solutions in vRealize Operations Manager.";
	private static final String VENDOR_FIELD_INFO = "The management pack vendor.";
	private static final String VERSION_FIELD_INFO = "The management pack version.";
	private static final String MINIMUM_PRODUCT_VERSION_FIELD_INFO = "The minimum version of vRealize Operations Manager supported by the management pack. \nUser can add a new version by setting this field and saving editor";
	private static final String PLATFORMS_FIELD_INFO = "The plaforms where this management pack can be installed";
	private static final String RUN_SCRIPTS_ALL_NODES_FIELD_INFO = "In vRealize Operations Manager 6.1 or above, \nruns the installation scripts on all nodes.";
	private static final String IMAGE_FIELD_INFO = "The image for this management pack";
	private static final String LANGUAGE_FIELD_INFO = "The localizable language to display.";

	private final String NAME_LABEL = "Name:";
	private final String DESCRIPTION_LABEL = "Description:";
	private final String DISPLAY_NAME_LABEL = "Display Name:";
	private final String VENDOR_LABEL = "Vendor:";
	private final String VERSION_LABEL = "Version:";
	private final String MINIMUM_PRODUCT_VERSION_LABEL = "Min. Prod. Version:";
	private final String PLATFORM_LABEL = "Platform:";
	private final String RUN_SCRIPTS_ALL_NODES_LABEL = "Run scripts on all nodes:";
	private final String IMAGE_LABEL = "Image:";
	private final String LANGUAGE_LABEL = "Language:";

	private Text projectName;
	private Text projectDescription;
	private Text projectDisplayName;
	private Text projectVendor;
	/**
	 * Not assigned or registered by any of the code here.
	 */
	VerifyListener vendorVerifyListener = null;
	private Text projectVersion;
	private Text productMinimumVersion;
	private Collection<Button> platformsCombo;
	private Button runAllNodesCheckBox;
	private Text projectImageName;
	private Button imageChange;
	private static final String[] imageExtNames = { "Images(*.png)" };
	private static final String[] imageExt = { "*.png" };

	private Combo languageCombo;

	/**
	 * Matches one character against VERSION_LETTER_REGEX; used by the version field's verify
	 * listener to filter typed or pasted text.
	 */
	private final Pattern versionCharacterValidator;
	private final Pattern versionValidator;
	private final String VERSION_LETTER_REGEX = "[0-9.]";
	private final String VERSION_REGEX = "\\d+\\.\\d+\\.\\d+";
	private Label contents;
	private Label fieldInfoLabel;
	/**
	 * Resolved in init from the project name stored in solution.xml, not from the input file's
	 * folder; used as the target for image copies and for the saved solution.xml.
	 */
	private IProject iProject = null;
	/**
	 * Background for invalid fields; a field's background is set back to null once its value is
	 * valid again.
	 */
	private static final Color errorColor = new Color(null, 220, 50, 50);
	/**
	 * Set by any widget edit and cleared only after a successful save; isDirty() reports it to the
	 * workbench.
	 */
	private boolean isDirty = false;
	/**
	 * Each flag starts true, so a freshly loaded form counts as complete until a listener finds an
	 * edited field invalid; areFieldsComplete requires all of them before saving.
	 */
	boolean isDescriptionComplete = true;
	boolean isDisplayNameComplete = true;
	boolean isVendorComplete = true;
	boolean isVersionComplete = true;
	boolean isProductMinimumVersionComplete = true;
	boolean isPlatformComplete = true;
	/**
	 * The locale the three localized text fields currently show; null until the user picks a
	 * language, and updateData uses it to decide where those fields are stored.
	 */
	private Locale changedLocale = null;
	private Composite content;

	public static final String ID = "com.vmware.vrops.mpe.editors.ManagementPackEditor";
	private ManagementPackData data = null;
	private MPProject mpProject = null;

	/**
	 * Shows a field's help text in the info panel while that field has focus and clears the panel
	 * when focus leaves.
	 */
	public class MPFieldFocusListener implements FocusListener {
		private final String fieldInfo;

		MPFieldFocusListener(String filedInfo) {
			this.fieldInfo = filedInfo;
		}

		@Override
		public void focusGained(FocusEvent e) {
			fieldInfoLabel.setText(this.fieldInfo);
		}

		@Override
		public void focusLost(FocusEvent e) {
			fieldInfoLabel.setText(DEFAULT_FIELD_INFO);
		}
	}

	public ManagementPackEditor() {
		versionValidator = Pattern.compile(VERSION_REGEX);
		versionCharacterValidator = Pattern.compile(VERSION_LETTER_REGEX);
		// The platform labels are added in this order, so the checkboxes appear as Linux VA, Linux
		// Non-VA, Windows.
		existingPlatforms = new ArrayList<String>();
		existingPlatforms.add(LINUX_VA);
		existingPlatforms.add(LINUX);
		existingPlatforms.add(WINDOWS);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite,
	 * org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
		if (!input.exists()) {
			logger.warn("The selection does not exist");
			return;
		}

		if (input instanceof FileEditorInput) {
			final FileEditorInput fileInput = (FileEditorInput) input;
			IFile inputFile = fileInput.getFile();
			// The parent folder's name is compared for exact equality with each MPProject's
			// workspace project name, and the first match wins.
			String name = (inputFile.getParent().getName());
			for (MPProject project : MPPlugin.getMPManager().getMPProjects()) {
				if (project.getProject().getName().equals(name)) {
					mpProject = project;
					break;
				}
			}
			if (mpProject == null) {
				String errorString = "Error to get the management pack project by name "
						+ name;
				logger.error(errorString);
				// Init fails here rather than leaving mpProject null, because
				// createProductMinimumVersion reads from it.
				throw new PartInitException(errorString);
			}
			// The solution.xml lies next to the input file
			String solutionXMLPath = ((FileEditorInput) input).getPath()
					.removeLastSegments(1).append("solution.xml")
					.toOSString();
			File solutionXML = new File(solutionXMLPath);
			// The existence check is on the file-system path, so a missing solution.xml makes the
			// editor fail to open.
			if (!solutionXML.exists()) {
				String errorMessage = "File doesn't exist : "
						+ solutionXMLPath;
				logger.error(errorMessage);
				throw new PartInitException(errorMessage);

			}
			try {
				// A fresh ManagementPackData is filled by the parser; a parse failure turns into a
				// PartInitException so no half-filled editor opens.
				data = new ManagementPackData();
				SolutionBuilder.buildFromSolutionXML(solutionXML, data);
			} catch (XMLParseException e) {
				String errorMessage = "Cannot parse solution.xml file : "
						+ solutionXMLPath;
				logger.error(errorMessage);
				throw new PartInitException(errorMessage);
			}

			iProject = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(data.getProjectName());
			setPartName(data.getProjectName());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		if (contents != null)
			contents.setFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite) Create the basic form for the panel
	 */
	public void createPartControl(Composite parent) {
		// Container holding the form and the field info group
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		content = new Composite(container, SWT.NONE);
		// Two columns: each row adds a label first and then a composite holding that field's
		// widgets.
		content.setLayout(new GridLayout(2, false));
		content.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		content.setFont(parent.getFont());

		// Row order follows this call order; every row reads data, and the minimum-version row
		// also reads mpProject, both set in init.
		createPropectName();
		createProjectDescription();
		createProjectDisplayName();
		createProjectVendor();
		createProjectVersion();
		createProductMinimumVersion();
		createProjectPlatforms();
		createRunAllNodesCheckBox();
		createProjectImage();
		createProjectLanguage();

		// The info panel goes in the outer container below the form, not in the two-column grid.
		createFieldsTolltip(container);

	}

	private void createPropectName() {
		Label label = new Label(content, SWT.NONE);
		label.setText(NAME_LABEL);
		label.setLayoutData(new GridData());

		Composite nameContent = new Composite(content, SWT.NONE);
		nameContent.setLayout(new GridLayout(1, false));
		nameContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		nameContent.setFont(content.getFont());

		projectName = new Text(nameContent, SWT.SINGLE | SWT.BORDER);
		projectName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectName.setText(data.getProjectName());
		// Read-only, so it never fires edits and never marks the editor dirty.
		projectName.setEditable(false);
		projectName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {

			}
		});
		projectName.addFocusListener(new MPFieldFocusListener(NAME_FIELD_INFO));
	}

	private void createProjectDescription() {
		Label label = new Label(content, SWT.NONE);
		label.setText(DESCRIPTION_LABEL);
		label.setLayoutData(new GridData());

		Composite descriptionContent = new Composite(content, SWT.NONE);
		descriptionContent.setLayout(new GridLayout(1, false));
		descriptionContent
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		descriptionContent.setFont(content.getFont());

		projectDescription = new Text(descriptionContent, SWT.SINGLE
				| SWT.BORDER);
		projectDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The text is set before the modify listener is attached, so loading the value does not
		// mark the editor dirty.
		projectDescription.setText(data.getProjectDescription());
		projectDescription.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				isDirty = true;
				firePropertyChange(PROP_DIRTY);
				// An empty description paints the field red and blocks saving until text is
				// entered again; this also happens when a language switch clears the field through
				// setText.
				if (projectDescription.getText().isEmpty()) {
					projectDescription.setBackground(errorColor);
					isDescriptionComplete = false;
				} else {
					projectDescription.setBackground(null);
					isDescriptionComplete = true;
				}
			}
		});
		projectDescription.addFocusListener(new MPFieldFocusListener(
				DESCRIPTION_FIELD_INFO));
	}

	private void createProjectDisplayName() {
		Label label = new Label(content, SWT.NONE);
		label.setText(DISPLAY_NAME_LABEL);
		label.setLayoutData(new GridData());

		Composite displayNameContent = new Composite(content, SWT.NONE);
		displayNameContent.setLayout(new GridLayout(1, false));
		displayNameContent
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		displayNameContent.setFont(content.getFont());

		projectDisplayName = new Text(displayNameContent, SWT.SINGLE
				| SWT.BORDER);
		projectDisplayName
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectDisplayName.setText(data.getProjectDisplayName());
		projectDisplayName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				isDirty = true;
				firePropertyChange(PROP_DIRTY);
				// Same rule as the description: empty text marks the field invalid and blocks
				// saving.
				if (projectDisplayName.getText().isEmpty()) {
					projectDisplayName.setBackground(errorColor);
					isDisplayNameComplete = false;
				} else {
					projectDisplayName.setBackground(null);
					isDisplayNameComplete = true;
				}
			}
		});
		projectDisplayName.addFocusListener(new MPFieldFocusListener(
				DISPLAY_NAME_FIELD_INFO));
	}

	private void createProjectVendor() {
		Label label = new Label(content, SWT.NONE);
		label.setText(VENDOR_LABEL);
		label.setLayoutData(new GridData());

		Composite vendorContent = new Composite(content, SWT.NONE);
		vendorContent.setLayout(new GridLayout(1, false));
		vendorContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		vendorContent.setFont(content.getFont());

		projectVendor = new Text(vendorContent, SWT.SINGLE | SWT.BORDER);
		projectVendor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectVendor.setText(data.getProjectVendor());
		projectVendor.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				isDirty = true;
				firePropertyChange(PROP_DIRTY);
				// Same rule as the description: empty text marks the field invalid and blocks
				// saving.
				if (projectVendor.getText().isEmpty()) {
					projectVendor.setBackground(errorColor);
					isVendorComplete = false;
				} else {
					projectVendor.setBackground(null);
					isVendorComplete = true;
				}
			}
		});
		projectVendor
				.addFocusListener(new MPFieldFocusListener(VENDOR_FIELD_INFO));
	}

	private void createProjectVersion() {
		Label label = new Label(content, SWT.NONE);
		label.setText(VERSION_LABEL);
		label.setLayoutData(new GridData());

		Composite versionContent = new Composite(content, SWT.NONE);
		versionContent.setLayout(new GridLayout(1, false));
		versionContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		versionContent.setFont(content.getFont());

		projectVersion = new Text(versionContent, SWT.SINGLE | SWT.BORDER);
		projectVersion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectVersion.setText(data.getProjectVersion());
		projectVersion.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				isDirty = true;
				firePropertyChange(PROP_DIRTY);
				// The full x.y.z format is checked after each edit, so intermediate text such as
				// "1.2" while typing shows red until the third number is added.
				if (!isValidVersion(projectVersion.getText())) {
					projectVersion.setBackground(errorColor);
					isVersionComplete = false;
				} else {
					projectVersion.setBackground(null);
					isVersionComplete = true;
				}
			}
		});
		projectVersion.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(VerifyEvent e) {
				final char c = e.character;
				// Backspace and delete always pass, so the user can remove characters even though
				// removal leaves partial versions.
				if (c == '\b' || c == '\u007F') {
					e.doit = true;
					return;
				}
				// Every character of the inserted text must be a digit or a dot; pasting "1.2a"
				// beeps and rejects the whole insertion, not just the letter.
				char[] text = e.text.toCharArray();
				for (int i = 0; i < text.length; i++) {
					if (!isValidVersionCharacter(text[i])) {
						Toolkit.getDefaultToolkit().beep();
						e.doit = false;
						return;
					}
				}
				e.doit = true;
			}
		});
		projectVersion
				.addFocusListener(new MPFieldFocusListener(VERSION_FIELD_INFO));
	}

	private void createProductMinimumVersion() {
		Label label = new Label(content, SWT.NONE);
		label.setText(MINIMUM_PRODUCT_VERSION_LABEL);
		label.setLayoutData(new GridData());

		Composite minVersionContent = new Composite(content, SWT.NONE);
		minVersionContent.setLayout(new GridLayout(1, false));
		minVersionContent
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		minVersionContent.setFont(content.getFont());

		productMinimumVersion = new Text(minVersionContent, SWT.SINGLE
				| SWT.BORDER);
		productMinimumVersion.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		// Taken from the MPProject rather than from the parsed solution.xml, and shown read-only
		// with no dirty tracking.
		productMinimumVersion.setText(mpProject.getProductMinimumVersion());
		productMinimumVersion.setEditable(false);
		productMinimumVersion
				.addFocusListener(new MPFieldFocusListener(
						MINIMUM_PRODUCT_VERSION_FIELD_INFO));
	}

	private void createRunAllNodesCheckBox() {
		Label label = new Label(content, SWT.NONE);
		label.setText(RUN_SCRIPTS_ALL_NODES_LABEL);
		label.setLayoutData(new GridData());

		Composite checkBoxContent = new Composite(content, SWT.NONE);
		checkBoxContent.setLayout(new GridLayout(1, false));
		checkBoxContent
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		checkBoxContent.setFont(content.getFont());

		runAllNodesCheckBox = new Button(checkBoxContent, SWT.CHECK);
		runAllNodesCheckBox.setText("");
		runAllNodesCheckBox.setSelection(data.runScriptsAllNodes());
		runAllNodesCheckBox
				.addFocusListener(new MPFieldFocusListener(
						RUN_SCRIPTS_ALL_NODES_FIELD_INFO));
		// Only marks the editor dirty; the checkbox state is read back into data in updateData.
		runAllNodesCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isDirty = true;
				firePropertyChange(PROP_DIRTY);
			}
		});
	}

	private void createProjectPlatforms() {

		Label label = new Label(content, SWT.NONE);
		label.setText(PLATFORM_LABEL);
		label.setLayoutData(new GridData());

		Composite platformContent = new Composite(content, SWT.NONE);
		platformContent.setLayout(new GridLayout(3, false));
		platformContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		platformContent.setFont(content.getFont());

		// Reads the shared static list through its getter; this local name hides the static field
		// inside this method.
		final Collection<String> existingPlatforms = getExistingPLatforms();
		final Collection<String> supportedPlatfroms = data
				.getSupportedPlatforms();
		platformsCombo = new ArrayList<Button>();
		for (final String platform : existingPlatforms) {
			final Button current = new Button(platformContent, SWT.CHECK);
			current.setText(platform);
			current.addFocusListener(new MPFieldFocusListener(
					PLATFORMS_FIELD_INFO));
			// A box starts checked only if the parsed platform collection holds exactly the same
			// label string.
			if (supportedPlatfroms.contains(platform)) {
				current.setSelection(true);
			}
			current.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					isDirty = true;
					firePropertyChange(PROP_DIRTY);
					// Checking any box makes the group valid and clears the red background from
					// every box.
					if(current.getSelection()){
						isPlatformComplete = true;
						for (Button b: platformsCombo) {
							b.setBackground(null);
						}
						return;
					}
					// On an uncheck the group stays valid if any box is still checked; for
					// example, with Windows and Linux VA checked, unchecking Windows keeps it
					// valid.
					for (Button b: platformsCombo) {
						if(b.getSelection()){
							isPlatformComplete = true;
							return;
						}
					}
					// No box is checked, so the group is marked invalid and every box turns red,
					// which blocks saving.
					isPlatformComplete = false;
					for (Button b: platformsCombo) {
						b.setBackground(errorColor);
					}
						
				}
			});

			platformsCombo.add(current);
		}
	}

	private void createProjectImage() {
		Label label = new Label(content, SWT.NONE);
		label.setText(IMAGE_LABEL);
		label.setLayoutData(new GridData());

		Composite imageContent = new Composite(content, SWT.NONE);
		imageContent.setLayout(new GridLayout(2, false));
		imageContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		imageContent.setFont(content.getFont());

		projectImageName = new Text(imageContent, SWT.SINGLE | SWT.BORDER);
		projectImageName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectImageName.setText(data.getProjectImageName());
		// Not editable by typing; the name changes only through the Select button below.
		projectImageName.setEditable(false);
		projectImageName.addFocusListener(new MPFieldFocusListener(
				IMAGE_FIELD_INFO));

		imageChange = new Button(imageContent, SWT.PUSH);
		imageChange.setText(SELECT);
		imageChange.setLayoutData(new GridData());
		imageChange.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				FileDialog fileDialog = new FileDialog(getSite().getShell(),
						SWT.OPEN);
				fileDialog.setText(IMAGE_SELECT_TITLE);
				fileDialog.setFilterNames(imageExtNames);
				fileDialog.setFilterExtensions(imageExt);
				fileDialog.setFilterPath(data.getProjectImageName());
				String path = fileDialog.open();
				try {
					if (path != null) {
						// The chosen file is copied into the project under its own file name, and
						// only that name, not the full path, is stored in data and shown.
						final IPath fullPath = new Path(path);
						String name = fullPath.toFile().getName();
						// If the copy throws, the setters below are skipped, so the stored name
						// stays unchanged and the error is only logged.
						MPUtil.copyTemplateFile(fullPath, iProject, name);
						data.setProjectImageName(name);
						projectImageName.setText(name);
						isDirty = true;
						firePropertyChange(PROP_DIRTY);
					}
				} catch (CoreException e) {
					logger.error("Unable to copy the image " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Returns the shared static list itself, not a copy.
	 */
	private static Collection<String> getExistingPLatforms() {
		return existingPlatforms;
	}

	private void createProjectLanguage() {

		Label label = new Label(content, SWT.NONE);
		label.setText(LANGUAGE_LABEL);
		label.setLayoutData(new GridData());

		Composite languageContent = new Composite(content, SWT.NONE);
		languageContent.setLayout(new GridLayout(1, false));
		languageContent
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		languageContent.setFont(content.getFont());

		languageCombo = new Combo(languageContent, SWT.DROP_DOWN | SWT.BORDER);
		languageCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The insertion-ordered set puts the default plugin locale first and drops duplicates from
		// the supported list, so combo index i matches iteration position i.
		Set<Locale> locales = new LinkedHashSet<>();
		locales.add(MPPlugin.getDefaultLocale());
		locales.addAll(MPPlugin.getSupportedLocales());
		
		final String[] languages = new String[locales.size()];

		// Add all locales
		int i = 0;
		int defaultIndex = 0;
		for (Locale locale : locales) {
			languages[i] = getLocaleDisplayName(locale);
			// Preselects the entry for the data's default localization locale; if none matches,
			// index 0, the plugin default, stays selected.
			if (data.getDefaultLocalization().getLocale().equals(locale)) {
				defaultIndex = i;
			}
			i++;
		}

		languageCombo.setItems(languages);

		languageCombo.select(defaultIndex);

		languageCombo.addFocusListener(new MPFieldFocusListener(
				LANGUAGE_FIELD_INFO));

		languageCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				final int i = languageCombo.getSelectionIndex();
				// An index of -1 means no entry is selected, so nothing changes and the editor is
				// not marked dirty.
				if (i == -1) {
					return;
				}
				// Any selection marks the editor dirty, even reselecting the language already
				// shown.
				isDirty = true;
				firePropertyChange(PROP_DIRTY);
				
				// The locale is found again by comparing display strings; if two locales produced
				// the same string, the first in iteration order would be chosen.
				for (Locale locale : locales) {
					if (languages[i].equals(getLocaleDisplayName(locale))) {
						changeCurrentLocale(locale);
						return;
					}
				}

			}
		});
	}

	/**
	 * Fills the three localized fields from the localization for the given locale, after first
	 * stashing the values currently shown.
	 */
	private void changeCurrentLocale(Locale locale) {
		if (!projectDescription.getText().isEmpty() || !projectDisplayName.getText().isEmpty()
				|| !projectVendor.getText().isEmpty()) {
			// This runs before changedLocale is updated, so updateData stores the current text
			// under the previously shown locale, or in the main project fields if none was picked
			// yet.
			updateData();
		}
		final Collection<Localization> allLocalizations = new ArrayList<Localization>(
				data.getLocalizations());
		// The default localization is searched along with the others, so choosing the default
		// language restores its values.
		allLocalizations.add(data.getDefaultLocalization());

		changedLocale = locale;

		for (Localization localization : allLocalizations) {
			if (locale.equals(localization.getLocale())) {
				projectDescription.setText(localization.getDescription());
				projectDisplayName.setText(localization.getDisplayName());
				projectVendor.setText(localization.getVendor());
				return;
			}
		}
		// With no stored localization, the fields are cleared; each setText fires the modify
		// listeners, so all three turn red and saving stays blocked until they are filled.
		projectDescription.setText("");
		projectDisplayName.setText("");
		projectVendor.setText("");
	}

	/**
	 * Builds the combo label from the language name, in the JVM's default locale, plus the country
	 * code in parentheses with no space; for example, a French locale with country CA gives
	 * "French(CA)", and a locale with no country gives just "French".
	 */
	private String getLocaleDisplayName(Locale locale) {
		StringBuilder localeName = new StringBuilder(
				locale.getDisplayLanguage());
		String rawCountry = locale.getCountry();
		if (rawCountry != null && !rawCountry.isEmpty()) {
			localeName.append("(" + rawCountry + ")");
		}
		return localeName.toString();
	}

	private void createFieldsTolltip(Composite content) {
		Group tooltipGroup = new Group(content, SWT.NONE);
		tooltipGroup.setLayout(new GridLayout(1, false));
		tooltipGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		tooltipGroup.setFont(content.getFont());

		fieldInfoLabel = new Label(tooltipGroup, SWT.NONE);
		fieldInfoLabel.setText(DEFAULT_FIELD_INFO);
		// The label is given the group's own GridData instance, so it fills the panel in both
		// directions just like the group.
		fieldInfoLabel.setLayoutData(fieldInfoLabel.getParent().getLayoutData());
	}

	/**
	 * Check if the character is a valid version character as per the defined
	 * valid characters in {@code VERSION_LETTER_REGEX}
	 * 
	 * @param c
	 * @return true , for valid regex else false.
	 */
	private boolean isValidVersionCharacter(char c) {
		return versionCharacterValidator.matcher(String.valueOf(c)).matches();
	}

	/**
	 * Validates the management pack version if it's of format x.y.z where x,y,z
	 * are a set of digits
	 * 
	 * @param value
	 * @return
	 */
	private boolean isValidVersion(String value) {
		// Uses matches(), so the whole string must fit the pattern; "10.0.3" passes and "v1.0.0"
		// fails.
		return versionValidator.matcher(value).matches();
	}

	/**
	 * Checks whether all validated fields hold valid values.
	 */
	private boolean areFieldsComplete() {
		// The flags change only through the widget listeners, so fields never edited count as
		// complete.
		if(isDescriptionComplete && isVersionComplete && isVendorComplete && isDisplayNameComplete && isProductMinimumVersionComplete && isPlatformComplete){
			return true;
		}
		return false;
	}

	/**
	 * Copies the field values into the management pack data.
	 */
	private void updateData() {
		boolean isNew = true;
		// With no language picked yet, the three localized fields belong to the main project
		// values (the else branch below).
		if (changedLocale != null) {
			// A non-default locale updates its existing localization if one is found; otherwise
			// isNew stays true and a new one is created below.
			if (!changedLocale.equals(data.getDefaultLocalization()
					.getLocale())) {
				for (Localization localization : data
						.getLocalizations()) {
					if (changedLocale.equals(localization.getLocale())) {
						localization.setDisplayName(projectDisplayName
								.getText());
						localization
								.setDescription(projectDescription
										.getText());
						localization.setVendor(projectVendor.getText());
						isNew = false;
						break;
					}
				}
			} else {
				// Choosing the default locale writes to the main project fields, the same as when
				// no language has been picked.
				data.setProjectDescription(projectDescription.getText());
				data.setProjectDisplayName(projectDisplayName.getText());
				data.setProjectVendor(projectVendor.getText());
				isNew = false;
			}
			if (isNew) {
				// Localization is an inner class of ManagementPackData, so it is created through
				// the data instance before being added to it.
				Localization localization = 
						data.new Localization(
								changedLocale);
				localization.setDisplayName(projectDisplayName
						.getText());
				localization.setDescription(projectDescription
						.getText());
				localization.setVendor(projectVendor.getText());
				data.addLocalization(localization);
			}
		} else {
			data.setProjectDescription(projectDescription.getText());
			data.setProjectDisplayName(projectDisplayName.getText());
			data.setProjectVendor(projectVendor.getText());
		}
		// The remaining fields do not depend on the language and are written on every call.
		data.setProjectVersion(projectVersion.getText());

		final String minimumVersion = productMinimumVersion.getText();
		data.setProductMinimumVersion(minimumVersion);
		data.setRunScriptsAllNodes(runAllNodesCheckBox
				.getSelection());
		// The platform list is rebuilt from the checked boxes in checkbox order, replacing
		// whatever data held before.
		final Collection<String> supportedPlatforms = new ArrayList<String>();
		for (Button current : platformsCombo) {
			if (current.getSelection()) {
				supportedPlatforms.add(current.getText());
			}
		}
		data.setSupportedPlatforms(supportedPlatforms);
		data.setProjectImageName(projectImageName.getText());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.
	 * IProgressMonitor) Save all the changes to the solution.xml of the
	 * management pack project
	 */
	public void doSave(IProgressMonitor monitor) {
		try {

			// An invalid field stops the save with only a log warning; nothing is written and the
			// editor stays dirty.
			if(!areFieldsComplete()){
				logger.warn("There is uncomplete field(s)");
				return;
			}
			updateData();

			// Save to file
			String solutionXMLPath = iProject.getLocation()
					.append("solution.xml").toOSString();
			try {
				SolutionXMLBuilder builder = new SolutionXMLBuilder(
						solutionXMLPath);
				builder.build(data);
			} catch (IOException | TransformerException e) {
				// Build failures are wrapped in a CoreException so they reach the single handler
				// below, which logs them and marks the monitor canceled.
				throw new CoreException(new Status(IStatus.ERROR,
						"com.vmware.vrops.mpe.ui", "Cannot build build XML file: "
								+ solutionXMLPath + "\n" + e));
			}
			// Refresh the solution.xml in the workspace
			iProject.getFile("solution.xml")
					.refreshLocal(IResource.DEPTH_ZERO, null);

			// The editor is marked clean only after both the write and the refresh succeed; on
			// failure the catch below leaves it dirty.
			isDirty = false;
			firePropertyChange(PROP_DIRTY);

		} catch (CoreException e) {
			logger.error("Error while saving the changes", e);
			monitor.setCanceled(true);
		}
		monitor.done();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isDirty()
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		// Save As is disabled, which is why doSaveAs does nothing.
		return false;
	}
}
