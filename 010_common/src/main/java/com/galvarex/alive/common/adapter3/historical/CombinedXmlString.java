/*
 * Holds one XML string in an immutable, serializable wrapper, returning the stored text from both
 * getString and toString.
 */
package com.galvarex.alive.common.adapter3.historical;

import java.io.Serializable;

public final class CombinedXmlString implements Serializable {

	private static final long serialVersionUID = 7664712157048959793L;

	private final String str;

	public CombinedXmlString(String str) {
		this.str = new String(str);
	}

	public String getString() {
		return str;
	}

	@Override
	public String toString() {
		if (str == null)
			return null;
		else
			return str.toString();
	}
}
