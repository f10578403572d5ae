/*
 * Project nature that adds the management pack builder through CommonBuilder on configure and
 * removes it on deconfigure. Both act on the project stored by setProject.
 */
package com.vmware.vrops.mpe.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Adds the management pack builder to a management pack project.
 */
public class MPProjectNature implements IProjectNature {

	/**
	 * Nature identifier, distinct from the builder id that configure installs.
	 */
	public static final String MP_NATURE_ID = "com.vmware.vrops.mpe.mpnature";

	private IProject project;

	@Override
	public void configure() throws CoreException {
		// Must use the same builder id as deconfigure, so that removal finds the entry added here.
		CommonBuilder.addBuilder(project, "com.vmware.vrops.mpe.mpbuilder");

	}

	@Override
	public void deconfigure() throws CoreException {
		CommonBuilder.removeBuilder(project, "com.vmware.vrops.mpe.mpbuilder");
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}

}
