/*
 * Holds the network pricing options of a settings vector and maps each one to and from a DOM child
 * element of the same name. Edge gateway sizes are a list of NamedMeteringDescribe grown through
 * addEdgeGatewaySize. nsxAdvancedLoadBalancer is a single MaxApplicableMeteringDescribe, and the
 * other seventeen options are single MeteringDescribe values set through plain setters. getTags
 * and setTags go through the same nineteen names in the same order, which keeps reading and
 * writing symmetric. This class reads and writes no attributes of its own.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;
import com.galvarex.alive.common.adapter3.describe.policy.pricing.MaxApplicableMeteringDescribe;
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
 * Describes VMware Cloud Director Advanced Network Rate settings vector configuration.
 *
 */
public class AdvancedNetworkRateDescribe extends AbstractSettingsDescribe {
   /**
    * Fixed serialization id; changing it stops instances serialized under the old id from
    * deserializing.
    */
   private static final long serialVersionUID = 5646278060580952749L;

   private static final Logger logger = LogManager.getLogger(AdvancedNetworkRateDescribe.class);

   // Edge Gateway Size
   private List<NamedMeteringDescribe> edgeGatewaySize;

   /**
    * Single-valued options outside the grouped sections; each stays null until an element of its
    * name is read or its setter is called.
    */
   private MeteringDescribe distributedFirewall;
   private MeteringDescribe ipCount;

   // Edge Gateway Services
   private MeteringDescribe edgeHA;
   /**
    * Like edgeHA, each service field holds one MeteringDescribe, and setTags reads it only through
    * its getter, so whatever the setter last stored is what gets written.
    */
   private MeteringDescribe edgeDHCP;
   private MeteringDescribe edgeIPV6;
   private MeteringDescribe edgeIPSec;
   private MeteringDescribe edgeLB;
   private MeteringDescribe edgeNAT;
   private MeteringDescribe edgeSSLVPN;
   private MeteringDescribe edgeL2VPN;
   private MeteringDescribe edgeFirewall;

   // Edge Gateway Configuration
   private MeteringDescribe staticRouting;
   /**
    * Each routing mode has its own field and element, so pricing one mode leaves the others null.
    */
   private MeteringDescribe bgpRouting;
   private MeteringDescribe ospfRouting;
   /**
    * These count options use the same MeteringDescribe type as the service options, and nothing in
    * this class treats them differently.
    */
   private MeteringDescribe firewallRuleCount;
   private MeteringDescribe l2vpnCount;
   private MeteringDescribe loadBalancerCount;

   /**
    * This is the only field of type MaxApplicableMeteringDescribe, so its reader must build that
    * subtype to match the setter's parameter.
    */
   private MaxApplicableMeteringDescribe nsxAdvancedLoadBalancer;

   public AdvancedNetworkRateDescribe() { }

   public List<NamedMeteringDescribe> getEdgeGatewaySize() {
      return edgeGatewaySize;
   }

   public void setEdgeGatewaySize(List<NamedMeteringDescribe> edgeGatewaySize) {
      this.edgeGatewaySize = edgeGatewaySize;
   }

   /**
    * Passes the list's getter and setter to addDescribe, so that helper can reach and replace the
    * list held in edgeGatewaySize.
    */
   public void addEdgeGatewaySize(NamedMeteringDescribe edgeGatewaySize) {
      addDescribe(edgeGatewaySize, this::getEdgeGatewaySize, this::setEdgeGatewaySize);
   }

   public MeteringDescribe getDistributedFirewall() {
      return distributedFirewall;
   }

   public void setDistributedFirewall(MeteringDescribe distributedFirewall) {
      this.distributedFirewall = distributedFirewall;
   }

   public MeteringDescribe getIpCount() {
      return ipCount;
   }

   public void setIpCount(MeteringDescribe ipCount) {
      this.ipCount = ipCount;
   }

   public MeteringDescribe getEdgeHA() {
      return edgeHA;
   }

   public void setEdgeHA(MeteringDescribe edgeHA) {
      this.edgeHA = edgeHA;
   }

   public MeteringDescribe getEdgeDHCP() {
      return edgeDHCP;
   }

