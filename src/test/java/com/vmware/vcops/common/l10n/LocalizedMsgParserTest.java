/*
 * Runs LocalizedMsgParser.main over Java sources written into a JUnit temporary folder, then
 * checks the properties file it writes and the .added and .removed files written beside it. The
 * arguments are source folders followed by the output path, with "-n ns" placed before a folder.
 * The expected keys show that the prefix reaches only keys from the folder after it. A second run
 * over changed sources must report only what changed since the first run's output.
 */
package com.vmware.vcops.common.l10n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalizedMsgParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one UTF-8 file into a new subfolder and returns the folder rather than the file,
     * since the parser is given folders. TemporaryFolder.newFolder throws if the folder already
     * exists, so each test uses a dir name only once.
     */
    private File source(String dir, String name, String body) throws Exception {
        File d = tmp.newFolder(dir);
        File f = new File(d, name);
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
        return d;
    }

    /**
     * Properties.load undoes properties escaping, so the assertions compare the unescaped keys and
     * values.
     */
    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    /**
     * Trimmed, so a .removed or .added file that holds only a line break still compares equal to
     * "".
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
    }

    @Test
    public void scansTwoFoldersThenFindsNothingNewOnSecondRun() throws Exception {
        // The second call joins two literals across a line break, and the expected message is
        // their concatenation, "part one part two". Spaces become dots in the key.
        File a = source("a", "A.java", "class A { String s = _tr(\"Hello world\"); String t = _tr(\"part one \"\n + \"part two\"); }\n");
        // In "Key: value" the colon and the space each become a dot, giving "Key..value". The Skip
        // class has "_tr" only inside a string literal, and the count of 3 shows it is not taken
        // as a call.
        File b = source("b", "B.java", "class B { String s = _tr(\"Key: value\"); }\nclass Skip { String u = \"_tr\"; }\n");
        // The out folder is never created here, so the run itself has to create it before the file
        // can be loaded.
        File out = new File(tmp.getRoot(), "out/resources.properties");

        LocalizedMsgParser.main(new String[] { a.getPath(), "-n", "ns", b.getPath(), out.getPath() });

        Properties keys = load(out);
        assertEquals(3, keys.size());
        assertEquals("Hello world", keys.getProperty("Hello.world"));
        assertEquals("part one part two", keys.getProperty("part.one.part.two"));
        assertEquals("Key: value", keys.getProperty("ns.Key..value"));
        // On the first run all three keys count as added and none as removed.
        assertEquals(3, load(new File(out.getPath() + ".added")).size());
        assertEquals("", read(new File(out.getPath() + ".removed")));

        // Drops B's only call, so the second run loses exactly the namespaced key. Then out
        // shrinks from 3 to 2, .added is empty and .removed names that key.
        Files.write(new File(b, "B.java").toPath(), "class B { }\n".getBytes(StandardCharsets.UTF_8));
        LocalizedMsgParser.main(new String[] { a.getPath(), "-n", "ns", b.getPath(), out.getPath() });

        assertEquals(2, load(out).size());
        assertEquals("", read(new File(out.getPath() + ".added")));
        assertTrue(read(new File(out.getPath() + ".removed")).contains("ns.Key..value"));
    }

    @Test
    public void backslashEscapesStayAndACallLeftOpenAtTheEndOfAFileKeepsItsMessage() throws Exception {
        // The scanned source holds the Java escape \\ inside the literal, and the second call is
        // still open when the file ends. Properties.load turns a written \\ into \, so the
        // expected value C:\temp shows the escape reached the file unchanged. The colon became a
        // dot only in the key.
        File a = source("a", "A.java", "class A { String s = _tr(\"C:\\\\temp\");\n String t = _tr(\"abc\" +");
        File out = new File(tmp.getRoot(), "resources.properties");
        // No -n here, so the keys carry no prefix.
        LocalizedMsgParser.main(new String[] { a.getPath(), out.getPath() });
        assertEquals("C:\\temp", load(out).getProperty("C.\\temp"));
        assertEquals("abc", load(out).getProperty("abc"));
    }
}
