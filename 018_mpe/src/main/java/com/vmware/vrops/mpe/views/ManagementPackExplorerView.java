/*
 * Shows management pack projects and the definitions they hold as a tree in an Eclipse view, and
 * lets the user create, import, build, link and delete them from menus. createPartControl builds
 * the TreeViewer, makes it the site's selection provider, creates every action once and then wires
 * the context menu, double-click and action bars. Each action reads the current tree selection
 * when it runs, changes the model through MPPlugin's manager or through the selected element's
 * parent, and then calls refresh to redraw the tree. The context menu is emptied and rebuilt each
 * time it opens, based on the type of the first selected element. The property sheet page is
 * created on first request and maps each selected ManagementPackExplorerObject to its own property
 * source. The viewer field is set only in createPartControl, so the actions, refresh and setFocus
 * all depend on that method having run first.
 */
package com.vmware.vrops.mpe.views;

import com.vmware.vrops.mpe.core.Adapter;
import com.vmware.vrops.mpe.core.Alert;
import com.vmware.vrops.mpe.core.Alerts;
import com.vmware.vrops.mpe.core.Credential;
import com.vmware.vrops.mpe.core.CredentialField;
import com.vmware.vrops.mpe.core.Credentials;
import com.vmware.vrops.mpe.core.MPManager;
import com.vmware.vrops.mpe.core.MPPlugin;
import com.vmware.vrops.mpe.core.MPProject;
import com.vmware.vrops.mpe.core.ManagementPackExplorerObject;
import com.vmware.vrops.mpe.core.Metric;
import com.vmware.vrops.mpe.core.MetricGroup;
import com.vmware.vrops.mpe.core.ObjectIdentifier;
import com.vmware.vrops.mpe.core.ObjectType;
import com.vmware.vrops.mpe.core.ObjectTypes;
import com.vmware.vrops.mpe.core.Recommendation;
import com.vmware.vrops.mpe.core.Recommendations;
import com.vmware.vrops.mpe.core.Symptom;
import com.vmware.vrops.mpe.core.Symptoms;
import com.vmware.vrops.mpe.core.Unit;
import com.vmware.vrops.mpe.core.UnitGroup;
import com.vmware.vrops.mpe.core.Units;
import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.SolutionXMLBuilder;
import com.vmware.vrops.mpe.core.logger.MPELogger;
import com.vmware.vrops.mpe.views.actions.AddAlertAction;
import com.vmware.vrops.mpe.views.actions.AddCredentialAction;
import com.vmware.vrops.mpe.views.actions.AddCredentialFieldAction;
import com.vmware.vrops.mpe.views.actions.AddMetricAction;
import com.vmware.vrops.mpe.views.actions.AddMetricGroupAction;
import com.vmware.vrops.mpe.views.actions.AddObjectIdentifierAction;
import com.vmware.vrops.mpe.views.actions.AddObjectKindAction;
import com.vmware.vrops.mpe.views.actions.AddRecommendationAction;
import com.vmware.vrops.mpe.views.actions.AddSymptomAction;
import com.vmware.vrops.mpe.views.actions.AddUnitAction;
import com.vmware.vrops.mpe.views.actions.AddUnitGroupAction;
import com.vmware.vrops.mpe.views.actions.DeleteAction;
import com.vmware.vrops.mpe.wizards.AdapterSelectionDialog;
import com.vmware.vrops.mpe.wizards.MPAdapterNewWizard;
import com.vmware.vrops.mpe.wizards.MPImportWizard;
import com.vmware.vrops.mpe.wizards.MPNewWizard;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetSorter;

/**
 * Tree view showing management pack projects, their adapters and the
 * definitions they contain, with context menu actions to edit them.
 */
public class ManagementPackExplorerView extends ViewPart {

    /**
     * Used only by the existing-adapter action, to warn when an adapter kind key is already
     * present in the chosen management pack.
     */
    private static final Logger logger = Logger.getLogger(ManagementPackExplorerView.class);

    /**
     * The ID of the view as specified by the extension.
     */
    public static final String ID = "com.vmware.vrops.mpe.views.ManagementPackExplorerView";

    private static final String DELETE = "Delete";
    private static final String YES = "Yes";
    private static final String NO = "No";
    /**
     * Same text as DELETE; the delete actions use it as their menu label and DELETE as their
     * tooltip.
     */
    private static final String DELETE_TEXT = DELETE;
    private static final String SELECTED_MP_MSG = "Selected management pack project ";
    private static final String NOT_EXIST_MSG = "doesn't exist";
    /**
     * Appended after the quoted project name, giving a message such as Selected management pack
     * project "PackA" has child adapter(s)...; it is shown only when the pack has children.
     */
    private static final String DELETE_QUESTION_MSG = " has child adapter(s).\nAre you sure you want to delete it?\n\nAll child adapters will be deleted from disk (cannot be undone)";
    private static final String ADAPTER_DELETE_QUESTION_MSG = "Are you sure you want to delete adapter project?";
    private static final String BUILD = "Build";
    private static final String BUILD_TEXT = BUILD + " Management Pack";
    private static final String REFRESH = "Refresh";
    private static final String REFRESH_TEXT = REFRESH + " View";

