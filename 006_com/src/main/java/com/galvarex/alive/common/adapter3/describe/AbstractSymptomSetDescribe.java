package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * Base of the symptom sets of an alert state: a single SymptomSet or a composite SymptomSets.
 */
public abstract class AbstractSymptomSetDescribe implements Serializable {
	private static final long serialVersionUID = 1L;
}
