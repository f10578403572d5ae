/*
 * Describes one Action element and its nested contexts: load reads the action's attributes from a
 * DOM node, then turns each ResourceContext child into a ResourceContextDescribe and each
 * ActionContext child into an ActionContextDescribe, and makeXMLElement writes an Action element
 * back out. The dynamic attribute is read first and decides which path load takes. A dynamic
 * action needs only key, dynamicActionResourceProperty and a first ResourceContext loaded through
 * loadDynamic, while any other action needs actionType and both endpoint expressions. Equality,
 * hashing and toString use key only.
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

public class ActionDescribe implements Serializable {
   private static final long serialVersionUID = -865988235957530362L;
   private static final Logger logger = LogManager.getLogger(ActionDescribe.class);

   /**
    * These are the only actionType values load accepts, and the comparison is exact, so values
    * such as Read or UPDATE are rejected.
    */
   private static final String readActionType = "read";
   private static final String updateActionType = "update";
   private static final String scheduleActionType = "schedule";
   
   private String key;
   private String actionType;
   private String resourceEndpointExpression;
   private String adapterEndpointExpression;
   private Boolean hidden;
   private Boolean canRecommend;
   /**
    * Both lists are replaced with new empty lists at the start of every load, so loading again
    * does not keep the children of an earlier node.
    */
   private List<ResourceContextDescribe> resourceContextCollection = new ArrayList<ResourceContextDescribe>();
   private List<ActionContextDescribe> actionContextCollection = new ArrayList<ActionContextDescribe>();
   private Boolean isMultiSelectAllowed;
   private Boolean dynamic;
   private String dynamicActionResourceProperty;
   private String vmEntityVcIds;
   
   /**
    * Same as load(resource, false), so each non-dynamic ResourceContextDescribe.load receives
    * false as its flag.
    */
   public boolean load(Node resource) {
      return load(resource, false);
   }

   /**
    * Returns true only when the attributes read without error, every loaded child context
    * succeeded and, for a dynamic action, a ResourceContext was found; otherwise it logs and
    * returns false, leaving whatever had been set up to that point.
    */
   public boolean load(Node resource, boolean isActionFromPropertyDynamicAction) {
      resourceContextCollection = new ArrayList<ResourceContextDescribe>();
      actionContextCollection = new ArrayList<ActionContextDescribe>();
      NamedNodeMap attr = resource.getAttributes();
      if(attr == null) {
         logger.warn("There is no resource attributes");
         return false;
      }
      boolean isDynamic = false;
      AttrGetter attrGetter = new AttrGetter(attr);
      try {
         // dynamic is read before key because it selects which attributes are required; isDynamic
         // is true only for a non-null true value, so null counts as not dynamic.
         dynamic = attrGetter.getOptAttrAsBoolean("dynamic", null);
         isDynamic = ((dynamic != null) && (dynamic == true));
         key = attrGetter.getReqAttrAsString("key");
         if (isDynamic == false) {
            actionType = attrGetter.getReqAttrAsString("actionType");
            // For example, actionType=update passes while actionType=delete logs a warning and
            // makes load return false; a null actionType would throw here inside the try and reach
            // the catch, which also returns false.
            if (!actionType.equals(updateActionType) && !actionType.equals(readActionType) && !actionType.equals(scheduleActionType)) {
               logger.warn("Invalid actionType attribute value provided:[" + actionType + "], expecting:[" + readActionType + " or " + updateActionType + "]");
               return false;
            }
            resourceEndpointExpression = attrGetter.getReqAttrAsString("resourceEndpointExpression");
            adapterEndpointExpression = attrGetter.getReqAttrAsString("adapterEndpointExpression");
            hidden = attrGetter.getOptAttrAsBoolean("hidden", false);
            canRecommend = attrGetter.getOptAttrAsBoolean("canRecommend", true);
            isMultiSelectAllowed = attrGetter.getOptAttrAsBoolean("isMultiSelectAllowed", true);
            vmEntityVcIds = attrGetter.getOptAttrAsString("vmEntityVcIds");
         }
         else {
            // On the dynamic path actionType, both endpoint expressions, hidden, canRecommend,
            // isMultiSelectAllowed and vmEntityVcIds are not read, so on a fresh object they stay
            // null.
            dynamicActionResourceProperty = attrGetter.getReqAttrAsString("dynamicActionResourceProperty");
         }
      } catch (Exception ex) {
         logger.fatal(ex);
         return false;
      }
      // Records whether a dynamic action has already loaded its ResourceContext.
      boolean foundResourceContext = false;
      NodeList childList = resource.getChildNodes();
      if (childList != null) {
         for (int k = 0; k < childList.getLength(); k++) {
            Node child = childList.item(k);
            // Child names are trimmed and matched ignoring case; any other child, including
            // whitespace text nodes, is passed over.
            if ("ResourceContext".equalsIgnoreCase(child.getNodeName().trim())) {
               ResourceContextDescribe temp = new ResourceContextDescribe();
               // Only the first ResourceContext of a dynamic action is loaded, through
               // loadDynamic; each later one only triggers a warning and is not loaded.
               if (isDynamic == true) {
                  if (foundResourceContext == false) {
                     if (temp.loadDynamic(child) == false) {
                        return false;
                     }
                     foundResourceContext = true;
                  }
                  else {
                     logger.warn("Found more than one resource context for dynamic action. There must be single <ResourceContext>.");
                  }
               }
               else {
                  // Every non-dynamic context goes through load with the caller's flag, and the
                  // first failure rejects the whole action.
                  if (temp.load(child, isActionFromPropertyDynamicAction) == false) {
                     return false;
                  }
               }
               resourceContextCollection.add(temp);
            } else if ("ActionContext".equalsIgnoreCase(child.getNodeName().trim())) {
               // Action contexts are loaded the same way whether or not the action is dynamic, and
               // one failure rejects the action.
               ActionContextDescribe temp = new ActionContextDescribe();
               if (temp.load(child) == false) {
                  return false;
               }
               actionContextCollection.add(temp);
            }
         }
      }
      // Checked only after all children were scanned, so a dynamic action with no ResourceContext
      // child is rejected here.
      if ((isDynamic == true) && (foundResourceContext == false)) {
         logger.warn("No resource context found for dynamic action. Skipping the action.");
         return false;
      }
      return true;
   }

   /**
    * Writes key, actionType, the two endpoint expressions and hidden, then deep-imports each
    * resource context element followed by each action context element in list order; dynamic,
    * canRecommend, isMultiSelectAllowed, vmEntityVcIds and dynamicActionResourceProperty are not
    * written. Returns null if no DocumentBuilder can be created.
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
      Element root = doc.createElement("Action");
      AttrSetter attrSetter = new AttrSetter(root);
      attrSetter.setReq("key", key);
      attrSetter.setReq("actionType", actionType);
      attrSetter.setReq("resourceEndpointExpression", resourceEndpointExpression);
      attrSetter.setReq("adapterEndpointExpression", adapterEndpointExpression);
      attrSetter.setOpt("hidden", hidden, false);
      for (ResourceContextDescribe resourceContext : resourceContextCollection) {
         root.appendChild(doc.importNode(resourceContext.makeXMLElement(), true));
      }
      for (ActionContextDescribe actionContext : actionContextCollection) {
         root.appendChild(doc.importNode(actionContext.makeXMLElement(), true));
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

   public String getActionType() {
      return actionType;
   }

   public void setActionType(String actionType) {
      this.actionType = actionType;
   }

   public String getResourceEndpointExpression() {
      return resourceEndpointExpression;
   }

   public void setResourceEndpointExpression(String resourceEndpointExpression) {
      this.resourceEndpointExpression = resourceEndpointExpression;
   }

   public String getAdapterEndpointExpression() {
      return adapterEndpointExpression;
   }

   public void setAdapterEndpointExpression(String adapterEndpointExpression) {
      this.adapterEndpointExpression = adapterEndpointExpression;
   }

   public Boolean getHidden() {
      return hidden;
   }

   public void setHidden(Boolean hidden) {
      this.hidden = hidden;
   }

   public Boolean getCanRecommend() {
      return canRecommend;
   }

   public void setCanRecommend(Boolean canRecommend) {
      this.canRecommend = canRecommend;
   }

   public List<ResourceContextDescribe> getResourceContextCollection() {
      return resourceContextCollection;
   }

   public void setResourceContextCollection(List<ResourceContextDescribe> resourceContextCollection) {
      this.resourceContextCollection = resourceContextCollection;
   }

   public List<ActionContextDescribe> getActionContextCollection() {
      return actionContextCollection;
   }

   public void setActionContextCollection(List<ActionContextDescribe> actionContextCollection) {
      this.actionContextCollection = actionContextCollection;
   }

   /**
    * Returns the Boolean as set by load or the setter, which is null when load took the dynamic
    * path on a fresh object or was never called.
    */
   public Boolean isMultiSelectAllowed() {
      return isMultiSelectAllowed;
   }

   public void setMultiSelectAllowed(Boolean isMultiSelectAllowed) {
      this.isMultiSelectAllowed = isMultiSelectAllowed;
   }

   public Boolean getDynamic() {
      return dynamic;
   }

   public void setDynamic(Boolean dynamic) {
      this.dynamic = dynamic;
   }

   public String getDynamicActionResourceProperty() {
      return dynamicActionResourceProperty;
   }

   public void setDynamicActionResourceProperty(String dynamicActionResourceProperty) {
      this.dynamicActionResourceProperty = dynamicActionResourceProperty;
   }

   public String getVmEntityVcIds() {
      return vmEntityVcIds;
   }

   public void setVmEntityVcIds(String vmEntityVcIds) {
      this.vmEntityVcIds = vmEntityVcIds;
   }

   @Override
   public int hashCode() {
      return Objects.hash(key);
   }

   /**
    * Two actions are equal when their keys are equal, including both being null, whatever their
    * type or contexts, which matches hashCode.
    */
   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj instanceof ActionDescribe) {
         ActionDescribe rhs = (ActionDescribe) obj;
         return Objects.equals(key, rhs.key);
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      // For key restart this gives ActionDescribe[key=restart].
      return new StringJoiner(", ", ActionDescribe.class.getSimpleName() + "[", "]").add("key=" + key).toString();
   }
}
