/*
 * Marker type for task outputs, requiring only that they be serializable.
 */
package com.vmware.vrops.nmp.task;

import java.io.Serializable;

public interface TaskResult extends Serializable {
}
