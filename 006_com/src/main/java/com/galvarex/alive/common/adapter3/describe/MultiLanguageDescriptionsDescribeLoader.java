/*
 * Builds MultiLanguageDescriptionsDescribe objects from three sources: property files in a
 * directory, property entries inside an in-memory zip archive, and an XML Names element. The
 * directory and zip paths derive each language code from a file or entry name through
 * LocalizedNamesDataProvider. Both then share one parser that reads integer keys as name ids,
 * key.description entries as long names, and a version key. In those two paths, a language whose
 * content cannot be opened or parsed is logged and left out of the result.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads lists of names of resource kinds, events and metrics for specific languages.
 */
public class MultiLanguageDescriptionsDescribeLoader {
	private static final Logger	logger					= Logger.getLogger(MultiLanguageDescriptionsDescribeLoader.class);
	/**
	 * Suffix that marks a long-name key; for example, the long name for id 12 is stored under
	 * 12.description.
	 */
	private static final String LONG_NAME_KEY_SUFFIX = ".description";
	
	/**
	 * Returns null only when the provider returns no file array. Otherwise it returns one describe
	 * per file that loaded, which may be an empty list.
	 */
	public static List<MultiLanguageDescriptionsDescribe> load(String localisedNamesDir) {
		File[] resourcesFiles = LocalizedNamesDataProvider.getLocalizedNameFiles(localisedNamesDir);
		if (resourcesFiles == null) {
			return null;
		}
		List<MultiLanguageDescriptionsDescribe> result = new ArrayList<>(resourcesFiles.length);
		
		for (File resourcesFile : resourcesFiles) {
			MultiLanguageDescriptionsDescribe multiNames = load(resourcesFile);
			if (multiNames != null) {
				result.add(multiNames);
			}
		}
		return result;
	}
	
