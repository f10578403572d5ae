package com.vmware.vcops.common.l10n;

import com.galvarex.alive.common.util.LocalizedNamesDataProvider;
import com.galvarex.alive.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class stores dictionaries. Each dictionary is corresponding to a locale. A dictionary
 * is a map from translation keys to translated texts. This class also have the function to
 * translate an input string, according to
 * {@linkplain LocalizedMsgParser#generateTranslatableMessageKey(String, String)}.
 */
public class Dictionary implements Serializable {
    private static final long serialVersionUID = -9013760892428454385L;

    private static Logger logger = Logger.getLogger(Dictionary.class);

    /**
     * Read once when the class loads. If ALIVE_BASE is unset, the path starts with the text
     * "null".
     */
    private static final String DEFAULT_DICTIONARY_DIR = System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "conf"
            + File.separator + "messages" + File.separator + "platform_result";

    /**
     * The outer key is the language code taken from the file name, and the inner map goes from
     * translation key to text. Files with the same language code share one inner map, and a later
     * file overwrites equal keys.
     */
    private final Map<String, Map<String/*key*/, String/*translation*/>> dictionaries = new HashMap<>();

    public void clear() {
        dictionaries.clear();
    }

    public void load() {
        // Clears first so that a reload drops keys from files that are gone. load(String) by
        // itself only adds.
        dictionaries.clear();
        load(DEFAULT_DICTIONARY_DIR);
    }

    /**
     * Load translation dictionaries from the given path.
     * 
     * @param dirPath
     *            The directory containing the localized properties files.
     */
    public void load(String dirPath) {
        logger.info("Loading dictionary from " + dirPath);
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
        Map<String, String> dictionary = dictionaries.computeIfAbsent(langCode, k -> new HashMap<>());

        try {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")));
            Set<Object> keys = properties.keySet();
            for (Object keyObject : keys) {
                // Properties filled by load(Reader) hold only String keys and values, so this cast
                // holds.
                String key = (String) keyObject;
                Object value = properties.get(key);
                if (value != null) {
                    dictionary.put(key, value.toString());
                }
            }
            logger.info("Loaded dictionary file: " + file.getName());
        } catch (IOException e) {
            logger.error("Failed to read file content: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the map's live key set, so later loads, clears and merges show through it.
     */
    Set<String> getAvailableLanguages() {
        return dictionaries.keySet();
    }

    /**
     * Translate the input text according to specified locale and dictionary.
     * 
     * @param namespace
     *            A string as the prefix used to generate translation key (See
     *            {@linkplain LocalizedMsgParser#generateTranslatableMessageKey(String, String)})
     * @param text
     *            The input text to be translated.
     * @param langCode
     *            The locale string (e.g. en_US)
     * @return The translated text, or the original text if no corresponding dictionary entry is found.
     */
    public String translate(String namespace, String text, String langCode) {
        Map<String, String> dictionary = dictionaries.get(langCode);
        if (dictionary != null && text != null) {
            String key = LocalizedMsgParser.generateTranslatableMessageKey(namespace, text);
            String translation = dictionary.get(key);
            // A blank translation counts as missing, so the caller gets the original text instead
            // of an empty string.
            if (!StringUtils.isBlank(translation)) {
                return translation;
            }
        }
        return text;
    }

    /**
     * Copies every language of other into this object, and for equal keys other's translation
     * wins. Empty language maps are skipped, so they add no language here. The lock is held only
     * on this object.
     */
    public synchronized void merge(Dictionary other) {
        if (other == null) {
            return;
        }

        for (Map.Entry<String, Map<String/*key*/, String/*translation*/>> otherEntry : other.dictionaries.entrySet()) {
            String otherLanguage = otherEntry.getKey();
            Map<String/*key*/, String/*translation*/> otherDictionary = otherEntry.getValue();
            if (otherDictionary == null || otherDictionary.isEmpty()) {
                continue;
            }

            Map<String/*key*/, String/*translation*/> thisDictionary = dictionaries.computeIfAbsent(otherLanguage, k -> new HashMap<>());
            thisDictionary.putAll(otherDictionary);
        }
    }

}
