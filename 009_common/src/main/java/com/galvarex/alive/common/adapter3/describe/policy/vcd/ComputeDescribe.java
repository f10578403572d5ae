/*
 * Holds the compute pricing of a settings vector in one of two forms, chosen by the
 * isBasedOnSizingPolicies flag. When the flag is true, the pricing is a list of named
 * sizing-policy meterings. When it is false, the pricing is a CPU rate plus a memory rate.
 * getAttributes reads the flag and setAttributes writes it. getTags and setTags check the flag and
 * handle only the matching form, so the flag must be settled before either of them runs.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.ParseDescribeUtil;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.CPURateDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MeteringDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.NamedMeteringDescribe;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Describes VMware Cloud Director Compute settings vector configuration.
 *
 */
public class ComputeDescribe extends AbstractSettingsDescribe {
   /**
    * Fixed serialization id; changing it stops instances serialized under the old id from
    * deserializing.
    */
   private static final long serialVersionUID = -1328713550364810020L;

   private static final Logger logger = LogManager.getLogger(ComputeDescribe.class);

   /**
    * Defaults to false, so the CPU and memory branch applies when nothing has set the flag. It
    * must not be null when getTags or setTags run, because both unbox it in an if.
    */
   private Boolean isBasedOnSizingPolicies = false;
   private List<NamedMeteringDescribe> sizingPolicies;
   private CPURateDescribe cpuRate;
   private MeteringDescribe memoryRate;

   public ComputeDescribe() { }

   public Boolean getBasedOnSizingPolicies() {
      return isBasedOnSizingPolicies;
   }

   public void setBasedOnSizingPolicies(Boolean basedOnSizingPolicies) {
      isBasedOnSizingPolicies = basedOnSizingPolicies;
   }

   public List<NamedMeteringDescribe> getSizingPolicies() {
      return sizingPolicies;
   }

   public void setSizingPolicies(List<NamedMeteringDescribe> sizingPolicies) {
      this.sizingPolicies = sizingPolicies;
   }

   public void addSizingPolicy(NamedMeteringDescribe sizingPolicy) {
      addDescribe(sizingPolicy, this::getSizingPolicies, this::setSizingPolicies);
   }

   public CPURateDescribe getCpuRate() {
      return cpuRate;
   }

   public void setCpuRate(CPURateDescribe cpuRate) {
      this.cpuRate = cpuRate;
   }

   public MeteringDescribe getMemoryRate() {
      return memoryRate;
   }

   public void setMemoryRate(MeteringDescribe memoryRate) {
      this.memoryRate = memoryRate;
   }

   @Override
   protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
      // Overwrites the flag, so getTags only picks the right branch if this ran first for the same
      // node.
      isBasedOnSizingPolicies = ParseDescribeUtil.getBooleanAttribute(namedNodeMap, tagName, "isBasedOnSizingPolicies", !isInherit);
   }

   @Override
   protected void getTags(Node node) {
      // Only one branch is read. For example, with the flag true, cpuRate and memoryRate elements
      // are not read, even if they are present.
      if(isBasedOnSizingPolicies) {
         acceptDescribe(node, "sizingPolicies", NamedMeteringDescribe::new, this::addSizingPolicy);
      } else {
         acceptDescribe(node, "cpuRate", CPURateDescribe::new, this::setCpuRate);
         acceptDescribe(node, "memoryRate", MeteringDescribe::new, this::setMemoryRate);
      }
   }

   @Override
   protected void setAttributes(AttrSetter attrSetter) {
      // Written as an attribute, so a reader can restore the flag before it parses the child tags.
      setAttribute(attrSetter, "isBasedOnSizingPolicies", this::getBasedOnSizingPolicies);
   }

   @Override
   protected void setTags(Document doc, Element root) {
      // The output mirrors getTags. With the flag true, any cpuRate or memoryRate held on the
      // object is not written, and with it false, sizingPolicies is not written.
      if(isBasedOnSizingPolicies) {
         appendDescribeList(doc, root, "sizingPolicies", this::getSizingPolicies);
      } else {
         appendDescribe(doc, root, "cpuRate", this::getCpuRate);
         appendDescribe(doc, root, "memoryRate", this::getMemoryRate);
      }
   }

}
