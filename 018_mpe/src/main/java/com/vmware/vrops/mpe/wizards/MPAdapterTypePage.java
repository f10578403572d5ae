/*
 * First page of the new-adapter wizard, offering the adapter configurations registered with
 * MPPlugin as a tree. Configurations of TEMPLATE type appear at the top level, and all others sit
 * under a single sample-group node. Selecting a configuration stores it for
 * getAdapterConfiguration, puts its display name in the page description, and turns on the
 * is_next_available flag that canFlipToNextPage reports to the wizard container.
 */
package com.vmware.vrops.mpe.wizards;

import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.config.AdapterConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MPAdapterTypePage extends WizardPage  {

	private static final String PAGE_NAME = "New Adapter";
	private static final String AVAILABLE_PROJECTS = "Available Adapter Projects:";
	private static final String NO_PROJECT_TYPE_GROUP_MSG = "No available adapter project type group";
	private static final String SAMPLE_GROUP_NAME = "New Adapter from vRealize Operations SDK Samples";
	private static final String INVALID_SELECTION = "Selected element is invalid";

	private static final ImageDescriptor IMAGE_WIZARD = MPPlugin.imageDescriptorFromPlugin("com.vmware.vrops.mpe.ui", MPPlugin.ADAPTER_WIZARD_IMAGE_PATH.toString());

	protected TreeViewer projectsList;

	// flag to enable/disable next button
	private boolean is_next_available = false;

	/**
	 * Null until a configuration is selected, and reset to null on every selection change.
	 */
	private AdapterConfiguration adapterConfiguration;

	/**
	 *  Constructor for MPAdapterTypePage. Sets the page name and title.
	 */
	public MPAdapterTypePage(ISelection selection) {
		super(PAGE_NAME, PAGE_NAME, IMAGE_WIZARD);
	}

	/**
	 *   Create the component controls for this wizard page.
	 */
	@Override
	public void createControl(Composite parent)	{

		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		createList(container);
	}

	/**
	 * Creates the title label and the tree listing the available adapter project types.
	 * 
	 * @param container
	 * 			container composite on which the UI components are placed
	 */
	private void createList(Composite container) {

		// Title label above the project type list.
		Composite projectTypesGroup = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		projectTypesGroup.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		projectTypesGroup.setLayoutData(gridData);

		final Label projectsListTitle = new Label(projectTypesGroup, SWT.NONE);
		projectsListTitle.setText(AVAILABLE_PROJECTS);

		Composite listComposite = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = false;
		listComposite.setLayout(layout);
		listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		projectsList = new TreeViewer(listComposite, SWT.BORDER);
		projectsList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));		

		projectsList.setContentProvider(getTreeContentProvider());
		projectsList.setLabelProvider(getTreeLabelProvider());

		projectsList.addSelectionChangedListener(getSelectionChangeListner());

		// The input object is not read by the content provider; getElements pulls the list from
		// MPPlugin each time the viewer asks for root elements.
		projectsList.setInput(this);
	}
	
	private ITreeContentProvider getTreeContentProvider() {
		return new ITreeContentProvider() {
			
			// Filled by getElements and read by getChildren and hasChildren, so the group's
			// children depend on getElements having run.
			Collection<AdapterConfiguration> templates = new ArrayList<AdapterConfiguration>();
			Collection<AdapterConfiguration> samples = new ArrayList<AdapterConfiguration>();
			// The group node is a plain String. Every method in the provider and label provider
			// recognises the group by checking instanceof String.
			String samplesGroup = SAMPLE_GROUP_NAME;

			@Override
			public Object[] getElements(Object inputElement) {

				// Every configuration that is not TEMPLATE, whatever its type, is put in samples.
				for (AdapterConfiguration config : MPPlugin.getAdapterConfigurations()) {
					if (config.getType() == AdapterConfiguration.AdapterType.TEMPLATE) {
						templates.add(config);
					} else {
						samples.add(config);
					}
				}

				Collection<Object> projectTypes = new ArrayList<Object>();
				projectTypes.addAll(templates);

				// The group node is shown only when at least one sample exists, so with templates
				// only the tree is flat.
				if (samples.size() > 0) {
					projectTypes.add(samplesGroup);
				}

				// With no configurations at all, a single message string becomes the only root
				// element.
				if (projectTypes.size() == 0) {
					return new String[] {NO_PROJECT_TYPE_GROUP_MSG};
				}

				return projectTypes.toArray();
			}

			@Override
			public Object[] getChildren(Object element) {
				// Only String nodes have children. A null return marks every other element as a
				// leaf.
				if (element instanceof String)
					return samples.toArray();
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				if (element instanceof String) {
					return !samples.isEmpty();
				}
				return false;
			}

			@Override
			public Object getParent(Object element) {
				// Every AdapterConfiguration, template or sample, reports the group node as its
				// parent.
				if (element instanceof AdapterConfiguration) {
					return samplesGroup;
				}
				return null;
			}

			@Override
			public void dispose() {

			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

			}
		};
	}
	
	private LabelProvider getTreeLabelProvider() {
		return new LabelProvider(){
			@Override
			public String getText(Object element) {
				// Any String element is labelled as the sample group, and configurations show
				// their display name.
				if (element instanceof String) {
					return SAMPLE_GROUP_NAME;
				} else if (element instanceof AdapterConfiguration) {
					return ((AdapterConfiguration) element).getDisplayName();
				}
				return null;
			}};
	}
	
	/**
	 * Stores the selected adapter configuration and enables the Next button when one is selected.
	 */
	public ISelectionChangedListener getSelectionChangeListner(){
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Cleared first so that selecting the group node or anything else leaves no
				// earlier configuration stored.
				setAdapterConfiguration(null);
				AdapterConfiguration selection = getSelection(event);
				if (selection != null){
					nextButtonAvailable(true);
					setAdapterConfiguration(selection);
				} else {
					nextButtonAvailable(false);
				}
			}
		};
	}

	private AdapterConfiguration getSelection(SelectionChangedEvent event) {

		// Also sets the description as a side effect: the configuration's display name, the group
		// name, or the invalid-selection text. A selection that is not a TreeSelection leaves the
		// description unchanged and yields null.
		if (event.getSelection() instanceof TreeSelection){
			TreeSelection element = (TreeSelection) event.getSelection();
			Object selection = element.getFirstElement();
			if (selection instanceof AdapterConfiguration) {
				setDescription(((AdapterConfiguration) selection).getDisplayName());
				return (AdapterConfiguration) selection;
			} else if (selection instanceof String) {
				setDescription(SAMPLE_GROUP_NAME);
			} else {
				setDescription(INVALID_SELECTION);
			} 
				
		}
		return null;
	}
	
	@Override
	public boolean canFlipToNextPage() {
		return this.is_next_available;
	}
	
	/*
	 * Sets the flag to enable/disable Next button.
	 */
	private void nextButtonAvailable(boolean available) {
		// Returns early when the state is unchanged. Otherwise updateButtons makes the container
		// query canFlipToNextPage again and refresh Next.
		if (available == is_next_available)
			return;
		is_next_available = available;
		getWizard().getContainer().updateButtons();
	}
	
	protected AdapterConfiguration getAdapterConfiguration(){
		return this.adapterConfiguration;
	}
	
	protected void setAdapterConfiguration(AdapterConfiguration selection){
		this.adapterConfiguration = selection;
	}
}
