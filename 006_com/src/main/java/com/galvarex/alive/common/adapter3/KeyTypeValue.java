package com.galvarex.alive.common.adapter3;

import java.io.Serializable;

/**
 * A detail (key, type, value) attached to a notification event.
 */
public class KeyTypeValue implements Serializable {
    private static final long serialVersionUID = -5201839461283471050L;
}
