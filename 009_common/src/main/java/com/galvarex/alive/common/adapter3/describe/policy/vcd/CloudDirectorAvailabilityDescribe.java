/*
 * Holds the availability pricing of a settings vector as two lists of NamedMeteringDescribe:
 * per-replica charges and storage-usage charges. getTags fills each list from child elements of
 * the matching name through its add method. setTags writes both lists back under those same names
 * with appendDescribeList. This class reads and writes no attributes of its own.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.NamedMeteringDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Describes VMware Cloud Director Availability settings vector configuration.
 *
 */
public class CloudDirectorAvailabilityDescribe extends AbstractSettingsDescribe {
   /**
    * Fixed serialization id; changing it stops instances serialized under the old id from
    * deserializing.
    */
   private static final long serialVersionUID = -4791255419977848861L;

   private static final Logger logger = LogManager.getLogger(CloudDirectorAvailabilityDescribe.class);

   /**
    * Null until a setter or add method supplies entries, so callers of the getter must allow for
    * null.
    */
   private List<NamedMeteringDescribe> perReplicaCharge;
   /**
    * Kept as a separate list from perReplicaCharge even though the element type is the same, so
    * the two charge kinds never mix.
    */
   private List<NamedMeteringDescribe> storageUsageCharge;

   public CloudDirectorAvailabilityDescribe() { }

   public List<NamedMeteringDescribe> getPerReplicaCharge() {
      return perReplicaCharge;
   }

   public void setPerReplicaCharge(List<NamedMeteringDescribe> perReplicaCharge) {
      this.perReplicaCharge = perReplicaCharge;
   }

   /**
    * Passes the list's getter and setter to addDescribe, so that helper works on this field
    * without direct access.
    */
   public void addPerReplicaCharge(NamedMeteringDescribe perReplicaCharge) {
      addDescribe(perReplicaCharge, this::getPerReplicaCharge, this::setPerReplicaCharge);
   }

   public List<NamedMeteringDescribe> getStorageUsageCharge() {
      return storageUsageCharge;
   }

   public void setStorageUsageCharge(List<NamedMeteringDescribe> storageUsageCharge) {
      this.storageUsageCharge = storageUsageCharge;
   }

   public void addStorageUsageCharge(NamedMeteringDescribe storageUsageCharge) {
      addDescribe(storageUsageCharge, this::getStorageUsageCharge, this::setStorageUsageCharge);
   }

   @Override
   protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
      // no attributes
   }

   @Override
   protected void getTags(Node node) {
      // Both lists use the same element type, and only the element name decides which list an
      // entry joins.
      acceptDescribe(node, "perReplicaCharge", NamedMeteringDescribe::new, this::addPerReplicaCharge);
      acceptDescribe(node, "storageUsageCharge", NamedMeteringDescribe::new, this::addStorageUsageCharge);
   }

   @Override
   protected void setAttributes(AttrSetter attrSetter) {
      // no attributes
   }

   @Override
   protected void setTags(Document doc, Element root) {
      // Same names and order as getTags, so a written configuration reads back into the same two
      // lists.
      appendDescribeList(doc, root, "perReplicaCharge", this::getPerReplicaCharge);
      appendDescribeList(doc, root, "storageUsageCharge", this::getStorageUsageCharge);
   }
}
