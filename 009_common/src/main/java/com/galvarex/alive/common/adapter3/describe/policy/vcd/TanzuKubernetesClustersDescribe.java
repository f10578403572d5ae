/*
 * Concrete subclass of the abstract Kubernetes cluster describe that adds no fields or tag
 * handling of its own.
 */
package com.galvarex.alive.common.adapter3.describe.policy.vcd;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TanzuKubernetesClustersDescribe extends KubernetesClusterDescribe {

    private static final long serialVersionUID = -9121349069181192641L;
    private static final Logger logger = LogManager.getLogger(TanzuKubernetesClustersDescribe.class);
}
