package com.galvarex.alive.common.util.drs;

import java.io.Serializable;

/**
 * A vSphere tag (category and name) configured on a datacenter or a cluster for DRS.
 */
public class TagConfig
    implements Serializable
{
    private static final long serialVersionUID = -3300726389121402786L;
}
