/*
 * Provides an Eclipse editor for one adapter of a management pack: it reads the adapter's data
 * into SWT widgets on two tabs and writes edits back to disk on save. init resolves the Adapter
 * from the opened adapter.xml through its parent management pack project, and every
 * widget-building method then reads from that mpAdapter, so init must run before
 * createPartControl. The shared content field is the parent into which the create helpers place
 * their controls, and it is swapped between tabs. Modify and selection listeners set isDirty and
 * the validity flags, and doSave only writes after updateData has copied the widget values into
 * the AdapterData.
 */
package com.vmware.vrops.mpe.editors;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.AdapterData;
import com.vmware.vrops.mpe.core.MPConstants;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.builder.AdapterBuilderFromXML;
import com.vmware.vrops.mpe.core.builder.DescribeUpdater;
import com.vmware.vrops.mpe.core.config.MPAdapterVersion;
import com.vmware.vrops.mpe.core.io.AdapterXMLWriter;
import com.vmware.vrops.mpe.util.MPUtil;

import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.management.modelmbean.XMLParseException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Builds its controls once in createPartControl and keeps the widgets as fields so that updateData
 * can read them at save time.
 */
public class AdapterEditor extends EditorPart {
   private static final Logger logger = Logger.getLogger(AdapterEditor.class);
   private final String ADAPTER_VERSION = "Version:";
   private final String MODEL_VERSION = "Model Version:";
   private final String MINIMUM_PRODUCT_VERSION = "Min. Prod. Version:";
   private final String ADAPTER_TYPE = "Adapter Type:";
   private final String PROJECT_NAME = "Name:";
   private static final String IMAGE_LABEL = "Image:";
   private static final String SELECT = "Select...";
   private static final String[] imageExtNames = {"Images(*.png)"};
   private static final String[] imageExt = {"*.png"};
   private static final String IMAGE_SELECT_TITLE = "Select an image";
   /**
    * Background used to flag a version field whose full text fails VERSION_REGEX; it is cleared
    * back to the default by setting the background to null.
    */
   private static final Color errorColor = new Color(null, 220, 50, 50);

   private static final String DEFAULT_FIELD_INFO = "";
   private static final String NAME_FIELD_INFO = "The adapter localized name.";
   private static final String MINIMUM_PRODUCT_VERSION_FIELD_INFO = "The minimum version of vRealize Operations Manager supported by the adapter. \n" +
      "Add a new version by setting this field and saving changes";
   private static final String VERSION_FIELD_INFO = "The adapter version.";
   private static final String LANGUAGE_FIELD_INFO = "The localizable language to display.";
   private static final String MODEL_VERSION_INFO = "The version for the adapter kind";
   private static final String ADAPTER_KIND_INFO = "The adapter kind";
   /**
    * Matches exactly one character, a digit or a dot, and is used only to filter typed or pasted
    * characters, not whole values.
    */
   private final String VERSION_LETTER_REGEX = "[0-9.]";
   /**
    * Accepts a single non-zero leading digit, a dot and one digit, then optionally a third
    * one-digit part and, after that, an optional four-digit fourth part: "6.0", "6.0.1" and
    * "6.0.1.1234" match, while "6", "6.10" and "0.5" do not.
    */
   private final String VERSION_REGEX = "[1-9]\\.[0-9](\\.[0-9](\\.[0-9]{4})?)?";
   private final Pattern versionCharacterValidator;
   public static final String ID = "com.vmware.vrops.mpe.editors.AdapterEditor";
   private static final String CONF_FOLDER = "conf/";
   private static final String IMG_FOLDER = "images/";

   private static final String ADAPTER_KIND = "AdapterKind";
   private static final int IMAGE_SIZE = 64;
   /**
    * Resolves to "conf/images/AdapterKind", the project-relative folder under which an adapter
    * kind image named after the adapter type lives.
    */
   public static final String ADAPTERKIND_IMAGE_PATH = CONF_FOLDER + IMG_FOLDER + ADAPTER_KIND;
   private Text adapterVersion;

   private Spinner modelVersionSpin;
   private Text projectName;
   private Combo languagesCombo;
   private Combo productMinimumVersion;
   private Button imageSelect;

