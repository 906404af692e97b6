/*
 * Runs one expense flow end to end. main first deploys PROCESS straight through jBPM in a context
 * closed in a finally block, then works only through the WIWorkflow interface. It starts the flow
 * for tom with a pool of alice and bob and an amount value, and reads alice's pooled tasks. It
 * claims the first of them, stores a note on it, and completes it by the agree transition, naming
 * carol for the next step. Last it closes the flow, printing the flow's state after each step.
 */
package com.melvavio.topbpm.example;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIPageQueryResult;
import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.base.WIWorkflow;
import com.melvavio.topbpm.commonface.base.WIWorkflowFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jbpm.graph.def.ProcessDefinition;

/**
 * An application driving a two-step flow through the workflow interface: the engine host deploys
 * the process, then the application starts, lists, claims, fills in, completes and closes.
 */
public class WorkflowExample {

	/**
	 * The approve task leaves by agree to pay or by refuse straight to end. The start state has
	 * one unnamed transition, so starting the flow always leads into approve.
	 */
	private static final String PROCESS = "<process-definition name='expense'>"
			+ "<start-state name='submit'><transition to='approve'/></start-state>"
			+ "<task-node name='approve'><task name='approve'/>"
			+ "<transition name='agree' to='pay'/><transition name='refuse' to='end'/></task-node>"
			+ "<task-node name='pay'><task name='pay'/><transition to='end'/></task-node>"
			+ "<end-state name='end'/></process-definition>";

	public static void main(String[] args) throws Exception {
		// The engine host's part: deploy the process straight through jBPM.
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		try {
			context.getJbpmContext().deployProcessDefinition(ProcessDefinition.parseXmlString(PROCESS));
		}
		finally {
			context.close();
		}

		WIWorkflow workflow = WIWorkflowFactory.getInstance(null);

		Map amount = new HashMap();
		amount.put("amount", "120.00");
		// Passes starter tom, the assignee pool alice and bob, process name expense, the amount
		// map and business key EXP-0001.
		WIFlowInstance flow = workflow.startFlow("tom", null, Arrays.asList(new String[] { "alice", "bob" }), "expense",
				null, null, amount, "EXP-0001");
		System.out.println("started flow " + flow.getFID() + " key " + flow.getKey() + " values " + flow.getValueMap()
				+ ", first task " + flow.getNextTaskId());

		WIPageQueryResult pooled = workflow.getTaskList("alice", null, "0", 0, 10, null);
		System.out.println("alice's pooled tasks: " + pooled.getTotalCount());
		for (Iterator it = pooled.getQueryResult().iterator(); it.hasNext();) {
			print("  ", (WITask) it.next());
		}

		// Takes the first pooled task; if alice's pool were empty, get(0) would throw
		// IndexOutOfBoundsException.
		String taskId = ((WITask) pooled.getQueryResult().get(0)).getTaskId();
		// Claims the task for alice; getTask reads it back so the printed owner and pool show the
		// claim.
		workflow.lockTask("alice", taskId);
		print("claimed: ", workflow.getTask(taskId));

		Map note = new HashMap();
		note.put("note", "receipt attached");
		workflow.setValue(taskId, note);
		System.out.println("task values: " + workflow.getValue(taskId));

		// Completes by the agree transition, which leads to pay, passing carol as the next
		// assignee and "looks fine" as text.
		WITask next = workflow.doTask("alice", null, taskId, Arrays.asList(new String[] { "carol" }), "agree", null,
				"looks fine");
		print("done with 'agree', next: ", next);

		WIFlowInstance current = workflow.getFlowInstance(flow.getFID());
		System.out.println("flow " + current.getFID() + " at '" + current.getCurrentNodeName() + "', finished "
				+ current.isFinished());

		workflow.closeFlowInstance(flow.getFID());
		// Read again after closing to print the finished flag and finished time.
		current = workflow.getFlowInstance(flow.getFID());
		System.out.println("flow " + current.getFID() + " closed, finished " + current.isFinished() + " at "
				+ current.getFinishedTime());
	}

	private static void print(String label, WITask task) {
		System.out.println(label + "task " + task.getTaskId() + " '" + task.getTaskName() + "' of flow "
				+ task.getProcName() + " (" + task.getProcKey() + "), owner " + task.getOwner() + ", pool "
				+ task.getPotentialOwner() + ", state " + task.getTaskState());
	}
}
