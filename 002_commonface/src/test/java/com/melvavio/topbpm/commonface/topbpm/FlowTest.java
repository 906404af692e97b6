/*
 * Covers the flow side of the facade: listing deployed versions and starting flows with a version,
 * assignees, a transition and a key. Flows are also started with debug logging on and in a user's
 * own context. It checks the refusals of startFlow and getFlowInstanceList, and instances being
 * found, refreshed and closed. Each deploy of the same name adds a version, so two deploys give
 * versions 1 and 2. Refusals are checked with assertFails against their TITB ids.
 */
package com.melvavio.topbpm.commonface.topbpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.topbpm.commonface.base.WIFlow;
import com.melvavio.topbpm.commonface.base.WIFlowFactory;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIFlowInstanceFactory;
import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.base.WIUserFactory;
import com.melvavio.topbpm.commonface.base.WIWorkflow;
import com.melvavio.topbpm.commonface.exception.WIException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class FlowTest extends WorkflowTestBase {

	@Test
	public void flowListHasEveryDeployedVersion() throws Exception {
		// Two deploys give versions 1 and 2, and getFlowList must report both, not only the
		// latest.
		deploy("listed");
		deploy("listed");
		Set versions = new HashSet();
		for (Iterator it = workflow.getFlowList("ann", null).iterator(); it.hasNext();) {
			WIFlow flow = (WIFlow) it.next();
			if (flow.getFlowName().equals("listed")) {
				versions.add(flow.getFlowVersion());
			}
		}
		assertEquals(new HashSet(list("1", "2")), versions);
	}

	@Test
	public void startFlowTakesVersionAssigneesTransitionAndKey() throws Exception {
		deploy("starts");
		deploy("starts");
		// FLOW_LAST_VERSION picks version 2. Since amy is the only assignee, she owns the first
		// task.
		WIFlowInstance latest = workflow.startFlow("tom", null, list("amy"), "starts", WIWorkflow.FLOW_LAST_VERSION,
				null, Collections.singletonMap("amount", "5"), "S-1");
		assertEquals("2", latest.getFlow().getFlowVersion());
		assertEquals("S-1", latest.getKey());
		assertEquals("5", latest.getValueMap().get("amount"));
		assertEquals("tom", latest.getCurrentUserName());
		WITask first = workflow.getTask(latest.getNextTaskId());
		assertEquals("first", first.getTaskName());
		assertEquals("amy", first.getOwner());

		// Version 1 with transition skip goes straight to task second. With two assignees that
		// task has no owner, only two potential owners.
		WIFlowInstance skipped = workflow.startFlow("tom", null, list("amy", "bea"), "starts", "1", "skip",
				new HashMap(), "S-2");
		assertEquals("1", skipped.getFlow().getFlowVersion());
		WITask second = workflow.getTask(skipped.getNextTaskId());
		assertEquals("second", second.getTaskName());
		assertNull(second.getOwner());
		assertEquals(2, second.getPotentialOwner().size());
	}

	@Test
	public void startFlowWithoutValuesAnswersWhileDebugLogging() throws Exception {
		deploy("debugged");
		Logger log = Logger.getLogger("log4j.logger.com.melvavio.topbpm_commonface");
		Level level = log.getLevel();
		// Debug is switched on just for the start and the previous level is put back in finally.
		log.setLevel(Level.DEBUG);
		try {
			WIFlowInstance flow = start("debugged", "D-1", "amy");
			// The flow must start and stand at first while debug output is enabled.
			assertEquals("first", flow.getCurrentNodeName());
		}
		finally {
			log.setLevel(level);
		}
	}

	@Test
	public void flowStartsForAUserInItsOwnContext() throws Exception {
		deploy("own");
		// Starts through the flow object itself with a factory-made user instead of through the
		// workflow facade.
		WIFlowInstance flow = ((TOPBPMWIFlow) WIFlowFactory.getInstance("own", null))
				.start(WIUserFactory.getInstance("tom", null));
		assertEquals("first", flow.getCurrentNodeName());
		assertFalse(flow.isFinished());
	}

	@Test
	public void startFlowRefusals() throws Exception {
		deploy("refused");
		start("refused", "R-1");
		// A second start with the same key R-1 is refused with TITB02.
		assertFails("TITB02", () -> start("refused", "R-1"));
		// FLOW_ALL_VERSION is refused as a start version with TITB24.
		assertFails("TITB24", () -> workflow.startFlow("tom", null, list(), "refused", WIWorkflow.FLOW_ALL_VERSION,
				null, new HashMap(), null));
		try {
			// The version v1 is not a number, and TITB01 is found one level down the cause chain
			// rather than on the WIException.
			workflow.startFlow("tom", null, list(), "refused", "v1", null, new HashMap(), null);
			fail("expected TITB01");
		}
		catch (WIException e) {
			// the flow factory reports the flow's own error as the cause of its reflective call
			assertError("TITB01", (Exception) ((InvocationTargetException) e.getCause()).getTargetException());
		}
	}

	@Test
	public void flowInstancesAreFoundRefreshedAndClosed() throws Exception {
		deploy("instances");
		WIFlowInstance one = start("instances", "I-1");
		start("instances", "I-2");
		// Both instances are found for user ann and for version 1.
		assertEquals(2, workflow.getFlowInstanceList("ann", null, "instances", null, null).size());
		assertEquals(2, workflow.getFlowInstanceList(null, null, "instances", "1", null).size());
		// FLOW_ALL_VERSION with key I-1 narrows the list to instance one, and an unknown key finds
		// none.
		List byKey = workflow.getFlowInstanceList(null, null, "instances", WIWorkflow.FLOW_ALL_VERSION, "I-1");
		assertEquals(one.getFID(), ((WIFlowInstance) byKey.get(0)).getFID());
		assertEquals(0, workflow.getFlowInstanceList(null, null, "instances", null, "none").size());

		WIFlowInstance read = workflow.getFlowInstance(one.getFID());
		assertEquals("I-1", read.getKey());
		assertEquals("first", read.getCurrentNodeName());

		// Closing marks the instance finished. A fresh instance from the factory sees a non-empty
		// finished time, and a second close fails with TITB33.
		workflow.closeFlowInstance(one.getFID());
		WIFlowInstance refreshed = WIFlowInstanceFactory.getInstance(one.getFID());
		assertTrue(refreshed.isFinished());
		assertFalse(refreshed.getFinishedTime().isEmpty());
		assertFails("TITB33", () -> workflow.closeFlowInstance(one.getFID()));

		// An instance taken from the list can close itself directly.
		TOPBPMWIFlowInstance other = (TOPBPMWIFlowInstance) workflow.getFlowInstanceList(null, null, "instances", null,
				"I-2").get(0);
		other.close();
		assertTrue(workflow.getFlowInstance(other.getFID()).isFinished());
	}

	@Test
	public void flowInstanceListRefusals() throws Exception {
		// A null flow name gives TITB19, and a version written 1.0 rather than 1 gives TITB32.
		assertFails("TITB19", () -> workflow.getFlowInstanceList(null, null, null, "1", null));
		assertFails("TITB32", () -> workflow.getFlowInstanceList(null, null, "instances", "1.0", null));
	}
}