   private Text adapterType;
   /**
    * Parent composite for the controls that the create helpers add; createPartControl points it
    * first at the two-column grid of the adapter.xml tab and then at the Licensing tab, so helpers
    * place their widgets in whichever tab it refers to when they run.
    */
   private Composite content;
   /**
    * Single label shared by all fields, created by createFieldsTolltip, which shows the hint of
    * the control that has focus.
    */
   private Label fieldInfoLabel;
   private Button receiveNotifications;
   private Text allowableObjects;
   /**
    * Puts a fixed hint into the shared fieldInfoLabel while its control has focus and clears it
    * when focus leaves; the label exists by then because focus events only arrive after
    * createPartControl has finished.
    */
   public class MPFieldFocusListener implements FocusListener {
      private final String fieldInfo;
      MPFieldFocusListener(String filedInfo) {
         this.fieldInfo = filedInfo;
      }

      @Override
      public void focusGained(FocusEvent e) {
         fieldInfoLabel.setText(fieldInfo);
      }

      @Override
      public void focusLost(FocusEvent e) {
         fieldInfoLabel.setText(DEFAULT_FIELD_INFO);
      }
   }

   /**
    * Adds a full-width group below the two-column field grid that holds the hint label, which
    * starts empty.
    */
   private void createFieldsTolltip(final Composite content) {
      final Group tooltipGroup = new Group(content, SWT.NONE);
      tooltipGroup.setLayout(new GridLayout(1, false));
      tooltipGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
      tooltipGroup.setFont(content.getFont());
      fieldInfoLabel = new Label(tooltipGroup, SWT.NONE);
      fieldInfoLabel.setText(DEFAULT_FIELD_INFO);
      // Reuses the group's own FILL_BOTH layout data object for the label, so the label stretches
      // across the group.
      fieldInfoLabel.setLayoutData(fieldInfoLabel.getParent().getLayoutData());
   }


   /**
    * Compiles both version patterns once, so that each keystroke and each modify event reuses
    * them.
    */
   public AdapterEditor() {
      this.versionValidator = Pattern.compile(VERSION_REGEX);
      this.versionCharacterValidator = Pattern.compile(VERSION_LETTER_REGEX);
   }

   /**
    * Set by every field listener and cleared only at the end of a save that completes without an
    * exception, so a failed or refused save leaves the editor dirty.
    */
   private boolean isDirty = false;
   private final Pattern versionValidator;
   private Adapter mpAdapter = null;
   /**
    * The three flags all start true; only the version and minimum product version listeners set
    * them to false, and areFieldsComplete requires all of them before a save proceeds.
    */
   private boolean isVersionComplete = true;
   private boolean isProductMinimumVersionComplete = true;
   private boolean isLicensableObjectComplete = true;
   /**
    * Copies the widget values into the adapter's AdapterData just before writing; the model
    * version is stored as the spinner's text, and a checked Receive Notification box is stored as
    * licensing disabled, since the box means the adapter does not implement licensing.
    */
   private void updateData() {

      AdapterData data = mpAdapter.getData();
      data.setProjectVersion(adapterVersion.getText());
      data.setModelVersion(modelVersionSpin.getText());
      data.setMinimumProductVersion(productMinimumVersion.getText());

      data.setLicensingEnabled(!receiveNotifications.getSelection());
      data.setAllowableResKinds(allowableObjects.getText());
   }

   /**
    * Saves in a fixed order: it checks the flags, copies the widgets into AdapterData, rewrites
    * adapter.xml, updates describe.xml from the same data, stores the version and minimum product
    * version in conf/version.txt, saves the localized name, and only then clears the dirty state.
    */
   @Override
   public void doSave(IProgressMonitor monitor) {
      try {
         // When a version field holds an invalid value, nothing is written and the editor stays
         // dirty.
         if(!areFieldsComplete()) {
            logger.warn("There are incomplete fields.");
            return;
         }
         updateData();
         AdapterData adapterData = mpAdapter.getData();
         // Updating the adapter.xml
         AdapterXMLWriter writer = new AdapterXMLWriter(adapterData);
         writer.write();
         /*
          * Updating the describe.xml
          */
         final DescribeUpdater updater = new DescribeUpdater(getDescribeXML());
         updater.update(adapterData);

         // A separate local named adapterVersion hides the Text field of the same name inside this
         // method.
         final MPAdapterVersion adapterVersion = new MPAdapterVersion(mpAdapter.getProject().getLocation().append(CONF_FOLDER)
               .append("version.txt").toOSString());
         adapterVersion.save(adapterData.getProjectVersion(), adapterData.getMinimumProductVersion());

         mpAdapter.setLocalizedName(mpAdapter.getData().getNameKey(), projectName.getText());

         // Clearing the flag and firing PROP_DIRTY lets the workbench drop the unsaved marker from
         // the editor tab.
         isDirty = false;
         mpAdapter.setData(adapterData);
         firePropertyChange(PROP_DIRTY);

      } catch (Exception e) {
         logger.error("Error while saving changes", e);
         monitor.setCanceled(true);
      }
      monitor.done();

   }

