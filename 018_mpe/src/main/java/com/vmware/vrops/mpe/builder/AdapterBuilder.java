/*
 * Runs the AdapterVisitor over an adapter project on each build: over the whole project on a full
 * build or when Eclipse offers no delta, as on a project's first build, and otherwise over just
 * the changed resources in the delta.
 */
package com.vmware.vrops.mpe.builder;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Builder com.vmware.vrops.mpe.mpadapterbuilder: checks an adapter project with the AdapterVisitor.
 */
public class AdapterBuilder extends IncrementalProjectBuilder {

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null) {
			getProject().accept(new AdapterVisitor());
		} else {
			delta.accept(new AdapterVisitor());
		}
		// Returning null asks Eclipse for no deltas of other projects on the next build.
		return null;
	}

}
