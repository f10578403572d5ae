/*
 * Holds the additional fixed-cost part of a settings vector and maps it to and from DOM child
 * elements named fixedCost, vcdMetadata and vcdMetadataOneTime. getTags builds one
 * FixedPriceDescribe and two lists of tag-based metering entries from those elements, and setTags
 * writes them back under the same names. The lists are filled through the add methods, while
 * fixedCost goes through a plain setter. This class reads and writes no attributes of its own.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.FixedPriceDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedMeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.TagBasedOneTimeMeteringDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Describes VMware Cloud Director Additional Fixed Cost settings vector configuration.
 *
 */
public class AdditionalFixedCostDescribe extends AbstractSettingsDescribe {
   /**
    * Fixed serialization id; changing it stops instances serialized under the old id from
    * deserializing.
    */
   private static final long serialVersionUID = 6236186590246346027L;

   private static final Logger logger = LogManager.getLogger(AdditionalFixedCostDescribe.class);

   /**
    * Single value, so a second fixedCost passed to setFixedCost replaces the first.
    */
   private FixedPriceDescribe fixedCost;
   /**
    * Stays null until setVcdMetadata or addVcdMetadata supplies entries.
    */
   private List<TagBasedMeteringDescribe> vcdMetadata;
   /**
    * Kept apart from vcdMetadata because its entries use the one-time metering type and their own
    * element name.
    */
   private List<TagBasedOneTimeMeteringDescribe> vcdMetadataOneTime;

   public AdditionalFixedCostDescribe() { }

   public FixedPriceDescribe getFixedCost() {
      return fixedCost;
   }

   public void setFixedCost(FixedPriceDescribe fixedCost) {
      this.fixedCost = fixedCost;
   }

   public List<TagBasedMeteringDescribe> getVcdMetadata() {
      return vcdMetadata;
   }

   public void setVcdMetadata(List<TagBasedMeteringDescribe> vcdMetadata) {
      this.vcdMetadata = vcdMetadata;
   }

   /**
    * Passes the list's getter and setter to addDescribe, so that helper reaches this field without
    * direct access.
    */
   public void addVcdMetadata(TagBasedMeteringDescribe vcdMetadata) {
      addDescribe(vcdMetadata, this::getVcdMetadata, this::setVcdMetadata);
   }

   public List<TagBasedOneTimeMeteringDescribe> getVcdMetadataOneTime() {
      return vcdMetadataOneTime;
   }

   public void setVcdMetadataOneTime(List<TagBasedOneTimeMeteringDescribe> vcdMetadataOneTime) {
      this.vcdMetadataOneTime = vcdMetadataOneTime;
   }

   public void addVcdMetadataOneTime(TagBasedOneTimeMeteringDescribe vcdMetadataOneTime) {
      addDescribe(vcdMetadataOneTime, this::getVcdMetadataOneTime, this::setVcdMetadataOneTime);
   }

   @Override
   protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
      // no attributes
   }

   @Override
   protected void getTags(Node node) {
      // The list fields use add methods here, so each matching element is appended rather than
      // replacing the last one.
      acceptDescribe(node, "fixedCost", FixedPriceDescribe::new, this::setFixedCost);
      acceptDescribe(node, "vcdMetadata", TagBasedMeteringDescribe::new, this::addVcdMetadata);
      acceptDescribe(node, "vcdMetadataOneTime", TagBasedOneTimeMeteringDescribe::new, this::addVcdMetadataOneTime);
   }

   @Override
   protected void setAttributes(AttrSetter attrSetter) {
      // no attributes
   }

   @Override
   protected void setTags(Document doc, Element root) {
      // The names must match those read in getTags for a written value to be read back into the
      // same field.
      appendDescribe(doc, root, "fixedCost", this::getFixedCost);
      appendDescribeList(doc, root, "vcdMetadata", this::getVcdMetadata);
      appendDescribeList(doc, root, "vcdMetadataOneTime", this::getVcdMetadataOneTime);
   }
}
