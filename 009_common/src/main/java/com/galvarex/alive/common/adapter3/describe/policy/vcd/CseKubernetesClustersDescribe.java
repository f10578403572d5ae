/*
 * Adds nothing to KubernetesClusterDescribe beyond its own serialization id and logger, so it
 * reads and writes what that parent class does.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Describes VMware Cloud Director CseKubernetesClusters settings vector configuration.
 *
 */
public class CseKubernetesClustersDescribe extends KubernetesClusterDescribe {
   private static final long serialVersionUID = -5069614735198810297L;

   private static final Logger logger = LogManager.getLogger(CseKubernetesClustersDescribe.class);
}
