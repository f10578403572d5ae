/*
 * Maps the VcdSettings element to fifteen child section objects and back again. On read, getTags
 * gives each section's element name, a constructor reference and a setter to the inherited
 * acceptDescribe. On write, setTags gives the same name and the matching getter to appendDescribe.
 * Because the two methods share the constants in VcdDescribeConstants, a section is read and
 * written under one name. The element itself carries no attributes of its own; all its data lives
 * in the sections.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import com.galvarex.alive.common.adapter3.describe.AttrSetter;
import com.galvarex.alive.common.adapter3.describe.policy.AbstractSettingsDescribe;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VcdSettingsDescribe extends AbstractSettingsDescribe {

	private static final long serialVersionUID = -2581654227191061150L;

	/**
	 * The logger.
	 */
	private static final Logger logger = LogManager.getLogger(VcdSettingsDescribe.class);

	/**
	 * Each field below holds one parsed section and stays null until its setter runs, either
	 * through getTags or directly. Code that reads these getters must allow for null.
	 */
	private PricingPolicyTypeDescribe pricingPolicyTypeDescribe;
	private ComputeDescribe computeDescribe;
	private StorageRateDescribe storageRateDescribe;
	private CloudianStorageDescribe cloudianStorageDescribe;
	private NetworkRateDescribe networkRateDescribe;
	private AdvancedNetworkRateDescribe advancedNetworkRateDescribe;
	private GuestOsRateDescribe guestOsRateDescribe;
	private CloudDirectorAvailabilityDescribe cloudDirectorAvailabilityDescribe;
	private VcenterTagRateDescribe vcenterTagRateDescribe;
	private VcdMetadataRateDescribe vcdMetadataRateDescribe;
	private OneTimeFixedCostDescribe oneTimeFixedCostDescribe;
	private RateFactorsDescribe rateFactorsDescribe;
	private TanzuKubernetesClustersDescribe tanzuKubernetesClustersDescribe;
	private CseKubernetesClustersDescribe cseKubernetesClustersDescribe;
	private AdditionalFixedCostDescribe additionalFixedCostDescribe;

	public PricingPolicyTypeDescribe getPricingPolicyTypeDescribe() {
		return pricingPolicyTypeDescribe;
	}

	public void setPricingPolicyTypeDescribe(PricingPolicyTypeDescribe pricingPolicyTypeDescribe) {
		this.pricingPolicyTypeDescribe = pricingPolicyTypeDescribe;
	}

	public ComputeDescribe getComputeDescribe() {
		return computeDescribe;
	}

	public void setComputeDescribe(ComputeDescribe computeDescribe) {
		this.computeDescribe = computeDescribe;
	}

	public StorageRateDescribe getStorageRateDescribe() {
		return storageRateDescribe;
	}

	public void setStorageRateDescribe(StorageRateDescribe storageRateDescribe) {
		this.storageRateDescribe = storageRateDescribe;
	}

	public CloudianStorageDescribe getCloudianStorageDescribe() {
		return cloudianStorageDescribe;
	}

	public void setCloudianStorageDescribe(CloudianStorageDescribe cloudianStorageDescribe) {
		this.cloudianStorageDescribe = cloudianStorageDescribe;
	}

	public NetworkRateDescribe getNetworkRateDescribe() {
		return networkRateDescribe;
	}

	public void setNetworkRateDescribe(NetworkRateDescribe networkRateDescribe) {
		this.networkRateDescribe = networkRateDescribe;
	}

	public AdvancedNetworkRateDescribe getAdvancedNetworkRateDescribe() {
		return advancedNetworkRateDescribe;
	}

	public void setAdvancedNetworkRateDescribe(AdvancedNetworkRateDescribe advancedNetworkRateDescribe) {
		this.advancedNetworkRateDescribe = advancedNetworkRateDescribe;
	}

	public GuestOsRateDescribe getGuestOsRateDescribe() {
		return guestOsRateDescribe;
	}

	public void setGuestOsRateDescribe(GuestOsRateDescribe guestOsRateDescribe) {
		this.guestOsRateDescribe = guestOsRateDescribe;
	}

	public CloudDirectorAvailabilityDescribe getCloudDirectorAvailabilityDescribe() {
		return cloudDirectorAvailabilityDescribe;
	}

	public void setCloudDirectorAvailabilityDescribe(CloudDirectorAvailabilityDescribe cloudDirectorAvailabilityDescribe) {
		this.cloudDirectorAvailabilityDescribe = cloudDirectorAvailabilityDescribe;
	}

	public VcenterTagRateDescribe getVcenterTagRateDescribe() {
		return vcenterTagRateDescribe;
	}

	public void setVcenterTagRateDescribe(VcenterTagRateDescribe vcenterTagRateDescribe) {
		this.vcenterTagRateDescribe = vcenterTagRateDescribe;
	}

	public VcdMetadataRateDescribe getVcdMetadataRateDescribe() {
		return vcdMetadataRateDescribe;
	}

	public void setVcdMetadataRateDescribe(VcdMetadataRateDescribe vcdMetadataRateDescribe) {
		this.vcdMetadataRateDescribe = vcdMetadataRateDescribe;
	}

	public OneTimeFixedCostDescribe getOneTimeFixedCostDescribe() {
		return oneTimeFixedCostDescribe;
	}

	public void setOneTimeFixedCostDescribe(OneTimeFixedCostDescribe oneTimeFixedCostDescribe) {
		this.oneTimeFixedCostDescribe = oneTimeFixedCostDescribe;
	}

	public RateFactorsDescribe getRateFactorsDescribe() {
		return rateFactorsDescribe;
	}

	public void setRateFactorsDescribe(RateFactorsDescribe rateFactorsDescribe) {
		this.rateFactorsDescribe = rateFactorsDescribe;
	}

	public TanzuKubernetesClustersDescribe getTanzuKubernetesClustersDescribe() {
		return tanzuKubernetesClustersDescribe;
	}

	public void setTanzuKubernetesClustersDescribe(TanzuKubernetesClustersDescribe tanzuKubernetesClustersDescribe) {
		this.tanzuKubernetesClustersDescribe = tanzuKubernetesClustersDescribe;
	}

	public CseKubernetesClustersDescribe getCseKubernetesClustersDescribe() {
		return cseKubernetesClustersDescribe;
	}

	public void setCseKubernetesClustersDescribe(CseKubernetesClustersDescribe cseKubernetesClustersDescribe) {
		this.cseKubernetesClustersDescribe = cseKubernetesClustersDescribe;
	}

	public AdditionalFixedCostDescribe getAdditionalFixedCostDescribe() {
		return additionalFixedCostDescribe;
	}

	public void setAdditionalFixedCostDescribe(AdditionalFixedCostDescribe additionalFixedCostDescribe) {
		this.additionalFixedCostDescribe = additionalFixedCostDescribe;
	}

	/**
	 * Reads the child sections from the settings node. The calls do not depend on each other,
	 * because each one targets its own element name and its own field.
	 */
	@Override
	protected void getTags(Node node) {
		// A constructor reference is passed rather than a built object, which leaves it to
		// acceptDescribe whether and when a section object is created for this name.
		acceptDescribe(node, VcdDescribeConstants.PRICING_POLICY_TYPE, PricingPolicyTypeDescribe::new, this::setPricingPolicyTypeDescribe);
		acceptDescribe(node, VcdDescribeConstants.COMPUTE, ComputeDescribe::new, this::setComputeDescribe);
		acceptDescribe(node, VcdDescribeConstants.STORAGE_RATE, StorageRateDescribe::new, this::setStorageRateDescribe);
		acceptDescribe(node, VcdDescribeConstants.CLOUDIAN_STORAGE, CloudianStorageDescribe::new, this::setCloudianStorageDescribe);
		acceptDescribe(node, VcdDescribeConstants.NETWORK_RATE, NetworkRateDescribe::new, this::setNetworkRateDescribe);
		acceptDescribe(node, VcdDescribeConstants.ADVANCED_NETWORK_RATE, AdvancedNetworkRateDescribe::new, this::setAdvancedNetworkRateDescribe);
		acceptDescribe(node, VcdDescribeConstants.GUEST_OS_RATE, GuestOsRateDescribe::new, this::setGuestOsRateDescribe);
		acceptDescribe(node, VcdDescribeConstants.CLOUD_DIRECTOR_AVAILABILITY, CloudDirectorAvailabilityDescribe::new, this::setCloudDirectorAvailabilityDescribe);
		acceptDescribe(node, VcdDescribeConstants.VCENTER_TAG_RATE, VcenterTagRateDescribe::new, this::setVcenterTagRateDescribe);
		acceptDescribe(node, VcdDescribeConstants.VCD_METADATA_RATE, VcdMetadataRateDescribe::new, this::setVcdMetadataRateDescribe);
		acceptDescribe(node, VcdDescribeConstants.ONE_TIME_FIXED_COST, OneTimeFixedCostDescribe::new, this::setOneTimeFixedCostDescribe);
		acceptDescribe(node, VcdDescribeConstants.RATE_FACTORS, RateFactorsDescribe::new, this::setRateFactorsDescribe);
		acceptDescribe(node, VcdDescribeConstants.TANZU_KUBERNETES_CLUSTERS, TanzuKubernetesClustersDescribe::new, this::setTanzuKubernetesClustersDescribe);
		acceptDescribe(node, VcdDescribeConstants.CSE_KUBERNETES_CLUSTERS, CseKubernetesClustersDescribe::new, this::setCseKubernetesClustersDescribe);
		// A new section needs a field, a getter and setter, a constant, and a line here and in
		// setTags. If one of those lines is missing, the section is read but never written back,
		// or written but never read.
		acceptDescribe(node, VcdDescribeConstants.ADDITIONAL_FIXED_COST, AdditionalFixedCostDescribe::new, this::setAdditionalFixedCostDescribe);
	}

	/**
	 * Writes the sections under parentElem in the same sequence used in getTags. Whatever
	 * appendDescribe adds follows this call order.
	 */
	@Override
	protected void setTags(Document doc, Element parentElem) {
		// The getter is passed as a supplier, so appendDescribe receives the current field value,
		// which may be null when that section was never set.
		appendDescribe(doc, parentElem, VcdDescribeConstants.PRICING_POLICY_TYPE, this::getPricingPolicyTypeDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.COMPUTE, this::getComputeDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.STORAGE_RATE, this::getStorageRateDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.CLOUDIAN_STORAGE, this::getCloudianStorageDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.NETWORK_RATE, this::getNetworkRateDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.ADVANCED_NETWORK_RATE, this::getAdvancedNetworkRateDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.GUEST_OS_RATE, this::getGuestOsRateDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.CLOUD_DIRECTOR_AVAILABILITY, this::getCloudDirectorAvailabilityDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.VCENTER_TAG_RATE, this::getVcenterTagRateDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.VCD_METADATA_RATE, this::getVcdMetadataRateDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.ONE_TIME_FIXED_COST, this::getOneTimeFixedCostDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.RATE_FACTORS, this::getRateFactorsDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.TANZU_KUBERNETES_CLUSTERS, this::getTanzuKubernetesClustersDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.CSE_KUBERNETES_CLUSTERS, this::getCseKubernetesClustersDescribe);
		appendDescribe(doc, parentElem, VcdDescribeConstants.ADDITIONAL_FIXED_COST, this::getAdditionalFixedCostDescribe);
	}

	/**
	 * Left empty: the VcdSettings element reads no attributes. contextKey and isInherit go unused
	 * here, and any attributes on the node are ignored.
	 */
	@Override
	protected void getAttributes(NamedNodeMap attributes, String contextKey, boolean isInherit) {

	}

	/**
	 * Left empty, so no attributes are written on the VcdSettings element. Only the child sections
	 * added by setTags carry data.
	 */
	@Override
	protected void setAttributes(AttrSetter attrSetter) {

	}
}
