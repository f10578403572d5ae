/*
 * Converts objects to and from Java serialization bytes, reading through the default-filtered
 * stream; both directions return null instead of throwing.
 */
package com.vmware.vrops.serialization;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {

	private static final Logger logger = LogManager.getLogger(SerializationUtils.class);

	@SuppressWarnings("unchecked")
	public static <T> T convertBytesToObject(final byte[] data) {
		// Null or empty input returns null without opening a stream, so null cannot tell empty
		// input from a failed read.
		if ((data != null) && (data.length > 0)) {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			try (ObjectInputStream is = SecureObjectInputStream.getDefaultSecureStream(bis)) {
				Object object = is.readObject();
				// The cast to T is unchecked, so a type mismatch fails at the caller's assignment,
				// not here.
				return (T) object;
			} catch (IOException | ClassNotFoundException ex) {
				logger.error("Failed to convert byte array to Object: {}", ex.getMessage());
				logger.debug("Failed to convert byte array to Object: {}", ex);
				return null;
			}
		}
		return null;
	}

	public static byte[] convertObjectToBytes(final Object object) {
		// A write failure, such as a non-serializable object in the graph, also returns null.
		if (object != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ObjectOutputStream os = new ObjectOutputStream(bos)) {
				os.writeObject(object);
				return bos.toByteArray();
			} catch (IOException ex) {
				logger.error("Failed to convert object to bytes: {}", ex.getMessage());
				logger.debug("Failed to convert object to bytes: {}", ex);
				return null;
			}
		}
		return null;
	}
}