	/**
	 * Returns null for null input. An IOException while reading the archive is logged, and the
	 * languages collected up to that point are returned.
	 */
	public static List<MultiLanguageDescriptionsDescribe> load(byte[] zipResourcePropertiesDir) {
		if (zipResourcePropertiesDir == null) {
			return null;
		}
		List<MultiLanguageDescriptionsDescribe>result = new ArrayList<>();
		
		try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipResourcePropertiesDir))) {
			ZipEntry zipEntry = null;
			while ((zipEntry = zipStream.getNextEntry()) != null) {
				try {
					// Entries whose name yields no language code are skipped, and the finally
					// block still closes them.
					String languageCode = LocalizedNamesDataProvider.getLanguageCode(zipEntry.getName());
					if (languageCode == null) {
						continue;
					}
					
					// The entry is first copied into memory in 4096-byte chunks. Reads from a
					// ZipInputStream stop at the end of the current entry, so the copy holds
					// exactly this entry.
					byte[] buffer = new byte[4096];
					try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
						for (int count=0; (count = zipStream.read(buffer)) > 0;) {
							bos.write(buffer,  0, count);
						}
						try (ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray())) {
							MultiLanguageDescriptionsDescribe multiNames = load(bis, languageCode);
							if (multiNames != null) {
								result.add(multiNames);
							}
						}
					}
				}
				finally {
					// Closing every entry, including skipped ones, positions the stream for the
					// next getNextEntry call.
					zipStream.closeEntry();
				}
			}
		}
		catch (IOException e) {
			logger.error("Unable to uncompress localized names property content: " + e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * A file that cannot be opened is logged and yields null, so the directory load skips it. The
	 * stream is closed in finally whatever parsing does.
	 */
	private static MultiLanguageDescriptionsDescribe load(File localizedNameFile) {
		assert(localizedNameFile != null);
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(localizedNameFile);
		}
		catch (FileNotFoundException e) {
			logger.error("unable to load localized names property file " +  localizedNameFile.getAbsoluteFile() + ": " + e.getMessage(), e);
			return null;
		}
		
		String languageCode = LocalizedNamesDataProvider.getLanguageCode(localizedNameFile.getName());
		try {
			return load(fis, languageCode);
		}
		finally {
			try {
				fis.close();
			}
			catch (IOException e) {
				logger.warn("unable to close localized names property file " + localizedNameFile.getAbsoluteFile(), e);
			}
		}
	}
	
	private static MultiLanguageDescriptionsDescribe load(InputStream localizedFileInputStream, String languageCode) {
		assert(localizedFileInputStream != null);
		assert(languageCode != null);
		
		PropertiesConfiguration propsNames = new PropertiesConfiguration();
		// Replaces the default comma list delimiter, so a name that contains commas stays one
		// string. It must be set before load, because splitting happens while the content is read.
		propsNames.setListDelimiter((char)0);
		propsNames.setEncoding(StandardCharsets.UTF_8.name());
		try {
			propsNames.load(localizedFileInputStream);
		}
		catch (ConfigurationException e) {
			logger.error("unable to load localized names property file for language " + languageCode + ": " + e.getMessage(), e);
			return null;
		}
		
		MultiLanguageDescriptionsDescribe result = new MultiLanguageDescriptionsDescribe(languageCode);
		
		Iterator<String> keys = propsNames.getKeys();
		// Only the first key equal to version, ignoring case, is taken as the version, and it is
		// not added as a name.
		boolean lookForVersion = true;
		while (keys.hasNext()) {
			String key = keys.next().trim();
			
			if (lookForVersion && "version".equalsIgnoreCase(key)) {
				Integer version = propsNames.getInteger("version", null);
				result.setVersion(version);
				lookForVersion = false;
				continue;
			}
			// Long names are not added here, because constructNameDescribe fetches them together
			// with the short name of the same id.
			if (key.endsWith(LONG_NAME_KEY_SUFFIX)) {
				// skip long name key, only short is required
				continue;
			}
			
			// Every remaining key must be a decimal integer; anything else makes Integer.valueOf
			// throw NumberFormatException out of this method.
			Integer intNameKey = Integer.valueOf(key);
			NameDescribe name = constructNameDescribe(propsNames, intNameKey);
			assert(name != null);
			result.addName(name);
		}
		
		return result;
	} 

	
	/**
	 * Looks up the short name under the id as a decimal string and the long name under the id plus
	 * .description; for example, id 12 reads 12 and 12.description. Null input or a missing short
	 * name gives null, while a missing long name just leaves it null.
	 */
	public static NameDescribe constructNameDescribe(Properties propsNames, Integer nameId) {
		if ((propsNames == null) || (nameId == null)) {
			return null;
		}
		
		String shortName = propsNames.getProperty(String.valueOf(nameId));
		if (shortName == null) {
			return null;
		}

		String longName = propsNames.getProperty(nameId + LONG_NAME_KEY_SUFFIX);
		
		return new NameDescribe(shortName,  longName, nameId);
	}

	@Deprecated
	public static NameDescribe constructNameDescribe(PropertiesConfiguration propsNames, Integer nameId) {
		if ((propsNames == null) || (nameId == null)) {
			return null;
		}
		
		String shortName = propsNames.getString(String.valueOf(nameId));
		if (shortName == null) {
			return null;
		}

		String longName = propsNames.getString(nameId + LONG_NAME_KEY_SUFFIX);
		
		NameDescribe name = new NameDescribe(shortName, longName, nameId);
		
		return name;
	}
	
	/**
	 * Reads an XML Names element. Without a lang attribute, the describe keeps the en default of
	 * the no-argument constructor. Only children named Name, ignoring case, are read, and one
	 * failing child makes the whole result null.
	 */
	public MultiLanguageDescriptionsDescribe load(Node name) {
		if (name == null) {
			return null;
		}
		MultiLanguageDescriptionsDescribe languageDescribe = new MultiLanguageDescriptionsDescribe();
		
		NamedNodeMap nAttr = name.getAttributes();
		
		if (nAttr == null) {
			logger.warn("There is no names attribute");
			return null;
		}
		
		Node l = nAttr.getNamedItem("lang");
		
		if (l == null) {
			logger.debug("There is no language information");
		} else {
			languageDescribe.setLang(l.getNodeValue());
		}
		
		NodeList childList= name.getChildNodes();
		if (childList != null) {
			for (int k=0; k<childList.getLength(); k++)
			{
				Node child = childList.item(k);
				
				if ("Name".equalsIgnoreCase(child.getNodeName().trim())){
					NameDescribe temp = new NameDescribe();
					if (!temp.load(child)) return null;
					else languageDescribe.addName(temp);
				}
			}
		}
		
		return languageDescribe;
	}

}
