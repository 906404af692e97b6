/*
 * Starts a one-task flow and commits it waiting at its task. In a second context it signals a
 * transition "nowhere", which the engine rejects. That context is rolled back, yet the failure is
 * counted, listed with its flow's details and solved through FlexServlet's exception commands.
 * Status "0" counts unsolved failures and "1" solved ones.
 */
package com.melvavio.topbpm.monitor;

import static com.melvavio.topbpm.Console.ONE_TASK;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.deploy;
import static com.melvavio.topbpm.Console.design;
import static com.melvavio.topbpm.Console.newTemplate;
import static com.melvavio.topbpm.Console.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jbpm.JbpmException;
import org.jbpm.graph.exe.ProcessInstance;
import org.junit.Test;

/**
 * A failure of the engine to move a flow on, recorded by the engine's process instance, then
 * counted, listed by filters and solved through FlexServlet.
 */
public class ExceptionTest {

	/**
	 * A null filter value, as in the last two calls of the test, leaves that condition out.
	 */
	private static int count(String processId, String status, String templateId) throws Exception {
		return ((Number) post(command("queryExceptionCount", "processId", processId, "status", status, "templateId", templateId))
				.get("o_queryExceptionCount")).intValue();
	}

	@Test
	public void aFailureToMoveAFlowIsRecordedListedAndSolved() throws Exception {
		String handle = newTemplate("exc", "X");
		deploy(handle, design(handle, 1, "", ONE_TASK));
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		ProcessInstance pi = context.getJbpmContext().newProcessInstanceForUpdate("exc_X");
		pi.setKey("K-9");
		// Moves the new instance to its task; closing the context saves it.
		pi.signal();
		context.close();

		context = TopBPMConfiguration.getInstance().createTopBPMContext();
		ProcessInstance loaded = context.getJbpmContext().loadProcessInstanceForUpdate(pi.getId());
		try {
			// The wrapped instance signals a transition that does not exist, which must throw
			// JbpmException.
			com.melvavio.topbpm.graph.exe.ProcessInstance.wrap(loaded).signal("nowhere");
			fail();
		} catch (JbpmException e) {
			// The change to the instance is rolled back; the count of 1 below shows the failure
			// record survives the rollback.
			context.getJbpmContext().setRollbackOnly();
		} finally {
			context.close();
		}

		String id = String.valueOf(pi.getId());
		assertEquals(1, count(id, "0", "X"));
		// The right process and status with another template id finds nothing.
		assertEquals(0, count(id, "0", "other"));
		List<?> rows = (List<?>) post(command("queryException", "processId", id, "pageIndex", "0", "pageSize", "10"))
				.get("o_queryOrgination");
		Map<?, ?> row = (Map<?, ?>) rows.get(0);
		assertEquals(Arrays.asList("exc", "X", "1", "K-9", "approve", "人工节点", "未解决"), Arrays.asList(row.get("packageId"),
				row.get("templateId"), row.get("templateVersion"), row.get("subject"), row.get("nodeName"),
				row.get("nodeKindName"), row.get("statusName")));
		assertTrue(((String) row.get("expMessage")).contains("nowhere"));

		// Solving answers Boolean true and moves the failure from status "0" to "1".
		assertEquals(true, post(command("solveException", "executionId", row.get("executionId"))).get("o_solveException"));
		assertEquals(0, count(id, "0", null));
		assertEquals(1, count(id, "1", null));
	}
}
