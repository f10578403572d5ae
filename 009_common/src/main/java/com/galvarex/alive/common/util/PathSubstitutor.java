package com.galvarex.alive.common.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.text.StrLookup;
import org.apache.commons.lang3.text.StrSubstitutor;

/**
 * A simple utility to construct a new string by replacing a segment of a string
 * which is enclosed in a given character sequence, with a substitute value.
 */

public class PathSubstitutor {

	/**
	 * 
	 * This method returns a new string which replaces instances of variables in either a
	 * property or environment variable in the original input string.
	 * @param path A string which is to be used as a template for the new string.
	 * @return A newly constructed string based on the given parameters.
	 */
	public static String replace(String path) {
		
		// ${NAME} placeholders are resolved from system properties first, then from environment
		// variables.
		String modified = replacePropAndEnv(path);

		// if nothing changed, map the 6.0 variable names to their 5.8 equivalents and substitute again
		if( path.equals(modified)) {
			// For example, "${VCOPS_BASE}/conf" becomes "${ALIVE_BASE}/conf" and is then resolved
			// by the second pass.
			modified = StrSubstitutor.replace(path, get60To58Mappings());
			modified = replacePropAndEnv(modified);
		}
		return modified;
	}
	private static Map<String, String> get60To58Mappings() {
		Map<String, String> retVal = new HashMap<String, String>();
		retVal.put("VCOPS_BASE", "${ALIVE_BASE}");
		retVal.put("STORAGE", "${VCOPS_DATA}");
		return retVal; 
	}
	private static String replacePropAndEnv(String path) {
		StrSubstitutor strSubstitutor = new StrSubstitutor(new StrLookup() {
			// A null result leaves the placeholder text unchanged in the output.
			public String lookup(final String key) {
				String foundVal = System.getProperty(key);
				if (foundVal == null) {
					foundVal = System.getenv(key);
				}
				return foundVal;
			}
		});
		return strSubstitutor.replace(path);
	}

}
