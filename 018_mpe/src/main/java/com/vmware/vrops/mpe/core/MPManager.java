/*
 * Keeps a registry of management-pack projects keyed by their workspace project, filled at
 * construction from every workspace project that carries the MP nature. The registry is then kept
 * in step as projects are imported, added, removed or deleted. Import routes a project by its
 * nature ids: MP projects are registered as they are, while vnature or Java projects are wrapped
 * in a new MP project and linked as its adapter, which also records them in solution.xml. Adding
 * projects or adapters and unlinking a deleted MP schedule a refresh of the explorer view on the
 * UI thread. Deletions run as workspace operations that retry before failing, and projects that
 * fail to load become problem markers.
 */
package com.vmware.vrops.mpe.core;

import com.vmware.vrops.mpe.core.builder.AdapterXMLBuilder;
import com.vmware.vrops.mpe.core.builder.SolutionXMLBuilder;
import com.vmware.vrops.mpe.core.logger.MPELogger;
import com.vmware.vrops.mpe.views.ManagementPackExplorerView;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class MPManager {
    private static final Logger logger = Logger.getLogger(MPManager.class);
    /**
     * Lookups rely on workspace project handles being equal by path, so a fresh handle for the
     * same name finds the entry; the map itself has no synchronisation.
     */
    private final Map<IProject, MPProject> mpprojects;
    /**
     * Number of delete attempts; with a one-second pause after each failed attempt but the last, a
     * delete waits at most about four seconds before giving up.
     */
    private static int MAX_RETRY = 5;
    // Retry count for waiting the workbench to be started when the plugin is
    // started before
    private int MAX_WAIT_CYLE = 5;

    public MPManager() {
        this.mpprojects = new HashMap<IProject, MPProject>();
        // Construction therefore blocks briefly for the workbench and scans the whole workspace
        // before the manager can be used.
        initializeProjects();
    }

    public Collection<MPProject> getMPProjects() {
        // Returns the map's live values view, so later registry changes show through it.
        return (mpprojects.values());
    }

    public MPProject getMPProjectbyName(String name) {
        // The workspace returns a handle even for a name with no project, so an unknown or
        // unregistered name yields null rather than an error.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        return mpprojects.get(project);
    }

    private void initializeProjects() {
        // The scan proceeds even if the short wait ran out.
        waitForWorkbench();
        IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        if (projects == null || projects.length == 0) {
            return;
        }
        // The parent of a top-level project is the workspace root, so this clears problem markers
        // across the whole workspace before this scan adds new ones for failing projects.
        deleteErrorMarker(projects[0].getParent());
        for (IProject project : projects) {
            try {
                // this simply retrieves the nature of the project and an
                // exception will be thrown if the project is not initialized
                IProjectNature nature = project.getNature("com.vmware.vrops.mpe.mpnature");
                // getNature returns null when the project simply lacks the nature, which is
                // distinct from the failure case handled below.
                if (nature == null) {
                    // this is not an MP project
                    continue;
                }
                mpprojects.put(project, new MPProject(project));
            } catch (Exception e) {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append("Cannot initialize project : ").append("\"").append(project.getLocation())
                        .append("\". ");
                // The marker is attached to the failing project, with its workspace path as
                // location, so it shows in the Problems view.
                addErrorMarker(project, e.getMessage(),project.getFullPath().toOSString());
                MPELogger.error(errorMsg.toString(), e);
                MPELogger.consoleError(errorMsg.append(e.getMessage()).toString());
                logger.error(e);
                // Called once for each failing project, so several failures each request the view.
                showProblemsView();
            }
        }
    }

    private void waitForWorkbench() {
        int i = 0;
        // The prefix increment runs only while the workbench is not up, so i takes the values 1 to
        // 5 and at most five sleeps happen.
        while ((!PlatformUI.isWorkbenchRunning()) && (MAX_WAIT_CYLE >= ++i)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption is only logged; the loop keeps waiting, and the thread's interrupt
                // flag is not restored.
                logger.error("Error to sleed MPE plugin thread. ",e);
            }
        }
    }

    public void refreshForDeletedMP(IProject project, String projectPath) {
        // The project is expected to be registered; its entry is dropped first, then each adapter
        // is unlinked from the given path.
        MPProject mp = mpprojects.remove(project);
        for (Adapter adapter : mp.getAdapters()) {
            adapter.removeParent(projectPath);

            // A failure to update an adapter's XML is logged and the loop moves on to the next
            // adapter, so one bad adapter does not stop the others.
            try {
            AdapterXMLBuilder adapterBuilder = adapter.getAdapter().getAdapterXMLBuilder();
              adapterBuilder.removeParent(projectPath);
            } catch (Exception e) {
                logger.error(new StringBuilder("Unable to unlink management pack ").append(project.getName())
                        .append(" from adapter ").append(adapter.getProject().getName()).toString());
            }

        }
        refreshView();
    }

    public void importProject(IProject iProject, String mpProjectLoc) throws CoreException {
        // Nature ids are checked in order and the first vnature or MP nature returns at once; for
        // example [javanature, vnature] sets the Java flag and then takes the vnature branch.
        String[] natureIds = iProject.getDescription().getNatureIds();
        MPProject mpProject = null;
        boolean isJavaProject = false;
        for (String natureId : natureIds) {
            if (natureId.equals("com.vmware.vide.core.vnature")) {
                // Only the third argument differs from the Java branch below; the MP project's
                // path is the given location and the adapter's path comes from the imported
                // project's URI.
                mpProject = new MPProject(new Path(mpProjectLoc), new Path(iProject.getLocationURI().getPath()), true);
                addProject(mpProject);
                addAdapter(iProject, mpProject, null);
                return;
            }
            if (natureId.equals("com.vmware.vrops.mpe.mpnature")) {
                mpProject = new MPProject(iProject);
                addProject(mpProject);
                return;
            }
            if (natureId.equals("org.eclipse.jdt.core.javanature")) {
                isJavaProject = true;
            }
        }

        // Plain Java handling applies only when neither vnature nor MP nature appeared; a project
        // with none of the three natures is ignored without notice.
        if (isJavaProject) {
            mpProject = new MPProject(new Path(mpProjectLoc), new Path(iProject.getLocationURI().getPath()), false);
            addProject(mpProject);
            addAdapter(iProject, mpProject, null);
        }
    }

    @SuppressWarnings("restriction")
    private void refreshView() {

        // asyncExec lets callers on any thread request a refresh; it returns before the view has
        // been redrawn.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {

        final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // With no active window nothing is refreshed and nothing is logged.
        if (window != null) {
            ManagementPackExplorerView view =
                    (ManagementPackExplorerView) window.getActivePage()
                            .findView("com.vmware.vrops.mpe.views.ManagementPackExplorerView");
            // A closed view is logged and skipped rather than opened.
            if (null == view) {
                logger.error("Cannot find the view by ID com.vmware.vrops.mpe.views.ManagementPackExplorerView");
                return;
            }
            view.refresh();
        }
        }});
    }

    public void addProject(MPProject mpProject) {
        // A project already registered under the same workspace project is replaced.
        this.mpprojects.put(mpProject.getProject(), mpProject);
        refreshView();
    }

    public void removeProject(MPProject mpProject) throws CoreException {
        Objects.requireNonNull(mpProject, "MPProject cannot be null");
        // A linear search by value is needed because only the MP project is given, matched with
        // its equals.
        Iterator<IProject> it = mpprojects.keySet().iterator();
        IProject currentIProject = null;
        while (it.hasNext()) {
            currentIProject = it.next();
            // remove only if values are same;
            if(mpprojects.get(currentIProject).equals(mpProject))
            {
                // Files are deleted before the entry is removed, so if deletion throws the
                // registry keeps the project; the break stops iteration right after the map is
                // changed, so the iterator is never advanced past that change.
                deleteMPProject(mpProject, true);
                mpprojects.remove(currentIProject);
                break;
            }
        }
    }

    public void removeMPProject(IProject iProject) throws CoreException {
        Objects.requireNonNull(iProject, "IProject cannot be null");
        // An unregistered project is a no-op, with nothing deleted.
        MPProject mpProject = mpprojects.get(iProject);
        if (mpProject != null) {
            // Passing true also deletes every adapter project linked to this MP.
            deleteMPProject(mpProject, true);
            mpprojects.remove(iProject);
        }
    }

    public boolean addAdapter(IProject adapterProject, MPProject mpProject, String entryClass)
            throws CoreException {
        // False is returned only for null arguments; otherwise the call returns true or throws.
        boolean result = false;
        if (mpProject == null || adapterProject == null) {
            return result;
        }
        Adapter mpAdapter = new Adapter(mpProject, adapterProject, entryClass);
        // solution.xml is expected at the root of the MP project's location.
        String solutionXMLPath = mpProject.getProject().getLocation().append("solution.xml").toOSString();
        try {
            SolutionXMLBuilder builder = new SolutionXMLBuilder(solutionXMLPath);
            builder.addAdapter(adapterProject.getLocation().toString());
        } catch (Exception e) {
            // Any failure while reading or updating solution.xml is wrapped here; the MP project's
            // in-memory link and adapter list are not touched because those steps come after.
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.vmware.vrops.mpe.ui", new StringBuilder()
                            .append("Cannot parse ")
                            .append("solution.xml")
                            .append(" of the project :").append("\"")
                            .append(mpProject.getProject().getName())
                            .append("\". \n")
                            .append(e).toString()));
        }
        mpProject.linkProject(mpAdapter.getProject());
        mpProject.addAdapter(mpAdapter);
        result = true;
        // A one-level refresh makes the workspace see the changed solution.xml and linked project
        // at the MP project's top level.
        mpProject.getProject().refreshLocal(IProject.DEPTH_ONE, null);
        refreshView();
        return result;
    }

    public Image getMPDefaultItemImage() {
        // Each call creates a new SWT image, which the caller must dispose.
        return (getItemImage(MPPlugin.MP_IMAGE_PATH));
    }

    public Image getAdapterDefaultItemImage() {
        return (getItemImage(MPPlugin.ADAPTER_IMAGE_PATH));
    }

    private void deleteMPProject(final MPProject mpProject, final boolean deleteChilds) throws CoreException {
        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
            @Override
            public void run(IProgressMonitor monitor) throws CoreException {
                // Attempts run from 1 to MAX_RETRY; any CoreException on a non-final attempt leads
                // to a pause and another try.
                for (int i = 1; i <= MAX_RETRY; i++) {
                    try {
                        // Locking the MP project serialises this delete with any other code that
                        // synchronises on the same object.
                        synchronized (mpProject) {
                            IProject iProject = mpProject.getProject();
                            if (iProject.exists()) {
                                // The first true deletes the project's contents on disk as well;
                                // adapters are deleted only when the MP project itself still
                                // exists.
                                iProject.delete(true, true, null);
                                if (deleteChilds) {
                                    for (Adapter mpAdapter : mpProject.getAdapters()) {
                                        IProject adapter = mpAdapter.getProject();
                                        if (adapter != null) {
                                            adapter.delete(true, true, null);
                                        }
                                    }
                                }
                            }
                        }
                        // Success leaves the retry loop; an MP project that no longer exists also
                        // counts as success.
                        break;
                    } catch (CoreException e) {
                        if (i == MAX_RETRY) {
                            logger.error(e);
                            throw new CoreException(new Status(
                                    IStatus.ERROR,
                                    "com.vmware.vrops.mpe.ui",
                                    new StringBuilder()
                                            .append("Cannot delete project \"")
                                            .append(mpProject.getProject().getName())
                                            .append("\". \n")
                                            .append(e).toString()));
                        }
                        try {
                            // An interrupt during the pause ends the retries at once with an error
                            // that carries no cause.
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            throw new CoreException(new Status(
                                    IStatus.ERROR,
                                    "com.vmware.vrops.mpe.ui",
                                    new StringBuilder()
                                            .append("Cannot delete project \"")
                                            .append(mpProject.getProject().getName())
                                            .append("\". ").toString()));
                        }
                    }
                }
            }
        };
        // Running as one workspace operation batches the deletions so resource change
        // notifications are sent together when it ends.
        ResourcesPlugin.getWorkspace().run(runnable, null);
    }

    /**
     * Uses the same retry scheme as the MP delete but removes only the adapter project; the MP's
     * adapter list and solution.xml are left unchanged.
     */
    public void deleteMPAdapter(final Adapter mpAdapter) throws CoreException {
        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
            @Override
            public void run(IProgressMonitor monitor) throws CoreException {
                for (int i = 1; i <= MAX_RETRY; i++) {
                    try {
                        synchronized (mpAdapter) {
                            IProject iProject = mpAdapter.getProject();
                            if (iProject.exists()) {
                                iProject.delete(true, true, null);
                            }
                        }
                        break;
                    } catch (CoreException e) {
                        if (i == MAX_RETRY) {
                            logger.error(e);
                            throw new CoreException(new Status(
                                    IStatus.ERROR,
                                    "com.vmware.vrops.mpe.ui",
                                    new StringBuilder()
                                            .append("Cannot delete project \"")
                                            .append(mpAdapter.getProject().getName())
                                            .append("\". \n")
                                            .append(e).toString()));
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            throw new CoreException(new Status(
                                    IStatus.ERROR,
                                    "com.vmware.vrops.mpe.ui",
                                    new StringBuilder()
                                            .append("Cannot delete project \"")
                                            .append(mpAdapter.getProject().getName())
                                            .append("\". ").toString()));
                        }
                    }
                }
            }
        };
        ResourcesPlugin.getWorkspace().run(runnable, null);
    }

    private Image getItemImage(IPath path) {
        Bundle bundle = Platform.getBundle("com.vmware.vrops.mpe.ui");
        // The image path is resolved inside the plugin's bundle, not the file system.
        URL url = FileLocator.find(bundle, path, null);
        ImageDescriptor desc = ImageDescriptor.createFromURL(url);
        return (desc.createImage());
    }

    private void showProblemsView() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Polls every 100 ms until the workbench has finished starting, blocking the caller, which
        // may be the constructor.
        while (workbench.isStarting()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing window or page surfaces as an exception, which is caught and
                    // logged so a failed attempt to open the view is not fatal.
                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                            .showView("org.eclipse.ui.views.ProblemView");
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Returns true only when the marker was created and all four attributes were set; a null
     * resource or a CoreException gives false.
     */
    public static boolean addErrorMarker(IResource resource, String message, String location) {
        boolean result = false;
        if (resource == null) {
            return result;
        }
        IMarker marker;
        try {
            if ((marker = resource.createMarker("org.eclipse.core.resources.problemmarker")) == null) {
                return result;
            }
            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_HIGH);
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.LOCATION, location);
            result = true;
        } catch (CoreException e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }

    public static boolean deleteErrorMarker(IResource resource) {
        boolean result = false;
        if (resource == null) {
            return result;
        }
        int depth = IResource.DEPTH_INFINITE;
        try {
            // Deletes problem markers and their subtypes on the resource and everything below it;
            // true means the call did not throw.
            resource.deleteMarkers("org.eclipse.core.resources.problemmarker", true, depth);
            result = true;
        } catch (CoreException e) {
            logger.error(e.getMessage(), e);
        }
        return result;
    }
}
