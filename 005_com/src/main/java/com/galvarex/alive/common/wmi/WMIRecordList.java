package com.galvarex.alive.common.wmi;

import java.util.ArrayList;
import java.util.Map;

/**
 * The records a WMI query returns, in the order the WMI host gave them: one map of property
 * name to value per object. Filled by the native AliveWMI library.
 */
public class WMIRecordList extends ArrayList<Map<String, String>>
{
    private static final long serialVersionUID = 3021581794362306284L;
}
