/*
 * Writes an object with a plain ObjectOutputStream into memory and reads it back through
 * SecureObjectInputStream.getDefaultSecureStream. A list of a String and an int[] must come back
 * intact, while a commons-lang3 MutableInt must be refused with InvalidClassException when
 * readObject is called.
 */
package com.vmware.vrops.serialization;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.mutable.MutableInt;
import org.junit.Test;

public class SecureObjectInputStreamTest {

    /**
     * The bytes never touch disk. The returned stream is owned by the caller, who closes it with
     * try-with-resources.
     */
    private static ObjectInputStream defaultStream(Object object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return SecureObjectInputStream.getDefaultSecureStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void readsClassesOfAllowedPackages() throws Exception {
        // The list, its String and its primitive int array must each pass the default stream's
        // class check for readObject to succeed.
        ArrayList<Object> list = new ArrayList<Object>(Arrays.asList("a", new int[] { 1, 2 }));
        try (ObjectInputStream in = defaultStream(list)) {
            ArrayList<?> read = (ArrayList<?>) in.readObject();
            assertEquals("a", read.get(0));
            assertEquals(2, ((int[]) read.get(1))[1]);
        }
    }

    @Test(expected = InvalidClassException.class)
    public void rejectsClassOutsideAllowedPackages() throws Exception {
        // MutableInt is serializable, so writing it succeeds and the failure can only come from
        // the class check on reading.
        try (ObjectInputStream in = defaultStream(new MutableInt(3))) {
            in.readObject();
        }
    }
}