   public void setEdgeDHCP(MeteringDescribe edgeDHCP) {
      this.edgeDHCP = edgeDHCP;
   }

   public MeteringDescribe getEdgeIPV6() {
      return edgeIPV6;
   }

   public void setEdgeIPV6(MeteringDescribe edgeIPV6) {
      this.edgeIPV6 = edgeIPV6;
   }

   public MeteringDescribe getEdgeIPSec() {
      return edgeIPSec;
   }

   public void setEdgeIPSec(MeteringDescribe edgeIPSec) {
      this.edgeIPSec = edgeIPSec;
   }

   public MeteringDescribe getEdgeLB() {
      return edgeLB;
   }

   public void setEdgeLB(MeteringDescribe edgeLB) {
      this.edgeLB = edgeLB;
   }

   public MeteringDescribe getEdgeNAT() {
      return edgeNAT;
   }

   public void setEdgeNAT(MeteringDescribe edgeNAT) {
      this.edgeNAT = edgeNAT;
   }

   public MeteringDescribe getEdgeSSLVPN() {
      return edgeSSLVPN;
   }

   public void setEdgeSSLVPN(MeteringDescribe edgeSSLVPN) {
      this.edgeSSLVPN = edgeSSLVPN;
   }

   public MeteringDescribe getEdgeL2VPN() {
      return edgeL2VPN;
   }

   public void setEdgeL2VPN(MeteringDescribe edgeL2VPN) {
      this.edgeL2VPN = edgeL2VPN;
   }

   public MeteringDescribe getEdgeFirewall() {
      return edgeFirewall;
   }

   public void setEdgeFirewall(MeteringDescribe edgeFirewall) {
      this.edgeFirewall = edgeFirewall;
   }

   public MeteringDescribe getStaticRouting() {
      return staticRouting;
   }

   public void setStaticRouting(MeteringDescribe staticRouting) {
      this.staticRouting = staticRouting;
   }

   public MeteringDescribe getBgpRouting() {
      return bgpRouting;
   }

   public void setBgpRouting(MeteringDescribe bgpRouting) {
      this.bgpRouting = bgpRouting;
   }

   public MeteringDescribe getOspfRouting() {
      return ospfRouting;
   }

   public void setOspfRouting(MeteringDescribe ospfRouting) {
      this.ospfRouting = ospfRouting;
   }

   public MeteringDescribe getFirewallRuleCount() {
      return firewallRuleCount;
   }

   public void setFirewallRuleCount(MeteringDescribe firewallRuleCount) {
      this.firewallRuleCount = firewallRuleCount;
   }

   public MeteringDescribe getL2vpnCount() {
      return l2vpnCount;
   }

   public void setL2vpnCount(MeteringDescribe l2vpnCount) {
      this.l2vpnCount = l2vpnCount;
   }

   public MeteringDescribe getLoadBalancerCount() {
      return loadBalancerCount;
   }

   public void setLoadBalancerCount(MeteringDescribe loadBalancerCount) {
      this.loadBalancerCount = loadBalancerCount;
   }

   public MaxApplicableMeteringDescribe getNsxAdvancedLoadBalancer() {
      return nsxAdvancedLoadBalancer;
   }

   public void setNsxAdvancedLoadBalancer(MaxApplicableMeteringDescribe nsxAdvancedLoadBalancer) {
      this.nsxAdvancedLoadBalancer = nsxAdvancedLoadBalancer;
   }

   @Override
   protected void getAttributes(NamedNodeMap namedNodeMap, String tagName, boolean isInherit) {
      // no attributes
   }

