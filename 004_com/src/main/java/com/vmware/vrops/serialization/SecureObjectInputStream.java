/*
 * Deserializes only classes whose names match an accept list. The per-class factory accepts just
 * the given class until the first class is resolved, then adds the defaults, so the first class
 * descriptor read must match that class.
 */
package com.vmware.vrops.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamClass;

import org.apache.commons.io.serialization.ValidatingObjectInputStream;

public class SecureObjectInputStream extends ValidatingObjectInputStream {

	// When set, the default filters are added only after the first class has been resolved
	private boolean applyDefaultsAfterNextProcessing = false;

	public static SecureObjectInputStream getDefaultSecureStream(final InputStream in) throws IOException {
		SecureObjectInputStream result = new SecureObjectInputStream(in);
		result.applyDefaultFilters();
		return result;
	}

	public static SecureObjectInputStream getSecureStreamForClass(final InputStream in, final Class<?> cl)
			throws IOException {
		SecureObjectInputStream result = new SecureObjectInputStream(in);
		result.accept(cl);
		result.applyDefaultsAfterNextProcessing = true;
		return result;
	}

	public SecureObjectInputStream(final InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(final ObjectStreamClass osc) throws IOException, ClassNotFoundException {
		Class<?> result = super.resolveClass(osc);
		// The flag is checked after super.resolveClass, so the first class is checked against the
		// single accepted class before the defaults widen the list; clearing it stops the defaults
		// being added again.
		if (this.applyDefaultsAfterNextProcessing) {
			applyDefaultFilters();
			this.applyDefaultsAfterNextProcessing = false;
		}
		return result;
	}

	public void applyDefaultFilters() {
		this.accept(new String[] { "java.*", "[Ljava.*" });
		this.accept(new String[] { "com.vmware.*", "[Lcom.vmware.*" });
		this.accept(new String[] { "com.galvarex.*", "[Lcom.galvarex.*" });
		// Primitive arrays are listed separately because their names, such as [B for byte[], match
		// none of the patterns above.
		this.accept(new Class[] { byte[].class, short[].class, int[].class, long[].class, boolean[].class, float[].class,
				double[].class, char[].class });
	}
}
