/*
 * Posts commands to FlexServlet the way the Flex client does and reads the answer map, where a
 * payload sits under "o_" plus the command and a refusal sits under errorMsg.
 */
package com.melvavio.topbpm.servlet;

import static com.melvavio.topbpm.Console.CONTEXT;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Commands posted to FlexServlet as the Flex client posts them, through the console's own Spring
 * context, answered as a deflated AMF3 map.
 */
public class FlexServletTest {

	@Test
	public void queryRuleHandleAnswersTheActiveRuleSetRowsOfBpmCode() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(CONTEXT.getBean("proxoolPool", DataSource.class));
		// MERGE keeps the seeding rerunnable. Row 1499 has 0 in its last column and row 1301 sits
		// under 1300, and neither of them may show up in the answer.
		jdbc.update("MERGE INTO BPM_CODE KEY (ID) VALUES (1499, 1400, 'off', 'x.Off', 0)");
		jdbc.update("MERGE INTO BPM_CODE KEY (ID) VALUES (1301, 1300, 'other', 'x.Other', 1)");

		Map<?, ?> answer = post(command("queryRuleHandle"));

		assertNull(answer.get("errorMsg"));
		List<?> rows = (List<?>) answer.get("o_queryRuleHandle");
		// The answer holds exactly one row, the BeanShell script handler.
		assertEquals(1, rows.size());
		Map<?, ?> row = (Map<?, ?>) rows.get(0);
		assertEquals("BeanShell脚本", row.get("name"));
		assertEquals("org.jbpm.graph.action.Script", row.get("clazz"));
	}

	@Test
	public void aRefusedCommandAnswersWithItsMessage() throws Exception {
		// An empty name is refused with the name-required message and no payload, even though the
		// handle matches no template.
		Map<?, ?> answer = post(command("updateWfTemplate", "handle", "none", "name", ""));

		assertEquals("模板名称不能为空", answer.get("errorMsg"));
		assertNull(answer.get("o_updateWfTemplate"));
	}
}
