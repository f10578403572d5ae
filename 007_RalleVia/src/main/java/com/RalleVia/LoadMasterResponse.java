/*
 * Parses an XML answer into a flat list of maps. The constructor reads the whole reader into a
 * DOM, walks it from the root element and stores one map for each element that holds leaf
 * children, then closes the reader. A parse or read failure is logged and leaves the list empty,
 * so callers get no exception and must treat an empty list as no data.
 */
package com.RalleVia;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The XML answer of a LoadMaster API call, as returned by {@link ConnectToLoadMaster#queryLoadMaster}.
 */
public class LoadMasterResponse {

    private static final Logger log = LoggerFactory.getLogger(LoadMasterResponse.class);

    /**
     * Filled only by the constructor; getAllParsedXMLMaps returns this same list object.
     */
    private final List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    /**
     * @param reader the answer, or null when the call failed (the response is then empty)
     */
    public LoadMasterResponse(BufferedReader reader) {

        if (reader == null) {
            return;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // A document with a DOCTYPE declaration is rejected with a SAXException, which is
            // logged below and leaves the list empty.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = dbf.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
            collectMaps(root);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            log.error(e.toString() + " caught. Details: " + e.getMessage());
        } finally {
            try {
                // The reader is closed here whether parsing worked or not, so the caller cannot
                // read from it again afterwards.
                reader.close();
            } catch (IOException e) {
                log.error(e.toString() + " caught. Details: " + e.getMessage());
            }
        }
    }

    /**
     * One map per element that has text-only child elements (child tag to trimmed text), in document order.
     */
    public List<Map<String, String>> getAllParsedXMLMaps() {

        return maps;
    }

    private void collectMaps(Element element) {

        Map<String, String> map = new LinkedHashMap<String, String>();
        List<Element> nested = new ArrayList<Element>();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element e = (Element) child;
                // A child with an element child of its own is walked later. Every other child
                // becomes an entry, including an empty one, which maps to "". A repeated tag keeps
                // its first position but takes the last text.
                if (hasElementChild(e)) {
                    nested.add(e);
                } else {
                    map.put(e.getTagName(), e.getTextContent().trim());
                }
            }
        }
        // The element's own map goes in before the maps of its nested children, which gives
        // document pre-order. For example, <r><a>1</a><b><c>2</c></b></r> yields [{a=1}, {c=2}].
        // An element with only nested children adds no map.
        if (!map.isEmpty()) {
            maps.add(map);
        }
        for (Element e : nested) {
            collectMaps(e);
        }
    }

    private static boolean hasElementChild(Element element) {

        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return true;
            }
        }
        return false;
    }
}
