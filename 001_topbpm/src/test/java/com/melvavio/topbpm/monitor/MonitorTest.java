/*
 * Deploys a child flow and a main flow whose task leads into a late-bound sub-process of the
 * child. It starts the main flow in the engine and checks the monitor commands: active nodes,
 * variables, history track and sub-process instances, and the instance list from
 * WorkFlowProcessSelectGetter. Each engine step runs in its own TopBPMContext and is saved when
 * that context closes. Between steps the monitor reads are posted through FlexServlet.
 */
package com.melvavio.topbpm.monitor;

import static com.melvavio.topbpm.Console.ONE_TASK;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.deploy;
import static com.melvavio.topbpm.Console.design;
import static com.melvavio.topbpm.Console.newTemplate;
import static com.melvavio.topbpm.Console.post;
import static com.melvavio.topbpm.Console.query;
import static org.junit.Assert.assertEquals;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.JbpmContext;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.junit.Test;

/**
 * A flow started in the engine as the workflow interface starts it, as the monitor shows it: its
 * active nodes, variables, history and sub-process instances, and the instance list.
 */
public class MonitorTest {

	/**
	 * Posts the command and reads its answer from the entry named "o_" plus the method.
	 */
	private static Object answer(String method, Object... pairs) throws Exception {
		return post(command(method, pairs)).get("o_" + method);
	}

	/**
	 * Lists instances of one template in package mon, ten to a page, first page.
	 */
	private static List<?> instances(String templateId) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		values.put("packageId", "mon");
		values.put("templateId", templateId);
		values.put("everyPage", "10");
		values.put("nextPage", "1");
		return query(new WorkFlowProcessSelectGetter(), values);
	}

	@Test
	public void aRunningFlowShowsItsNodesVariablesHistoryAndSubProcesses() throws Exception {
		String child = newTemplate("mon", "Child");
		deploy(child, design(child, 1, "", ONE_TASK));
		String main = newTemplate("mon", "Main");
		// Main declares amount with kind 2; its task now leads to "sub", which starts mon_Child
		// and then goes on to end.
		deploy(main, design(main, 1, "<variable name='amount' displayName='Amount' type='2'/>", ONE_TASK.replace("to='end'", "to='sub'")
				+ "<process-state name='sub'><sub-process name='mon_Child' binding='late'/><transition to='end'/></process-state>"));

		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		JbpmContext jbpm = context.getJbpmContext();
		ProcessInstance pi = jbpm.newProcessInstanceForUpdate("mon_Main");
		pi.setKey("K-1");
		pi.getContextInstance().setVariable("amount", 500);
		// Moves the flow to its approve task; closing the context saves the key and the variable.
		pi.signal();
		context.close();
		String id = String.valueOf(pi.getId());

		assertEquals("approve", ((Map<?, ?>) ((List<?>) answer("queryProcessActivityNodes", "processID", id)).get(0)).get("nodeId"));
		Map<?, ?> amount = (Map<?, ?>) ((List<?>) answer("queryProcessInstanceVariableSet", "processID", id)).get(0);
		// The value comes back as the text "500", and kind 2 is named INTEGER.
		assertEquals(Arrays.asList("amount", "Amount", "500", "INTEGER"),
				Arrays.asList(amount.get("name"), amount.get("bizName"), amount.get("value"), amount.get("kindName")));

		context = TopBPMConfiguration.getInstance().createTopBPMContext();
		// The one task of the flow is in alice's list; ending it with a comment moves Main into
		// "sub" and starts Child.
		TaskInstance task = (TaskInstance) context.getJbpmContext().getTaskList("alice").get(0);
		task.addComment("fine");
		task.end();
		context.close();

		// While Child runs, Main's only active node is "sub", answered as a map holding just
		// nodeId.
		assertEquals(Collections.singletonMap("nodeId", "sub"), ((List<?>) answer("queryProcessActivityNodes", "processID", id)).get(0));
		// The history is keyed by the process id; it holds the start step and the approve step,
		// with the approve step's executor and the comment as memo.
		List<?> steps = (List<?>) ((Map<?, ?>) answer("queryProcessHistoryTrack", "processID", id)).get(id);
		assertEquals(2, steps.size());
		Map<?, ?> start = (Map<?, ?>) steps.get(0), approve = (Map<?, ?>) steps.get(1);
		assertEquals(Arrays.asList("start", "1", "16"), Arrays.asList(start.get("toActivityName"), start.get("type"), start.get("status")));
		assertEquals(Arrays.asList("approve", "人工节点", "完成", "alice", "fine"), Arrays.asList(approve.get("toActivityName"),
				approve.get("typeName"), approve.get("statusName"), approve.get("executorId"), approve.get("memo")));

		List<?> subs = (List<?>) answer("querySubProcessInstanceList", "processInstanceId", id, "subProcessNodeId", "sub");
		Map<?, ?> sub = (Map<?, ?>) subs.get(0);
		// Exactly one child instance, created from the child template's handle at version 1.
		assertEquals(Arrays.asList(1, child, "mon", "Child", 1),
				Arrays.asList(subs.size(), sub.get("handle"), sub.get("packageId"), sub.get("templateId"), sub.get("version")));
		// The child is still active, waiting at its own task.
		assertEquals("active", ((HistoryProcessInstanceImpl) instances("Child").get(0)).getState());
		// The child has no variables, so amount is not passed down into it.
		assertEquals(0, ((List<?>) answer("queryProcessInstanceVariableSet", "processID", sub.get("processInstanceId"))).size());

		HistoryProcessInstanceImpl listed = (HistoryProcessInstanceImpl) instances("Main").get(0);
		// The main instance is listed with its own id, key K-1 and version 1, and is still active
		// while the child runs.
		assertEquals(Arrays.asList(pi.getId(), "K-1", 1, "active"),
				Arrays.asList(listed.getDbid(), listed.getKey(), listed.getTempleteVersion(), listed.getState()));
	}
}
