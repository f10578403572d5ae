/*
 * Holds translations per language code, each a map from message key to text, read from UTF-8
 * properties files in a directory. load() empties the store and reads the default directory, while
 * load(String) adds to what is already held. translate looks up a namespaced key and falls back to
 * the raw key. merge copies in another dictionary's entries.
 */
package com.vmware.vcops.common.l10n;

import com.galvarex.alive.common.util.LocalizedNamesDataProvider;
import com.galvarex.alive.common.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class Dictionary implements Serializable {
    private static final long serialVersionUID = -9013760892428454385L;
    private static Logger logger = Logger.getLogger(Dictionary.class);

    /**
     * This is resolved once, when the class loads; if ALIVE_BASE is unset, the string
     * concatenation produces a path starting with "null".
     */
    private static final String DEFAULT_DICTIONARY_DIR = System.getProperty("ALIVE_BASE")
            + File.separator + "user" + File.separator + "conf" + File.separator + "messages" + File.separator + "platform_result";

    private final Map<String, Map<String, String>> dictionaries = new HashMap<>();

    public void clear() {
        dictionaries.clear();
    }

    public void load() {
        // Clearing first means a language or key no longer on disk disappears after a reload.
        // Calling load(String) directly instead stacks several directories together.
        dictionaries.clear();
        load(DEFAULT_DICTIONARY_DIR);
    }

    public void load(String dirPath) {
        logger.info("Loading dictionary from " + dirPath);
        // A null path, a missing directory or no matching files all return quietly and leave
        // existing entries untouched.
        if (dirPath == null) {
            return;
        }

        File dir = new File(dirPath);

        if (!dir.exists()) {
            return;
        }

        File[] files = LocalizedNamesDataProvider.getLocalizedNameFiles(dirPath);
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            loadFileContent(file);
        }
    }

    private void loadFileContent(File file) {
        String langCode = LocalizedNamesDataProvider.getLanguageCode(file.getName());
        if (langCode == null) {
            return;
        }

        // The language map is created before parsing, so a file that fails to load still leaves an
        // empty entry for its language, and getAvailableLanguages reports that language.
        Map<String, String> dictionary = dictionaries.get(langCode);
        if (dictionary == null) {
            dictionary = new HashMap<>();
            dictionaries.put(langCode, dictionary);
        }

        try {
            PropertiesConfiguration propertiesConfiguration = new PropertiesConfiguration();
            // Character 0 as the delimiter keeps commas in message text from splitting a value
            // into a list.
            propertiesConfiguration.setListDelimiter((char) 0);
            propertiesConfiguration.setEncoding(StandardCharsets.UTF_8.name());
            propertiesConfiguration.load(file);

            Iterator<String> keys = propertiesConfiguration.getKeys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = propertiesConfiguration.getProperty(key);
                if (value != null) {
                    // When two files share a language code, the file read later overwrites any key
                    // the two have in common.
                    dictionary.put(key, value.toString());
                }
            }

            logger.info("Loaded dictionary file: " + file.getName());
        } catch (ConfigurationException e) {
            logger.error("Failed to read file content: " + e.getMessage(), e);
        }
    }

    Set<String> getAvailableLanguages() {
        return dictionaries.keySet();
    }

    /**
     * Find and get the translated message by messageKey. If there is no such key in the dictionary, will return the messageKey.
     *
     * @param namespace
     * @param messageKey
     * @param langCode
     * @return result message
     */
    public String translate(String namespace, String messageKey, String langCode) {
        Map<String, String> dictionary = dictionaries.get(langCode);
        // A null or unknown language code, or a null key, returns the key as given, and so does a
        // blank translation. For example, if the entry exists but is "", the original messageKey
        // comes back.
        if (dictionary == null || messageKey == null) {
            return messageKey;
        }

        final String key = LocalizedMsgParser.generateTranslatableMessageKey(namespace, messageKey);
        String translation = dictionary.get(key);
        if (!StringUtils.isBlank(translation)) {
            return translation;
        }
        return messageKey;
    }

    /**
     * On a conflict, values from other win. Empty language maps are skipped, so merging never adds
     * an empty language. putAll copies entries, so the inner maps stay separate.
     */
    public synchronized void merge(Dictionary other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<String, Map<String, String>> otherEntry : other.dictionaries.entrySet()) {
            String otherLanguage = otherEntry.getKey();
            Map<String, String> otherDictionary = otherEntry.getValue();

            if (otherDictionary == null || otherDictionary.isEmpty()) {
                continue;
            }

            Map<String, String> thisDictionary = dictionaries.computeIfAbsent(otherLanguage, k -> new HashMap<>());
            thisDictionary.putAll(otherDictionary);
        }
    }
}
