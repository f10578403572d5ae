/*
 * Parses one CustomProfile element into fields and metric values, and builds an equivalent element
 * back. load checks attributes in a fixed order and fails on the first missing required one. It
 * then collects each child ProfileMetricValue that loads successfully. makeXMLElement writes the
 * attributes and appends each metric value's element, imported from the document that value built.
 * Both directions use the same exact-case attribute names.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is to save all properties defined as the "CustomProfile" element
 * in the describe file.
 *
 */
public class CustomProfileDescribe implements Serializable {
   private static final long serialVersionUID = -1L;

   private static final Logger logger = Logger.getLogger(CustomProfileDescribe.class);

   private String name;
   private String id;
   private String adapterKind;
   private String resourceKind;
   private String description; 
   /**
    * Null until load sees a systemProfile attribute, so null means the attribute was not given,
    * which is not the same as false.
    */
   private Boolean systemProfile = null;
   private String profileType;

   /**
    * Stays null when no metric value loaded, so callers see null rather than an empty list.
    */
   private List<ProfileMetricValueDescribe> metricValues = null;

   public CustomProfileDescribe() {
   }

   public boolean load (Node resource) {
      // getAttributes returns null for nodes that are not elements, so passing a text or document
      // node fails here.
      NamedNodeMap rAttr = resource.getAttributes();
      if (null == rAttr) {
         logger.error("No custom profile is defined");
         return false;
      }
      
      // Read before the required checks, so a load that later fails may still have changed
      // systemProfile. Boolean.parseBoolean gives true only for "true" in any case: "TRUE" gives
      // true, "yes" gives false.
      Node systemProfileNode = rAttr.getNamedItem("systemProfile");
      if (null != systemProfileNode) {
          String systemProfileNodeValue = systemProfileNode.getNodeValue();
          this.systemProfile = Boolean.parseBoolean(systemProfileNodeValue);
      }

      // Required attributes are checked in the order profileId, name, AdapterKind, ResourceKind. A
      // missing one returns false, and fields set by earlier steps are kept. getNamedItem matches
      // names exactly, so "adapterKind" would not be found.
      Node idAttr = rAttr.getNamedItem("profileId");
      if (null == idAttr) {
         logger.error("No custom profile id is definied");
         return false;
      }
      this.id = idAttr.getNodeValue();

      Node nameAttr = rAttr.getNamedItem("name");
      if (null == nameAttr) {
         logger.error("No custom profile name is definied");
         return false;
      }
      this.name = nameAttr.getNodeValue();

      Node adapterKindAttr = rAttr.getNamedItem("AdapterKind");
      if (null == adapterKindAttr) {
         logger.error("No adapter kind is defined");
         return false;
      }
      this.adapterKind = adapterKindAttr.getNodeValue();
      
      Node resourceKindAttr = rAttr.getNamedItem("ResourceKind");
      if (null == resourceKindAttr) {
         logger.error("No resource kind is defined");
         return false;
      }
      this.resourceKind = resourceKindAttr.getNodeValue();
      
      // Description and profileType are optional and keep their previous values when absent.
      Node descriptionAttr = rAttr.getNamedItem("Description");
      if (null != descriptionAttr) {
    	  this.description = descriptionAttr.getNodeValue();
      }
      
      Node profileTypeAttr = rAttr.getNamedItem("profileType");
      if (null != profileTypeAttr) {
          this.profileType = profileTypeAttr.getNodeValue();
      }
      
      
      NodeList nodeList = resource.getChildNodes();
      if (null != nodeList) {
         for (int k=0; k<nodeList.getLength(); k++) {
            Node childNode = nodeList.item(k);
            // Child names are trimmed and compared ignoring case. A metric value whose own load
            // fails is skipped without failing the profile.
            if ("ProfileMetricValue".equalsIgnoreCase(childNode.getNodeName().trim())) {
               ProfileMetricValueDescribe metricValueDescribe = new ProfileMetricValueDescribe();
               if (metricValueDescribe.load(childNode)) {
                  if (this.metricValues == null) {
                     this.metricValues = new ArrayList<ProfileMetricValueDescribe>();
                  }
                  this.metricValues.add(metricValueDescribe);
               }
            }
         }
      }
      return true;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }
   
   public String getId () {
      return this.id;
   }
   
   public void setId (String id) {
	   this.id = id;
   }

   public String getAdapterKind() {
      return adapterKind;
   }

   public void setAdapterKind(String adapterKind) {
      this.adapterKind = adapterKind;
   }

   public String getResourceKind() {
      return resourceKind;
   }

   public void setResourceKind(String resourceKind) {
      this.resourceKind = resourceKind;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }
   
   public Boolean getSystemProfile() {
       return systemProfile;
   }

   public String getProfileType() {
       return profileType;
   }

   public void setProfileType(String profileType) {
       this.profileType = profileType;
   }

   public List<ProfileMetricValueDescribe> getMetricValues() {
      return metricValues;
   }

   public void setMetricValues(List<ProfileMetricValueDescribe> metricValues) {
      this.metricValues = metricValues;
   }

   /**
    * Make custom profile XML element. 
    * This method is intended to construct the payload for serialization
    */
   public Node makeXMLElement() {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser;
      try {
         parser = factory.newDocumentBuilder();
      }
      catch (ParserConfigurationException e) {
         logger.warn("Failed to create document builder", e);
         return null;
      }
      Document doc = parser.newDocument();

      Element root = doc.createElement("CustomProfile");
      // Attributes are written through AttrSetter on root, using the same names that load reads.
      AttrSetter attrSetter = new AttrSetter(root);

      attrSetter.setReq("profileId", this.id);
      attrSetter.setReq("name", this.name);
      attrSetter.setReq("AdapterKind", this.adapterKind);
      attrSetter.setReq("ResourceKind", this.resourceKind);
      // Description is the only attribute here that is guarded against null.
      if (this.description != null) {
         attrSetter.setReq("Description", this.description);
      }
      
      attrSetter.setReq("profileType", this.profileType);
      
      if (this.metricValues != null) {
         for (ProfileMetricValueDescribe value : metricValues) {
            // Each metric value builds its element in another document, so importNode with a deep
            // copy is needed before appendChild. Appending the foreign node directly would throw a
            // DOMException with WRONG_DOCUMENT_ERR.
            root.appendChild(doc.importNode(value.makeXMLElement(), true));
         }
      }

      return root;
   }
}
