/*
 * Checks that the facade factories build the engine's TOPBPM classes from configuration and that a
 * config file in the working folder is read without leaking file handles. It also checks that a
 * WIUser works on a task through a WITask object and that every error id from TITB01 to TITB33 has
 * a text.
 */
package com.melvavio.topbpm.commonface.topbpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvavio.topbpm.commonface.base.WIConstant;
import com.melvavio.topbpm.commonface.base.WIFlow;
import com.melvavio.topbpm.commonface.base.WIFlowFactory;
import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.base.WITaskFactory;
import com.melvavio.topbpm.commonface.base.WIUser;
import com.melvavio.topbpm.commonface.base.WIUserFactory;
import com.melvavio.topbpm.commonface.base.WIWorkflowFactory;
import com.melvavio.topbpm.commonface.config.ConfigFactory;
import com.melvavio.topbpm.commonface.config.ProductSwitch;
import com.melvavio.topbpm.commonface.config.schemas.BpmInstanceDocument;
import com.melvavio.topbpm.commonface.exception.ErrorMessages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Test;

public class FactoryAndUserTest extends WorkflowTestBase {

	@Test
	public void factoriesCreateTheConfiguredClasses() throws Exception {
		assertTrue(workflow instanceof TOPBPMWIWorkflow);
		WIFlow flow = WIFlowFactory.getInstance("any", "2");
		assertTrue(flow instanceof TOPBPMWIFlow);
		// The version given to the factory is kept as the flow's version.
		assertEquals("2", flow.getFlowVersion());
		assertTrue(WIUserFactory.getInstance("ann", "pw") instanceof TOPBPMWIUser);

		BpmInstanceDocument doc = ConfigFactory.getInstance().getBpmInstanceDocument();
		assertEquals(WIConstant.TOPBPM_NAME, doc.getBpmInstance().getProductName());
		assertFalse(ProductSwitch.isBpmFromIBM(doc));
	}

	@Test
	public void aConfigFileInTheWorkingFolderIsReadAndLetGo() throws Exception {
		// Copies the classpath config into a temporary folder and points user.dir at it. The old
		// value is restored in finally so later tests read the default.
		Path folder = Files.createTempDirectory("config");
		Files.copy(getClass().getResourceAsStream("/topbpmface_config.xml"), folder.resolve("topbpmface_config.xml"));
		String workingFolder = System.getProperty("user.dir");
		System.setProperty("user.dir", folder.toString());
		try {
			// Counts this process's open descriptors through /proc/self/fd, which exists only on
			// Linux, then builds the workflow 100 times. Fewer than 10 new descriptors are
			// allowed, so each read must close its file.
			int open = new File("/proc/self/fd").list().length;
			for (int i = 0; i < 100; i++) {
				assertTrue(WIWorkflowFactory.getInstance(null) instanceof TOPBPMWIWorkflow);
			}
			assertTrue(new File("/proc/self/fd").list().length - open < 10);
		}
		finally {
			System.setProperty("user.dir", workingFolder);
		}
	}

	@Test
	public void userWorksOnATaskThroughItsTaskObject() throws Exception {
		deploy("users");
		String taskId = start("users", null, "u2a", "u2b").getNextTaskId();
		WIUser user = workflow.createWFUser("u2a", "pw");
		// createWFUser answers a user already flagged as logged in.
		assertTrue(user.isMLoginFlag());
		WITask task = WITaskFactory.getInstance(taskId);
		// the task object's own values, in memory
		user.setValue(task, Collections.singletonMap("seen", "yes"));
		assertEquals("yes", task.getValue("seen"));
		assertNotNull(user.getValue(task));

		// lockTask makes the engine's task instance blocking and releasTask clears that again.
		user.lockTask(task);
		assertTrue(blocking(taskId));
		user.releasTask(task);
		assertFalse(blocking(taskId));

		// Forwarding to u2c makes u2c the owner.
		user.forwardTask(task, "u2c");
		assertEquals("u2c", workflow.getTask(taskId).getOwner());

		// keeping cancels the task, which lets the flow go on
		user.keepTask(task);
		assertNotNull(workflow.getTask(taskId).getTaskEndTime());
		assertEquals("second", workflow.getFlowInstance(task.getProcInsId()).getCurrentNodeName());
	}

	@Test
	public void errorIdsHaveTexts() {
		for (int i = 1; i <= 33; i++) {
			// Ids are padded to two digits, TITB01 to TITB33. A text beginning with "!" marks an
			// id without one, as the "!TITB99!" answer for TITB99 shows.
			String id = i < 10 ? "TITB0" + i : "TITB" + i;
			assertFalse(id, ErrorMessages.getMessages(id).startsWith("!"));
		}
		assertEquals("!TITB99!", ErrorMessages.getMessages("TITB99"));
	}

	private static boolean blocking(String taskId) {
		// Reads isBlocking from the engine's own task instance rather than through the facade.
		return engine(jbpm -> jbpm.getTaskInstance(Long.parseLong(taskId)).isBlocking());
	}
}
