/*
 * Runs DBCredsHelper on properties files in three modes: the default hibernate keys, CIQ and
 * DBUpgrade. Each run must rewrite the credentials encrypted so that Crypt, using the cluster
 * master key, decrypts them back. Class setup writes that key under a temporary base and points
 * ALIVE_BASE at it, and each test writes its own properties file in the TemporaryFolder.
 */
package com.galvarex.alive.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galvarex.alive.common.security.Crypt;

public class DBCredsHelperTest {
    private static File keyFile;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void masterKey() throws Exception {
        // Made outside the TemporaryFolder rule, because that rule is created per test instance
        // and does not exist yet when @BeforeClass runs.
        File base = Files.createTempDirectory("alive").toFile();
        keyFile = new File(base, "user/conf/cluster_master_key.txt");
        keyFile.getParentFile().mkdirs();
        Files.write(keyFile.toPath(), "0123456789abcdef\n".getBytes(StandardCharsets.UTF_8));
        // The helper is never given the key path, so it must find the key through ALIVE_BASE at
        // user/conf/cluster_master_key.txt.
        System.setProperty("ALIVE_BASE", base.getPath());
    }

    /**
     * Takes key and value pairs, so an odd count would index past the end, and stores them in a
     * fresh temporary file.
     */
    private File props(String... kv) throws Exception {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        File f = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
        return f;
    }

    private static Properties load(File f) throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        return p;
    }

    private static String decrypt(String value) {
        // Encrypted values are expected to end with @, and a failed check shows the value.
        assertTrue(value, value.endsWith("@"));
        return Crypt.getCrypt(keyFile.getPath()).decrypt(value);
    }

    @Test
    public void encryptsInEachMode() throws Exception {
        File hibernate = props("hibernate.connection.username", "admin", "hibernate.connection.password", "secret");
        DBCredsHelper.main(new String[] { hibernate.getPath() });
        Properties h = load(hibernate);
        // After encryption the file is marked with credEncrypted set to true.
        assertEquals("true", h.getProperty("credEncrypted"));
        assertEquals("admin", decrypt(h.getProperty("hibernate.connection.username")));
        assertEquals("secret", decrypt(h.getProperty("hibernate.connection.password")));
        // once encrypted, the helper hands the caller the plain values and leaves the file alone
        Properties plain = new DBCredsHelper(hibernate.getPath()).processCredentialEncryption();
        // The constructor-based call returns the plain values even though the file holds
        // ciphertext.
        assertEquals("secret", plain.getProperty("hibernate.connection.password"));
        // Comparing the properties shows the second pass wrote nothing back.
        assertEquals(h, load(hibernate));

        File ciq = props("ciqDbPassword", "ciqpass");
        // CIQ mode encrypts ciqDbPassword.
        DBCredsHelper.main(new String[] { ciq.getPath(), "CIQ" });
        assertEquals("ciqpass", decrypt(load(ciq).getProperty("ciqDbPassword")));

        File upgrade = props("db.username", "dbuser", "db.password", "dbpass");
        // DBUpgrade mode encrypts both db.username and db.password.
        DBCredsHelper.main(new String[] { upgrade.getPath(), "DBUpgrade" });
        assertEquals("dbuser", decrypt(load(upgrade).getProperty("db.username")));
        assertEquals("dbpass", decrypt(load(upgrade).getProperty("db.password")));
    }

    @Test
    public void dbUpgradeLeavesEncryptedValuesAlone() throws Exception {
        // The username is already encrypted and must stay byte-identical, while the plain password
        // beside it is still encrypted, so each value is judged on its own.
        String encrypted = Crypt.getCrypt(keyFile.getPath()).encrypt("dbuser");
        File upgrade = props("db.username", encrypted, "db.password", "dbpass");
        DBCredsHelper.main(new String[] { upgrade.getPath(), "DBUpgrade" });
        Properties p = load(upgrade);
        assertEquals(encrypted, p.getProperty("db.username"));
        assertNotEquals("dbpass", p.getProperty("db.password"));
        assertEquals("dbpass", decrypt(p.getProperty("db.password")));
    }

    @Test
    public void ciqRunTwiceEncryptsThePasswordOnce() throws Exception {
        File ciq = props("ciqDbPassword", "ciqpass");
        DBCredsHelper.main(new String[] { ciq.getPath(), "CIQ" });
        // The second run must see that the value is already encrypted; otherwise one decrypt would
        // give back ciphertext instead of the password.
        DBCredsHelper.main(new String[] { ciq.getPath(), "CIQ" });
        assertEquals("ciqpass", decrypt(load(ciq).getProperty("ciqDbPassword")));
    }
}
