package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.util.LocalizedNamesDataProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Loads the multi language names descriptions file and provides an object representation corresponding to resources identification names descriptions
 *
 */
public class MultiLanguageDescriptionsDescribeLoader {
    private static final Logger logger = LogManager.getLogger(MultiLanguageDescriptionsDescribeLoader.class);
    
    private static final String LONG_NAME_KEY_SUFFIX = ".description";
    
    /**
     * Load all the localized resources name properties files
     *
     * @return a {@link List} of {@link MultiLanguageDescriptionsDescribe} objects, a {@value null} value if there was an error (like missing directory)
     */
    public static List<MultiLanguageDescriptionsDescribe> load(String localisedNamesDir) {
        // Returns null only when the file list itself is null. Files that fail to open or parse
        // are skipped, so the list can be shorter than the file count.
        File[] resourcesFiles = LocalizedNamesDataProvider.getLocalizedNameFiles(localisedNamesDir);
        if (resourcesFiles == null) {
            return null;
        }
        
        List<MultiLanguageDescriptionsDescribe> result = new ArrayList<>(resourcesFiles.length);
        for (File resourcesFile :  resourcesFiles) {
            MultiLanguageDescriptionsDescribe multiNames = load(resourcesFile);
            if (multiNames!=null) {
                result.add(multiNames);
            }
        }
        
        return result;
    }
    
