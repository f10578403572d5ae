/*
 * String names for the XML of the vCloud Director pricing settings: PascalCase element names for
 * the root and each section, then camelCase keys used inside a section. VcdSettingsDescribe passes
 * the same section constant both when reading a node and when writing an element, so one constant
 * fixes the name on both sides. Renaming a value therefore changes the XML the code writes, and
 * also the XML it expects when reading. XML names are case-sensitive, so a value must match the
 * stored element or attribute exactly.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

public class VcdDescribeConstants {
	/**
	 * Root element name. The section names that follow, through AdditionalFixedCost, are the
	 * children that VcdSettingsDescribe reads in getTags and writes in setTags.
	 */
	public static final String VCD_SETTINGS = "VcdSettings";
	public static final String PRICING_POLICY_TYPE = "PricingPolicyType";
	public static final String COMPUTE = "Compute";
	public static final String STORAGE_RATE = "StorageRate";
	public static final String CLOUDIAN_STORAGE = "CloudianStorage";
	public static final String NETWORK_RATE = "NetworkRate";
	public static final String ADVANCED_NETWORK_RATE = "AdvancedNetworkRate";
	public static final String GUEST_OS_RATE = "GuestOsRate";
	public static final String CLOUD_DIRECTOR_AVAILABILITY = "CloudDirectorAvailability";
	public static final String VCENTER_TAG_RATE = "VcenterTagRate";
	public static final String VCD_METADATA_RATE = "VcdMetadataRate";
	public static final String ONE_TIME_FIXED_COST = "OneTimeFixedCost";
	public static final String RATE_FACTORS = "RateFactors";
	public static final String TANZU_KUBERNETES_CLUSTERS = "TanzuKubernetesClusters";
	public static final String CSE_KUBERNETES_CLUSTERS = "CseKubernetesClusters";
	public static final String ADDITIONAL_FIXED_COST = "AdditionalFixedCost";

	/**
	 * From here on the keys belong inside one section, each grouped under a prefix that names its
	 * section, for example isEnabled under PricingPolicyType.
	 */
	public static final String PRICING_POLICY_TYPE_IS_ENABLED = "isEnabled";
	public static final String PRICING_POLICY_TYPE_PRICING_POLICY_TYPE = "pricingPolicyType";

	public static final String COMPUTE_IS_BASED_ON_SIZING_POLICIES = "isBasedOnSizingPolicies";
	public static final String COMPUTE_SIZING_POLICIES = "sizingPolicies";
	public static final String COMPUTE_CPU_RATE = "cpuRate";
	public static final String COMPUTE_MEMORY_RATE = "memoryRate";

	public static final String STORAGE_RATE_STORAGE_RATE = "storageRate";

	public static final String CLOUDIAN_STORAGE_CLOUDIAN_STORAGE = "cloudianStorage";

	/**
	 * NetworkRate has four keys: a transmit and receive pair for external networks, and a transmit
	 * and receive rate pair.
	 */
	public static final String NETWORK_RATE_EXTERNAL_NETWORK_TRANSMIT = "externalNetworkTransmit";
	public static final String NETWORK_RATE_EXTERNAL_NETWORK_RECEIVE = "externalNetworkReceive";
	public static final String NETWORK_RATE_NETWORK_TRANSMIT_RATE = "networkTransmitRate";
	public static final String NETWORK_RATE_NETWORK_RECEIVE_RATE = "networkReceiveRate";

	/**
	 * AdvancedNetworkRate has the longest key list, one per edge gateway feature, routing kind and
	 * counted item.
	 */
	public static final String ADVANCED_NETWORK_RATE_EDGE_GATEWAY_SIZE = "edgeGatewaySize";
	public static final String ADVANCED_NETWORK_RATE_DISTRIBUTED_FIREWALL = "distributedFirewall";
	public static final String ADVANCED_NETWORK_RATE_IP_COUNT = "ipCount";
	public static final String ADVANCED_NETWORK_RATE_EDGE_HA = "edgeHA";
	public static final String ADVANCED_NETWORK_RATE_EDGE_DHCP = "edgeDHCP";
	public static final String ADVANCED_NETWORK_RATE_EDGE_IPV6 = "edgeIPV6";
	public static final String ADVANCED_NETWORK_RATE_EDGE_IPSEC = "edgeIPSec";
	public static final String ADVANCED_NETWORK_RATE_EDGE_LB = "edgeLB";
	public static final String ADVANCED_NETWORK_RATE_EDGE_NAT = "edgeNAT";
	public static final String ADVANCED_NETWORK_RATE_EDGE_SSLVPN = "edgeSSLVPN";
	public static final String ADVANCED_NETWORK_RATE_EDGE_L2VPN = "edgeL2VPN";
	public static final String ADVANCED_NETWORK_RATE_EDGE_FIREWALL = "edgeFirewall";
	public static final String ADVANCED_NETWORK_RATE_STATIC_ROUTING = "staticRouting";
	public static final String ADVANCED_NETWORK_RATE_BGP_ROUTING = "bgpRouting";
	public static final String ADVANCED_NETWORK_RATE_OSPF_ROUTING = "ospfRouting";
	public static final String ADVANCED_NETWORK_RATE_FIREWALL_RULE_COUNT = "firewallRuleCount";
	public static final String ADVANCED_NETWORK_RATE_L2VPN_COUNT = "l2vpnCount";
	public static final String ADVANCED_NETWORK_RATE_LOAD_BALANCER_COUNT = "loadBalancerCount";
	public static final String ADVANCED_NETWORK_RATE_NSX_ADVANCED_LOAD_BALANCER = "nsxAdvancedLoadBalancer";

	public static final String GUEST_OS_RATE_GUEST_OS_RATES = "guestOSRates";

	public static final String CLOUD_DIRECTOR_AVAILABILITY_PER_REPLICA_CHARGE = "perReplicaCharge";
	public static final String CLOUD_DIRECTOR_AVAILABILITY_STORAGE_USAGE_CHARGE = "storageUsageCharge";

	/**
	 * These two keys use a TagBased prefix rather than a section name. VcenterTagRateDescribe and
	 * VcdMetadataRateDescribe, the classes for the VcenterTagRate and VcdMetadataRate sections,
	 * both extend TagBasedRateDescribe.
	 */
	public static final String TAG_BASED_RATE_METERING_VM_TAGS = "meteringVmTags";
	public static final String TAG_BASED_RATE_POLICY_VM_TAGS = "policyVmTags";

	/**
	 * The value vcdMetadata also appears under RateFactors and AdditionalFixedCost, and vCenterTag
	 * also appears under RateFactors. These are separate constants, so editing one leaves the
	 * identical values in the other sections unchanged.
	 */
	public static final String ONE_TIME_FIXED_COST_VM_CREATION = "vmCreation";
	public static final String ONE_TIME_FIXED_COST_VCD_METADATA = "vcdMetadata";
	public static final String ONE_TIME_FIXED_COST_VCENTER_TAG = "vCenterTag";

	public static final String RATE_FACTORS_VCD_METADATA = "vcdMetadata";
	public static final String RATE_FACTORS_VCENTER_TAG = "vCenterTag";


	/**
	 * These cluster keys carry no Tanzu or CSE prefix, even though TanzuKubernetesClusters and
	 * CseKubernetesClusters are both sections above.
	 */
	public static final String KUBERNETES_CLUSTER_CLUSTER_FIXED_COST = "clusterFixedCost";
	public static final String KUBERNETES_CLUSTER_CLUSTER_CPU_RATE = "clusterCpuRate";
	public static final String KUBERNETES_CLUSTER_CLUSTER_MEMORY_RATE = "clusterMemoryRate";
	public static final String KUBERNETES_CLUSTER_CLUSTER_STORAGE_RATE = "clusterStorageRate";


	/**
	 * AdditionalFixedCost pairs the plain vcdMetadata key with a separate vcdMetadataOneTime key.
	 */
	public static final String ADDITIONAL_FIXED_COST_FIXED_COST = "fixedCost";
	public static final String ADDITIONAL_FIXED_COST_VCD_METADATA = "vcdMetadata";
	public static final String ADDITIONAL_FIXED_COST_VCD_METADATA_ONE_TIME = "vcdMetadataOneTime";
}
