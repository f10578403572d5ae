/*
 * Serves as the serializable base for the config classes here; it adds no state of its own.
 */
package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;

public class ConfigBase implements Serializable {
	private static final long serialVersionUID = 1L;
}
