/*
 * A wizard page that collects five management pack properties (version, minimum product version,
 * vendor, description and display name), each in a single-line text field with a default value.
 * Each field has a verify listener that filters inserted characters before they reach the widget,
 * a modify listener that reruns isProjectInfoComplete and feeds its result to setPageComplete, and
 * focus listeners that write help text into the shared fieldInfoLabel. The public getters and
 * setters read and write the widgets directly, so they work only after createControl has built
 * them.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPPlugin;

import java.awt.Toolkit;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MPPropertyPage extends WizardPage {

   /**
    * Passed to the superclass as both the page name and the page title.
    */
   private static final String PAGE_NAME = "Management Pack Information";
   private static final String INITIAL_DESCRIPTION = "Specify detailed management pack information";

   //version field labels and defaults
   private static final String VERSION_FIELD_LABEL = "Version:";
   private static final String VERSION_FIELD_INFO = "The management pack version.";
   private static final String VERSION_FIELD_DEFAULT = "1.0.0";
   private static final String VERSION_FIELD_MSG = "Invalid management pack version.";
   private static final String VERSION_FIELD_INVALID_CHARACTER = "Invalid version character.";

   //minimum product version field labels and defaults
   private static final String MINIMUM_PRODUCT_VERSION_FIELD_LABEL = "Minimum Product Version:";
   private static final String MINIMUM_PRODUCT_VERSION_FIELD_INFO = "The minimum version of vRealize Operations Manager supported by the management pack.";
   private static final String MINIMUM_PRODUCT_VERSION_FIELD_DEFAULT= "6.0.0";
   private static final String MINIMUM_PRODUCT_VERSION_FIELD_MSG = "Invalid vRealize Operations Manager version.";

   //vendor field labels and defaults
   private static final String VENDOR_FIELD_LABEL = "Vendor:";
   private static final String VENDOR_FIELD_INFO = "The management pack vendor.";
   private static final String VENDOR_FIELD_DEFAULT = "<Your Vendor Information>";
   private static final String VENDOR_FIELD_MSG = "Invalid vendor.";

   //description field labels and defaults
   private static final String DESCRIPTION_FIELD_LABEL = "Description:";
   private static final String DESCRIPTION_FIELD_INFO = "A brief description of what the management pack is about. ";
   private static final String DESCRIPTION_FIELD_DEFAULT = "<Your Product> Management Pack";
   private static final String DESCRIPTION_FIELD_MSG = "Invalid project description";

   //display name field labels and defaults
   private static final String DISPLAY_NAME_FIELD_LABEL = "Display name:";
   private static final String DISPLAY_NAME_FIELD_INFO = "The name that appears in Home > Administration > Solutions in vRealize Operations Manager.";
   private static final String DISPLAY_NAME_FIELD_DEFAULT = "<Your Product> Management Pack for VMware vRealize Operations";
   private static final String DISPLAY_NAME_FIELD_MSG = "Invalid project display name";

   //default field info
   private static final String FIELD_INFO_DEFAULT = "";
   /**
    * Resolved once when the class loads and passed to the superclass constructor as the page
    * image.
    */
   private static final ImageDescriptor IMAGE_WIZARD = MPPlugin.imageDescriptorFromPlugin("com.vmware.vrops.mpe.ui", MPPlugin.MP_WIZARD_IMAGE_PATH.toString());
   
   /**
    * Null until createRequiredPropertyGroup runs; every getter and setter dereferences these
    * widgets.
    */
   private Text projectVersion;
	private Text productMinimumVersion;
	private Text projectVendor;
	private Text projectDescription;
	private Text projectDisplayName;
	
	/**
	 * Shared help line shown below the fields; the focus listeners on every text field write to
	 * it, so it must exist before any field gains focus.
	 */
	private Label fieldInfoLabel;
   
   private final String VERSION_REGEX = "\\d+\\.\\d+\\.\\d+";
   /**
    * Per-character filter used while typing; it accepts "1..2" one character at a time, and the
    * full-version check then reports that string as invalid.
    */
   private final String VERSION_LETTER_REGEX = "[0-9.]";
   private final Pattern versionValidator = Pattern.compile(VERSION_REGEX);
   private final Pattern versionCharacterValidator = Pattern.compile(VERSION_LETTER_REGEX);
   /**
    * Applied to one character at a time; UNICODE_CHARACTER_CLASS widens \w and the punctuation
    * class to Unicode, so a letter such as 'é' is accepted as a word character.
    */
   private final Pattern validLetters = Pattern.compile( "^[\\w\\p{IsWhite_Space}\\p{Punct}]+$", Pattern.UNICODE_CHARACTER_CLASS);
	
   /**
    * The selection argument is not used; only the fixed name and image reach the superclass.
    */
   protected MPPropertyPage(ISelection selection) {
      super(PAGE_NAME, PAGE_NAME, IMAGE_WIZARD);
   }

   /**
    * The field grid is built before the help group, so the label sits below the fields;
    * fieldInfoLabel is only assigned in the second call.
    */
   @Override
   public void createControl(Composite parent) {
      Composite container = new Composite(parent, SWT.NONE);
 		setControl(container);
 		container.setLayout(new GridLayout());
 		container.setLayoutData(new GridData(GridData.FILL_BOTH));

 		createRequiredPropertyGroup(container);
 		createTooltipGroup(container);
 		
 		this.setDescription(INITIAL_DESCRIPTION);
   }
   
   /**
    * A two-column grid holds each label and its text field side by side, in the order the fields
    * are created.
    */
   private void createRequiredPropertyGroup(Composite parent) {
	      Composite requiredPropertiesGroup = new Composite(parent, SWT.NONE);
	      requiredPropertiesGroup.setLayout(new GridLayout(2, false));
	      requiredPropertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      requiredPropertiesGroup.setFont(parent.getFont());
	      
	      Label label = new Label(requiredPropertiesGroup, SWT.NONE);
	      label.setText(VERSION_FIELD_LABEL);
	      label.setLayoutData(new GridData());
	      
	      projectVersion = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
	      projectVersion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      // The default is set before any listener is attached, so it is neither filtered nor
	      // validated here; all five defaults satisfy isProjectInfoComplete.
	      projectVersion.setText(VERSION_FIELD_DEFAULT);
	      projectVersion.addModifyListener(new ModifyListener() {
		  		public void modifyText(ModifyEvent e) {
		  			setPageComplete(isProjectInfoComplete());
		  		}
		  	});
	      // event.text holds the whole inserted string, whether typed or pasted, and the first bad
	      // character rejects all of it, so pasting "1.a" inserts nothing and the message names
	      // 'a'.
	      projectVersion.addVerifyListener(new VerifyListener() {
	 			public void verifyText(VerifyEvent event) {
	 				char character = event.character;
	 				// Backspace and delete are let through without checking the inserted text.
	 				if (character == SWT.BS || character == SWT.DEL) {
	 					event.doit = true;
	 					return;
	 				}
	 				char[] text = event.text.toCharArray();
	 				for (int i = 0; i < text.length; i++) {
	 					if (!isValidVersionCharacter(text[i])) {
	 						// The error message replaces any warning set by isProjectInfoComplete
	 						// until the next valid insertion clears it.
	 						setErrorMessage(VERSION_FIELD_INVALID_CHARACTER + " '" + text[i] + "'");
	 						Toolkit.getDefaultToolkit().beep();
	 						event.doit = false;
	 						return;
	 					}
	 				}
	 				// Only reached when every inserted character is a digit or a dot.
	 				setErrorMessage(null);
	 				event.doit = true;
	 			}
	 		});
	      projectVersion.addFocusListener(new FocusListener() {			
				@Override
				public void focusLost(FocusEvent arg0) {
					fieldInfoLabel.setText(FIELD_INFO_DEFAULT);
				}
				@Override
				public void focusGained(FocusEvent arg0) {
					fieldInfoLabel.setText(VERSION_FIELD_INFO);
				}
			});
	      
	      label = new Label(requiredPropertiesGroup, SWT.NONE);
	      label.setText(MINIMUM_PRODUCT_VERSION_FIELD_LABEL);
	      label.setLayoutData(new GridData());
	      
	      productMinimumVersion = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
	      productMinimumVersion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      productMinimumVersion.setText(MINIMUM_PRODUCT_VERSION_FIELD_DEFAULT);
	      productMinimumVersion.addModifyListener(new ModifyListener() {
		  		public void modifyText(ModifyEvent e) {
		  			setPageComplete(isProjectInfoComplete());
		  		}
		  	});
	      // Uses the same character filter and error text as the version field.
	      productMinimumVersion.addVerifyListener(new VerifyListener() {
	 			public void verifyText(VerifyEvent event) {
	 				char character = event.character;
	 				if (character == SWT.BS || character == SWT.DEL) {
	 					event.doit = true;
	 					return;
	 				}
	 				char[] text = event.text.toCharArray();
	 				for (int i = 0; i < text.length; i++) {
	 					if (!isValidVersionCharacter(text[i])) {
	 						setErrorMessage(VERSION_FIELD_INVALID_CHARACTER + " '" + text[i] + "'");
	 						Toolkit.getDefaultToolkit().beep();
	 						event.doit = false;
	 						return;
	 					}
	 				}
	 				setErrorMessage(null);
	 				event.doit = true;
	 			}
	 		});
	      productMinimumVersion.addFocusListener(new FocusListener() {			
				@Override
				public void focusLost(FocusEvent arg0) {
					fieldInfoLabel.setText(FIELD_INFO_DEFAULT);
				}
				@Override
				public void focusGained(FocusEvent arg0) {
					fieldInfoLabel.setText(MINIMUM_PRODUCT_VERSION_FIELD_INFO);
				}
			});
	      
	      label = new Label(requiredPropertiesGroup, SWT.NONE);
	      label.setText(VENDOR_FIELD_LABEL);
	      label.setLayoutData(new GridData());
	      
	      projectVendor = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
	      projectVendor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      projectVendor.setText(VENDOR_FIELD_DEFAULT);
	      // Touch input also shows the vendor help text, in addition to the focus listener below.
	      projectVendor.addTouchListener(new TouchListener() {			
				@Override
				public void touch(TouchEvent event) {
					fieldInfoLabel.setText(VENDOR_FIELD_INFO);					
				}
			});
	      projectVendor.addModifyListener(new ModifyListener() {
		  		public void modifyText(ModifyEvent e) {
		  			setPageComplete(isProjectInfoComplete());
		  		}
		  	});
	     
	      // There is no backspace check here; a deletion is let through when its inserted text has
	      // no characters, because the loop then does not run.
	      projectVendor.addVerifyListener(new VerifyListener() {
	 			public void verifyText(VerifyEvent event) {
	 				char[] chars = event.text.toCharArray();
	 				for (int i = 0; i < chars.length; i++) {
	 					char c = chars[i];
	 					if (!isValidLetter(c)) {
	 						setErrorMessage("Invalid character '" + c +"' has been typed");
	 						Display.getCurrent().beep();
	 						event.doit = false;
	 						return;
	 					}
	 					
	 				}
	 				// Clears the plain, warning and error-typed messages before accepting; the
	 				// modify listener then runs isProjectInfoComplete, which sets a warning again
	 				// if the page is still incomplete.
	 				setMessage(null);
	 				setMessage(null, IMessageProvider.WARNING);
	 				setMessage(null, IMessageProvider.ERROR);	 				
	 				event.doit = true;
	 			}
	 		});
	     projectVendor.addFocusListener(new FocusListener() {			
		 		@Override
		 		public void focusLost(FocusEvent arg0) {
		 		   fieldInfoLabel.setText(FIELD_INFO_DEFAULT);	
		 		}
		 		@Override
		 		public void focusGained(FocusEvent arg0) {
		 			fieldInfoLabel.setText(VENDOR_FIELD_INFO);
		 		}
		 	});
	      
	      label = new Label(requiredPropertiesGroup, SWT.NONE);
	      label.setText(DESCRIPTION_FIELD_LABEL);
	      label.setLayoutData(new GridData());
	      
	      projectDescription = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
	      projectDescription.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      projectDescription.setText(DESCRIPTION_FIELD_DEFAULT);
	      projectDescription.addModifyListener(new ModifyListener() {
		  		public void modifyText(ModifyEvent e) {
		  			setPageComplete(isProjectInfoComplete());
		  		}
		  	});
	      // Same character filter and message clearing as the vendor field.
	      projectDescription.addVerifyListener(new VerifyListener() {
	 			public void verifyText(VerifyEvent event) {
	 				char[] chars = event.text.toCharArray();
	 				for (int i = 0; i < chars.length; i++) {
	 					char c = chars[i];
	 					if (!isValidLetter(c)) {
	 						setErrorMessage("Invalid character '" + c +"' has been typed");
	 						Display.getCurrent().beep();
	 						event.doit = false;
	 						return;
	 					}
	 					
	 				}
	 				setMessage(null);
	 				setMessage(null, IMessageProvider.WARNING);
	 				setMessage(null, IMessageProvider.ERROR);	 				
	 				event.doit = true;
	 			}
	 		});
	      projectDescription.addFocusListener(new FocusListener() {			
				@Override
				public void focusLost(FocusEvent arg0) {
					fieldInfoLabel.setText(FIELD_INFO_DEFAULT);					
				}
				@Override
				public void focusGained(FocusEvent arg0) {
					fieldInfoLabel.setText(DESCRIPTION_FIELD_INFO);
				}
			});
	      
	      label = new Label(requiredPropertiesGroup, SWT.NONE);
	      label.setText(DISPLAY_NAME_FIELD_LABEL);
	      label.setLayoutData(new GridData());
	      
	      projectDisplayName = new Text(requiredPropertiesGroup, SWT.SINGLE | SWT.BORDER);
	      projectDisplayName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	      projectDisplayName.setText(DISPLAY_NAME_FIELD_DEFAULT);
	      projectDisplayName.addModifyListener(new ModifyListener() {
		  		public void modifyText(ModifyEvent e) {
		  			setPageComplete(isProjectInfoComplete());
		  		}
		  	});
	      // Same character filter and message clearing as the vendor and description fields.
	      projectDisplayName.addVerifyListener(new VerifyListener() {
	 			public void verifyText(VerifyEvent event) {
	 				char[] chars = event.text.toCharArray();
	 				for (int i = 0; i < chars.length; i++) {
	 					char c = chars[i];
	 					if (!isValidLetter(c)) {
	 						setErrorMessage("Invalid character '" + c +"' has been typed");
	 						Display.getCurrent().beep();
	 						event.doit = false;
	 						return;
	 					}
	 					
	 				}
	 				setMessage(null);
	 				setMessage(null, IMessageProvider.WARNING);
	 				setMessage(null, IMessageProvider.ERROR);	 				
	 				event.doit = true;
	 			}
	 		});
	      projectDisplayName.addFocusListener(new FocusListener() {			
				@Override
				public void focusLost(FocusEvent arg0) {
					fieldInfoLabel.setText(FIELD_INFO_DEFAULT);					
				}
				@Override
				public void focusGained(FocusEvent arg0) {
					fieldInfoLabel.setText(DISPLAY_NAME_FIELD_INFO);
				}
			});
   }
   
   /**
    * The group is a single column holding only fieldInfoLabel; it starts empty, each field's
    * focusGained fills it, and focusLost resets it to FIELD_INFO_DEFAULT.
    */
   private void createTooltipGroup(Composite parent) {
      Group requiredPropertiesGroup = new Group(parent, SWT.NONE);
      requiredPropertiesGroup.setLayout(new GridLayout(1, false));
      requiredPropertiesGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      requiredPropertiesGroup.setFont(parent.getFont());
      
      fieldInfoLabel = new Label(requiredPropertiesGroup, SWT.NONE);
      fieldInfoLabel.setText(FIELD_INFO_DEFAULT);
      fieldInfoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
   }
   
   /**
    * Fields are checked in a fixed order and the first failure sets its warning and returns false,
    * so only one warning shows at a time; with version "1.0" and an empty vendor, only the version
    * warning appears and the page is marked incomplete.
    */
   private boolean isProjectInfoComplete() {
		// Resets the description on every check so it always shows the initial text.
		setDescription(INITIAL_DESCRIPTION);
		if (!isValidVersion(this.getProjectVersion())) {
			setMessage(VERSION_FIELD_MSG, IMessageProvider.WARNING);
			return false;
		}
		else if(!isValidVersion(this.getProductMinimumVersion())) {
			setMessage(MINIMUM_PRODUCT_VERSION_FIELD_MSG, IMessageProvider.WARNING);
			return false;
		}
		else if (this.getProjectVendor().isEmpty()) {
			setMessage(VENDOR_FIELD_MSG, IMessageProvider.WARNING);
			return false;
		}
		else if (this.getProjectDescription().isEmpty()) {
			setMessage(DESCRIPTION_FIELD_MSG, IMessageProvider.WARNING);
			return false;
		}
		else if (this.getProjectDisplayName().isEmpty()) {
		   setMessage(DISPLAY_NAME_FIELD_MSG, IMessageProvider.WARNING);
		   return false;
		}
		
		// Reached only when all five checks pass; this clears both the warning and any character
		// error shown by a verify listener.
		setMessage(null);
		setErrorMessage(null);

		return true;
	}
	
	/**
	 * The character is turned into a one-character string so that matches() tests it against the
	 * single-character class.
	 */
	private boolean isValidVersionCharacter(final char character) {
		return versionCharacterValidator.matcher(String.valueOf(character)).matches();
	}
	
	/**
	 * Used for both the project version and the minimum product version.
	 */
	private boolean isValidVersion(final String version) {
		return versionValidator.matcher(version).matches();
	}
	
	private boolean isValidLetter(char letter) {
		return validLetters.matcher(String.valueOf(letter)).matches();
	}
	
   /**
    * Returns the live widget text, whatever the user has typed so far, valid or not.
    */
   public String getProjectVersion() {
      return projectVersion.getText();
   }
   
   /**
    * Changing the text fires the modify listener, so completeness is checked again after a
    * programmatic set.
    */
   public void setProjectVersion(final String version) {
      projectVersion.setText(version);
   }
   
   public String getProductMinimumVersion() {
	   return productMinimumVersion.getText();
   }
   
   public void setProductMinimumVersion(final String version) {
	   productMinimumVersion.setText(version);
   }
   
   public String getProjectVendor() {
	   return projectVendor.getText();
   }
   
   public void setProjectVendor(final String vendor) {
	   projectVendor.setText(vendor);
   }
   
   public String getProjectDescription() {
	   return projectDescription.getText();
   }
   
   public void setProjectDescription(final String description) {
	   projectDescription.setText(description);
   }
   
   public String getProjectDisplayName() {
	   return projectDisplayName.getText();
   }
   
   public void setProjectDisplayName(final String displayName) {
	   projectDisplayName.setText(displayName);
   }

}
