/*
 * Reacts to a project that is about to be deleted from the workspace. If the project has the
 * management pack nature, the MP manager refreshes on a background thread. If it has the adapter
 * nature, each MP project is asked to remove it as a child. Every MP project that reports a
 * removal is then unlinked from it on another thread.
 */
package com.vmware.vrops.mpe.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.runtime.CoreException;

public class ProjectDeleteListener implements IResourceChangeListener {
	
	/**
	 * Collects the pairs of MP project and deleted project for one event, and is cleared once the
	 * cleanup thread has its own copy.
	 */
	private Map<MPProject, IProject> linkMap = new HashMap<MPProject, IProject>();
	
	public void resourceChanged(IResourceChangeEvent event) {
		IResource resource = event.getResource();
		// Other resource kinds and event types are ignored.
		if (resource instanceof IProject &&
				event.getType() == IResourceChangeEvent.PRE_DELETE) {
			final IProject project = (IProject) resource;
			try {
				if (project.getNature("com.vmware.vrops.mpe.mpnature") != null) {
					// The location is read now, while the project still exists, and handed to the
					// thread.
					triggerMPDelete(project, project.getLocationURI().getPath());				
				} else if (project.getNature("com.vmware.vrops.mpe.mpadapternature") != null) {
					for (MPProject mp : MPPlugin.getMPManager().getMPProjects()) {
					    // Only MP projects for which removeChild returns true are recorded for
					    // unlinking.
					    if (mp.removeChild(project, false)){
					        linkMap.put(mp, project);
					    }
					}
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
			if (!linkMap.isEmpty()) {
			    triggerLinkClean(linkMap);
			    linkMap.clear();
			}
		}
	}

    public void triggerLinkClean(Map<MPProject, IProject> linkMap) {
        // Copied because the caller clears the shared map right after this returns, while the
        // thread may not have run yet.
        final Map<MPProject, IProject> newMap = new HashMap<MPProject, IProject>(linkMap);
        Thread cleanThread = new Thread() {
            @Override
            public void run() {
                for (Map.Entry<MPProject, IProject> entry : newMap.entrySet()) {
                    entry.getKey().unlinkProject(entry.getValue());
                }
            }
        };
        cleanThread.start();
	}
	
	public void triggerMPDelete(final IProject project, final String projectPath){
	    Thread cleanThread = new Thread() {
            @Override
            public void run() {
                MPPlugin.getMPManager().refreshForDeletedMP(project, projectPath);
            }
        };
        cleanThread.start();	    
	}
}
