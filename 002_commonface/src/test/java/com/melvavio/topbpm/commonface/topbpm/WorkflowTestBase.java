package com.melvavio.topbpm.commonface.topbpm;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIWorkflow;
import com.melvavio.topbpm.commonface.base.WIWorkflowFactory;
import com.melvavio.topbpm.commonface.exception.ErrorMessages;
import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.jbpm.JbpmContext;
import org.jbpm.graph.def.ProcessDefinition;
import org.junit.Before;

/**
 * The engine host's part (deploying processes straight through jBPM) and the application's entry.
 * The database is shared by all tests: each test uses its own flow names, keys and users.
 */
public abstract class WorkflowTestBase {

	protected WIWorkflow workflow;

	@Before
	public void openWorkflow() throws Exception {
		// Passes only when the message is the error id's text followed by ":"; a null message
		// throws NullPointerException.
		workflow = WIWorkflowFactory.getInstance(null);
	}

	/**
	 * Deploys a new version of a flow: start, task "first", task "second", end. The start state
	 * leaves by "go" (the default) to "first" or by "skip" to "second".
	 */
	protected static void deploy(String name) {
		// The name goes unescaped into a single-quoted attribute, so it must hold no quote,
		// ampersand or angle bracket.
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		try {
			context.getJbpmContext().deployProcessDefinition(ProcessDefinition.parseXmlString(
					"<process-definition name='" + name + "'><start-state name='start'>"
					+ "<transition name='go' to='first'/><transition name='skip' to='second'/></start-state>"
					+ "<task-node name='first'><task name='first'/><transition name='next' to='second'/></task-node>"
					+ "<task-node name='second'><task name='second'/><transition name='done' to='end'/></task-node>"
					+ "<end-state name='end'/></process-definition>"));
		}
		finally {
			context.close();
		}
	}

	/**
	 * Reads the engine's own state straight from jBPM.
	 */
	protected static <T> T engine(Function<JbpmContext, T> read) {
		// Read all the function needs before it returns: the context is closed before the value
		// reaches the caller.
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		try {
			return read.apply(context.getJbpmContext());
		}
		finally {
			context.close();
		}
	}

	protected WIFlowInstance start(String flow, String key, String... assignees) throws WIException {
		// Always started by "starter" with an empty value map; the key tells flows apart in the
		// shared database.
		return workflow.startFlow("starter", null, Arrays.asList(assignees), flow, null, null, new HashMap(), key);
	}

	protected static List list(String... values) {
		return Arrays.asList(values);
	}

	/**
	 * The exception carries the text of the given error id.
	 */
	protected static void assertError(String errorId, Exception e) {
		assertTrue(e.getMessage(), e.getMessage().startsWith(ErrorMessages.getMessages(errorId) + ":"));
	}

	protected interface Call {
		void run() throws Exception;
	}

	/**
	 * fail throws an AssertionError, not a WIException, so it is not caught here; other exceptions
	 * pass out too.
	 */
	protected static void assertFails(String errorId, Call call) throws Exception {
		try {
			call.run();
			fail("expected " + errorId);
		}
		catch (WIException e) {
			assertError(errorId, e);
		}
	}
}