    private static final String NEW_ADAPTER = "New Adapter";
    private static final String EXISTING_ADAPTER = "Existing Adapter";

    private static final String NEW_MP = "New Management Pack";
    private static final String IMPORT_MP = "Import Management Pack";
    private static final String REFRESH_MP = "Refresh Management Pack";

    /**
     * Created in createPartControl; the actions, the menus, refresh and setFocus all use it, so
     * none of them can run before that method.
     */
    private TreeViewer viewer;
    /**
     * Created lazily by getPropertySheetPage and then reused, so the workbench always receives the
     * same page for this view.
     */
    private PropertySheetPage propertySheetPage;
    /**
     * Set at the same time the page is first built; it turns a selected tree element into the
     * source of its property rows.
     */
    private IPropertySourceProvider propertySource;

    /**
     * Each action below is built once by createActions; the context menu listener adds these same
     * instances again every time the menu opens, instead of creating new ones.
     */
    private Action newManagementPack;
    private Action importManagementPack;
    private Action refreshView;
    private Action buildAction;
    private Action deleteAction;
    private Action newAdapterAction;
    private Action existingAdapterAction;
    private Action refreshManagementPackAction;
    /**
     * Runs when a tree node is double-clicked; it opens or closes that node's subtree.
     */
    private Action doubleClickAction;
    private Action deleteAdapterAction;
    private Action addObjectIdentifierAction;
    private Action deleteObjectIdentifierAction;
    private Action addCredentialAction;
    private Action deleteCredentialAction;
    private Action addCredentialFieldAction;
    private Action deleteCredentialFieldAction;
    private Action addGenericObjectAction;
    private Action deleteGenericObjectAction;
    private Action addGroupObjectAction;
    private Action deleteGroupObjectAction;
    private Action addTagObjectAction;
    private Action deleteTagObjectAction;
    private Action addUnitGroupAction;
    private Action deleteUnitGroupAction;
    private Action addUnitAction;
    private Action deleteUnitAction;
    private Action addMetricGroupAction;
    private Action deleteMetricGroupAction;
    private Action addMetricAction;
    private Action deleteMetricAction;
    private Action addApplicationAlertAction;
    private Action addVirtualizationAlertAction;
    private Action addHardwareAlertAction;
    private Action addStorageAlertAction;
    private Action addNetworkAlertAction;
    private Action deleteAlertAction;
    private Action addSymptomAction;
    private Action deleteSymptomAction;
    private Action addRecommendationAction;
    private Action deleteRecommendationAction;

    @Override
    public Object getAdapter(Class key) {
        if (key.equals(IPropertySheetPage.class)) {
            return getPropertySheetPage();
        }

        return super.getAdapter(key);
    }

    /**
     * Builds the page on the first call and returns the cached page after that, so the sorter and
     * provider are set up only once.
     */
    public IPropertySheetPage getPropertySheetPage() {
        if (propertySheetPage == null) {
            propertySheetPage = new PropertySheetPage() {
                {
                    setSorter(new PropertySheetSorter() {
                        @Override
                        public int compare(IPropertySheetEntry entryA,
                                IPropertySheetEntry entryB) {
                            // Every pair of entries compares as equal, so sorting does not reorder
                            // them and rows stay in the order the property source lists them.
                            return 0;
                        }
                    });
                }
            };
            if (propertySource == null) {
                propertySource = new IPropertySourceProvider() {
                    @Override
                    public IPropertySource getPropertySource(Object id) {
                        // Only explorer model objects have properties; for any other element the
                        // provider returns null and the sheet shows no rows.
                        if (id instanceof ManagementPackExplorerObject) {
                            return ((ManagementPackExplorerObject) id)
                                    .getPropertySource();
                        }
                        return null;
                    }
                };
            }
            propertySheetPage.setPropertySourceProvider(propertySource);
        }
        return propertySheetPage;

    }

    /**
     * This is a callback that will allow us to create the viewer and initialize
     * it.
     */
    @Override
    public void createPartControl(Composite parent) {
        // SWT.MULTI allows several selected nodes, but the actions work only from the first
        // selected element, or the last selected path for adapter deletion.
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.setContentProvider(new ManagementPackContentProvider());
        viewer.setLabelProvider(new ManagementPackLabelProvider());
        viewer.setSorter(new ManagementPackSorter());
        // The view site object is the root input, and the content provider builds the top level of
        // the tree from it.
        viewer.setInput(getViewSite());
        // Publishing the viewer as the selection provider lets other parts, such as the Properties
        // view, follow the node selected in this tree.
        getSite().setSelectionProvider(viewer);
        PlatformUI
                .getWorkbench()
                .getHelpSystem()
                .setHelp(viewer.getControl(),
                        "com.vmware.vide.mp.viewer");

        // The order matters: the actions must exist before the context menu and action bars add
        // them, and the double-click listener calls doubleClickAction when the event fires.
        createActions();
        hookContextMenu();
        hookDoubleClickAction();
        contributeToActionBars();

    }