   @Override
   protected void getTags(Node node) {
      // edgeGatewaySize is the only list, so it alone is fed to an add method. With three
      // edgeGatewaySize entries passed in, the list holds three. A repeated distributedFirewall
      // keeps only the last value passed to its setter.
      acceptDescribe(node, "edgeGatewaySize", NamedMeteringDescribe::new, this::addEdgeGatewaySize);
      acceptDescribe(node, "distributedFirewall", MeteringDescribe::new, this::setDistributedFirewall);
      acceptDescribe(node, "ipCount", MeteringDescribe::new, this::setIpCount);
      acceptDescribe(node, "edgeHA", MeteringDescribe::new, this::setEdgeHA);
      acceptDescribe(node, "edgeDHCP", MeteringDescribe::new, this::setEdgeDHCP);
      acceptDescribe(node, "edgeIPV6", MeteringDescribe::new, this::setEdgeIPV6);
      acceptDescribe(node, "edgeIPSec", MeteringDescribe::new, this::setEdgeIPSec);
      acceptDescribe(node, "edgeLB", MeteringDescribe::new, this::setEdgeLB);
      acceptDescribe(node, "edgeNAT", MeteringDescribe::new, this::setEdgeNAT);
      acceptDescribe(node, "edgeSSLVPN", MeteringDescribe::new, this::setEdgeSSLVPN);
      acceptDescribe(node, "edgeL2VPN", MeteringDescribe::new, this::setEdgeL2VPN);
      acceptDescribe(node, "edgeFirewall", MeteringDescribe::new, this::setEdgeFirewall);
      acceptDescribe(node, "staticRouting", MeteringDescribe::new, this::setStaticRouting);
      acceptDescribe(node, "bgpRouting", MeteringDescribe::new, this::setBgpRouting);
      acceptDescribe(node, "ospfRouting", MeteringDescribe::new, this::setOspfRouting);
      acceptDescribe(node, "firewallRuleCount", MeteringDescribe::new, this::setFirewallRuleCount);
      acceptDescribe(node, "l2vpnCount", MeteringDescribe::new, this::setL2vpnCount);
      acceptDescribe(node, "loadBalancerCount", MeteringDescribe::new, this::setLoadBalancerCount);
      // The constructor reference must build MaxApplicableMeteringDescribe, not the plain
      // MeteringDescribe used above, or it will not fit setNsxAdvancedLoadBalancer.
      acceptDescribe(node, "nsxAdvancedLoadBalancer", MaxApplicableMeteringDescribe::new, this::setNsxAdvancedLoadBalancer);
   }

   @Override
   protected void setAttributes(AttrSetter attrSetter) {
      // no attributes
   }

   @Override
   protected void setTags(Document doc, Element root) {
      // Each name must stay identical to its counterpart in getTags; renaming one side only would
      // write a field under a name that is never read back into it.
      appendDescribeList(doc, root, "edgeGatewaySize", this::getEdgeGatewaySize);
      appendDescribe(doc, root, "distributedFirewall", this::getDistributedFirewall);
      appendDescribe(doc, root, "ipCount", this::getIpCount);
      appendDescribe(doc, root, "edgeHA", this::getEdgeHA);
      appendDescribe(doc, root, "edgeDHCP", this::getEdgeDHCP);
      appendDescribe(doc, root, "edgeIPV6", this::getEdgeIPV6);
      appendDescribe(doc, root, "edgeIPSec", this::getEdgeIPSec);
      appendDescribe(doc, root, "edgeLB", this::getEdgeLB);
      appendDescribe(doc, root, "edgeNAT", this::getEdgeNAT);
      appendDescribe(doc, root, "edgeSSLVPN", this::getEdgeSSLVPN);
      appendDescribe(doc, root, "edgeL2VPN", this::getEdgeL2VPN);
      appendDescribe(doc, root, "edgeFirewall", this::getEdgeFirewall);
      appendDescribe(doc, root, "staticRouting", this::getStaticRouting);
      appendDescribe(doc, root, "bgpRouting", this::getBgpRouting);
      appendDescribe(doc, root, "ospfRouting", this::getOspfRouting);
      appendDescribe(doc, root, "firewallRuleCount", this::getFirewallRuleCount);
      appendDescribe(doc, root, "l2vpnCount", this::getL2vpnCount);
      appendDescribe(doc, root, "loadBalancerCount", this::getLoadBalancerCount);
      // Written through the MaxApplicableMeteringDescribe getter, so the subtype's own data goes
      // out with it.
      appendDescribe(doc, root, "nsxAdvancedLoadBalancer", this::getNsxAdvancedLoadBalancer);
   }
}
