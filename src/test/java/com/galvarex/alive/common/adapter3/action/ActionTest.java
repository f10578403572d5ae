/*
 * Sends an ActionParam and an ActionResult through a serialization round trip and checks what
 * comes back. The param is expected to gather each group's resource UUID, and the values of each
 * declared parameter, across the parameter groups in order; the result keeps its async statuses
 * and error messages, which are read back through their string forms.
 */
package com.galvarex.alive.common.adapter3.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.junit.Test;

import com.vmware.vrops.serialization.SerializationUtils;

public class ActionTest {

    /**
     * Serializes to bytes and reads them straight back; the cast to T is unchecked and holds
     * because the same object goes in and comes out.
     */
    private static <T> T roundTrip(T object) {
        return SerializationUtils.convertBytesToObject(SerializationUtils.convertObjectToBytes(object));
    }

    @Test
    public void actionParamAndResultCarryResourceParameterGroupsThroughSerialization() {
        UUID vm1 = UUID.randomUUID();
        UUID vm2 = UUID.randomUUID();
        List<ResourceParameterGroup> groups = Arrays.asList(
                new ResourceParameterGroup(vm1, Arrays.asList(new ParameterValue("cpuCount", 2), new ParameterValue("reboot", true))),
                new ResourceParameterGroup(vm2, Arrays.asList(new ParameterValue("cpuCount", 4))),
                new ResourceParameterGroup(null, null));
        ParameterInstance cpuCount = new ParameterInstance("cpuCount", null, "integer",
                Collections.singletonList(new MetadataInstance("unit", "vCPU")), true, false, false, false, false);
        // Only cpuCount is declared, so the reboot value in vm1's group belongs to no
        // ParameterInstance and is not gathered.
        MethodInstance method = new MethodInstance("setCpuCount", "vm.setCpu", Arrays.asList(cpuCount), null, groups);

        ActionParam param = roundTrip(new ActionParam("corr-1", method, false, null, true));
        assertEquals(Arrays.asList(vm1.toString(), vm2.toString()), param.getResourceUuidStringList());
        ParameterInstance gathered = param.getMethodInstance().getParameters().get(0);
        // One value per group that has cpuCount, in group order: 2 from vm1, then 4 from vm2.
        assertEquals(Arrays.asList(2, 4), gathered.getValue());
        assertEquals("vCPU", gathered.getMetadata().get(0).getValue());

        ActionResult result = new ActionResult(ActionResult.DispatchedMode.ASYNCHRONOUS, ActionResult.ActionStatus.IN_PROGRESS,
                "corr-1", "fw-1", new Properties());
        result.addAsyncStatuses(Arrays.asList(new AsyncStatus("task-7", ActionResult.ActionStatus.IN_PROGRESS, "reconfiguring")));
        result.addErrorMessage("vm2 is locked");
        // The copy is built through ActionResult's constructor from the deserialized result, so
        // both paths are covered.
        ActionResult copy = new ActionResult(roundTrip(result));
        // Expected text of an async status, including the two spaces before AsyncStatus.
        assertEquals(Arrays.asList("asyncId: task-7 asyncState: IN_PROGRESS  AsyncStatus: reconfiguring"), copy.getAsyncStatusListStr());
        // Only the end is compared, since the stored message carries text in front of the one that
        // was added.
        assertTrue(copy.getErrorMessages().get(0).endsWith(" vm2 is locked"));
    }
}
