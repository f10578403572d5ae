// Stand-in for the monitoring server's Violation (what an alarm's symptom broke), holding its mail text.
package com.vmware.vcops.common.violation;

import java.io.Serializable;

public class Violation implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String messageForMail;

    public Violation(String messageForMail) {
        this.messageForMail = messageForMail;
    }

    public String getMessageForMail() {
        return messageForMail;
    }
}
