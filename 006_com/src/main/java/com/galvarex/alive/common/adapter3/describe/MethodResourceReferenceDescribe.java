/*
 * Maps a ResourceReference element to a key, a nameKey and three optional flags, and back. load
 * requires key and nameKey and reads isRequired, isDeprecated and isCollection with false as their
 * default. makeXMLElement writes the same attributes into the root of a new DOM document. Identity
 * is the key alone.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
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

public class MethodResourceReferenceDescribe implements Serializable {


  private static final long serialVersionUID = 7112519390144341403L;

  private static final Logger log = Logger.getLogger(MethodResourceReferenceDescribe.class);

  private String key = null;
  private Integer nameKey = null;
  /**
   * The flags are boxed Booleans that start false; only the Boolean setters can make them null.
   */
  private Boolean isRequired = false;
  private Boolean isCollection = false;
  private Boolean isDeprecated = false;

  /**
   * Returns false when the node has no attributes or reading key or nameKey throws. The flags are
   * read only after both required attributes succeed, so a failed load leaves them at their
   * previous values.
   */
  public boolean load(Node ident) {
  	NamedNodeMap attr = ident.getAttributes();
  	if (attr == null) {
  		log.warn("No resource attributes");
  		return(false);
  	}
  	AttrGetter attrGetter = new AttrGetter(attr); 
  	try {
        key  = attrGetter.getReqAttrAsString("key"); 
        nameKey  = attrGetter.getReqAttrAsInt("nameKey", "namekey");
  	} catch (Exception ex) {
  		log.fatal(ex);
  		return(false);
  	}
  	isRequired  = attrGetter.getOptAttrAsBoolean("isRequired", false);
  	isDeprecated  = attrGetter.getOptAttrAsBoolean("isDeprecated", false);
  	isCollection  = attrGetter.getOptAttrAsBoolean("isCollection", false);
  	return(true);
  }

  /**
   * Builds a fresh document on each call and returns its root element, or null when no parser can
   * be configured. The flags are written with the same false default that load uses.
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
      root = doc.createElement("ResourceReference");
      AttrSetter attrSetter = new AttrSetter(root);
      attrSetter.setReq("key", key);
      attrSetter.setReq("nameKey", nameKey);
      attrSetter.setOpt("isRequired", isRequired, false);
      attrSetter.setOpt("isDeprecated", isDeprecated, false);
      attrSetter.setOpt("isCollection", isCollection, false);
      doc.appendChild(root);
      return(root);
  }

  public String getKey() {
      return key;
  }

  public void setKey(String key) {
      this.key = key;
  }

  public Integer getNameKey() {
      return nameKey;
  }

  public void setNameKey(Integer nameKey) {
      this.nameKey = nameKey;
  }

  public Boolean getIsRequired() {
      return isRequired;
  }

  public void setIsRequired(boolean isRequired) {
      this.isRequired = isRequired;
  }

  /**
   * A null argument selects this overload, since null cannot convert to the primitive boolean.
   */
  public void setIsRequired(Boolean isRequired) {
      this.isRequired = isRequired;
  }

  public Boolean getIsCollection() {
      return isCollection;
  }

  public void setIsCollection(boolean isCollection) {
      this.isCollection = isCollection;
  }

  public void setIsCollection(Boolean isCollection) {
      this.isCollection = isCollection;
  }

  public Boolean getIsDeprecated() {
      return isDeprecated;
  }

  public void setIsDeprecated(boolean isDeprecated) {
      this.isDeprecated = isDeprecated;
  }

  public void setIsDeprecated(Boolean isDeprecated) {
      this.isDeprecated = isDeprecated;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test also rejects null before any cast. Only the key is compared, consistent
    // with hashCode, so references differing only in nameKey or flags are equal.
    if (!(obj instanceof MethodResourceReferenceDescribe)) return false;
    if (this == obj) return true;
    final MethodResourceReferenceDescribe rhs = (MethodResourceReferenceDescribe) obj;
    return Objects.equals(key, rhs.getKey());
  }

  @Override
  public int hashCode() {
    return Objects.hash(key);
  }

  @Override
  public String toString() {
    return new StringJoiner(", ", MethodResourceReferenceDescribe.class.getSimpleName() + "[", "]")
      .add("key=" + key)
      .toString();
  }
}
