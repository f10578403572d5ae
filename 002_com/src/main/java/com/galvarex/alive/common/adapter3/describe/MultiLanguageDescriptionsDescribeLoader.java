/*
 * Builds per-language name descriptions from localized properties files, read from a directory,
 * from a zip archive held in memory, or from an XML node. The directory and zip loaders take each
 * language code from a file or entry name through LocalizedNamesDataProvider. They then pass a
 * stream to the private stream loader, which reads UTF-8 properties and turns each numeric key
 * into a NameDescribe through constructNameDescribe. A file or entry that fails to load is logged
 * and left out of the returned list.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.LocalizedNamesDataProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MultiLanguageDescriptionsDescribeLoader {
    private static final Logger logger = Logger.getLogger(MultiLanguageDescriptionsDescribeLoader.class);

    private static final String LONG_NAME_KEY_SUFFIX = ".description";

    public static List<MultiLanguageDescriptionsDescribe> load(String localisedNamesDir) {
        File[] resourcesFiles = LocalizedNamesDataProvider.getLocalizedNameFiles(localisedNamesDir);
        // A null file array from the provider gives a null result rather than an empty list, so
        // callers must tell the two apart.
        if (resourcesFiles == null) {
            return null;
        }

        List<MultiLanguageDescriptionsDescribe> result = new ArrayList<>(resourcesFiles.length);
        for (File resourcesFile : resourcesFiles) {
            // A file that cannot be opened or parsed yields null and is skipped, so the list may
            // be shorter than the file array.
            MultiLanguageDescriptionsDescribe multiNames = load(resourcesFile);
            if (multiNames != null) {
                result.add(multiNames);
            }
        }

        return result;
    }

    public static List<MultiLanguageDescriptionsDescribe> load(byte[] zipResourcePropertiesDir) {
        // A null archive gives null; an IOException in the middle of the archive is logged below,
        // and the entries collected before it are still returned.
        if (zipResourcePropertiesDir == null) {
            return null;
        }
        List<MultiLanguageDescriptionsDescribe> result = new ArrayList<>();
        try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipResourcePropertiesDir))) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zipStream.getNextEntry()) != null) {
                try {
                    String languageCode = LocalizedNamesDataProvider.getLanguageCode(zipEntry.getName());
                    // An entry whose name yields no language code is skipped, but the finally
                    // block still closes it so the next getNextEntry starts cleanly.
                    if (languageCode != null) {
                        byte[] buffer = new byte[4096];
                        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                            int count = 0;
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this loop copies exactly one entry's bytes before they are parsed.
                            while ((count = zipStream.read(buffer)) > 0) {
                                bos.write(buffer, 0, count);
                            }
                            try (ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray())) {
                                MultiLanguageDescriptionsDescribe multiNames = load(bis, languageCode);
                                if (multiNames != null) {
                                    result.add(multiNames);
                                }
                            }
                        }
                    }
                } finally {
                    zipStream.closeEntry();
                }
            }
        } catch (IOException e) {
            logger.error("Unable to uncompress localized names property content: " + e.getMessage(), e);
        }
        return result;
    }

    private static MultiLanguageDescriptionsDescribe load(File localizedNameFile) {
        assert localizedNameFile != null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(localizedNameFile);
        } catch (FileNotFoundException e) {
            logger.error("unable to load localized names property file " + localizedNameFile.getAbsoluteFile() + ": "
                    + e.getMessage(),
                e);
            return null;
        }

        String languageCode = LocalizedNamesDataProvider.getLanguageCode(localizedNameFile.getName());
        return load(fis, languageCode);
    }

    private static MultiLanguageDescriptionsDescribe load(InputStream localizedFileInputStream, String languageCode) {
        assert localizedFileInputStream != null;
        assert languageCode != null;
        Properties propsNames = new Properties();
        try {
            propsNames.load(new InputStreamReader(localizedFileInputStream, Charset.forName("UTF-8")));
        } catch (IOException e) {
            logger.error("unable to load localized names property file for language "
                    + languageCode + ": "
                    + e.getMessage(),
                e);
            return null;
        }

        MultiLanguageDescriptionsDescribe result = new MultiLanguageDescriptionsDescribe(languageCode);
        Set<Object> keys = propsNames.keySet();
        // The value is fetched with the literal lowercase key "version", so a key matched only
        // case-insensitively, such as "Version", yields a null version.
        boolean lookForVersion = true;
        for (Object keyObject : keys) {
            String key = keyObject.toString().trim();
            if (lookForVersion && "version".equalsIgnoreCase(key)) {
                String versionString = propsNames.getProperty("version");
                Integer version = versionString == null ? null : Integer.parseInt(versionString);
                result.setVersion(version);
                lookForVersion = false;
            } else {
                // Description keys are not entries of their own; constructNameDescribe reads them
                // as the long name of their numeric key.
                if (key.endsWith(LONG_NAME_KEY_SUFFIX)) {
                    continue;
                }
                // Every remaining key must parse as an integer; a non-numeric key throws
                // NumberFormatException, which the catch above does not cover. For example,
                // "12=Disk" with "12.description=Disk usage" becomes NameDescribe("Disk", "Disk
                // usage", 12).
                Integer intNameKey = Integer.valueOf(key);
                NameDescribe name = constructNameDescribe(propsNames, intNameKey);
                assert name != null;
                result.addName(name);
            }
        }
        return result;
    }

    public static NameDescribe constructNameDescribe(Properties propsNames, Integer nameId) {
        if (propsNames == null || nameId == null) {
            return null;
        }
        // For nameId 7 this looks up "7" as the short name and "7.description" as the long name; a
        // missing long name stays null, while a missing short name gives no NameDescribe at all.
        String shortName = propsNames.getProperty(String.valueOf(nameId));
        if (shortName == null) {
            return null;
        }
        String longName = propsNames.getProperty(nameId + LONG_NAME_KEY_SUFFIX);
        return new NameDescribe(shortName, longName, nameId);
    }

    @Deprecated
    public static NameDescribe constructNameDescribe(PropertiesConfiguration propsNames, Integer nameId) {
        if (propsNames == null || nameId == null) {
            return null;
        }
        String shortName = propsNames.getString(String.valueOf(nameId));
        if (shortName == null) {
            return null;
        }
        String longName = propsNames.getString(nameId + ".description");
        NameDescribe name = new NameDescribe(shortName, longName, nameId);
        return name;
    }

    /**
     * Reads the lang attribute and every child element named Name (matched after trimming,
     * ignoring case) into one description; if any single Name fails to load, the whole result is
     * discarded as null.
     */
    public MultiLanguageDescriptionsDescribe load(Node namesNode) {
        if (namesNode == null) {
            return null;
        }

        MultiLanguageDescriptionsDescribe languageDescribe = new MultiLanguageDescriptionsDescribe();

        NamedNodeMap nAttr = namesNode.getAttributes();
        // DOM returns null attributes for nodes that are not elements, so such a node is rejected
        // here.
        if (nAttr == null) {
            logger.warn("There is no names attribute");
            return null;
        }

        // Get language
        Node langAttr = nAttr.getNamedItem("lang");
        if (langAttr == null) {
            // A missing lang is only logged at debug level, and the returned description then
            // carries no language.
            logger.debug("There is no language information");
        } else {
            languageDescribe.setLang(langAttr.getNodeValue());
        }

        // Get names
        NodeList childList = namesNode.getChildNodes();
        if (childList != null) {
            int i = 0;
            for (; i < childList.getLength(); i++) {
                Node child = childList.item(i);
                if ("Name".equalsIgnoreCase(child.getNodeName().trim())) {
                    NameDescribe temp = new NameDescribe();
                    if (!temp.load(child)) {
                        return null;
                    }
                    languageDescribe.addName(temp);
                }
            }
        }
        return languageDescribe;
    }

}
