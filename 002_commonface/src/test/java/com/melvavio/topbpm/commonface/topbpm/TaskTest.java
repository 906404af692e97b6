/*
 * Exercises the facade's task queries and task operations on flows deployed per test, each with
 * its own user ids so tests never count each other's tasks. getTaskList has a short form taking
 * the user, a state, and a page index and size. Its long form adds flow name, version, task name
 * and a key filter. As the counts show, state "0" lists ready tasks, "1" the user's claimed ones,
 * and "2" is refused. The tests lock, release, keep, forward and complete tasks, and assertFails
 * checks the TITB ids of refusals.
 */
package com.melvavio.topbpm.commonface.topbpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIPageQueryResult;
import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.base.WITaskFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jbpm.graph.exe.Comment;
import org.junit.Test;

public class TaskTest extends WorkflowTestBase {

	@Test
	public void taskListsByStatePageAndFlow() throws Exception {
		deploy("lists");
		String claimed = start("lists", null, "l6a", "l6b").getNextTaskId();
		start("lists", null, "l6a", "l6b");
		start("lists", null, "l6a", "l6b");
		workflow.lockTask("l6a", claimed);

		// Of the three tasks, l6a has claimed one, so the empty state counts the other two, and
		// page index 1 of size 1 returns a single row.
		WIPageQueryResult page = workflow.getTaskList("l6a", null, "", 1, 1, null);
		assertEquals(2, page.getTotalCount());
		assertEquals(1, page.getQueryResult().size());
		assertEquals("first", ((WITask) page.getQueryResult().get(0)).getTaskName());
		assertEquals(2, workflow.getTaskList("l6a", null, "0", null, null, null).getQueryResult().size());
		// State "1" returns the task l6a locked.
		List own = workflow.getTaskList("l6a", null, "1", 0, 1, null).getQueryResult();
		assertEquals(claimed, ((WITask) own.get(0)).getTaskId());

		// Without a user, the long form counts all three tasks of flow lists by version 1 or by
		// task first; none is at second yet.
		assertEquals(3, workflow.getTaskList(null, null, "lists", "1", null, null, null, null, null).getTotalCount());
		assertEquals(3, workflow.getTaskList(null, null, "lists", null, "first", null, null, null, null).getTotalCount());
		assertEquals(0, workflow.getTaskList(null, null, "lists", null, "second", null, null, null, null).getTotalCount());
		// State "2" is refused with TITB14.
		assertFails("TITB14", () -> workflow.getTaskList("l6a", null, "2", null, null, null));
	}

	@Test
	public void aUsersTaskListKeepsToTheFlowVersionAndTaskNameAsked() throws Exception {
		deploy("mine");
		deploy("theirs");
		start("mine", null, "l12a", "l12b");
		start("mine", null, "l12a", "l12b");
		start("theirs", null, "l12a", "l12b");
		// Without a flow filter l12a sees all three tasks of both flows.
		assertEquals(3, workflow.getTaskList("l12a", null, "0", null, null, null).getTotalCount());

		// For flow mine and state "0", page 1 of size 1 counts 2 but returns one row, and that row
		// belongs to mine.
		WIPageQueryResult page = workflow.getTaskList("l12a", null, "mine", null, null, "0", 1, 1, null);
		assertEquals(2, page.getTotalCount());
		assertEquals(1, page.getQueryResult().size());
		assertEquals("mine", ((WITask) page.getQueryResult().get(0)).getProcName());
		assertEquals(2, workflow.getTaskList("l12a", null, "mine", "1", "first", "0", null, null, null).getTotalCount());
		// Version 2 and task second do not exist for mine, so both counts are 0.
		assertEquals(0, workflow.getTaskList("l12a", null, "mine", "2", null, "0", null, null, null).getTotalCount());
		assertEquals(0, workflow.getTaskList("l12a", null, "mine", null, "second", "0", null, null, null).getTotalCount());
	}

	@Test
	public void taskIsLookedUpWithItsFlowInstance() throws Exception {
		deploy("lookup");
		WIFlowInstance flow = start("lookup", "K-7", "l7a");
		// getTask fills in the flow's name and key.
		WITask task = workflow.getTask(flow.getNextTaskId());
		assertEquals("lookup", task.getProcName());
		assertEquals("K-7", task.getProcKey());
		// A task made by WITaskFactory carries its owner and a flow instance with the same id as
		// the started flow.
		TOPBPMWITask created = (TOPBPMWITask) WITaskFactory.getInstance(flow.getNextTaskId());
		assertEquals("l7a", created.getOwner());
		assertEquals(flow.getFID(), created.getFlowInstance().getFID());

		// A numeric id with no task gives TITB29, and an id that is not a number gives TITB30.
		assertFails("TITB29", () -> workflow.getTask("987654321"));
		assertFails("TITB30", () -> workflow.getTask("12a"));
	}

