/*
 * Reads an out-of-the-box policy from a Policy XML element, orders a set of such policies so each
 * parent comes before its children, and writes a policy back out as XML. load fills key, id, names
 * and the nested PolicyDescribe and PolicyPackageDescribe children. How strict load is, and how it
 * chooses id, depend on which constructor made the object. updateKeyWithAdapterKind and
 * sortByCreationOrder work on lists of loaded policies and rewrite key and parentPolicy in place.
 * sortByCreationOrder also removes the entries it places from the list it is given.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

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
 * 
 * Describe class for OotbPolicy
 *
 */
public class OotbPolicyDescribe implements Serializable {
   
   private static final long serialVersionUID = -5900465290210339818L;
   private static final Logger logger = Logger.getLogger(OotbPolicyDescribe.class);
   
   private static final String KEY_DELIMITER = "_";
   private static final String PACKAGE_RESOURCE_KIND = "Package";
   
   /**
    * load sets this to a random UUID for describe-process objects and to key for the others.
    * sortByCreationOrder fills it with a UUID if it is still null and matches parent references
    * against it.
    */
   private String id;
   private String key;
   private String name;
   private String description;
   private Integer nameKey;
   private Integer vendorNameKey;
   
   // Set when created during the describe process
   private boolean fromDescribeProcess = false; 
   
   /**
    * Holds the parent's key after load, and null marks a root policy. sortByCreationOrder replaces
    * it with the parent's id.
    */
   private String parentPolicy;   
   
   private List<PolicyDescribe> policies = new ArrayList<PolicyDescribe>();
   private PolicyPackageDescribe packages;
   
   public OotbPolicyDescribe() {
   }
   
   /**
    * Marks the object as created by the describe process. load then requires nameKey, gives the
    * object a UUID id and skips the name check.
    */
   public OotbPolicyDescribe(Integer vendorNameKey) {
      this.vendorNameKey = vendorNameKey;
      this.fromDescribeProcess = true;
   }
   
   public String getId() {
      return this.id;
   }
   
   public String getKey() {
      return this.key;
   }
   
   public String getName() {
      return this.name;
   }
   
   public String getDescription() {
      return this.description;
   }
   
   public Integer getNameKey() {
      return this.nameKey;
   }
   
   public Integer getVendorNameKey() {
      return this.vendorNameKey;
   }
   
   public String getParentPolicy() {
      return this.parentPolicy;
   }
   
   public List<PolicyDescribe> getPolicies() {
      return this.policies;
   }
   
   public PolicyPackageDescribe getPackages() {
      return this.packages;
   }
   
   public void setKey(String key) {
      this.key = key;
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   public void setNameKey(Integer namekey) {
      this.nameKey = namekey;
   }
   
   public void setDescription(String description) {
      this.description = description;
   }
   
   public void setParentPolicy(String parentPolicy) {
      this.parentPolicy = parentPolicy;
   }   
   
   public void setPackages(PolicyPackageDescribe packages) {
      this.packages = packages;
   }
   
   /**
    * 
    * Read XML node into OotbPolicyDescribe
    * 
    * @param ootbPolicyNode
    * @return success -true, fail -false
    */
   public boolean load(Node ootbPolicyNode) {
      
      // Missing attributes end the load at once with false and leave every field unchanged.
      NamedNodeMap ootbPolicyAttributes = ParseDescribeUtil.getAttributesForElement(ootbPolicyNode, "Policy");
      if (ootbPolicyAttributes == null) {          
         return false;
      }

      // A missing key also fails, before id is set.
      this.key = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "key", true);
      if (this.key == null) {
         return false;
      }
      
      // Example: with key "Prod", a describe-process policy gets a fresh random UUID as its id,
      // while one from the no-argument constructor gets id "Prod".
      if (this.fromDescribeProcess) {
         this.id = UUID.randomUUID().toString();
      } else {
         this.id = this.key;
      }

      // nameKey is passed under both its camel-case and lower-case names. It is required only for
      // describe-process objects, while name below is required only for the others.
      this.nameKey = ParseDescribeUtil.getIntegerAttribute(ootbPolicyAttributes, "Policy", "nameKey", "namekey", false);
      if (this.fromDescribeProcess && this.nameKey == null) {
         return false;
      }  
      
      this.name = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "name", false);
      if (this.fromDescribeProcess == false && this.name == null) {
         return false;
      }
      
