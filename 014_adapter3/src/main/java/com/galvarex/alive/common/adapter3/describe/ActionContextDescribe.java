/*
 * Holds one ActionContext element of an action description: load reads its attributes and any
 * ActionContextField children from a DOM node, and makeXMLElement writes them back out as a new
 * element. Each ActionContextField child is handed to ActionContextFieldDescribe.load, and
 * ActionDescribe.load builds these objects in turn from its own ActionContext children. Identity
 * rests on key alone: equals, hashCode and toString look at nothing else.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionContextDescribe implements Serializable {
   private static final long serialVersionUID = -965788235957530362L;
   private static final Logger logger = LogManager.getLogger(ActionContextDescribe.class);

   private String key;
   private Integer nameKey;
   private String helpId;
   private Integer order;
   private String methodKey;
   private Boolean useCachedAdapter;
   private String selectionModel;
   private String automationPolicy;
   /**
    * Starts as an empty list, so load can append without a null check; setFieldCollection can
    * replace it with null, which makeXMLElement guards against.
    */
   private List<ActionContextFieldDescribe> fieldCollection = new ArrayList<ActionContextFieldDescribe>();
   private Boolean reuseCollectingAdapterInstanceForActionRun;

   /**
    * Returns false, after logging, when the node has no attributes (as with any non-element DOM
    * node), when reading any attribute throws, or when any ActionContextField child fails to load;
    * in the last two cases whatever fields and children were set before the failure stay on the
    * object.
    */
   public boolean load(Node resource) {
      NamedNodeMap attr = resource.getAttributes();
      if (attr == null) {
         logger.warn("No resource attributes");
         return false;
      }
      AttrGetter attrGetter = new AttrGetter(attr);
      try {
         // All attributes are read inside one try in this order, so the first read that throws
         // stops the rest; methodKey is requested under both its camel-case and lower-case
         // spelling.
         key = attrGetter.getReqAttrAsString("key");
         nameKey = attrGetter.getOptAttrAsInt("nameKey");
         helpId = attrGetter.getOptAttrAsString("helpId");
         order = attrGetter.getOptAttrAsInt("order", 0);
         methodKey = attrGetter.getReqAttrAsString("methodKey", "methodkey");
         useCachedAdapter = attrGetter.getOptAttrAsBoolean("useCachedAdapter", false);
         selectionModel = attrGetter.getOptAttrAsString("selectionModel", "multi");
         automationPolicy = attrGetter.getOptAttrAsString("automationPolicy", "target");
         reuseCollectingAdapterInstanceForActionRun = attrGetter.getOptAttrAsBoolean("reuseCollectingAdapterInstanceForActionRun", null);
      } catch (Exception ex) {
         logger.fatal(ex);
         return false;
      }
      // Only children whose trimmed name equals ActionContextField, ignoring case, are loaded;
      // text nodes such as whitespace between elements are named #text and are passed over.
      NodeList childList = resource.getChildNodes();
      if (childList != null) {
         for (int k = 0; k < childList.getLength(); k++) {
            Node child = childList.item(k);
            if ("ActionContextField".equalsIgnoreCase(child.getNodeName().trim())) {
               ActionContextFieldDescribe temp = new ActionContextFieldDescribe();
               // One field that fails to load rejects the whole context rather than being skipped.
               if (temp.load(child) == false) {
                  return false;
               }
               fieldCollection.add(temp);
            }
         }
      }
      return true;
   }

   /**
    * Builds the element in a fresh Document from a new factory on every call, and returns null if
    * no DocumentBuilder can be configured; the returned root belongs to that document, so
    * ActionDescribe imports it before appending it.
    */
   public Node makeXMLElement() {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser;
      try {
         parser = factory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
         logger.fatal(e);
         return null;
      }
      Document doc = parser.newDocument();
      Element root = doc.createElement("ActionContext");
      AttrSetter attrSetter = new AttrSetter(root);
      attrSetter.setReq("key", key);
      attrSetter.setOpt("nameKey", nameKey);
      attrSetter.setOpt("helpId", helpId);
      attrSetter.setOpt("order", order);
      attrSetter.setReq("methodKey", methodKey);
      attrSetter.setOpt("useCachedAdapter", useCachedAdapter, false);
      attrSetter.setOpt("selectionModel", selectionModel);
      attrSetter.setOpt("automationPolicy", automationPolicy);
      attrSetter.setOpt("reuseCollectingAdapterInstanceForActionRun", reuseCollectingAdapterInstanceForActionRun, false);
      // Covers a list that was set to null through setFieldCollection.
      if (fieldCollection != null) {
         for (ActionContextFieldDescribe field : fieldCollection) {
            // importNode with deep set to true copies the field element and its whole subtree into
            // this document, since DOM will not append a node owned by another document.
            root.appendChild(doc.importNode(field.makeXMLElement(), true));
         }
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

   public String getHelpId() {
      return helpId;
   }

   public void setHelpId(String helpId) {
      this.helpId = helpId;
   }

   public Integer getOrder() {
      return order;
   }

   public void setOrder(Integer order) {
      this.order = order;
   }

   public String getMethodKey() {
      return methodKey;
   }

   public void setMethodKey(String methodKey) {
      this.methodKey = methodKey;
   }

   public Boolean getUseCachedAdapter() {
      return useCachedAdapter;
   }

   public void setUseCachedAdapter(Boolean useCachedAdapter) {
      this.useCachedAdapter = useCachedAdapter;
   }

   public String getAutomationPolicy() {
      return automationPolicy;
   }

   public void setAutomationPolicy(String automationPolicy) {
      this.automationPolicy = automationPolicy;
   }

   public String getSelectionModel() {
      return selectionModel;
   }

   public void setSelectionModel(String selectionModel) {
      this.selectionModel = selectionModel;
   }

   public List<ActionContextFieldDescribe> getFieldCollection() {
      return fieldCollection;
   }

   public void setFieldCollection(List<ActionContextFieldDescribe> fieldCollection) {
      this.fieldCollection = fieldCollection;
   }

   public Boolean getReuseCollectingAdapterInstanceForActionRun() {
      return reuseCollectingAdapterInstanceForActionRun;
   }

   /**
    * Hashing and equality use only key, so two contexts with the same key but different attributes
    * or fields are equal, and a null key matches only another null key.
    */
   @Override
   public int hashCode() {
      return Objects.hash(key);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj instanceof ActionContextDescribe) {
         ActionContextDescribe rhs = (ActionContextDescribe) obj;
         return Objects.equals(key, rhs.key);
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      // For key abc this gives ActionContextDescribe[key=abc].
      return new StringJoiner(", ", ActionContextDescribe.class.getSimpleName() + "[", "]").add("key=" + key).toString();
   }
}
