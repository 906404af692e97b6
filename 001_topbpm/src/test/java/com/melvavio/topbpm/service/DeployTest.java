/*
 * Drives the console's deploy and undeploy commands end to end, then checks the console's template
 * records and the jBPM graph session. Each test makes its own template under package "dep" through
 * the Console helpers, so the two tests (P and U) never share a definition. The deployed helper
 * reads the engine side directly. The undeploy helper posts the command and returns only its error
 * message, so null means the undeploy went through.
 */
package com.melvavio.topbpm.service;

import static com.melvavio.topbpm.Console.ONE_TASK;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.deploy;
import static com.melvavio.topbpm.Console.design;
import static com.melvavio.topbpm.Console.models;
import static com.melvavio.topbpm.Console.newTemplate;
import static com.melvavio.topbpm.Console.post;
import static com.melvavio.topbpm.Console.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.definition.TemplateUpdate;

import java.util.Map;

import org.dom4j.DocumentHelper;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.junit.Test;

/**
 * Deploying a design into the engine and taking it out again, with the refusals.
 */
public class DeployTest {

	/** The id of the jBPM definition and the node after its start, or null when not deployed. */
	private static String deployed(String name, int version) {
		// Opens a fresh engine context for each lookup and closes it in finally, so the read sees
		// what earlier commands committed and leaves no session open.
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		try {
			// The jBPM name is the package id and template id joined by an underscore, e.g. dep_P.
			ProcessDefinition pd = context.getJbpmContext().getGraphSession().findProcessDefinition(name, version);
			// The target of the start node's default transition is appended, so a deployed
			// ONE_TASK design yields "<id>:approve" and a redesign naming review yields
			// "<id>:review".
			return pd == null ? null : pd.getId() + ":" + pd.getStartState().getDefaultLeavingTransition().getTo().getName();
		} finally {
			context.close();
		}
	}

	private static String undeploy(String handle) throws Exception {
		// The answer carries errorMsg only on a refusal, so the cast result is null on success.
		return (String) post(command("doUnDeployTemplate", "handle", handle, "packageId", "dep")).get("errorMsg");
	}

	@Test
	public void aDesignIsDeployedAsItsTemplateVersionAndChangedDesignsAsNewVersions() throws Exception {
		String handle = newTemplate("dep", "P");
		String xml = design(handle, 1, "", ONE_TASK);
		Map<?, ?> first = deploy(handle, xml);
		assertEquals("1", first.get("isDeployed"));
		assertEquals(first.get("deploymentId") + ":approve", deployed("dep_P", 1));
		assertEquals("dep", DocumentHelper.parseText((String) post(command("queryWfTemplateTree")).get("o_queryWfTemplateTree"))
				.elementByID(handle).attributeValue("packageId"));

		// Deploying the same XML a second time is refused with the deploy-failure message.
		assertEquals("部署失败", post(command("doDeployTemplate", "handle", handle, "value", xml)).get("errorMsg"));
		try {
			// Deleting a deployed template is refused by throwing CommonException rather than by
			// answering with errorMsg.
			submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_DELETE", "handle", handle);
			fail();
		} catch (CommonException e) {
			assertEquals("模板已部署，不能删除", e.getMessage());
		}

		// Renaming the task from approve to review makes the design differ, so it is deployed as
		// version 2 and version 1 stays deployed.
		Map<?, ?> second = deploy(handle, xml.replace("approve", "review"));
		assertEquals("2", second.get("version"));
		assertTrue(deployed("dep_P", 2).endsWith(":review"));
		assertEquals("1", models().getTemplate("dep", "P", 2).getIsDeployed());
	}

	@Test
	public void aTemplateIsUndeployedOnlyWhenDeployedAndNoInstanceRuns() throws Exception {
		String handle = newTemplate("dep", "U");
		deploy(handle, design(handle, 1, "", ONE_TASK));
		// Starts and signals one dep_U instance in its own context, then leaves it running so that
		// undeploy has a live instance to refuse on.
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		ProcessInstance pi = context.getJbpmContext().newProcessInstanceForUpdate("dep_U");
		pi.signal();
		context.close();

		// With the instance running, the undeploy is refused and the template's isDeployed stays
		// "1".
		assertEquals("反部署失败", undeploy(handle));
		assertEquals("1", models().getTemplate("dep", "U", 1).getIsDeployed());

		context = TopBPMConfiguration.getInstance().createTopBPMContext();
		// Ending the only running instance lets the next undeploy succeed, which sets isDeployed
		// to "2" and removes the jBPM definition.
		context.getJbpmContext().loadProcessInstanceForUpdate(pi.getId()).end();
		context.close();
		assertNull(undeploy(handle));
		assertEquals("2", models().getTemplate("dep", "U", 1).getIsDeployed());
		assertNull(deployed("dep_U", 1));

		// Undeploying again is refused, because the template is no longer deployed.
		assertEquals("模板需要先部署后才能反部署", undeploy(handle));
	}
}
