package com.vmware.vcops.common.l10n;

import java.io.File;

/**
 * LocalizedMsgUtils is a utility class used to translate localized message.
 *
 */
public class LocalizedMsgUtils {
    /**
     * Read from a JVM system property, unlike LocalizedMsgParser, which reads an environment
     * variable of the same name. When the property is unset, the path starts with the text null.
     */
    private static final String DEFAULT_DICTIONARY_DIR = System.getProperty("ALIVE_BASE")
            + File.separator
            + "user" + File.separator + "conf" + File.separator + "messages" + File.separator + "platform_result";
    private static Dictionary dictionary = new Dictionary();

    @SuppressWarnings("checkstyle:dontuseinitializerinlocalvariables")
    public static String defaultLanguage = null;

    static {
        // Runs when the class initializes, so the default directory is loaded even if
        // loadDictionary is called next.
        dictionary.load(DEFAULT_DICTIONARY_DIR);
    }

    /**
     * Clear the dictionary and load it from a path.
     * @param dictionaryPath The path of the dictionary.
     */
    public static void loadDictionary(String dictionaryPath) {
        dictionary.clear();
        dictionary.load(dictionaryPath);
    }

    /**
     * Localize the message with the default language.
     * @param localizedMsg The message to be localized.
     * @return The localized message.
     */
    public static String translate(LocalizedMsg localizedMsg) {
        return translate(localizedMsg, defaultLanguage);
    }

    /**
     * Localize the message in the specified language. Returns null if the message is null.
     * @param localizedMsg The message to be localized.
     * @param language The specified language
     * @return The localized message.
     */
    public static String translate(LocalizedMsg localizedMsg, String language) {
        String retMsg = null;
        if (localizedMsg != null) {
            retMsg = localizedMsg.translate(dictionary, language);
        }
        return retMsg;
    }
}