    /**
     * Load the localized resources name properties from the zip content
     * stored into specified parameter.
     *
     * @return a {@link List} of {@link MultiLanguageDescriptionsDescribe} objects, a {@value null} value if the specified content is null
     */
    public static List<MultiLanguageDescriptionsDescribe> load(byte[] zipResourcePropertiesDir) {
        // Returns null only for null input. Entries whose name gives no language code are skipped.
        // On an IOException the languages parsed so far are still returned.
        if (zipResourcePropertiesDir == null) {
            return null;
        }
        
        List<MultiLanguageDescriptionsDescribe> result = new ArrayList<MultiLanguageDescriptionsDescribe>();
        try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipResourcePropertiesDir))) {
            ZipEntry zipEntry = null;
            while ((zipEntry = zipStream.getNextEntry()) != null) {
                try {
                    String languageCode = LocalizedNamesDataProvider.getLanguageCode(zipEntry.getName());
                    if (languageCode != null) {
                        // load each language zip entry to a byte array stream
                        byte[] buffer = new byte[4096];
                        int count = 0;
                        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // this loop copies exactly one entry into memory.
                            while ((count = zipStream.read(buffer)) > 0) {
                                bos.write(buffer, 0, count);
                            }
                            
                            try (ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray())) {
                                MultiLanguageDescriptionsDescribe multiNames = load(bis, languageCode);
                                if (multiNames!=null) {
                                    result.add(multiNames);
                                }
                            }
                        }
                    }
                } finally {
                    // closeEntry runs even if parsing throws, so the next getNextEntry starts at
                    // an entry boundary.
                    zipStream.closeEntry();
                }
            }
        } catch (IOException e) {
            logger.error("Unable to uncompress localized names property content: " + e.getMessage(), e);
        }
        
        return result;
    }
    
    /**
     * load the localized names desciptions from the content of the specified files
     *
     * @param localizedNameFile the file to parse
     * @return the {@link MultiLanguageDescriptionsDescribe} describing names for the specified language
     */
    private static MultiLanguageDescriptionsDescribe load(File localizedNameFile) {
        assert localizedNameFile!=null;
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(localizedNameFile);
        } catch (FileNotFoundException e) {
            logger.error("unable to load localized names property file " + localizedNameFile.getAbsoluteFile() + ": " + e.getMessage(), e);
            return null;
        }
        String languageCode = LocalizedNamesDataProvider.getLanguageCode(localizedNameFile.getName());
        // The stream is closed after parsing whether or not parsing fails. A failure to close is
        // only logged at debug level.
        try {
            return load(fis, languageCode);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                logger.debug("unable to close localized names property file " + localizedNameFile.getAbsoluteFile(), e);
            }
        }
    }
    
    /**
     * Load the localized names objects from an input stream
     *
     * @param localizedFileInputStream the stream representing the content of localized file properties
     * @param languageCode the language code of localized file
     * @return the {@link MultiLanguageDescriptionsDescribe} describing names for the specified language
     */
    private static MultiLanguageDescriptionsDescribe load(InputStream localizedFileInputStream, String languageCode) {
        assert localizedFileInputStream!=null;
        assert languageCode!=null;
        
        // parse and load the content of the properties file
        PropertiesConfiguration propsNames = new PropertiesConfiguration();
        // Delimiter char 0 turns off list splitting, so a name containing commas stays one string.
        propsNames.setListDelimiter((char)0);
        propsNames.setEncoding(StandardCharsets.UTF_8.name());
        try {
            propsNames.load(localizedFileInputStream);
        } catch (ConfigurationException e) {
            logger.error("unable to load localized names property file for language " + languageCode + ": " + e.getMessage(), e);
            return null;
        }
        
        MultiLanguageDescriptionsDescribe result = new MultiLanguageDescriptionsDescribe(languageCode);
        
        Iterator<String> keys = propsNames.getKeys();
        boolean lookForVersion = true;
        while (keys.hasNext()) {
            String key = keys.next().trim();
            
            // Only the first "version" key is taken as the version. A later one reaches
            // Integer.valueOf and fails there.
            if (lookForVersion  &&  "version".equalsIgnoreCase(key)) {
                Integer version = propsNames.getInteger("version", null);
                result.setVersion(version);
                lookForVersion = false;
                continue;
            }
            
            // Description keys are not names on their own. They are fetched through their numeric
            // key in constructNameDescribe.
            if (key.endsWith(LONG_NAME_KEY_SUFFIX)) {
                continue;
            }
            
            // Every other key must parse as an integer, and a NumberFormatException is not caught
            // here. The lookup then uses the number's canonical form, so a key "007" is looked up
            // as "7".
            Integer intNameKey = Integer.valueOf(key);
            NameDescribe name = constructNameDescribe(propsNames, intNameKey);
            assert name!= null;
            result.addName(name);
        }
        
        return result;
    }
    
    /**
     * Construct the names objects corresponding to specified id
     *
     * @param propsNames the localized names properties
     * @param nameId the id of the resource kind, metric or properties name to construct
     */
    public static NameDescribe constructNameDescribe(Properties propsNames, Integer nameId) {
        // Returns null for null arguments or a missing short name. The long name may be null.
        if (propsNames==null || nameId == null) {
            return null;
        }
        String shortName = propsNames.getProperty(String.valueOf(nameId));
        if (shortName==null) {
            return null;
        }
        
        String longName = propsNames.getProperty(nameId + LONG_NAME_KEY_SUFFIX);
        return new NameDescribe(shortName, longName, nameId);
    }
    
    /**
     * Construct the names objects corresponding to specified id
     *
     * @param propsNames the localized names properties
     * @param nameId the id of the resource kind, metric or properties name to construct
     */
    @Deprecated
    public static NameDescribe constructNameDescribe(PropertiesConfiguration propsNames, Integer nameId) {
        if (propsNames==null || nameId == null) {
            return null;
        }
        String shortName = propsNames.getString(String.valueOf(nameId));
        if (shortName==null) {
            return null;
        }
        
        String longName = propsNames.getString(nameId + LONG_NAME_KEY_SUFFIX);
        NameDescribe name = new NameDescribe(shortName, longName, nameId);
        return name;
    }
    
    /**
     * Load the names objects represented by the name node
     *
     * @param name the names Node to parse
     * @return the {@link MultiLanguageDescriptionsDescribe} validated and loaded from the xml
     */
    public MultiLanguageDescriptionsDescribe load(Node name) {
        // The lang attribute is optional. A single Name child that fails to load makes the whole
        // result null.
        if (name == null) {
            return null;
        }
        
        MultiLanguageDescriptionsDescribe languageDescribe = new MultiLanguageDescriptionsDescribe();
        NamedNodeMap nAttr = name.getAttributes();
        if (nAttr == null) {
            logger.warn("There is no names attribute");
            return null;
        } else {
            Node l = nAttr.getNamedItem("lang");
            if (l == null) {
                logger.debug("There is no language information");
            } else {
                languageDescribe.setLang(l.getNodeValue());
            }
        }
        
        NodeList childList = name.getChildNodes();
        if (childList != null) {
            for (int k = 0; k < childList.getLength(); k++) {
                Node child = childList.item(k);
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
