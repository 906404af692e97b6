/*
 * Runs the facade's task queries with the extended query switched on. Before each test
 * topbpm.ext.config points at an alternate properties file, and after each test it is cleared so
 * other tests run with the default. With the switch on, a starter's list shows a finished start
 * record for each flow, and the long query form can filter on a flow's key.
 */
package com.melvavio.topbpm.commonface.topbpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIPageQueryResult;
import com.melvavio.topbpm.commonface.base.WITask;

import java.util.Collections;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The extended task query, switched on through the engine's settings file.
 */
public class ExtTaskQueryTest extends WorkflowTestBase {

	@Before
	public void switchOn() {
		System.setProperty("topbpm.ext.config", "topbpm_ext_on.properties");
	}

	@After
	public void switchOff() {
		// Clearing the property after every test keeps the switch from leaking into later tests.
		System.clearProperty("topbpm.ext.config");
	}

	@Test
	public void extendedQueryShowsTheStartersRecordAndFiltersByTrans() throws Exception {
		deploy("extended");
		WIFlowInstance first = workflow.startFlow("e6tom", null, list("e6amy", "e6bob"), "extended", null, null,
				new HashMap(), "X-1");
		WIFlowInstance second = workflow.startFlow("e6tom", null, list("e6amy", "e6bob"), "extended", null, null,
				new HashMap(), "X-2");

		// e6tom has no open tasks yet sees two finished start records. The first one belongs to
		// X-1 and carries procKey in its value map.
		WIPageQueryResult started = workflow.getTaskList("e6tom", null, "", null, null, null);
		assertEquals(2, started.getTotalCount());
		WITask record = (WITask) started.getQueryResult().get(0);
		assertEquals("start", record.getTaskName());
		assertEquals(first.getFID(), record.getProcInsId());
		assertEquals("X-1", record.getValueMap().get("procKey"));
		assertNotNull(record.getTaskEndTime());

		// State "0" with page index 1 and size 1 returns the second of e6amy's two ready tasks,
		// which is X-2's.
		WIPageQueryResult page = workflow.getTaskList("e6amy", null, "0", 1, 1, null);
		assertEquals(2, page.getTotalCount());
		assertEquals(second.getFID(), ((WITask) page.getQueryResult().get(0)).getProcInsId());
		// The procKey filter narrows e6bob's tasks at flow extended, version 1, task first down to
		// X-1's task.
		WIPageQueryResult byKey = workflow.getTaskList("e6bob", null, "extended", "1", "first", "0", null, null,
				Collections.singletonMap("procKey", "X-1"));
		assertEquals(1, byKey.getTotalCount());
		assertEquals(first.getNextTaskId(), ((WITask) byKey.getQueryResult().get(0)).getTaskId());

		// After e6amy locks X-2's task, state "1" lists only that claimed task.
		workflow.lockTask("e6amy", second.getNextTaskId());
		assertEquals(1, workflow.getTaskList("e6amy", null, "1", null, null, null).getTotalCount());
	}
}