	@Test
	public void taskValuesAreSetAndRead() throws Exception {
		deploy("values");
		String taskId = start("values", null, "l8a").getNextTaskId();
		// A new task starts with an empty value map, and setValue followed by getValue round-trips
		// an entry.
		assertTrue(workflow.getValue(taskId).isEmpty());
		workflow.setValue(taskId, Collections.singletonMap("note", "ok"));
		assertEquals("ok", workflow.getValue(taskId).get("note"));
		assertFails("TITB30", () -> workflow.getValue("12a"));
	}

	@Test
	public void taskIsClaimedReleasedAndKept() throws Exception {
		deploy("claims");
		String taskId = start("claims", null, "l9a", "l9b").getNextTaskId();
		// lockTask sets the owner and the claimed state. releaseTask returns the task to ready, so
		// the other candidate l9b counts it again.
		workflow.lockTask("l9a", taskId);
		assertEquals("l9a", workflow.getTask(taskId).getOwner());
		assertEquals(TOPBPMWITask.TASK_STATUS_CLAIMED, workflow.getTask(taskId).getTaskState());
		workflow.releaseTask(taskId);
		assertEquals(TOPBPMWITask.TASK_STATUS_READY, workflow.getTask(taskId).getTaskState());
		assertEquals(1, workflow.getTaskList("l9b", null, "0", null, null, null).getTotalCount());

		// a kept task is suspended: out of the lists, still to be looked up
		workflow.keepTask(taskId);
		assertEquals(0, workflow.getTaskList("l9b", null, "0", null, null, null).getQueryResult().size());
		assertEquals(taskId, workflow.getTask(taskId).getTaskId());
	}

	@Test
	public void tasksAreForwarded() throws Exception {
		deploy("forwards");
		String taskId = start("forwards", null, "l10a").getNextTaskId();
		// Forwarding to one user clears the owner and leaves that user as the sole potential
		// owner.
		workflow.forwardTask(taskId, "l10b");
		WITask task = workflow.getTask(taskId);
		assertNull(task.getOwner());
		assertEquals(list("l10b"), task.getPotentialOwner());
		// forwardTask2Group replaces the potential owners with the given group.
		workflow.forwardTask2Group(taskId, new String[] { "l10c", "l10d" });
		assertEquals(new HashSet(list("l10c", "l10d")), new HashSet(workflow.getTask(taskId).getPotentialOwner()));

		// A second flow with l10c among its candidates gives l10c two tasks, and
		// forwardAllTask2Group moves both to l10e.
		start("forwards", null, "l10c", "l10x");
		workflow.forwardAllTask2Group("l10c", null, new String[] { "l10e" });
		assertEquals(2, workflow.getTaskList("l10e", null, "0", null, null, null).getTotalCount());
		// forwardAllTask then hands both tasks to l10f, who counts them as claimed under state
		// "1".
		workflow.forwardAllTask("l10e", null, "l10f");
		assertEquals(2, workflow.getTaskList("l10f", null, "1", null, null, null).getTotalCount());
	}

	@Test
	public void doTaskMovesTheFlowToItsNextTaskAndEnd() throws Exception {
		deploy("done");
		WIFlowInstance flow = start("done", null, "l11a");
		// Completes first by transition next with l11b and l11c as candidates of second, sets a
		// flow variable and leaves the comment fine.
		WITask next = workflow.doTask("l11a", null, flow.getNextTaskId(), list("l11b", "l11c"), "next",
				Collections.singletonMap("approved", "yes"), "fine");
		assertEquals("second", next.getTaskName());
		assertEquals(2, next.getPotentialOwner().size());
		assertEquals("yes", workflow.getFlowInstance(flow.getFID()).getValueMap().get("approved"));
		// The comment is read back from the engine's task instance of the first task.
		assertEquals("fine", engine(jbpm -> ((Comment) jbpm.getTaskInstance(Long.parseLong(flow.getNextTaskId()))
				.getComments().get(0)).getMessage()));

		// Completing second by done ends the flow, so doTask answers null.
		assertNull(workflow.doTask("l11b", null, next.getTaskId(), null, "done", null, null));
		assertTrue(workflow.getFlowInstance(flow.getFID()).isFinished());

		// a task object made from its id is done in a context of its own
		WIFlowInstance other = start("done", null, "l11d");
		((TOPBPMWITask) WITaskFactory.getInstance(other.getNextTaskId())).doTask("next", list("l11e"), null, null);
		// The task object's own doTask moved the other flow on to second.
		assertEquals("second", workflow.getFlowInstance(other.getFID()).getCurrentNodeName());
	}
}