   /**
    * Builds the path as <project location>/conf/describe.xml and accepts it only if it is an
    * existing regular file; a directory or a missing file raises a CoreException with an ERROR
    * status.
    */
   private File getDescribeXML() throws CoreException {
      final IPath describePath = mpAdapter.getProject().getLocation().append("conf").append("describe.xml");
      final File describeXML = new File(describePath.toString());
      if (!describeXML.isFile()) {
         throw new CoreException(new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", "File doesn't exist : " + describePath));
      }
      return describeXML;
   }

   /**
    * True only when all three completeness flags are true; for example, an adapter version of "6."
    * makes isVersionComplete false, so this returns false.
    */
   private boolean areFieldsComplete() {
      if(isVersionComplete && isProductMinimumVersionComplete && isLicensableObjectComplete) {
         return true;
      }
      return false;
   }


   /**
    * Left empty because isSaveAsAllowed returns false.
    */
   @Override
   public void doSaveAs() {

   }

   /**
    * Locates the adapter edited through the given adapter.xml input
    * within its parent management pack project.
    */

   @Override
   public void init(IEditorSite site, IEditorInput input) throws PartInitException {
      // The site and input must be set before anything else, because the EditorPart contract
      // expects init to store them.
      setSite(site);
      setInput(input);

      if (input.exists()) {
         if (input instanceof FileEditorInput) {
            IPath adapterPath = ((FileEditorInput) input).getPath();
            // Converts the workspace path to a local file so that it can be checked and parsed
            // directly from disk.
            File adapterXML = adapterPath.toFile();
            if (!adapterXML.exists()) {
               String errorString = "File not found: " + adapterPath;
               logger.error(errorString);
               throw new PartInitException(errorString);
            }

            Collection<String> parents = null;
            // Get parent MP projects - the adapter is looked up in the first one of them
            try {
               // Parses adapter.xml only to list the management pack projects that contain it; a
               // parse error turns into a PartInitException, so the editor does not open.
               AdapterBuilderFromXML builder = new AdapterBuilderFromXML(adapterXML);
               parents = builder.getParents();
            } catch (XMLParseException e) {
               String errorString = "Cannot parse adapter XML file: " + adapterXML;
               logger.error(errorString);
               throw new PartInitException(errorString);
            }
            String parent = "";
            // No parent means there is no project in which to look up the adapter, so opening is
            // refused.
            if(parents == null || !parents.iterator().hasNext()) {
               String errorString = "Cannot parse adapter XML file: " + adapterXML + "No parent management pack project found for that adapter";
               logger.error(errorString);
               throw new PartInitException(errorString);
            }
            parent = parents.iterator().next(); // Just grab the first parent

            // Keeps only the text after the last platform separator, which is the project name: a
            // parent of "/ws/MyPack" gives "MyPack". A parent with no separator gives -1 + 1 = 0,
            // so the whole string is kept.
            int pos = parent.lastIndexOf(File.separator);
            parent = parent.substring(pos + 1);

            MPProject mpProject = MPPlugin.getMPManager().getMPProjectbyName(parent);
            // Now we know where the super parent is, we can look for adapter

            String adapterName = adapterPath.segment(adapterPath.segmentCount() - 2);
            mpAdapter = mpProject.findAdapterByName(adapterName);

         }

      } else {
         logger.warn("The selection does not exist");
      }

      // The tab title shows the adapter's project name; this needs mpAdapter, which is only set
      // when the input exists and is a FileEditorInput.
      setPartName(mpAdapter.getProjectName());

   }

   @Override
   public boolean isDirty() {
      return isDirty;
   }

   @Override
   public boolean isSaveAsAllowed() {
      return false;
   }



   /**
    * Builds two bottom-positioned tabs, adapter.xml and Licensing, and selects the first one.
    */
   @Override
   public void createPartControl(Composite parent) {
      Composite container = new Composite(parent, SWT.NONE);
      container.setLayout(new GridLayout());
      container.setLayoutData(new GridData(GridData.FILL_BOTH));

      CTabFolder tabFolder = new CTabFolder(container, SWT.BOTTOM);
      tabFolder.setLayout(new GridLayout());
      tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      tabFolder.setSimple(false);

      /*
       * create the first tab
       */
      CTabItem adapterInfo = new CTabItem(tabFolder, SWT.NONE);
      adapterInfo.setText("adapter.xml");
      Composite tab = new Composite(tabFolder, SWT.NONE);
      tab.setLayout(new GridLayout(1, false));
      tab.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // Points content at the two-column grid of the first tab before the information helpers run,
      // so their label and field pairs go into it.
      content = new Composite(tab, SWT.NONE);
      content.setLayout(new GridLayout(2, false));
      content.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      content.setFont(parent.getFont());
      // Passes the outer tab rather than content, so the hint group created at the end goes below
      // the two-column grid instead of into one of its cells.
      createAdapterInformationEditor(tab);
      adapterInfo.setControl(tab);
      tabFolder.setSelection(adapterInfo);

      /*
       * create the second tab
       */
      CTabItem licensing = new CTabItem(tabFolder, SWT.NONE);
      licensing.setText("Licensing");
      // Reassigns content to a new composite that is the Licensing tab's control; from here on,
      // helpers add their widgets to this tab.
      content = new Composite(tabFolder, SWT.WRAP);
      content.setLayout(new GridLayout(2, false));
      content.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      content.setFont(parent.getFont());
      createAdapterLicensingEditor();
      licensing.setControl(content);
   }

   /**
    * The allowable objects text must exist before enableLicensing runs, which is why the two
    * create calls come first.
    */
   private void createAdapterLicensingEditor() {
      createNotificationCheck();
      createAllowableObjectsGroup();
      // The text is enabled when licensing is enabled in the stored data, which matches an
      // unchecked notification box.
      enableLicensing(mpAdapter.getData().isLicensingEnabled());
   }

   /**
    * Create the a panel to check if we want to receive a notification from
    * the server when the edition changes or not.
    */
   private void createNotificationCheck() {
      GridData gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      Label label = new Label(content, SWT.NONE);
      // Derives a 16-point heading font from the label's current font for the section title.
      FontDescriptor fontDesc = FontDescriptor.createFrom(label.getFont()).setHeight(16);
      Font font = fontDesc.createFont(label.getDisplay());
      label.setFont(font);
      label.setText("Receive a notification when the product edition changes");
      label.setLayoutData(gridData);
   
      gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      label = new Label(content, SWT.WRAP);
      label.setText(
            "The adapter does not implement licensing but can still receive\nlicensing events when the vRealize Operations Manager Edition changes.");
      label.setLayoutData(gridData);
   
      // Checked means licensing is disabled, so the initial state is the negation of
      // isLicensingEnabled, and updateData inverts it back when saving.
      receiveNotifications = new Button(content, SWT.CHECK);
      receiveNotifications.setText("Receive Notification");
      receiveNotifications.setLayoutData(new GridData());
      receiveNotifications.setSelection(!mpAdapter.getData().isLicensingEnabled());
      receiveNotifications.setToolTipText("Enable licensing for an adapter");
      receiveNotifications.addFocusListener(new MPFieldFocusListener("receiveNotifications"));
      receiveNotifications.addSelectionListener(new SelectionAdapter() {
          @Override
         public void widgetSelected(SelectionEvent e) {
            isDirty = true;
            firePropertyChange(PROP_DIRTY);
            // Enables the allowable objects text only while the box is unchecked, which keeps the
            // widget state consistent with what updateData will store.
            enableLicensing(!receiveNotifications.getSelection());
         }
      });
      // An empty label spanning both columns that leaves a blank row before the next group.
      gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      label = new Label(content, SWT.NONE);
      label.setLayoutData(gridData);
   
   }

   /**
    * Only changes whether the allowable objects text can be edited; the text's value is kept and
    * is still saved by updateData.
    */
   private void enableLicensing(boolean enable) {
      allowableObjects.setEnabled(enable);

   }

   /**
    * Create a group of controls that describe the object types
    * the adapter is allowed to use
    */
   private void createAllowableObjectsGroup() {
      GridData gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      Label label = new Label(content, SWT.NONE);
      FontDescriptor fontDesc = FontDescriptor.createFrom(label.getFont()).setHeight(16);
      Font font = fontDesc.createFont(label.getDisplay());
      label.setFont(font);
      label.setText("Object types the adapter is allowed to use");
      label.setLayoutData(gridData);

      gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      label = new Label(content, SWT.NONE);
      label.setText(
            "The adapter can make use of object types in other adapters\nwithout affecting the license count of those objects.");
      label.setLayoutData(gridData);

      gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      allowableObjects = new Text(content, SWT.BORDER | SWT.SINGLE);
      allowableObjects.setLayoutData(gridData);
      // The stored value is set before the modify listener is added, so filling the field does not
      // mark the editor dirty.
      allowableObjects.setText(mpAdapter.getData().getAllowableResKinds());
      allowableObjects.setToolTipText("Lists resource kinds whose resources the adapter collects but do not count towards the licensing capacity");
      allowableObjects.addModifyListener(new ModifyListener() {
            @Override
         public void modifyText(ModifyEvent e) {
            isDirty = true;
            firePropertyChange(PROP_DIRTY);

         }
      });


   }

   /**
    * Fills the first tab's grid in order: version heading, adapter version, minimum product
    * version, model heading, adapter type, name and language, model version, image, and then the
    * hint group. Each field helper adds a label plus one child composite, which fill the two
    * columns of a row.
    */
   private void createAdapterInformationEditor(Composite container) {
      GridData gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      Label label = new Label(content, SWT.NONE);
      FontDescriptor fontDesc = FontDescriptor.createFrom(label.getFont()).setHeight(16);
      Font font = fontDesc.createFont(label.getDisplay());
      label.setFont(font);
      label.setText("Version Information");
      label.setLayoutData(gridData);

      gridData = new GridData();
      gridData.horizontalAlignment = SWT.FILL;
      gridData.horizontalSpan = 2;
      label = new Label(content, SWT.NONE);
      label.setText("The adapter version and the minimum version of \nvRealize Operations Manager that it supports.");
      label.setLayoutData(gridData);

      createVersion();
      createProductMinimumVersion();
      // modelinformation

      GridData modelGridData = new GridData();
      modelGridData.horizontalAlignment = SWT.FILL;
      modelGridData.horizontalSpan = 2;
      label = new Label(content, SWT.NONE);
      fontDesc = FontDescriptor.createFrom(label.getFont()).setHeight(16);
      font = fontDesc.createFont(label.getDisplay());
      label.setFont(font);
      label.setText("Model Information");
      label.setLayoutData(modelGridData);

      modelGridData = new GridData();
      modelGridData.horizontalAlignment = SWT.FILL;
      modelGridData.horizontalSpan = 2;
      label = new Label(content, SWT.NONE);
      label.setText(
            "The object type for the adapter as well as its localized name,\n" + "model version and the image that will appear in \n" + "vRealize Operations Manager");
      label.setLayoutData(modelGridData);
      createAdapterType();
      createProjectName();
      createModelVersion();
      createProjectImage();

      createFieldsTolltip(container);
   }

   /**
    * The drop-down is read-only, so the user can only pick one of the listed versions; the modify
    * listener still revalidates each choice against VERSION_REGEX.
    */
   private void createProductMinimumVersion() {
      Label label = new Label(content, SWT.NONE);
      label.setText(MINIMUM_PRODUCT_VERSION);
      label.setLayoutData(new GridData(SWT.LEFT));

      Composite childContent = new Composite(content, SWT.NONE);
      childContent.setLayout(new GridLayout(2, false));
      childContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      childContent.setFont(content.getFont());

      productMinimumVersion = new Combo(childContent, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
      productMinimumVersion.setLayoutData(new GridData(SWT.RIGHT | GridData.FILL_HORIZONTAL));
      productMinimumVersion.setText(mpAdapter.getData().getMinimumProductVersion());
      // The list is filled and its first entry selected before the listeners are added, so opening
      // the editor neither marks it dirty nor runs the validator.
      fillProductVersionsCombo();
      productMinimumVersion.addFocusListener(new MPFieldFocusListener(MINIMUM_PRODUCT_VERSION_FIELD_INFO));
      productMinimumVersion.addModifyListener(new ModifyListener() {
         @Override
         public void modifyText(ModifyEvent e) {
            isDirty = true;
            firePropertyChange(PROP_DIRTY);
            if (!isValidVersion(productMinimumVersion.getText())) {
               productMinimumVersion.setBackground(errorColor);
               isProductMinimumVersionComplete = false;
            } else {
               productMinimumVersion.setBackground(null);
               isProductMinimumVersionComplete = true;
            }

         }
      });

      productMinimumVersion.addVerifyListener(new VerifyListener() {
          @Override
         public void verifyText(VerifyEvent e) {

            // For key presses, e.character holds the key; for pasted or programmatic text it is 0
            // and e.text carries the inserted string.
            char c = e.character;
            // Always allow the backspace and delete keys.
            switch (c) {
            case SWT.BS:
            case SWT.DEL:
               e.doit = true;
               return;
            }

            /*
             * For all other cases, only allow the keys that are
             * specified in the regex
             */

            char[] text = e.text.toCharArray();
            for (int i = 0; i < text.length; i++) {
               // Rejects the whole insertion when any single character is not a digit or a dot:
               // pasting "6.0a" beeps and inserts nothing.
               if (!isValidVersionCharacter(text[i])) {

                  Toolkit.getDefaultToolkit().beep();
                  e.doit = false;
                  return;
               }
            }
            e.doit = true;
         }
      });
   }

   /**
    * Shows the adapter kind image as a 64x64 thumbnail and lets the user replace the project file
    * with a PNG of their choice.
    */
   private void createProjectImage() {
      // Template image path, relative to the plug-in, that is copied in when the adapter has no
      // image of its own.
      IPath adapterDefaultImage = new Path("resources/AdapterTemplate/conf/images/AdapterKind/AdapterName.png");
      //show the image here
      Label label = new Label(content, SWT.NONE);
      label.setText(IMAGE_LABEL);
      label.setLayoutData(new GridData(SWT.LEFT));

      Composite imageContent = new Composite(content, SWT.NONE);
      imageContent.setLayout(new GridLayout(2, false));
      imageContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      imageContent.setFont(content.getFont());
      // The image file is named after the adapter type, for example <adapter kind
      // folder>/MyKind.png.
      IPath imagePath = mpAdapter.paths().adapterKind().append(mpAdapter.getData().getAdapterType()).addFileExtension("png");
      File imageFile = new File(imagePath.toOSString());
      if(!imageFile.exists()) {
         // copy the template image when the adapter has none yet
         try {
            String adapterType = mpAdapter.getData().getAdapterType();
            // The copy target is the project-relative conf/images/AdapterKind/<type>.png; the
            // image is then loaded from imagePath, so both expressions must name the same file.
            String dest = MPConstants.ADAPTER_KIND_IMAGE_PATH.append(adapterType).addFileExtension("png").toString();
            MPUtil.replaceFileFromTemplate(adapterDefaultImage, mpAdapter.getProject(), dest);
         } catch (CoreException e) {
            // A failed copy is only logged, and the code goes on to load imagePath.
            logger.error(e);

         }
      }
      Image adapterKindImage = new Image(imageContent.getDisplay(), imagePath.toOSString());
      Label imageLabel = new Label(imageContent, SWT.BORDER);
      ImageDescriptor desc = ImageDescriptor.createFromImage(adapterKindImage);
      ImageData imageData = desc.getImageData();
      // Rescales the loaded pixels to IMAGE_SIZE by IMAGE_SIZE, so a 256x128 source is shown as
      // 64x64 without keeping its aspect ratio.
      adapterKindImage = new Image(imageContent.getDisplay(), imageData.scaledTo(IMAGE_SIZE, IMAGE_SIZE));
      imageLabel.setLayoutData(new GridData());
      imageLabel.setImage(adapterKindImage);

      imageSelect = new Button(imageContent, SWT.PUSH);
      imageSelect.setText(SELECT);
      imageSelect.setLayoutData(new GridData());
      imageSelect.addSelectionListener(new SelectionAdapter() {
          @Override
         public void widgetSelected(SelectionEvent event) {
            FileDialog fileDialog = new FileDialog(getSite().getShell(), SWT.OPEN);
            fileDialog.setText(IMAGE_SELECT_TITLE);
            fileDialog.setFilterNames(imageExtNames);
            fileDialog.setFilterExtensions(imageExt);
            IPath imagePath = mpAdapter.paths().adapterKind().append(mpAdapter.getData().getAdapterType()).addFileExtension("png");
            // open returns null when the dialog is cancelled, and in that case nothing is changed.
            String path = fileDialog.open();
            try {
               if (path != null) {
                  IPath fullPath = new Path(path);
                  // Overwrites the project's adapter kind image with the chosen file and then
                  // reloads it from imagePath, so the thumbnail shows the new file. The editor is
                  // not marked dirty, since the file is already replaced on disk.
                  MPUtil.replaceFile(fullPath, mpAdapter.getProject(), MPConstants.ADAPTER_KIND_IMAGE_PATH.append(mpAdapter.getData().getAdapterType()).addFileExtension("png").toString());
                  Image adapterKindImage = new Image(imageContent.getDisplay(), imagePath.toOSString());
                  ImageDescriptor desc = ImageDescriptor.createFromImage(adapterKindImage);
                  ImageData imageData = desc.getImageData();
                  adapterKindImage = new Image(imageContent.getDisplay(), imageData.scaledTo(IMAGE_SIZE, IMAGE_SIZE));
                  imageLabel.setImage(adapterKindImage);
               }
            } catch (CoreException e) {
               logger.error("Unable to copy the image " + e.getMessage());
            }
         }
      });
   }

   /**
    * Puts the adapter's current minimum version first and then appends every known product version
    * except that one, so index 0 is always the current value. For example, a current value of
    * "6.0" with known ["6.0", "6.1"] gives ["6.0", "6.1"], and a current value of "5.8" gives
    * ["5.8", "6.0", "6.1"].
    */
   private void fillProductVersionsCombo() {
      // the current minimum version first, then the other known versions
      List<String> versions = new ArrayList<String>();
      versions.add(mpAdapter.getData().getMinimumProductVersion());
      for (String version : MPPlugin.getProductVersions()) {
         if (version.equals(mpAdapter.getData().getMinimumProductVersion()))
            continue;
         versions.add(version);
      }
      productMinimumVersion.setItems(versions.toArray(new String[versions.size()]));
      // Resets any error color, because the selected first entry is the stored value.
      productMinimumVersion.setBackground(null);
      productMinimumVersion.select(0);

   }

   /**
    * The adapter type is shown read-only; it also names the image file, so it cannot be edited
    * here.
    */
   private void createAdapterType() {
      Label label = new Label(content, SWT.NONE);
      label.setText(ADAPTER_TYPE);
      label.setLayoutData(new GridData());

      Composite childContent = new Composite(content, SWT.NONE);
      childContent.setLayout(new GridLayout(1, false));
      childContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      childContent.setFont(content.getFont());
      adapterType = new Text(childContent, SWT.BORDER | SWT.SINGLE);
      adapterType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      adapterType.setEditable(false);
      adapterType.setText(mpAdapter.getData().getAdapterType());
      adapterType.addFocusListener(new MPFieldFocusListener(ADAPTER_KIND_INFO));
   }

   private void createModelVersion() {
      Label label = new Label(content, SWT.NONE);
      label.setText(MODEL_VERSION);
      label.setLayoutData(new GridData());

      Composite childContent = new Composite(content, SWT.NONE);
      childContent.setLayout(new GridLayout(1, false));
      childContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      childContent.setFont(content.getFont());
      modelVersionSpin = new Spinner(childContent, SWT.BORDER);
      modelVersionSpin.setLayoutData(
            new GridData(SWT.FILL, SWT.CENTER, true, false));
      // Model versions start at 1, so the spinner cannot go to 0 or below.
      modelVersionSpin.setMinimum(1);
      try {
         // Trims the stored value before parsing, so " 3 " becomes 3; a non-numeric value is only
         // logged and the spinner keeps its current value.
         modelVersionSpin.setSelection(Integer.parseInt(String.valueOf(mpAdapter.getData().getModelVersion()).trim()));
      } catch (NumberFormatException e) {
         logger.warn("Invalid model version: " + mpAdapter.getData().getModelVersion());
      }
      modelVersionSpin.addFocusListener(new MPFieldFocusListener(MODEL_VERSION_INFO));
      modelVersionSpin.addModifyListener(new ModifyListener() {
         @Override
         public void modifyText(ModifyEvent e) {
            isDirty = true;
            firePropertyChange(PROP_DIRTY);

         }
      });
   }

   /**
    * Requires the entire string to match, not just a prefix, so "6.0x" fails even though "6.0" is
    * a valid start.
    */
   private boolean isValidVersion(String value) {
      return versionValidator.matcher(value).matches();
   }

   /**
    * Tests one character in isolation against VERSION_LETTER_REGEX.
    */
   private boolean isValidVersionCharacter(char c) {
      return versionCharacterValidator.matcher(String.valueOf(c)).matches();
   }

   private void createVersion() {
      Label label = new Label(content, SWT.NONE);
      label.setText(ADAPTER_VERSION);
      label.setLayoutData(new GridData(SWT.LEFT));

      Composite childContent = new Composite(content, SWT.NONE);
      childContent.setLayout(new GridLayout(1, false));
      childContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      childContent.setFont(content.getFont());
      adapterVersion = new Text(childContent, SWT.BORDER | SWT.SINGLE);
      adapterVersion.setLayoutData(new GridData(SWT.RIGHT | GridData.FILL_HORIZONTAL));
      // The text is set before the verify and modify listeners are added, so the stored version is
      // neither filtered nor marked dirty when the editor opens.
      adapterVersion.setText(mpAdapter.getData().getProjectVersion());
      adapterVersion.addFocusListener(new MPFieldFocusListener(VERSION_FIELD_INFO));
      adapterVersion.addModifyListener(new ModifyListener() {
         @Override
         public void modifyText(ModifyEvent e) {

            isDirty = true;
            firePropertyChange(PROP_DIRTY);
            // Updates isVersionComplete on every change, so a save attempted while the text reads
            // "6." is refused until it becomes a full version such as "6.0".
            if (!isValidVersion(adapterVersion.getText())) {
               adapterVersion.setBackground(errorColor);
               isVersionComplete = false;
            } else {
               adapterVersion.setBackground(null);
               isVersionComplete = true;
            }

         }
      });
      adapterVersion.addVerifyListener(new VerifyListener() {

         @Override
         public void verifyText(VerifyEvent e) {
            char c = e.character;

            // Always allow the backspace and delete keys.
            switch (c) {
            case SWT.BS:
            case SWT.DEL:
               e.doit = true;
               return;
            }

            /*
             * For all other cases, only allow the keys that are
             * specified in the regex
             */

            char[] text = e.text.toCharArray();
            for (int i = 0; i < text.length; i++) {
               // Same filter as the minimum version field: typing a letter beeps and is dropped,
               // while digits and dots are inserted.
               if (!isValidVersionCharacter(text[i])) {

                  Toolkit.getDefaultToolkit().beep();
                  e.doit = false;
                  return;
               }
            }
            e.doit = true;
         }

      });
      adapterVersion.addFocusListener(new MPFieldFocusListener(VERSION_FIELD_INFO));
   }

   /**
    * Formats a locale as its display language followed by the country code in parentheses, for
    * example "French(FR)" for a French locale with country FR, or just "English" when the country
    * is empty. The language name is rendered in the JVM's default display locale.
    */
   private String getLocaleDisplayName(Locale locale) {
      StringBuilder localeName = new StringBuilder(locale.getDisplayLanguage());
      String rawCountry = locale.getCountry();
      if (rawCountry != null && !rawCountry.isEmpty()) {
         localeName.append("(" + rawCountry + ")");
      }

      return localeName.toString();
   }

   private void createProjectName() {
      Label label = new Label(content, SWT.NONE);
      label.setText(PROJECT_NAME);
      label.setLayoutData(new GridData(SWT.LEFT));

      Composite nameContent = new Composite(content, SWT.NONE);
      nameContent.setLayout(new GridLayout(2, false));
      nameContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      nameContent.setFont(content.getFont());

      projectName = new Text(nameContent, SWT.BORDER | SWT.SINGLE);
      projectName.setLayoutData(new GridData(SWT.LEFT | GridData.FILL_HORIZONTAL));
      // Shows the name that the adapter stores under its name key; doSave writes the edited text
      // back under the same key.
      projectName.setText(mpAdapter.getLocalizedName(mpAdapter.getData().getNameKey()));
      projectName.addFocusListener(new MPFieldFocusListener(NAME_FIELD_INFO));
      projectName.addModifyListener(new ModifyListener() {
         @Override
         public void modifyText(ModifyEvent e) {
            isDirty = true;
            firePropertyChange(PROP_DIRTY);
         }
      });
      languagesCombo = new Combo(nameContent, SWT.BORDER | SWT.DROP_DOWN);
      languagesCombo.setLayoutData(new GridData(SWT.RIGHT | GridData.FILL_HORIZONTAL));
      languagesCombo.addFocusListener(new MPFieldFocusListener(LANGUAGE_FIELD_INFO));
      // A LinkedHashSet keeps the default locale first and drops it from the supported list if it
      // appears there again, so index 0 is always the default. A default of en_US with supported
      // [en_US, fr_FR] gives two entries.
      Set<Locale> locales = new LinkedHashSet<Locale>();
      locales.add(MPPlugin.getDefaultLocale());
      locales.addAll(MPPlugin.getSupportedLocales());
      int defaultIndex = 0;
      String[] languages = new String[locales.size()];

      int i = 0;
      for (Locale locale : locales) {
         languages[i] = getLocaleDisplayName(locale);
         i++;
      }
      languagesCombo.setItems(languages);
      // Selects the default locale, which is always at index 0.
      languagesCombo.select(defaultIndex);
   }


   /**
    * Left empty, so focus stays wherever SWT places it when the editor is activated.
    */
   @Override
   public void setFocus() {

   }

}
