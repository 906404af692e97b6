/*
 * Exercises the designer's save, read, check and expression commands as FlexServlet posts. The
 * answer helper returns errorMsg when it is present and otherwise the o_<method> entry, so one
 * call yields either a refusal text or the payload. Templates live under package dsg, and
 * designXml always reads version 1 of template D.
 */
package com.melvavio.topbpm.service;

import static com.melvavio.topbpm.Console.ONE_TASK;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.deploy;
import static com.melvavio.topbpm.Console.design;
import static com.melvavio.topbpm.Console.newTemplate;
import static com.melvavio.topbpm.Console.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The designer's commands: a design saved, read back and checked, a new version saved once the
 * template is deployed, expressions checked against the variables, a sub-process's variables.
 */
public class DesignTest {

	/**
	 * A variable declaration spliced into a design. Its type 2 comes back from
	 * querySubProcessVariableSet as kind "2" with kindName INTEGER.
	 */
	private static final String AMOUNT = "<variable name='amount' displayName='Amount' type='2'/>";

	private static Object answer(String method, Object... pairs) throws Exception {
		Map<?, ?> answer = post(command(method, pairs));
		// The payload key is "o_" followed by the command, e.g. o_saveDesignTemplate.
		return answer.containsKey("errorMsg") ? answer.get("errorMsg") : answer.get("o_" + method);
	}

	private static Object designXml() throws Exception {
		return ((Map<?, ?>) answer("designTemplate", "packageID", "dsg", "templateID", "D", "templateVersion", "1")).get("designXml");
	}

	@Test
	public void aDesignIsSavedReadBackAndChecked() throws Exception {
		String handle = newTemplate("dsg", "D");
		// Before any save, the design of a new template comes back as the string "null".
		assertEquals("null", designXml());

		String xml = design(handle, 1, AMOUNT, ONE_TASK);
		Map<?, ?> saved = (Map<?, ?>) answer("saveDesignTemplate", "handle", handle, "value", xml, "check", true);
		// A first save keeps the handle and answers isDeployed "0" and version "1".
		assertEquals(Arrays.asList(handle, "0", "1"), Arrays.asList(saved.get("handle"), saved.get("isDeployed"), saved.get("version")));
		assertEquals(xml, designXml());

		assertEquals("true", answer("doCheckDesignTemplate", "value", xml));
		// A design whose only node is an end state fails the check, and so does text that does not
		// parse as XML.
		assertEquals("模板校验未通过", answer("doCheckDesignTemplate", "value", design(handle, 1, "", "<end-state name='end'/>")));
		assertEquals("模板校验未通过", answer("doCheckDesignTemplate", "value", "<template>"));
	}

	@Test
	public void onceDeployedAChangedDesignIsSavedAsANewVersionWithItsVariables() throws Exception {
		String handle = newTemplate("dsg", "S");
		String xml = design(handle, 1, "", ONE_TASK);
		deploy(handle, xml);
		// Saving the deployed XML unchanged is refused with the no-change message.
		assertEquals("模板没有变化，请不要重复保存或部署", answer("saveDesignTemplate", "handle", handle, "value", xml, "check", true));

		// Adding AMOUNT changes a deployed design, so the save creates version 2 under a new
		// handle, marked isDeployed "2" rather than "0".
		Map<?, ?> saved = (Map<?, ?>) answer("saveDesignTemplate", "handle", handle, "value", design(handle, 1, AMOUNT, ONE_TASK),
				"check", true);
		assertEquals("2", saved.get("version"));
		assertEquals("2", saved.get("isDeployed"));
		assertFalse(handle.equals(saved.get("handle")));

		// Variables are looked up by package_template-version: version 2 declares amount, and
		// version 1 declares none.
		List<?> variables = (List<?>) answer("querySubProcessVariableSet", "templateId", "dsg_S-2");
		Map<?, ?> amount = (Map<?, ?>) variables.get(0);
		assertEquals(Arrays.asList("amount", "Amount", "2", "INTEGER"),
				Arrays.asList(amount.get("name"), amount.get("bizName"), amount.get("kind"), amount.get("kindName")));
		assertEquals(0, ((List<?>) answer("querySubProcessVariableSet", "templateId", "dsg_S-1")).size());
	}

	@Test
	public void anExpressionMayUseOnlyTheVariablesGiven() throws Exception {
		List<String> vars = Arrays.asList("amount", "name");
		// Only the names in varList may appear. Because limit is not listed the check answers
		// "false", and an unfinished expression answers the syntax-error message.
		assertEquals("true", answer("doCheckExpression", "expression", "amount > 100 && name.equals(\"x\") || true", "varList", vars));
		assertEquals("false", answer("doCheckExpression", "expression", "amount > limit", "varList", vars));
		assertEquals("表达式语法错误", answer("doCheckExpression", "expression", "amount >", "varList", vars));
	}
}
