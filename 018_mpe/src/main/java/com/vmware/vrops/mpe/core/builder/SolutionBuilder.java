/*
 * Fills a ManagementPackData from a solution.xml file by parsing it with DOM, taking the first
 * managementPack element and copying its nested text into the data object's setters. Localizations
 * are split into the default one and the rest, while platforms and adapter paths are added one by
 * one. The private text helper is shared by every field and yields an empty string for an absent
 * element.
 */
package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.ManagementPackData;
import com.vmware.vrops.mpe.core.ManagementPackData.Localization;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Objects;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a management pack's solution.xml, as {@link SolutionXMLBuilder} writes it.
 */
public class SolutionBuilder {

	private static final Logger logger = Logger.getLogger(SolutionBuilder.class);

	/**
	 * Both arguments must be non-null or a NullPointerException is thrown; every failure to parse
	 * or locate the root throws before any setter runs, so data is left untouched in those cases.
	 */
	public static void buildFromSolutionXML(File solutionXML, ManagementPackData data) throws XMLParseException {
		Objects.requireNonNull(solutionXML);
		Objects.requireNonNull(data);
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE declaration makes the parse throw a SAXException, which the catch below
			// wraps as an XMLParseException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = factory.newDocumentBuilder();
			Document document = docBuilder.parse(solutionXML);
			// item(0) gives null when no managementPack element exists, which the check below
			// turns into an error.
			root = (Element) document.getElementsByTagName("managementPack").item(0);
		} catch (ParserConfigurationException | IOException | SAXException e) {
			String errorMSG = "Cannot parse XML file: " + solutionXML.getPath();
			logger.error(e + "\n" + errorMSG);
			throw new XMLParseException(e, errorMSG);
		}
		if (root == null) {
			throw new XMLParseException("Missing managementPack element in " + solutionXML.getPath());
		}

		// The project folder is named after the project and lies in the project location
		data.setProjectLocation(solutionXML.getAbsoluteFile().getParentFile().getParent());
		data.setProjectName(text(root, "name"));
		data.setProjectVersion(text(root, "version"));
		data.setProductMinimumVersion(text(root, "minimumProductVersion"));

		Element localizations = (Element) root.getElementsByTagName("localizations").item(0);
		if (localizations != null) {
			// An absent attribute reads as an empty string; with lang="en" here, a localization
			// with lang="en" becomes the default and one with lang="fr" is added to the others.
			String defaultLanguage = localizations.getAttribute("lang");
			NodeList list = localizations.getElementsByTagName("localization");
			for (int i = 0; i < list.getLength(); i++) {
				Element element = (Element) list.item(i);
				String language = element.getAttribute("lang");
				Localization localization = data.new Localization(Locale.forLanguageTag(language));
				localization.setDisplayName(text(element, "displayName"));
				localization.setDescription(text(element, "description"));
				localization.setVendor(text(element, "vendor"));
				if (language.equals(defaultLanguage)) {
					data.setDefaultLocalization(localization);
				} else {
					data.addLocalization(localization);
				}
			}
		}

		data.setProjectEula(text(root, "eula"));
		data.setProjectImageName(text(root, "image"));
		// Platforms are cleared so they are replaced, whereas adapter paths below are appended to
		// whatever data already holds.
		data.getSupportedPlatforms().clear();
		NodeList platforms = root.getElementsByTagName("platform");
		for (int i = 0; i < platforms.getLength(); i++) {
			data.addSupportedPlatform(platforms.item(i).getTextContent().trim());
		}
		NodeList adapters = root.getElementsByTagName("adapter");
		for (int i = 0; i < adapters.getLength(); i++) {
			data.addAdapterPath(adapters.item(i).getTextContent().trim());
		}

		Element scripts = (Element) root.getElementsByTagName("scripts").item(0);
		if (scripts != null) {
			// parseBoolean returns true only for "true" in any case, so a missing attribute gives
			// false.
			data.setRunScriptsAllNodes(Boolean.parseBoolean(scripts.getAttribute("runScriptsOnAllNodes")));
			data.setPreScriptName(text(scripts, "pre"));
			data.setPostScriptName(text(scripts, "post"));
			data.setValidationScriptName(text(scripts, "validation"));
		}
	}

	/**
	 * Matches the first descendant at any depth in document order, not only direct children, and
	 * returns its trimmed text including nested text.
	 */
	private static String text(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}
}
