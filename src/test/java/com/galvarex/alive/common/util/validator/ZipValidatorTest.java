/*
 * Builds a zip with three entries and checks ZipValidator.isValidZipEntry on each: an ordinary
 * text file passes, a name that climbs out with ../ fails, and 1 MiB of zeros fails on its
 * compression ratio.
 */
package com.galvarex.alive.common.util.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipValidatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rejectsZipSlipNamesAndEntriesCompressedBeyondTheRatio() throws Exception {
        File zip = tmp.newFile("upload.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("docs/readme.txt"));
            out.write("a readme of a management pack".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../../evil.sh"));
            out.write("rm -rf".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("zeros.bin"));
            // 1 << 20 is 1,048,576 zero bytes, which deflate to a tiny fraction of that size.
            out.write(new byte[1 << 20]);
        }
        // Entries read through ZipFile come from the central directory, so their compressed and
        // uncompressed sizes are known.
        try (ZipFile file = new ZipFile(zip)) {
            assertTrue(ZipValidator.isValidZipEntry(file.getEntry("docs/readme.txt")));
            assertFalse(ZipValidator.isValidZipEntry(file.getEntry("../../evil.sh")));
            assertFalse(ZipValidator.isValidZipEntry(file.getEntry("zeros.bin")));
        }
    }
}
