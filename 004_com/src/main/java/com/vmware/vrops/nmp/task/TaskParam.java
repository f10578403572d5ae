/*
 * Marker type for task inputs, requiring only that they be serializable.
 */
package com.vmware.vrops.nmp.task;

import java.io.Serializable;

public interface TaskParam extends Serializable {
}
