/*
 * Project nature that attaches the adapter builder through CommonBuilder when configured and
 * detaches it when deconfigured. Both calls act on the project stored by setProject, so that
 * project must be set first.
 */
package com.vmware.vrops.mpe.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

public class AdapterNature implements IProjectNature {

	/**
	 * Identifier under which projects carry this nature.
	 */
	public static final String ADAPTER_NATURE_ID = "com.vmware.vrops.mpe.mpadapternature";

	private IProject project;

	@Override
	public void configure() throws CoreException {
		CommonBuilder.addBuilder(project, "com.vmware.vrops.mpe.mpadapterbuilder");
	}

	public void deconfigure() throws CoreException {
		CommonBuilder.removeBuilder(project, "com.vmware.vrops.mpe.mpadapterbuilder");
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

}
