package com.vmware.vrops.mpe.views.properties;

import javax.swing.JFileChooser;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Provides allows the user to choose a file via a property sheet property.
 */
public class FileChooserPropertyDescriptor extends PropertyDescriptor {
	// Composite.
	private Composite parentComposite = null;

	// File chooser.
	JFileChooser fc;

	// Description default.
	protected static final String EDIT = "edit";

	// New value returned by the property descriptor.
	private String newValue;

	/**
	 * Get the new value.
	 * 
	 * @return The new value.
	 */
	public String getNewValue() {
		return newValue;
	} // getNewValue

	/**
	 * Constructor.
	 * 
	 * @param id The property id.
	 * @param displayName The label to use.
	 */
	public FileChooserPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);

	} // constructor

	/**
	 * Creates the cell editor.
	 */
	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		// Kept so the dialog opened later can take its shell from the parent.
		this.parentComposite = parent;
		CellEditor editor;

		editor = new DialogCellEditor(parent) {
			protected Object openDialogBox(Control cellEditorWindow) {
				// Create a dialog.
				final FileDialog fd = new FileDialog(parentComposite.getShell(), SWT.OPEN);
				fd.setText("Open");
				// Only files matching *.png are listed.
				fd.setFilterExtensions(new String[] { "*.png" });

				// Open it.
				String result = fd.open();

				// Did the user open something?
				if (result != null) {
					// On cancel, fd.open() returns null and newValue keeps the last path chosen.
					newValue = result;
				} // if

				// Return what the user selected from the dialog box.
				return result;

			} // openDialogBox
		}; // new

		// Is a validator defined?
		if (getValidator() != null) {
			// Passes the descriptor's validator on to the cell editor, which is the only place it
			// is applied.
			editor.setValidator(getValidator());
		} // if

		// Return the editor to the caller.
		return editor;

	} // createPropertyEditor

} // FileChooserPropertyDescriptor