      this.description = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "description", false);
      
      this.parentPolicy = ParseDescribeUtil.getStringAttribute(ootbPolicyAttributes, "Policy", "parentPolicy", false);
      
      // Child elements are matched by trimmed, case-insensitive name, and any other child is
      // ignored.
      NodeList childList = ootbPolicyNode.getChildNodes();
      if (childList != null) {
         for (int i = 0; i < childList.getLength(); i++) {
            
            Node child = childList.item(i);
            
            if ("PolicySettings".equalsIgnoreCase(child.getNodeName().trim())) {
               
               // A PolicySettings element without a resourceKind is skipped without failing the
               // load.
               String resourceKind = OotbPolicyDescribe.getResourceKind(child, "PolicySettings");
               if (resourceKind == null) {
                  continue;
               }
               
               PolicyDescribe temp = new PolicyDescribe();
               // One failing PolicyDescribe ends the whole load with false. Policies added for
               // earlier children stay in the list, because load never clears it.
               if (temp.load(child) == false) {
                  logger.warn(String.format("Failed to load OOTB policy describe %d", i));
                  return false;
               }               
               this.policies.add(temp);
               logger.debug(String.format("Loaded ootb policy %s", temp.getResourceKind()));
               
            } else if ("PackageSettings".equalsIgnoreCase(child.getNodeName().trim())) {
               
               // The flag passed is true when no vendorNameKey was given. The package's load
               // result is not checked, and a later PackageSettings child replaces an earlier one.
               this.packages = new PolicyPackageDescribe(this.vendorNameKey == null);
               this.packages.load(child);
               logger.debug(String.format("Loaded ootb package policy"));
               
            }
            
         }
      }
      
      return true;      
   }
   
   /**
    * Returns the resourceKind attribute of the given element, passing both the camel-case and
    * lower-case names. Returns null when the element's attributes can't be read or the attribute
    * is absent.
    */
   public static String getResourceKind(Node node, String elementName) {
      
      NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, elementName);
      if (attributes == null) {
         return null;
      }
      
      return ParseDescribeUtil.getStringAttribute(attributes, elementName, "resourceKind", "resourcekind", true);
      
   }
   
   /**
    * Pairs the optional adapterKind with the required resourceKind. Only a missing resourceKind or
    * unreadable attributes give null, so adapterKind may be null inside the result.
    */
   public static ResourceKindKeyDescribe getResourceKindKey(Node node, String elementName) {
      
      NamedNodeMap attributes = ParseDescribeUtil.getAttributesForElement(node, elementName);
      if (attributes == null) {
         return null;
      }
      
      String adapterKind = ParseDescribeUtil.getStringAttribute(attributes, elementName, "adapterKind", "adapterkind", false);
      String resourceKind = ParseDescribeUtil.getStringAttribute(attributes, elementName, "resourceKind", "resourcekind", true);
      if (resourceKind == null) {
         return null;
      }
      
      return new ResourceKindKeyDescribe(adapterKind, resourceKind);
   }
   
   /**
    * 
    * Updating ootb policy's key by including adapter kind information to avoid key conflict
    *
    */
   static void updateKeyWithAdapterKind(String adapterKindKey, List<OotbPolicyDescribe> ootbPolicies) {
      // Example: adapter kind "AK" and key "Prod" give "_AK_Prod_", and a parentPolicy of "Base"
      // becomes "_AK_Base_". Parent references therefore still equal the rewritten keys that
      // sortByCreationOrder compares them with.
      for (OotbPolicyDescribe ootbPolicy: ootbPolicies) {
         ootbPolicy.key = KEY_DELIMITER + adapterKindKey + KEY_DELIMITER + ootbPolicy.key + KEY_DELIMITER;
         if (ootbPolicy.parentPolicy != null) {
            ootbPolicy.parentPolicy = KEY_DELIMITER + adapterKindKey + KEY_DELIMITER + ootbPolicy.parentPolicy + KEY_DELIMITER;
         }
      }
   }
   
   /**
    * Returns the policies grouped level by level, roots first, with each level holding the
    * policies whose parent is in the previous level. Example: A has no parent, B's parent is A,
    * C's parent is B and D's parent is X, which is not in the list; the result is [A, B, C], and D
    * is logged as skipped and is the only entry left in ootbPolicies. The input list is changed:
    * ids may be assigned, parentPolicy values become ids and placed entries are removed.
    */
   public static List<OotbPolicyDescribe> sortByCreationOrder(String adapterKindKey, 
         List<OotbPolicyDescribe> ootbPolicies) {
      
      // If empty - return the empty list            
      if (ootbPolicies.size() == 0) {
         // The same list object is returned, not a copy.
         return ootbPolicies;
      }
      
      // Update ootbPolicies by assigning UUID w/ id and by updating the parentPolicy
      //  with UUID instead of key
      for (OotbPolicyDescribe ootbPolicy: ootbPolicies) {
         
         // Objects loaded through the no-argument constructor already have an id equal to their
         // key, so references to them are rewritten to that same key.
         if (ootbPolicy.id == null) {
            ootbPolicy.id = UUID.randomUUID().toString();
         } 
         
         // Every policy whose parentPolicy equals this policy's key is pointed at this policy's
         // id, which the level search below compares against.
         for (OotbPolicyDescribe parentOotbPolicy: ootbPolicies) {
            if (parentOotbPolicy.parentPolicy != null && parentOotbPolicy.parentPolicy.equals(ootbPolicy.key)) {
               parentOotbPolicy.parentPolicy = ootbPolicy.id;
            }
         }
         
      }
      
      // Have result and temp lists
      List<OotbPolicyDescribe> result = new ArrayList<OotbPolicyDescribe>(), 
            currIterResult = new ArrayList<OotbPolicyDescribe>(), 
            prevIterResult = new ArrayList<OotbPolicyDescribe>();
      
      Iterator<OotbPolicyDescribe> ootbPolicyIter = ootbPolicies.iterator();
      
      // Search valid root ootb policies
      while (ootbPolicyIter.hasNext()) {
         
         OotbPolicyDescribe ootbPolicy = ootbPolicyIter.next();
         
         // Root policy has no parent policy
         if (ootbPolicy.parentPolicy == null) {
            currIterResult.add(ootbPolicy);
            // Removing through the iterator avoids ConcurrentModificationException and leaves only
            // non-root policies for the level search.
            ootbPolicyIter.remove();
         }
      }
      
      // No root ootb policy, return nothing
      if (currIterResult.size() == 0) {
         // With no root nothing can be placed, so the empty list is returned and every non-root
         // policy stays in ootbPolicies.
         logger.error("Failed to find any OOTB policies inherit from 'Default Policy, skip all OOTB policies for adapter kind:" + 
               adapterKindKey);
         return currIterResult;
      } else {
         result.addAll(currIterResult);
         prevIterResult.addAll(currIterResult);
      }
      
      // Search so long as we can find a lower level policy that matches the last
      // one we pushed
      boolean found = false, done = false;
      
      // Each pass places the children of the previous level. The loop ends when the list is empty
      // or when a pass places nothing, which means the remaining policies point at parents that
      // were never placed.
      while (done == false && ootbPolicies.size() > 0) {
         
         // Reset iteration result
         currIterResult.clear();
         found = false;
         
         ootbPolicyIter = ootbPolicies.iterator();
         
         // Search for next level
         while (ootbPolicyIter.hasNext()) {
            
            OotbPolicyDescribe ootbPolicy = ootbPolicyIter.next();

            // see if we find a policy that refers to the previous one
            for (OotbPolicyDescribe prevIter: prevIterResult) {
               // The break stops at the first matching parent, so each entry is added and removed
               // only once.
               if (prevIter.id.equals(ootbPolicy.parentPolicy)) {
                  found = true;
                  currIterResult.add(ootbPolicy);
                  ootbPolicyIter.remove();
                  break;
               }
            }

         }

         // If nothing was found, we went all the way through list and couldn't
         // find a next level of policy
         if (found == false) {
            
            // Collects the keys of the unplaced policies, each followed by a comma, for the log
            // message.
            String buffer = "";

            for (OotbPolicyDescribe ootbPolicy : ootbPolicies) {
               buffer += (ootbPolicy.getKey() + ",");
            }  
            
            logger.error("At least one of the OOTB policies parentPolicy attrribute refers to non-exist OOTB policy in adapter kind:" + 
                  adapterKindKey + ", skip those OOTB policies:" + buffer);
            
            done = true;
         }

         // Done with result - add it to our main list
         // clear and copy to prev iter
         result.addAll(currIterResult);
         // Only the newest level is kept as candidate parents, because any child of an earlier
         // level was already placed in the pass after that level.
         prevIterResult.clear();
         prevIterResult.addAll(currIterResult);
         
      }
      
      return result;
   }   
   
   /**
    * Builds a fresh DOM document with a Policy root holding key and name, plus description and
    * parentPolicy when they are non-null, followed by the nested policies and the package. Returns
    * null if no document builder can be created.
    */
   public Node makeXMLElement() {

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser = null;

      try {
         parser = factory.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
         logger.warn("Failed to create document builder", e);
         return null;
      }

      Document doc = parser.newDocument();
      Element root = doc.createElement("Policy");
      doc.appendChild(root);

      AttrSetter attrSetter = new AttrSetter(root);
      attrSetter.setReq("key", this.key);
      attrSetter.setReq("name", this.name);
      
      if(this.description != null) {
         attrSetter.setReq("description", this.description);
      }
      if(this.parentPolicy != null) {
         attrSetter.setReq("parentPolicy", this.parentPolicy);
      }
      
      for (PolicyDescribe policyDescribe: this.policies) {
         // The child elements come from their own documents, so each needs a deep importNode
         // before it can be appended to this one.
         root.appendChild(doc.importNode(policyDescribe.makeXMLElement(), true));
      }

      if(packages != null) {
         root.appendChild(doc.importNode(packages.makeXMLElement(), true));
      }

      // The root element is returned rather than the document; it belongs to a document created in
      // this call.
      return root;

   }
   
}
