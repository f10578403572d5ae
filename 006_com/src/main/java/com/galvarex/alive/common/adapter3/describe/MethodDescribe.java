/*
 * Maps one Method element of an XML description to a Java object and back. load reads the key,
 * name, nameKey and optional executable attributes through AttrGetter. It then walks the child
 * nodes and hands each Parameter, Result, Metadata and Column child to its own describe class,
 * while Exception children contribute only their dataType text. makeXMLElement rebuilds a Method
 * element in a new DOM document from the same fields, importing the elements produced by the child
 * describes. Equality, hashing and toString use the name alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MethodDescribe implements Serializable {


  private static final long serialVersionUID = -7159785984405602312L;
  private static final Logger log = Logger.getLogger(MethodDescribe.class);

  private String key = null;
  private String name = null;
  /**
   * Stored as an Integer, so it stays null until load or setNameKey assigns it.
   */
  private Integer nameKey = null;
  private String executable = null;
  private List<ParameterDescribe > parameterCollection = new ArrayList<ParameterDescribe>();
  private MethodResultDescribe methodResult = null;
  private List<String> exceptionCollection = new ArrayList<String>();
  private List<MetadataDescribe > metadataCollection = new ArrayList<MetadataDescribe>();
  private List<ColumnDescribe > columnCollection = new ArrayList<ColumnDescribe>();

  /**
   * Returns false when the node has no attributes, a required attribute read throws, or any child
   * describe fails to load. On a child failure, the entries loaded before it stay in the
   * collections.
   */
  public boolean load(Node resource) {
  	// Every collection is replaced by a fresh list on each load, so reading a second node does not
  	// append to the first one's entries.
  	parameterCollection = new ArrayList<ParameterDescribe>();
  	methodResult = null;
  	exceptionCollection = new ArrayList<String>();
  	metadataCollection = new ArrayList<MetadataDescribe>();
  	columnCollection = new ArrayList<ColumnDescribe>();
  	NamedNodeMap attr = resource.getAttributes();
  	if (attr == null) {
  		log.warn("No resource attributes");
  		return(false);
  	}
  	AttrGetter attrGetter = new AttrGetter(attr); 
  	try {
          key  = attrGetter.getReqAttrAsString("key");
          name  = attrGetter.getReqAttrAsString("name");
          // Both the camel-case and lower-case spellings of the attribute name are passed to the
          // getter.
          nameKey  = attrGetter.getReqAttrAsInt("nameKey", "namekey");
          executable  = attrGetter.getOptAttrAsString("executable");
  	} catch (Exception ex) {
  		log.fatal(ex);
  		return(false);
  	}
      NodeList childList = resource.getChildNodes();
      if (childList != null) {
      	// Children are matched by trimmed name, ignoring case; any other node, such as whitespace
      	// text between elements, falls through every branch and is skipped.
      	for (int k=0; k < childList.getLength(); k++) {
      		Node child = childList.item(k);
      		if ("Parameter".equalsIgnoreCase(child.getNodeName().trim())) {
      			ParameterDescribe temp = new ParameterDescribe();
      			if (!temp.load(child)) {
      				return(false);
      			}
      			parameterCollection.add(temp);
      		} else if ("Result".equalsIgnoreCase(child.getNodeName().trim())) {
      			MethodResultDescribe temp = new MethodResultDescribe();
      			if (!temp.load(child)) {
      				return(false);
      			}
      			// Only one result is kept, so when several Result children appear the last one
      			// wins.
      			methodResult = temp;
      		} else if ("Exception".equalsIgnoreCase(child.getNodeName().trim())) {
      		  NamedNodeMap attr2 = child.getAttributes();
      		  AttrGetter attrGetter2 = new AttrGetter(attr2);
      		  // This read sits outside the try block above, so anything it throws reaches the
      		  // caller rather than turning into a false return.
      		  String exceptionDatatype  = attrGetter2.getReqAttrAsString("dataType", "datatype");
      		  exceptionCollection.add (exceptionDatatype);
      		} else if ("Metadata".equalsIgnoreCase(child.getNodeName().trim())) {
      			MetadataDescribe temp = new MetadataDescribe();
      			if (!temp.load(child)) {
      				return(false);
      			}
      			metadataCollection.add(temp);
      		} else if ("Column".equalsIgnoreCase(child.getNodeName().trim())) {
      			ColumnDescribe temp = new ColumnDescribe();
      			if (!temp.load(child)) {
      				return(false);
      			}
      			columnCollection.add(temp);
      		}
      	}
      }
  	return(true);
  }

  /**
   * Each call builds a new document and returns its root element, or null if no parser can be
   * configured. Child elements are emitted in a fixed order, parameters then result, exceptions,
   * metadata and columns, whatever their order in the loaded XML.
   */
  public Node makeXMLElement() {
      Document doc = null;
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser = null;
      try {
          parser = factory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
          log.fatal(e);
          return(null);
      }
      doc = parser.newDocument();
      Element root = null;
      root = doc.createElement("Method");
      AttrSetter attrSetter = new AttrSetter(root);
      attrSetter.setReq("key", key);
      attrSetter.setReq("name", name);
      attrSetter.setReq("nameKey", nameKey);
      attrSetter.setOpt("executable", executable);
      for (ParameterDescribe parameter : parameterCollection) {
          // The child describe builds its element in its own document, and DOM refuses to append a
          // node owned by another document, so a deep import copies it into this one first.
          root.appendChild(doc.importNode(parameter.makeXMLElement(), true));
      }
      if (methodResult != null) {
          root.appendChild(doc.importNode(methodResult.makeXMLElement(), true));
      }
      
      for (String exceptionDatatype : exceptionCollection) {
    	  Element exceptionXml = doc.createElement("Exception");
       	  exceptionXml.setAttribute("dataType", exceptionDatatype);
          root.appendChild(exceptionXml);
      }

      for (MetadataDescribe metadata : metadataCollection) {
          root.appendChild(doc.importNode(metadata.makeXMLElement(), true));
      }
      for (ColumnDescribe column : columnCollection) {
          root.appendChild(doc.importNode(column.makeXMLElement(), true));
      }
      // Attaching the root makes it the document element of the new document.
      doc.appendChild(root);
      return(root);
  }

  public String getKey() {
      return key;
  }

  public void setKey(String key) {
      this.key = key;
  }

  public String getName() {
      return name;
  }

  public void setName(String name) {
      this.name = name;
  }

  public Integer getNameKey() {
      return nameKey;
  }

  public void setNameKey(Integer nameKey) {
      this.nameKey = nameKey;
  }

  public MethodResultDescribe getResult() {
      return methodResult;
  }

  public void setResult(MethodResultDescribe methodResult) {
      this.methodResult = methodResult;
  }

  public List<String > getExceptionCollection() { 
      return exceptionCollection;
  }

  public void setExceptionCollection(List<String > exceptionCollection) {
      this.exceptionCollection = exceptionCollection;
  }

  public List<ParameterDescribe > getParameterCollection() {
      return parameterCollection;
  }

  public void setParameterCollection(List<ParameterDescribe > parameterCollection) {
      this.parameterCollection = parameterCollection;
  }

  public List<MetadataDescribe > getMetadataCollection() {
      return metadataCollection;
  }

  public void setMetadataCollection(List<MetadataDescribe > metadataCollection) {
      this.metadataCollection = metadataCollection;
  }

  public List<ColumnDescribe > getColumnCollection() {
      return columnCollection;
  }

  public void setColumnCollection(List<ColumnDescribe > columnCollection) {
      this.columnCollection = columnCollection;
  }

  public String getExecutable() {
      return executable;
  }

  public void setExecutable(String executable) {
      this.executable = executable;
  }

  /**
   * Hashes only the name, matching equals, so two methods with the same name but different keys or
   * parameters count as equal in hash-based collections.
   */
  @Override
  public int hashCode() {
    return Objects.hash(name);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj instanceof MethodDescribe) {
      final MethodDescribe rhs = (MethodDescribe) obj;
      return Objects.equals(name, rhs.name);
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return new StringJoiner(", ", MethodDescribe.class.getSimpleName() + "[", "]")
      .add("name=" + name)
      .toString();
  }
}
