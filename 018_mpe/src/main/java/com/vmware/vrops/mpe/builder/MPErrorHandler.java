/*
 * SAX error handler bound to one workspace file. Each parse problem becomes a marker on that file
 * at the exception's line: errors and fatal errors get error severity, and warnings get warning
 * severity.
 */
package com.vmware.vrops.mpe.builder;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class MPErrorHandler extends DefaultHandler {

	private IFile file;

	public MPErrorHandler(IFile file) {
		this.file = file;
	}

	/**
	 * The SAX line number is passed through unchanged, including -1 when the parser does not know
	 * it.
	 */
	private void addMarker(SAXParseException e, int severity) {
		CommonBuilder.addMarker(file, e.getMessage(), severity, e.getLineNumber());
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		addMarker(exception, IMarker.SEVERITY_ERROR);
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		addMarker(exception, IMarker.SEVERITY_ERROR);
	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		addMarker(exception, IMarker.SEVERITY_WARNING);
	}

}
