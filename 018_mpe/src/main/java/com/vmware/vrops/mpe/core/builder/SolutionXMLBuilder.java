/*
 * Writes a management pack's solution descriptor as XML. The constructor parses the existing file
 * at the given path, or creates an empty file and a fresh DOM document. build then drops any
 * previous solution element, rebuilds solution/managementPack from a ManagementPackData and writes
 * the document back. The rebuilt element holds the name, version, minimum product version,
 * localizations, EULA, image, platforms, adapters and scripts. addAdapter and removeAdapter edit
 * the adapters list of the loaded document and rewrite the file, so they need an adapters element
 * that build or an earlier saved file supplies.
 */
package com.vmware.vrops.mpe.core.builder;

import com.vmware.vrops.mpe.core.ManagementPackData;
import com.vmware.vrops.mpe.core.ManagementPackData.Localization;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SolutionXMLBuilder {

   private static final Logger logger = Logger.getLogger(DescribeUpdater.class);

   /**
    * Used by buildVersion when the pack data has a null or empty project version.
    */
   private static final String DEFAULT_PROJECT_VERSION = "1.0.0";

   /**
    * Shared state: content is the DOM that save writes, root is the managementPack element that
    * buildRoot sets and every later build step appends to, and data is the input of the current
    * build call.
    */
   private ManagementPackData data = null;
   private Document content = null;
   private Element root = null;

   /**
    * Target of every save; the constructor parses it when it exists and creates it empty when it
    * does not.
    */
   private File solutionXML = null;

   /**
    * Fails fast on a null path. A path that exists but is not a regular file, such as a directory,
    * raises IOException, and parser setup or parse errors are also wrapped into an IOException
    * naming the path.
    */
   public SolutionXMLBuilder(String solutionXMLPath) throws IOException {

      Objects.requireNonNull(solutionXMLPath);

      solutionXML = new File(solutionXMLPath);
      try {
         DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
         // reject DOCTYPE declarations so no external entities are resolved
         docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         // With XInclude and entity expansion off, parsing stays limited to the file's own
         // content.
         docBuilderFactory.setXIncludeAware(false);
         docBuilderFactory.setExpandEntityReferences(false);
         DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
         if (solutionXML.exists()) {
            if (solutionXML.isFile()) {
               logger.info(
                     new StringBuilder("File by name: ").append(solutionXMLPath).append(" already exist. Will override it").toString());
               content = docBuilder.parse(solutionXML);
            } else {
               String errorMSG = new StringBuilder("Illegal file path: ").append(solutionXMLPath).toString();
               logger.error(errorMSG);
               throw new IOException(errorMSG);
            }
         } else {
            logger.info(
                  new StringBuilder("File by name: ").append(solutionXMLPath).append(" doesn't exist. Will create it").toString());
            // The new file stays empty until save runs, because the in-memory document is only
            // written out by build, addAdapter or removeAdapter.
            solutionXML.createNewFile();
            content = docBuilder.newDocument();
         }
      } catch (ParserConfigurationException | SAXException e) {
         String errorMSG = new StringBuilder("Cannot create Document builder instance for XML file: ")
               .append(solutionXML.getPath()).toString();
         logger.error(e + "\n" + errorMSG);
         throw new IOException(e + errorMSG);
      }
   }

   /**
    * Each step appends to root in turn, so the call order here is the order of the children in the
    * output; buildRoot must come first because it creates root.
    */
   public void build(ManagementPackData data) throws TransformerException {

      this.data = data;

      // A DOM document can hold only one document element, so a solution element from a parsed
      // file has to be removed before buildRoot appends a new one.
      cleanDocument();

      buildRoot();
      buildName();
      buildVersion();
      buildMinimumVersion();
      buildLocalizations();
      buildEula();
      buildImage();
      buildPlatforms();
      buildAdapters();
      buildScripts();

      save();
   }

   /**
    * Appends the new adapter after the existing ones and rewrites the file; if the document has no
    * adapters element, item(0) returns null and appendChild throws NullPointerException.
    */
   public void addAdapter(String adapterLocation) throws TransformerException {
      Element adapters = (Element) content.getElementsByTagName("adapters").item(0);
      Element child = content.createElement("adapter");
      child.setTextContent(adapterLocation);
      adapters.appendChild(child);
      save();
   }

   /**
    * Entries are compared as Path objects rather than raw strings, so path texts that parse to
    * equal Paths match even if the text differs.
    */
   public void removeAdapter(String adapterLocation) throws TransformerException {
      Element adapters = (Element) content.getElementsByTagName("adapters").item(0);
      NodeList adapersList = adapters.getElementsByTagName("adapter");

      for (int i = 0; i < adapersList.getLength(); i++) {
         Node currentNode = adapersList.item(i);
         String currentAdapterPath = currentNode.getTextContent();
         Path folderInCurrentPath = Paths.get(currentAdapterPath);
         Path adapterLocationPath = Paths.get(adapterLocation);
         if (adapterLocationPath.equals(folderInCurrentPath)) {
            // The whitespace text node before a matched element is indentation written by save;
            // removing it as well keeps blank lines from piling up each time the file is
            // rewritten.
            Node previous = currentNode.getPreviousSibling();
            if ((previous != null) && (previous.getNodeType() == Node.TEXT_NODE)
                  && (previous.getNodeValue().trim().length() == 0)) {
               adapters.removeChild(previous);
            }
            adapters.removeChild(currentNode);
         }
      }

      save();
   }

   /**
    * Does nothing for a new empty document, where no solution element exists yet.
    */
   private void cleanDocument() {
      Element solution = (Element) content.getElementsByTagName("solution").item(0);
      if (solution != null) {
         content.removeChild(solution);
      }
   }

   /**
    * Creates the fixed two-level wrapper and keeps managementPack in root for the other build
    * steps.
    */
   private void buildRoot() {
      Element solution = content.createElement("solution");
      root = content.createElement("managementPack");
      solution.appendChild(root);
      content.appendChild(solution);
   }

   private void buildName() {
      Element child = content.createElement("name");
      child.setTextContent(data.getProjectName());
      root.appendChild(child);
   }

   private void buildVersion() {
      Element child = content.createElement("version");
      String version = data.getProjectVersion();
      if (version == null || version.isEmpty()) {
         version = DEFAULT_PROJECT_VERSION;
      }
      child.setTextContent(version);
      root.appendChild(child);
   }

   private void buildMinimumVersion() {
      Element child = content.createElement("minimumProductVersion");
      child.setTextContent(data.getProductMinimumVersion());
      root.appendChild(child);
   }

   private void buildLocalizations() {
      Element localizations = content.createElement("localizations");

      // The default localization's language tag goes on the container, for example Locale.US gives
      // "en-US", and that localization is also written first among the children.
      Localization defaultLocalization = data.getDefaultLocalization();
      Locale defaulLanguage = defaultLocalization.getLocale();
      localizations.setAttribute("lang", defaulLanguage.toLanguageTag());

      // No duplicate check is made, so a default localization that also appears in
      // getLocalizations is written twice.
      Collection<Localization> allLocalizations = new ArrayList<>();
      allLocalizations.add(defaultLocalization);
      allLocalizations.addAll(data.getLocalizations());
      
      for (Localization localization : allLocalizations) {
         Element localizationElement = content.createElement("localization");
         localizationElement.setAttribute("lang", localization.getLocale().toLanguageTag());

         Element localizationChild = content.createElement("displayName");
         localizationChild.setTextContent(localization.getDisplayName());
         localizationElement.appendChild(localizationChild);

         localizationChild = content.createElement("description");
         localizationChild.setTextContent(localization.getDescription());
         localizationElement.appendChild(localizationChild);

         localizationChild = content.createElement("vendor");
         localizationChild.setTextContent(localization.getVendor());
         localizationElement.appendChild(localizationChild);

         localizations.appendChild(localizationElement);
      }

      root.appendChild(localizations);
   }

   private void buildEula() {
      Element child = content.createElement("eula");
      child.setTextContent(data.getProjectEula());
      root.appendChild(child);
   }

   private void buildImage() {
      Element child = content.createElement("image");
      child.setTextContent(data.getProjectImageName());
      root.appendChild(child);
   }

   /**
    * One child element per entry in the data's order; an empty collection yields an empty
    * platforms element.
    */
   private void buildPlatforms() {
      Element child = content.createElement("platforms");
      for (String currentPlatform : data.getSupportedPlatforms()) {
         Element currentPlatformElement = content.createElement("platform");
         currentPlatformElement.setTextContent(currentPlatform);
         child.appendChild(currentPlatformElement);
      }
      root.appendChild(child);
   }

   private void buildAdapters() {
      Element adaptersChild = content.createElement("adapters");
      for (String path : data.getAdapterPaths()) {
         Element adapterElement = content.createElement("adapter");
         adapterElement.setTextContent(path);
         adaptersChild.appendChild(adapterElement);
      }
      root.appendChild(adaptersChild);
   }

   private void buildScripts() {
      Element child = content.createElement("scripts");
      // The attribute holds the text of a boolean, "true" or "false".
      child.setAttribute("runScriptsOnAllNodes", String.valueOf(data.runScriptsAllNodes()));

      // Script file names are fixed; only the runScriptsOnAllNodes flag comes from the pack data.
      Element script = content.createElement("pre");
      script.setTextContent("preAdapters.py");
      child.appendChild(script);

      script = content.createElement("post");
      script.setTextContent("postAdapters.py");
      child.appendChild(script);

      script = content.createElement("validation");
      script.setTextContent("validate.py");
      child.appendChild(script);

      root.appendChild(child);
   }

   /**
    * Overwrites the whole file with an XML declaration, indentation and UTF-8 encoding; build,
    * addAdapter and removeAdapter all end here.
    */
   private void save() throws TransformerException {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

      DOMSource source = new DOMSource(content);
      StreamResult result = new StreamResult(solutionXML);
      transformer.transform(source, result);
   }

}
