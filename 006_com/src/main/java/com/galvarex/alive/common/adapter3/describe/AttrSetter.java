package com.galvarex.alive.common.adapter3.describe;

import org.w3c.dom.Element;

/**
 * Writes the attributes of a describe element; the writing twin of AttrGetter.
 */
public class AttrSetter {

	private final Element element;

	public AttrSetter(Element element) {
		this.element = element;
	}

	/** Always writes the attribute; an unset value is written empty, which AttrGetter reads as missing. */
	public void setReq(String attrName, Object value) {
		element.setAttribute(attrName, value == null ? "" : String.valueOf(value));
	}

	/** Writes the attribute only when it is set. */
	public void setOpt(String attrName, Object value) {
		if (value != null) {
			element.setAttribute(attrName, String.valueOf(value));
		}
	}

	/** Writes the attribute only when it is set and differs from its default. */
	public void setOpt(String attrName, Object value, Object defaultValue) {
		if (value != null && !value.equals(defaultValue)) {
			element.setAttribute(attrName, String.valueOf(value));
		}
	}
}
