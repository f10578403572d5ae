/*
 * Reads a Parameter XML element into a required key and nameKey, four boolean flags and typed
 * child descriptions, and writes them back as a Parameter element. load resets every child
 * reference, then fills each one from a child element with the matching name. makeXMLElement emits
 * the flags and only the first non-null child in a fixed order. Equality, hash and string form use
 * key alone, so two instances with the same key count as the same parameter whatever else they
 * hold.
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
import org.w3c.dom.NodeList;

public class ParameterDescribe implements Serializable {
   private static final long serialVersionUID = 314059310980294737L;
   private static final Logger logger = Logger.getLogger(ParameterDescribe.class);

   private String key = null;
   private Integer nameKey = null;
   private Boolean isRequired = false;
   private Boolean isDeprecated = false;
   private Boolean isCaseSensitive = false;
   /**
    * Unlike the other flags it has no initializer, so getCensored returns null until load sets it.
    */
   private Boolean isCensored;

   /**
    * load or a setter can set any of the eight child references below. load may set several, but
    * makeXMLElement writes only one of them.
    */
   private MethodResourceReferenceDescribe resourceReference;
   private SimpleMethodInfoDescribe simpleKind;
   private SimpleMethodInfoListDescribe simpleKindList;
   private SimpleMethodInfoSetDescribe simpleKindSet;
   private ComplexMethodInfoDescribe complexKind;
   private ComplexMethodInfoListDescribe complexKindList;
   private ComplexMethodInfoSetDescribe complexKindSet;
   private ComplexMethodInfoMapDescribe complexKindMap;

   /**
    * Returns false on missing attributes, a missing key or nameKey, or any child whose own load
    * fails. The return value is the only sign of failure.
    */
   public boolean load(Node resource) {
      // Clearing first stops children from an earlier load on a reused instance from surviving a
      // new one; key, nameKey and the flags are overwritten below.
      resourceReference = null;
      simpleKind = null;
      simpleKindList = null;
      simpleKindSet = null;
      complexKind = null;
      complexKindList = null;
      complexKindSet = null;
      complexKindMap = null;

      NamedNodeMap attr = resource.getAttributes();
      if (attr == null) {
         logger.warn("No resource attributes");
         return false;
      }

      AttrGetter attrGetter = new AttrGetter(attr);
      try {
         key = attrGetter.getReqAttrAsString("key");
         // nameKey is passed under both spellings. Any exception from either required read is
         // logged as fatal and turns into false.
         nameKey = attrGetter.getReqAttrAsInt("nameKey", "namekey");
      } catch (Exception ex) {
         logger.fatal(ex);
         return false;
      }
      // Absent flags become false. These four are set only after key and nameKey are read
      // successfully.
      isRequired = attrGetter.getOptAttrAsBoolean("isRequired", false);
      isDeprecated = attrGetter.getOptAttrAsBoolean("isDeprecated", false);
      isCaseSensitive = attrGetter.getOptAttrAsBoolean("isCaseSensitive", false);
      isCensored = attrGetter.getOptAttrAsBoolean("isCensored", false);
      
      // Children are matched by trimmed, case-insensitive name, and other nodes are ignored. A
      // repeated element of one kind replaces the earlier one.
      NodeList childList = resource.getChildNodes();
      if (childList != null) {
         for (int k = 0; k < childList.getLength(); k++) {
            Node child = childList.item(k);
            if ("ResourceReference".equalsIgnoreCase(child.getNodeName().trim())) {
               MethodResourceReferenceDescribe temp = new MethodResourceReferenceDescribe();
               // A failing child makes the method return at once. Children read earlier in this
               // call stay set, and later ones stay null.
               if (temp.load(child) == false)
                  return false;
               resourceReference = temp;
            } else if ("SimpleMethodInfo".equalsIgnoreCase(child.getNodeName().trim())) {
               SimpleMethodInfoDescribe temp = new SimpleMethodInfoDescribe();
               if (temp.load(child) == false)
                  return false;
               simpleKind = temp;
            } else if ("SimpleMethodInfoList".equalsIgnoreCase(child.getNodeName().trim())) {
               SimpleMethodInfoListDescribe temp = new SimpleMethodInfoListDescribe();
               if (temp.load(child) == false)
                  return false;
               simpleKindList = temp;
            } else if ("SimpleMethodInfoSet".equalsIgnoreCase(child.getNodeName().trim())) {
               SimpleMethodInfoSetDescribe temp = new SimpleMethodInfoSetDescribe();
               if (temp.load(child) == false)
                  return false;
               simpleKindSet = temp;
            } else if ("ComplexMethodInfo".equalsIgnoreCase(child.getNodeName().trim())) {
               ComplexMethodInfoDescribe temp = new ComplexMethodInfoDescribe();
               if (temp.load(child) == false)
                  return false;
               complexKind = temp;
            } else if ("ComplexMethodInfoList".equalsIgnoreCase(child.getNodeName().trim())) {
               ComplexMethodInfoListDescribe temp = new ComplexMethodInfoListDescribe();
               if (temp.load(child) == false)
                  return false;
               complexKindList = temp;
            } else if ("ComplexMethodInfoSet".equalsIgnoreCase(child.getNodeName().trim())) {
               ComplexMethodInfoSetDescribe temp = new ComplexMethodInfoSetDescribe();
               if (temp.load(child) == false)
                  return false;
               complexKindSet = temp;
            } else if ("ComplexMethodInfoMap".equalsIgnoreCase(child.getNodeName().trim())) {
               ComplexMethodInfoMapDescribe temp = new ComplexMethodInfoMapDescribe();
               if (temp.load(child) == false)
                  return false;
               complexKindMap = temp;
            }
         }
      }
      return true;
   }

   /**
    * Builds a fresh document for each call with a Parameter root, or returns null if no builder
    * can be created. The root element is returned, so a caller placing it in another document must
    * import it, as the other makeXMLElement methods here do with their children.
    */
   public Node makeXMLElement(){
      Document doc = null;
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser = null;
      try {
         parser = factory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
         logger.fatal(e);
         return null;
      }
      doc = parser.newDocument();
      Element root = doc.createElement("Parameter");
      AttrSetter attrSetter = new AttrSetter(root);
      attrSetter.setReq("key", this.key);
      attrSetter.setReq("nameKey", this.nameKey);
      // Each flag is passed to setOpt with false as its default value.
      attrSetter.setOpt("isRequired", this.isRequired, Boolean.valueOf(false));
      attrSetter.setOpt("isDeprecated", this.isDeprecated, Boolean.valueOf(false));
      attrSetter.setOpt("isCaseSensitive", this.isCaseSensitive, Boolean.valueOf(false));
      attrSetter.setOpt("isCensored", this.isCensored, Boolean.valueOf(false));
      // Only the first non-null child in this order is written: resourceReference, simpleKind,
      // simpleKindList, simpleKindSet, complexKind, complexKindList, complexKindSet,
      // complexKindMap. Example: with both simpleKind and complexKindMap set, only the
      // SimpleMethodInfo element appears.
      if (resourceReference != null) {
         root.appendChild(doc.importNode(resourceReference.makeXMLElement(), true));
      } else if (simpleKind != null) {
         root.appendChild(doc.importNode(simpleKind.makeXMLElement(), true));
      } else if (simpleKindList != null) {
         root.appendChild(doc.importNode(simpleKindList.makeXMLElement(), true));
      } else if (simpleKindSet != null) {
         root.appendChild(doc.importNode(simpleKindSet.makeXMLElement(), true));
      } else if (complexKind != null) {
         root.appendChild(doc.importNode(complexKind.makeXMLElement(), true));
      } else if (complexKindList != null) {
         root.appendChild(doc.importNode(complexKindList.makeXMLElement(), true));
      } else if (complexKindSet != null) {
         root.appendChild(doc.importNode(complexKindSet.makeXMLElement(), true));
      } else if (complexKindMap != null) {
         root.appendChild(doc.importNode(complexKindMap.makeXMLElement(), true));
      }
      doc.appendChild(root);
      return root;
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

   /**
    * The setters take a primitive boolean, so these flags can't be set to null through them, while
    * the getters return Boolean.
    */
   public void setIsRequired(boolean isRequired) {
      this.isRequired = isRequired;
   }

   public Boolean getIsDeprecated() {
      return isDeprecated;
   }

   public void setIsDeprecated(boolean isDeprecated) {
      this.isDeprecated = isDeprecated;
   }

   public Boolean getIsCaseSensitive() {
      return isCaseSensitive;
   }

   public void setIsCaseSensitive(boolean isCaseSensitive) {
      this.isCaseSensitive = isCaseSensitive;
   }

   public Boolean getCensored() {
      return isCensored;
   }

   public MethodResourceReferenceDescribe getResourceReference() {
      return resourceReference;
   }

   public SimpleMethodInfoDescribe getSimpleMethodInfo() {
      return simpleKind;
   }

   public SimpleMethodInfoListDescribe getSimpleMethodInfoList() {
      return simpleKindList;
   }

   public SimpleMethodInfoSetDescribe getSimpleMethodInfoSet() {
      return simpleKindSet;
   }

   public ComplexMethodInfoDescribe getComplexMethodInfo() {
      return complexKind;
   }

   public ComplexMethodInfoListDescribe getComplexMethodInfoList() {
      return complexKindList;
   }

   public ComplexMethodInfoSetDescribe getComplexMethodInfoSet() {
      return complexKindSet;
   }

   public ComplexMethodInfoMapDescribe getComplexMethodInfoMap() {
      return complexKindMap;
   }

   public void setResourceReference(MethodResourceReferenceDescribe resourceReference) {
      this.resourceReference = resourceReference;
   }

   public void setSimpleMethodInfo(SimpleMethodInfoDescribe simpleKind) {
      this.simpleKind = simpleKind;
   }
   
   public void setSimpleMethodInfoList(SimpleMethodInfoListDescribe simpleKindList) {
      this.simpleKindList = simpleKindList;
   }

   public void setSimpleMethodInfoSet(SimpleMethodInfoSetDescribe simpleKindSet) {
      this.simpleKindSet = simpleKindSet;
   }
   
   public void setComplexMethodInfo(ComplexMethodInfoDescribe complexKind) {
      this.complexKind = complexKind;
   }
   
   public void setComplexMethodInfoList(ComplexMethodInfoListDescribe complexKindList) {
      this.complexKindList = complexKindList;
   }
   
   public void setComplexMethodInfoSet(ComplexMethodInfoSetDescribe complexKindSet) {
      this.complexKindSet = complexKindSet;
   }
   
   public void setComplexMethodInfoMap(ComplexMethodInfoMapDescribe complexKindMap) {
      this.complexKindMap = complexKindMap;
   }

   @Override
   public int hashCode() {
      // Hashes key only, matching equals. A null key also hashes consistently, since
      // Objects.hash(null) gives 31.
      return Objects.hash(key);
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj) return true;

      // Only key is compared. Two parameters with key "host" but different nameKey, flags or
      // children are equal, and two with null keys are equal too, so a HashSet keeps just one of
      // each pair.
      if(obj instanceof ParameterDescribe) {
         ParameterDescribe rhs = (ParameterDescribe) obj;
         return Objects.equals(key, rhs.key);
      }

      return false;
   }

   @Override
   public String toString() {
      // Example output: ParameterDescribe[key=host].
      return new StringJoiner(", ", ParameterDescribe.class.getSimpleName() + "[", "]")
            .add("key=" + key)
            .toString();
   }
}
