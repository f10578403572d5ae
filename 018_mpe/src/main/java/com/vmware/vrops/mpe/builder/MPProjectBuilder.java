/*
 * Runs the MPProjectVisitor over a management pack project on each build: over the whole project
 * on a full build or when Eclipse offers no delta, as on a first build, and otherwise over just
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
 * Builder com.vmware.vrops.mpe.mpbuilder: checks a management pack project with the MPProjectVisitor.
 */
public class MPProjectBuilder extends IncrementalProjectBuilder {

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null) {
			getProject().accept(new MPProjectVisitor());
		} else {
			delta.accept(new MPProjectVisitor());
		}
		// Returning null asks Eclipse for no deltas of other projects on the next build.
		return null;
	}

}
