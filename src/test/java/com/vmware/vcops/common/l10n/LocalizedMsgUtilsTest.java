/*
 * Loads a German dictionary built with the parser's own key generator and checks that translation
 * fills %n placeholders and falls back to the source text for a language that has no file. Also
 * checks locale matching for a script-only Chinese tag.
 */
package com.vmware.vcops.common.l10n;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalizedMsgUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void translatesWithPlaceholdersAndFallsBackToEnglish() throws Exception {
        File dir = tmp.newFolder("messages");
        // The key comes from the parser with a null namespace, so the test does not depend on the
        // key format.
        String key = LocalizedMsgParser.generateTranslatableMessageKey(null, "Disk %1 of %2 is full");
        // The _de suffix in the file name is what ties these entries to the "de" language passed
        // to translate below.
        Files.write(new File(dir, "resources_de.properties").toPath(),
                (key + "=Platte %1 von %2 ist voll\n").getBytes(StandardCharsets.UTF_8));
        LocalizedMsgUtils.loadDictionary(dir.getPath());

        LocalizedMsg msg = LocalizedMsg._tr("Disk %1 of %2 is full", "sda", "host1");
        assertEquals("Platte sda von host1 ist voll", LocalizedMsgUtils.translate(msg, "de"));
        // "xx" has no resources file, so the English text is returned, with %1 and %2 still filled
        // from the arguments in order.
        assertEquals("Disk sda of host1 is full", LocalizedMsgUtils.translate(msg, "xx"));
    }

    @Test
    public void traditionalChineseScriptWithoutCountryGetsTaiwanChinese() {
        // zh-Hant carries a script but no country. The expected zh_TW is picked out of a set that
        // also offers zh_CN.
        assertEquals("zh_TW", LocaleUtils.getLocaleAvailableLanguage(Locale.forLanguageTag("zh-Hant"),
                new HashSet<>(Arrays.asList("zh_CN", "zh_TW", "en"))));
    }
}