    private void hookContextMenu() {
        // Because remove-all-when-shown is set, the menu is emptied before each display and the
        // listener fills it again to match the selection at that moment.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {

            public void menuAboutToShow(IMenuManager manager) {

                addContextMenuActions(manager);
            }
        });
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        // Registering the menu lets other plug-ins add their own items, which appear at the
        // "additions" separator placed last by addContextMenuActions.
        getSite().registerContextMenu(menuMgr, viewer);
    }

    /**
     * The view's pull-down menu and its toolbar get the same two actions: new and import
     * management pack.
     */
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        addViewActions(bars.getMenuManager());
        addLocalToolBarActions(bars.getToolBarManager());
    }

    /**
     * Chooses menu items from the type of the first selected element. The instanceof tests run in
     * order and only the first match adds items; with nothing selected, only the new and import
     * management pack actions are offered.
     */
    private void addContextMenuActions(IMenuManager manager) {
        Object element = getSelectedElement(viewer.getSelection());
        // A null element means an empty selection or a selection that is not a TreeSelection,
        // because getSelectedElement returns null in both cases.
        if (element != null) {
            if (element instanceof MPProject) {
                manager.add(buildAction);
                manager.add(new Separator());
                manager.add(deleteAction);
                manager.add(new Separator());
                manager.add(newAdapterAction);
                manager.add(existingAdapterAction);
                manager.add(new Separator());
                manager.add(refreshManagementPackAction);
            } else if (element instanceof Adapter) {
                manager.add(deleteAdapterAction);
            } else if (element instanceof ObjectTypes) {
                manager.add(addGenericObjectAction);
                manager.add(addGroupObjectAction);
                manager.add(addTagObjectAction);
            } else if (element instanceof ObjectType) {
                ObjectType objectType = (ObjectType) element;
                manager.add(addObjectIdentifierAction);
                manager.add(new Separator());
                manager.add(addMetricAction);
                manager.add(addMetricGroupAction);
                manager.add(new Separator());
                // The delete item depends on the object kind, so each kind gets its own labelled
                // DeleteAction; a kind other than these three gets no delete item.
                if (objectType.getKind() == ObjectType.Kind.GENERIC) {
                    manager.add(deleteGenericObjectAction);
                } else if (objectType.getKind() == ObjectType.Kind.GROUP) {
                    manager.add(deleteGroupObjectAction);
                } else if (objectType.getKind() == ObjectType.Kind.TAG) {
                    manager.add(deleteTagObjectAction);
                }
            } else if (element instanceof ObjectIdentifier) {
                manager.add(deleteObjectIdentifierAction);
            } else if (element instanceof Credentials) {
                manager.add(addCredentialAction);
            } else if (element instanceof Credential) {
                manager.add(addCredentialFieldAction);
                manager.add(new Separator());
                manager.add(deleteCredentialAction);
            } else if (element instanceof CredentialField) {
                CredentialField credentialField = (CredentialField) element;
                Credential parent = credentialField.getParent();
                // The delete item is added only when the parent credential still has a non-empty
                // children list.
                if (!parent.getChildren().isEmpty()) {
                    manager.add(deleteCredentialFieldAction);
                }
            } else if (element instanceof Alerts) {
                manager.add(addApplicationAlertAction);
                manager.add(addVirtualizationAlertAction);
                manager.add(addHardwareAlertAction);
                manager.add(addStorageAlertAction);
                manager.add(addNetworkAlertAction);
            } else if (element instanceof Alert) {
                manager.add(deleteAlertAction);
            } else if (element instanceof Units) {
                manager.add(addUnitGroupAction);
            } else if (element instanceof UnitGroup) {
                manager.add(addUnitAction);
                manager.add(new Separator());
                manager.add(deleteUnitGroupAction);
            } else if (element instanceof Unit) {
                Unit unit = (Unit) element;
                UnitGroup parent = unit.getParent();
                // Likewise, a unit can be deleted only while its parent unit group still lists
                // children.
                if (!parent.getChildren().isEmpty()) {
                    manager.add(deleteUnitAction);
                }
            } else if (element instanceof ObjectType) {
                manager.add(addObjectIdentifierAction);
                manager.add(new Separator());
                manager.add(addMetricAction);
                manager.add(addMetricGroupAction);
            } else if (element instanceof MetricGroup) {
                manager.add(addMetricAction);
                manager.add(addMetricGroupAction);
                manager.add(new Separator());
                manager.add(deleteMetricGroupAction);
            } else if (element instanceof Metric) {
                manager.add(deleteMetricAction);
            } else if (element instanceof Symptoms) {
                manager.add(addSymptomAction);
            } else if (element instanceof Symptom) {
                manager.add(deleteSymptomAction);
            } else if (element instanceof Recommendation) {
                manager.add(deleteRecommendationAction);
            } else if (element instanceof Recommendations) {
                manager.add(addRecommendationAction);
            }

        } else {
            manager.add(newManagementPack);
            manager.add(importManagementPack);
        }

        // Other plug-ins can contribute their actions here
        manager.add(new Separator("additions"));
    }

    /**
     * Fills the view's pull-down menu; its items match those in addLocalToolBarActions.
     */
    private void addViewActions(IMenuManager manager) {
        manager.add(newManagementPack);
        manager.add(importManagementPack);
    }

    private void addLocalToolBarActions(IToolBarManager manager) {
        manager.add(newManagementPack);
        manager.add(importManagementPack);
    }

    /**
     * Builds every action for the view. The first group comes from private helper methods that set
     * the fields themselves, and the rest are action classes given the viewer, so that they can
     * work on its selection when they run.
     */
    private void createActions() {
        // refresh view action
        refreshViewAction();
        // build action
        buildAction();
        // delete management pack
        deleteAction();
        // new adapter instance action
        newAdapterAction();
        // existing adapter action
        addExistingAdapterAction();
        // new management pack action
        newManagementPackAction();
        importManagementPackAction();
        refreshManagementPackAction();
        deleteAdapterAction();

        addObjectIdentifierAction = new AddObjectIdentifierAction(viewer);
        // All delete variants are the same DeleteAction class and differ only in their label and
        // tooltip text.
        deleteObjectIdentifierAction = new DeleteAction(viewer,
                "Delete Identifier", "Deletes Identifier");

        addCredentialAction = new AddCredentialAction(viewer);
        deleteCredentialAction = new DeleteAction(viewer, "Delete Credential",
                "Delete Credential");

        addCredentialFieldAction = new AddCredentialFieldAction(viewer);
        deleteCredentialFieldAction = new DeleteAction(viewer,
                "Delete Credential Field", "Delete Credential Field");

        // One AddObjectKindAction class serves all three object kinds; the Kind argument decides
        // which kind of object it adds.
        addGenericObjectAction = new AddObjectKindAction(viewer,
                ObjectType.Kind.GENERIC, "Add Generic Object",
                "Add Generic Object");
        deleteGenericObjectAction = new DeleteAction(viewer,
                "Delete Generic Object", "Delete Generic Object");

        addGroupObjectAction = new AddObjectKindAction(viewer,
                ObjectType.Kind.GROUP, "Add Group Object", "Add Group Object");
        deleteGroupObjectAction = new DeleteAction(viewer,
                "Delete Group Object", "Delete Group Object");

        addTagObjectAction = new AddObjectKindAction(viewer,
                ObjectType.Kind.TAG, "Add Tag Object", "Add Tag Object");
        deleteTagObjectAction = new DeleteAction(viewer, "Delete Tag Object",
                "Delete Tag Object");

        addUnitGroupAction = new AddUnitGroupAction(viewer);
        deleteUnitGroupAction = new DeleteAction(viewer, "Delete Unit Group",
                "Delete Unit Group");

        addUnitAction = new AddUnitAction(viewer);
        deleteUnitAction = new DeleteAction(viewer, "Delete Unit", "Delete Unit");

        addMetricGroupAction = new AddMetricGroupAction(viewer);
        deleteMetricGroupAction = new DeleteAction(viewer,
                "Delete Metric Group", "Delete Metric Group");

        addMetricAction = new AddMetricAction(viewer);
        deleteMetricAction = new DeleteAction(viewer, "Delete Metric",
                "Delete Metric");

        // Each alert menu item is the same AddAlertAction, fixed to one Alert.Type when it is
        // built.
        addApplicationAlertAction = new AddAlertAction(Alert.Type.Application,
                viewer, "Add Application Alert");
        addVirtualizationAlertAction = new AddAlertAction(
                Alert.Type.Virtualization, viewer, "Add Virtualization Alert");
        addHardwareAlertAction = new AddAlertAction(Alert.Type.Hardware, viewer,
                "Add Hardware Alert");
        addStorageAlertAction = new AddAlertAction(Alert.Type.Storage, viewer,
                "Add Storage Alert");
        addNetworkAlertAction = new AddAlertAction(Alert.Type.Network, viewer,
                "Add Network Alert");
        deleteAlertAction = new DeleteAction(viewer,
                "Delete Alert", "Delete Alert Definition");

        addSymptomAction = new AddSymptomAction(viewer, "Add Symptom", "Add Symptom Definition");
        deleteSymptomAction = new DeleteAction(viewer, "Delete Symptom", "Delete Symptom Definition");

        addRecommendationAction = new AddRecommendationAction(viewer, "Add Recommendation", "Add Recommendation Definition");
        deleteRecommendationAction = new DeleteAction(viewer, "Delete Recommendation", "Delete Recommendation Definition");

        // toggle expansion of a node
        doubleClickAction = new Action() {

            @Override
            public void run() {
                // The cast assumes the viewer always gives a structured selection; an empty
                // selection ends the action without doing anything.
                IStructuredSelection selection = (IStructuredSelection) viewer
                        .getSelection();
                if (selection == null || selection.isEmpty()) {
                    return;
                }
                Object sel = selection.getFirstElement();
                // The content provider is asked for children, so leaf nodes are neither expanded
                // nor collapsed.
                ITreeContentProvider provider = (ITreeContentProvider) viewer
                        .getContentProvider();

                // Only expand if it has children
                if (!provider.hasChildren(sel)) {
                    return;
                }

                // Collapsing uses level -1, which is TreeViewer.ALL_LEVELS, so the whole subtree
                // closes; expanding opens only one level. Double-clicking an open node with
                // children that are also open therefore closes all of them at once.
                if (viewer.getExpandedState(sel)) {
                    // If already expanded
                    viewer.collapseToLevel(sel, -1);
                } else {

                    // If not expanded
                    viewer.expandToLevel(sel, 1);

                }
                return;
            }
        };

    }

    /**
     * Creates an action that only re-reads the entire tree through refresh; it uses the shared
     * collapse-all image as its icon.
     */
    private void refreshViewAction() {
        refreshView = new Action() {

            @Override
            public void run() {
                refresh();
            }
        };

        refreshView.setText(REFRESH_TEXT);
        refreshView.setToolTipText(REFRESH);
        refreshView
                .setImageDescriptor(PlatformUI
                        .getWorkbench()
                        .getSharedImages()
                        .getImageDescriptor(
                                ISharedImages.IMG_ELCL_COLLAPSEALL_DISABLED));

    }

    /**
     * Builds the selected management pack project. The context menu shows this action only for an
     * MPProject, so the selection is expected to be a pack when it runs; a CoreException from the
     * build is shown to the user in a dialog.
     */
    private void buildAction() {
        buildAction = new Action() {

            @Override
            public void run() {
                try {
                    getSelectedManagementPack().buildProject();
                } catch (CoreException e) {
                    showMessage(e.getMessage());
                }
            }

        };
        buildAction.setText(BUILD_TEXT);
        buildAction.setToolTipText(BUILD);
        buildAction
                .setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
                        .getImageDescriptor(ISharedImages.IMG_OBJ_FILE));

    }

    /**
     * Deletes the selected element. A management pack goes through the manager after a
     * confirmation when it has child adapters; any other explorer object is removed directly from
     * its parent in the model.
     */
    private void deleteAction() {
        deleteAction = new Action() {

            @Override
            public void run() {
                Object element = getSelectedElement(viewer.getSelection());
                if (element instanceof MPProject) {
                    MPProject project = getSelectedManagementPack();
                    try {
                        // The null check runs before any call that can throw CoreException, so
                        // project is non-null by the time the catch uses it.
                        if (project == null) {
                            showMessage(SELECTED_MP_MSG + NOT_EXIST_MSG);
                            return;
                        } else if (!project.getChildren().isEmpty()) {
                            // Type 3 is MessageDialog.QUESTION, and default button 0 is "Yes"; any
                            // other result, including closing the dialog, returns without deleting
                            // anything.
                            MessageDialog dialog = new MessageDialog(null,
                                    DELETE, null,
                                    SELECTED_MP_MSG + "\""
                                            + project.getProject().getName()
                                            + "\"" + DELETE_QUESTION_MSG, 3,
                                    new String[] { YES, NO }, 0);
                            int result = dialog.open();
                            if (result != 0) {
                                return;
                            }
                        }
                        // The manager removes the project, and refresh then re-reads the tree so
                        // the pack disappears from the view.
                        MPPlugin.getMPManager().removeProject(project);
                        refresh();
                    } catch (CoreException e) {
                        String errorMsg = new StringBuilder("Cannot delete project : ").append(project.getProject().getName()).toString();
                        MPELogger.error(errorMsg, e);
                        MPELogger.consoleError(errorMsg);
                        showMessage(e.getMessage());
                    }
                } else {
                    // This branch casts the selection to ManagementPackExplorerObject, removes it
                    // through its parent, and then redraws the tree.
                    ManagementPackExplorerObject element2 = (ManagementPackExplorerObject) getSelectedElement(viewer.getSelection());
                    ManagementPackExplorerObject parent = element2.getParent();
                    parent.removeChild(element2);
                    refresh();
                }
            }

        };
        deleteAction.setText(DELETE_TEXT);
        deleteAction.setToolTipText(DELETE);
        deleteAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
    }

    // Adds a new adapter to the selected management pack
    private void newAdapterAction() {
        // The wizard receives the selected pack when the action runs, so the new adapter is
        // created under whichever pack is selected at that moment.
        newAdapterAction = new Action() {

            @Override
            public void run() {
                addAdapter();
            }

            private void addAdapter() {
                MPAdapterNewWizard newAdapterWizard = new MPAdapterNewWizard(
                        getSelectedManagementPack());
                // init receives a null selection, so the wizard works only from the pack passed to
                // its constructor.
                newAdapterWizard.init(PlatformUI.getWorkbench(), null);

                // Create the wizard dialog
                WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(),
                        newAdapterWizard);

                // Open the wizard dialog
                dialog.open();
            }
        };
        newAdapterAction.setText(NEW_ADAPTER);
        newAdapterAction.setToolTipText(NEW_ADAPTER);
        newAdapterAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
    }

    private void addExistingAdapterAction() {
        // Links an adapter project chosen in a dialog to the selected pack. Two cases follow: an
        // adapter already known to some pack is attached in memory and in both XML files, while an
        // unknown project is registered through the manager.
        existingAdapterAction = new Action() {

            @Override
            public void run() {

                MPProject selectedMP = getSelectedManagementPack();
                if (selectedMP == null) {
                    return;
                }
                // Collects the Java project of every adapter in every pack; the set removes
                // duplicates when an adapter belongs to more than one pack.
                Set<IJavaProject> adapters = new HashSet<IJavaProject>();
                for (MPProject mpProject : MPPlugin.getMPManager()
                        .getMPProjects()) {
                    for (Adapter adapter : mpProject.getAdapters()) {
                        IJavaProject javaProj = JavaCore.create(adapter
                                .getProject());
                        adapters.add(javaProj);
                    }
                }
                AdapterSelectionDialog adapterSelectionDialog = new AdapterSelectionDialog(
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                                .getShell(), adapters);
                // Only a confirmed dialog with a chosen project continues; cancelling the dialog
                // or choosing nothing changes nothing.
                if (adapterSelectionDialog.open() == Dialog.OK) {
                    IProject iProject = adapterSelectionDialog.getProject();
                    if (iProject == null) {
                        return;
                    }

                    // A non-null result means the project already belongs to a pack as an adapter,
                    // so its existing model object is reused here instead of a new one being
                    // created.
                    Adapter adapter = findMPAdapter(iProject);
                    if (adapter != null) {

                        // Adapter kinds are matched by key. If the selected pack already has an
                        // adapter with the same key, only a warning is logged and the pack is left
                        // unchanged.
                        for (Adapter current : selectedMP.getAdapters()) {
                            if (current.getKey().equals(adapter.getKey())) {
                                logger.warn("Adapter Kind " + adapter.getKey()
                                        + " already exist under "
                                        + selectedMP.getProject().getName()
                                        + " project");
                                return;
                            }
                        }
                        // The model is updated first: the pack location is recorded as a parent of
                        // the adapter, and the adapter joins the pack. The two XML files and the
                        // workspace link are updated next.
                        adapter.getData().addParent(selectedMP.getLocation());
                        selectedMP.addAdapter(adapter);

                        try {
                            String solutionPath = selectedMP.getLocation();
                            IPath adapterPath = adapter.getProjectLocation();

                            // For a pack located at /ws/PackA, the builder edits
                            // /ws/PackA/solution.xml and records the adapter's project location in
                            // it.
                            SolutionXMLBuilder builder = new SolutionXMLBuilder(
                                    Paths.get(solutionPath, "solution.xml")
                                            .toString());
                            builder.addAdapter(adapterPath.toString());

                            AdapterXMLBuilder adapterBuilder = new AdapterXMLBuilder(
                                    adapterPath.append("adapter.xml")
                                            .toString());
                            // Mirrors the solution.xml change: the adapter's adapter.xml now names
                            // the pack location as one of its parents.
                            adapterBuilder.addParent(solutionPath);

                            selectedMP.linkProject(adapter.getProject());
                            // DEPTH_ONE refreshes only the pack project and its direct members,
                            // which is enough for the workspace to see the new link.
                            selectedMP.getProject().refreshLocal(
                                    IResource.DEPTH_ONE, null);
                        } catch (IOException | TransformerException
                                | CoreException e) {
                            String errorMsg = new StringBuilder("Cannot add existing adapter ").append(adapter.getProjectName()).append(" to the management pack ").append(selectedMP.getProject().getName()).toString();
                            MPELogger.error(errorMsg, e);
                            MPELogger.consoleError(new StringBuilder(errorMsg).append(e.getMessage()).toString());
                        }
                        // Runs whether or not the file updates above succeeded, and the return
                        // keeps the manager registration path below from also running.
                        refresh();
                        return;
                    }

                    try {
                        // A project no adapter owns yet is handed to the manager with a null third
                        // argument, and its adapter.xml is then given the pack as a parent.
                        MPPlugin.getMPManager().addAdapter(iProject,
                                selectedMP, null);
                        AdapterXMLBuilder adapterBuilder = new AdapterXMLBuilder(
                                iProject.getLocation().append("adapter.xml")
                                        .toString());
                        adapterBuilder.addParent(selectedMP.getLocation()
                                .toString());
                    } catch (Exception e) {
                        String errorMsg = new StringBuilder("Cannot add existing adapter project to the management pack : \"").append(iProject.getName()).append("\". ").toString();
                        // On any failure an error marker is put on the chosen project, so the
                        // problem is visible in the workspace as well as in the log and console.
                        MPManager.addErrorMarker(iProject, e.getMessage(),
                                iProject.getFullPath().toOSString());
                        MPELogger.error(errorMsg, e);
                        MPELogger.consoleError(new StringBuilder(errorMsg).append(e.getMessage()).toString());
                    }

                }
            }

        };

        existingAdapterAction.setText(EXISTING_ADAPTER);
        existingAdapterAction.setToolTipText(EXISTING_ADAPTER);
        // The plug-in image may be absent; in that case the action keeps no icon instead of
        // receiving a null descriptor.
        ImageDescriptor existingAdapterImageDesc = MPPlugin
                .getImageDescriptor(MPPlugin.ADD_ADAPTER_IMAGE_PATH);
        if (existingAdapterImageDesc != null) {
            existingAdapterAction.setImageDescriptor(existingAdapterImageDesc);
        }

    }

    /**
     * Searches every pack's adapters in order and returns the first one whose project name equals
     * the given project's name, using a case-sensitive equals. It returns null when no pack owns
     * such an adapter.
     */
    private Adapter findMPAdapter(IProject iProject) {
        Adapter adapter = null;
        for (MPProject mpProject : MPPlugin.getMPManager().getMPProjects()) {
            for (Adapter current : mpProject.getAdapters()) {
                if (current.getProject().getName()
                        .equals(iProject.getName())) {
                    adapter = current;
                    return adapter;
                }
            }
        }
        return adapter;
    }

    private void newManagementPackAction() {

        // Refreshes before opening the wizard and again afterwards. WizardDialog.open blocks until
        // the dialog closes, so the second refresh shows any pack the wizard created.
        newManagementPack = new Action() {

            @Override
            public void run() {
                refresh();
                MPNewWizard newWizard = new MPNewWizard();
                newWizard.init(PlatformUI.getWorkbench(), null);

                // Create the wizard dialog
                WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), newWizard);

                // Open the wizard dialog
                dialog.open();
                refresh();

            }
        };

        newManagementPack.setText(NEW_MP);
        newManagementPack.setToolTipText(NEW_MP);
        newManagementPack.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_TOOL_NEW_WIZARD));
    }

    private void importManagementPackAction() {
        // Same flow as the new pack action, but with the import wizard: the tree is refreshed both
        // before the dialog opens and after it closes.
        importManagementPack = new Action() {

            @Override
            public void run() {
                refresh();
                MPImportWizard importWizard = new MPImportWizard();
                importWizard.init(PlatformUI.getWorkbench(), null);

                // Create the wizard dialog
                WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(), importWizard);

                // Open the wizard dialog
                dialog.open();
                refresh();
            }
        };

        importManagementPack.setText(IMPORT_MP);
        importManagementPack.setToolTipText(IMPORT_MP);

        // Uses the plug-in's own import image when it exists; otherwise the action has no icon.
        ImageDescriptor importImageDesc = MPPlugin
                .getImageDescriptor(MPPlugin.IMPORT_MP_IMAGE_PATH);
        if (importImageDesc != null) {
            importManagementPack.setImageDescriptor(importImageDesc);
        }

    }

    private void refreshManagementPackAction() {
        // Although the item is offered on a single pack, it refreshes the whole viewer, not just
        // that pack's subtree.
        refreshManagementPackAction = new Action() {

            @Override
            public void run() {
                refresh();
            }
        };

        refreshManagementPackAction.setText(REFRESH);
        refreshManagementPackAction.setToolTipText(REFRESH_MP);
        refreshManagementPackAction
                .setImageDescriptor(PlatformUI
                        .getWorkbench()
                        .getSharedImages()
                        .getImageDescriptor(
                                ISharedImages.IMG_ELCL_COLLAPSEALL_DISABLED));

    }

    /**
     * Removes the selected adapter. After a Yes in the dialog, the dialog's disk flag decides
     * whether the adapter is removed from every pack listed in its parents or only from the pack
     * at the root of the selection path.
     */
    private void deleteAdapterAction() {
        deleteAdapterAction = new Action() {

            @Override
            public void run() {
                Adapter selectedAdapter = getSelectedAdapter();
                // The parent pack comes from the root segment of the selected tree path, not from
                // the adapter's own parent list.
                MPProject mpProject = getSelectedAdapterParent();

                if (selectedAdapter == null || mpProject == null) {
                    showMessage("Selected adapter doesn't exist");
                } else {
                    AdapterDeleteDialog dialog = new AdapterDeleteDialog(null,
                            DELETE, null, ADAPTER_DELETE_QUESTION_MSG, 3,
                            new String[] { YES, NO }, 0);
                    int result = dialog.open();
                    if (result != 0) {
                        return;
                    }
                    boolean isDelete = dialog.isDiskDelete();

                    if (isDelete) {
                        while (!selectedAdapter.getParents().isEmpty()) {
                            // remove(0) shrinks the adapter's parent list on each pass, which is
                            // what makes the loop end. Entries already handled stay removed even
                            // if the loop stops early.
                            String parentPath = selectedAdapter.getParents()
                                    .remove(0);
                            // Takes the text after the last File.separator as the pack name, so
                            // /ws/PackA gives PackA. A path with no separator gives lastIndexOf
                            // -1, and the whole string is used.
                            String parentName = parentPath
                                    .substring(
                                            parentPath.lastIndexOf(File.separator) + 1,
                                            parentPath.length());

                            // A path that ends with a separator yields an empty name; the user is
                            // told, and any parents still in the list are left unprocessed.
                            if (parentName == null || parentName.isEmpty()) {
                                showMessage("Selected adapter doesn't have parent: "
                                        + selectedAdapter.getProject().getName());
                                return;
                            }

                            MPProject project = MPPlugin.getMPManager()
                                    .getMPProjectbyName(parentName);
                            // A parent whose name matches no known pack is skipped; its entry has
                            // already been removed from the list.
                            if (project != null) {
                                project.removeChild(selectedAdapter, isDelete);
                                refresh();
                            }
                        }

                    } else {
                        // When the disk flag is false, only the pack from the selection path drops
                        // the adapter, and the adapter's parent list is not changed here.
                        mpProject.removeChild(selectedAdapter, isDelete);
                        refresh();
                    }

                }

            }

        };

        deleteAdapterAction.setText(DELETE_TEXT);
        deleteAdapterAction.setToolTipText("Deletes adapter from management pack");
        deleteAdapterAction.setImageDescriptor(PlatformUI.getWorkbench()
                .getSharedImages()
                .getImageDescriptor(ISharedImages.IMG_ETOOL_DELETE));

    }

    private void hookDoubleClickAction() {
        // Every double-click runs the shared toggle action, which works on the current selection
        // instead of the event's own selection.
        viewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                doubleClickAction.run();
            }
        });

    }

    /**
     * Re-reads the whole tree from the content provider, so any model change anywhere in the tree
     * becomes visible.
     */
    public void refresh() {
        viewer.refresh();
    }

    /**
     * Returns the first selected element when it is a management pack, and null otherwise,
     * including when nothing is selected.
     */
    private MPProject getSelectedManagementPack() {
        Object element = getSelectedElement(viewer.getSelection());
        if (element != null && element instanceof MPProject) {
            return (MPProject) element;
        }
        return null;
    }

    /**
     * Same as getSelectedManagementPack, but for adapters; the delete-adapter action relies on the
     * null result to show its message.
     */
    private Adapter getSelectedAdapter() {
        Object element = getSelectedElement(viewer.getSelection());
        if (element != null && element instanceof Adapter) {
            return (Adapter) element;
        }
        return null;
    }

    /**
     * Only tree selections are read; getFirstElement returns null for an empty selection, so
     * callers treat null as "nothing usable selected".
     */
    private Object getSelectedElement(ISelection selection) {
        if (selection instanceof TreeSelection) {
            return ((TreeSelection) selection).getFirstElement();
        }
        return null;
    }

    /**
     * Returns null when the selection is not a TreeSelection, when it has no paths, or when the
     * chosen root segment is not a management pack.
     */
    private MPProject getSelectedAdapterParent() {
        MPProject parent = null;
        Object selectedMP = null;
        ISelection selection = viewer.getSelection();
        if (selection instanceof TreeSelection) {
            // the root segment of the last selected path is the owning management pack
            for (TreePath path : ((TreeSelection) selection).getPaths()) {
                selectedMP = path.getFirstSegment();
            }
            if (selectedMP == null || !(selectedMP instanceof MPProject)) {
                return parent;
            }

            parent = (MPProject) selectedMP;
        } else {
            return parent;
        }

        return parent;
    }

    /**
     * An information dialog parented to the view's shell, titled with the view's name; it is used
     * for both errors and notices.
     */
    private void showMessage(String message) {
        MessageDialog.openInformation(viewer.getControl().getShell(),
                "Management Pack Explorer", message
        );
    }

    @Override
    public void setFocus() {
        // Besides taking focus, the tree is refreshed each time the view is activated, so model
        // changes made elsewhere show up.
        viewer.getControl().setFocus();
        viewer.refresh();
    }
}
