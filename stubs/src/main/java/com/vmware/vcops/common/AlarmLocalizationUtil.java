// Stand-in for the monitoring server's AlarmLocalizationUtil: the reason text of an alarm's classification and
// subclassification, from the SDK's alarm class/subclass names (English only).
package com.vmware.vcops.common;

import com.galvarex.alive.common.adapter3.events.EventConstants.AlarmClassEnum;
import com.galvarex.alive.common.adapter3.events.EventConstants.AlarmSubClassEnum;

public final class AlarmLocalizationUtil {
    private AlarmLocalizationUtil() {
    }

    public static String getAlarmReasonMessage(Integer classification, Integer subClassification) {
        AlarmClassEnum c = classification == null ? null : AlarmClassEnum.getEventClassById(classification);
        AlarmSubClassEnum s = subClassification == null ? null : AlarmSubClassEnum.getEventClassById(subClassification);
        if (c == null) {
            return "";
        }
        return (s == null || s == AlarmSubClassEnum.ALARM_SUBCLASS_EMPTY) ? c.getName() : c.getName() + " " + s.getName();
    }
}
