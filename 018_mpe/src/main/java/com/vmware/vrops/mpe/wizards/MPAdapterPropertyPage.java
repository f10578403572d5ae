/*
 * Wizard page that collects the Java package name and adapter class name for a new adapter and
 * decides whether the page may complete. createControl builds the two text fields and an info
 * label. Every edit of either field reruns isProjectInfoComplete, which checks the class name
 * format, then checks it against the adapter types already in the management pack project, then
 * checks the package, and sets the page message and completion state. A verify listener filters
 * class-name input before it reaches the field, and focus listeners switch the info label text.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MPAdapterPropertyPage extends WizardPage {
	
	private static final String PAGE_NAME = "Project Information";
	private static final String INITIAL_DESCRIPTION = "Specify detailed project information";
	private static final String INVALID_CLASS_NAME_CHARACTER = "Invalid Java class name character";

	private static final String INVALID_JAVA_CLASS_NAME = "Invalid Java class name";
	
	private static final String MSG_ADAPTER_TYPE = "The adapter type \"";
	private static final String JAVA_CLASS_NAME_EXISTS = "\" already exists in the management pack. Please change the Java class name for your adapter project.";
	
	private static final String INVALID_PACKAGE_NAME = "Invalid package name";
	
	private static final String JAVA_PACKAGE_NAME = "Java Package Name:";
	private static final String JAVA_ADAPTER_CLASS_NAME = "Java Adapter Class Name:";
	
	private static final String MSG_DEFAULT_FIELD_INFO = "Select a field";
	private static final String MSG_ADAPTER_CLASS_NAME_FIELD_INFO = "The adapter class name";
	private static final String MSG_PACKAGE_NAME_FIELD_INFO = "The adapter package name. Under the src folder will be created embedded folders for each part of the packgen name";

	private static final String DEFAULT_JAVA_PACKAGE_NAME = "com.yourcompany.adapter";
	private static final String DEFAULT_JAVA_ADAPTER_CLASS_NAME = "YourAdapter";
	
	/**
	 * Loaded once for the class and shared by every instance of this page as the wizard banner
	 * image.
	 */
	private static final ImageDescriptor IMAGE_WIZARD = MPPlugin.imageDescriptorFromPlugin("com.vmware.vrops.mpe.ui", MPPlugin.ADAPTER_WIZARD_IMAGE_PATH.toString());
	
	private Text projectPackageName;
	private Text productJavaClassName;
	private Label fieldInfoLabel;
	/**
	 * Project whose adapters are scanned by isClassNameExists; it is set once in the constructor.
	 */
	private final MPProject mpProject;
	
	/**
	 * The first character must be an uppercase letter, followed by letters, digits, underscores or
	 * hyphens. For example, "YourAdapter" matches, while "yourAdapter" and "1Adapter" do not.
	 */
	private static final String CLASS_NAME_REGEX    = "^[A-Z][A-Za-z0-9_-]*";
	/**
	 * Applied to one character at a time by the verify listener, so it accepts a letter, a digit,
	 * an underscore or a dot.
	 */
	private static final String NAME_REGEX          = "^([A-Za-z0-9_\\.]+)$";
	/**
	 * Dot-separated identifiers, each starting with a letter or underscore. Because the whole
	 * group is optional, the empty string also matches. For example, "com.yourcompany.adapter"
	 * matches, while "com..adapter", "com.1x" and "com." do not.
	 */
	private static final String PACKAGE_NAME_REGEX  = "^([a-zA-Z_][a-zA-Z0-9_]*(\\.[a-zA-Z_][a-zA-Z0-9_]*)*)?$";

	private final Pattern classNameValidator = Pattern.compile(CLASS_NAME_REGEX);
	private final Pattern nameValidator = Pattern.compile(NAME_REGEX);
	private final Pattern packageNameValidator = Pattern.compile(PACKAGE_NAME_REGEX);

	protected MPAdapterPropertyPage(ISelection selection, MPProject mpProject) {
		super(PAGE_NAME, PAGE_NAME, IMAGE_WIZARD);
		this.mpProject = mpProject;
	}

	/**
	 *  Create the fields
	 */
	@Override
	public void createControl(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// fieldInfoLabel is created only in createTooltipGroup, after the focus listeners that use
		// it are registered. This works because those listeners fire only once the page is shown.
		createRequiredPropertyGroup(container);
		createTooltipGroup(container);
		setDescription(INITIAL_DESCRIPTION);

		// The default texts were set before the modify listeners were attached, so no validation
		// has run yet. This first call sets the initial message and completion state.
		setPageComplete(isProjectInfoComplete());
	}
	
	/*
	 * Creates widgets required by adapter property page.
	 */
	private void createRequiredPropertyGroup(Composite parent) {
		Composite requiredPropertiesGroup = new Composite(parent, SWT.NONE);
		requiredPropertiesGroup.setLayout(new GridLayout(2, false));
		requiredPropertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		requiredPropertiesGroup.setFont(parent.getFont());

		Label label = new Label(requiredPropertiesGroup, SWT.NONE);
		label.setText(JAVA_PACKAGE_NAME);
		label.setLayoutData(new GridData());

		projectPackageName = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
		projectPackageName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Set before addModifyListener, so this default does not trigger validation.
		projectPackageName.setText(DEFAULT_JAVA_PACKAGE_NAME);
		projectPackageName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(isProjectInfoComplete());
			}
		});

		projectPackageName.addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent event) {
				fieldInfoLabel.setText(MSG_PACKAGE_NAME_FIELD_INFO);
			}
			public void focusLost(final FocusEvent event) {
				fieldInfoLabel.setText(MSG_DEFAULT_FIELD_INFO);
			}
		});
		
		label = new Label(requiredPropertiesGroup, SWT.NONE);
		label.setText(JAVA_ADAPTER_CLASS_NAME);
		label.setLayoutData(new GridData());

		productJavaClassName = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
		productJavaClassName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		productJavaClassName.setText(DEFAULT_JAVA_ADAPTER_CLASS_NAME);
		productJavaClassName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setPageComplete(isProjectInfoComplete());
			}
		});

		productJavaClassName.addVerifyListener(new VerifyListener() {
			public void verifyText(final VerifyEvent e) {

				final char eventCharacter = e.character;
				// Backspace and delete are let through without checking the characters.
				if ((eventCharacter == SWT.BS) || (eventCharacter == SWT.DEL)) {
					e.doit = true;
					return;
				}

				// e.text may hold several characters, as in a paste. The first invalid one rejects
				// the whole insertion: typing '$' shows "Invalid Java class name character '$'",
				// beeps and leaves the field unchanged. A '-' is rejected here as well.
				final char[] newText = e.text.toCharArray();
				for (int i = 0; i < newText.length; ++i) {
					if (isValidNameCharacter(newText[i])) {
						continue;
					}
					
					setErrorMessage(INVALID_CLASS_NAME_CHARACTER + " '" + newText[i] + "'");
					Toolkit.getDefaultToolkit().beep();
					e.doit = false;
					return;
				}
				// Any accepted insertion clears an earlier character error.
				setErrorMessage(null);
				e.doit = true;
			}
		});

		productJavaClassName.addFocusListener(new FocusListener() {
			public void focusGained(final FocusEvent event) {
				fieldInfoLabel.setText(MSG_ADAPTER_CLASS_NAME_FIELD_INFO);
			}
			public void focusLost(final FocusEvent event) {
				fieldInfoLabel.setText(MSG_DEFAULT_FIELD_INFO);
			}
		});

	}

	/**
	 * Creates the group box that displays the information message.
	 */
	private void createTooltipGroup(final Composite parent) {
		Group requiredPropertiesGroup = new Group(parent, SWT.NONE);
		requiredPropertiesGroup.setLayout(new GridLayout(1, false));
		requiredPropertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		requiredPropertiesGroup.setFont(parent.getFont());

		fieldInfoLabel = new Label(requiredPropertiesGroup, SWT.NONE);
		fieldInfoLabel.setText(MSG_DEFAULT_FIELD_INFO);
		fieldInfoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	

	private boolean isProjectInfoComplete() {

		// Resets the description on each validation pass, since several steps change page
		// messages.
		setDescription(INITIAL_DESCRIPTION);
		// The checks run in a fixed order and stop at the first failure, so only one warning
		// shows. With class "yourAdapter" and an invalid package, only the class-name warning
		// appears until the class is fixed.
		if (!isValidClassName(getProjectClassName())) {
			setMessage(INVALID_JAVA_CLASS_NAME, WARNING);
			return false;
		}

		// The name is compared with String.equals, so it is case-sensitive: "YourAdapter" and
		// "youradapter" count as different types.
		if (isClassNameExists(getProjectClassName())) {
			setMessage(MSG_ADAPTER_TYPE + getProjectClassName() + JAVA_CLASS_NAME_EXISTS, WARNING);
			return false;
		} 

		if (!isValidPackageName(getProjectPackageName())) {
			setMessage(INVALID_PACKAGE_NAME, WARNING);
			return false;
		} 

		// Clears the warning from this method and also any character error left by the verify
		// listener.
		setMessage(null);
		setErrorMessage(null);
		return true;
	}

	private boolean isValidClassName(final String className) {
		boolean isValid = classNameValidator.matcher(className).matches();
		return isValid;
	}

	private boolean isClassNameExists(String adapterKind) {

		// Returns as soon as one adapter's type equals the current class-name text. It returns
		// false when the project has no adapters.
		for(Adapter currentAdapter : mpProject.getAdapters()){
			if(currentAdapter.getData().getAdapterType().equals(getProjectClassName())) {
				return true;
			}
		}

		return false;
	}

	private boolean isValidNameCharacter(char c) {
		boolean isValid = nameValidator.matcher(String.valueOf(c)).matches();
		return isValid;
	}

	private boolean isValidPackageName(final String packageName) {
		// Needed because PACKAGE_NAME_REGEX on its own accepts the empty string.
		if ((packageName == null) || (packageName.length() < 1)) {
			return false;
		}

		boolean isValid = packageNameValidator.matcher(packageName).matches();
		return isValid;
	}

	/**
	 * Reads the widget text live, so it is only usable after createControl has run and, as SWT
	 * requires, on the UI thread.
	 */
	public String getProjectClassName() {
		return productJavaClassName.getText();
	}

	public String getProjectPackageName() {
		return projectPackageName.getText();
	}
}
