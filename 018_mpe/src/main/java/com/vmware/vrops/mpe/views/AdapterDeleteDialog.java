package com.vmware.vrops.mpe.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * The question asked before an adapter is removed from a management pack, with the choice to delete the
 * adapter project from disk too.
 */
public class AdapterDeleteDialog extends MessageDialog {

	private static final String DISK_DELETE = "Delete adapter project contents on disk (cannot be undone)";

	private boolean diskDelete = false;

	public AdapterDeleteDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
			int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(DISK_DELETE);
		button.setSelection(diskDelete);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				diskDelete = button.getSelection();
			}
		});
		return button;
	}

	/**
	 * @return true if the user chose to delete the adapter project from disk.
	 */
	public boolean isDiskDelete() {
		return diskDelete;
	}
}
