package com.melvavio.topbpm.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Commands posted to FlexServlet as the Flex client posts them, through the console's own Spring
 * context, answered as a deflated AMF3 map.
 */
public class FlexServletTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static Map<?, ?> post(Map<String, Object> command) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Amf3Output out = new Amf3Output(new SerializationContext());
		out.setOutputStream(bytes);
		out.writeObject(command);
		out.flush();
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/flex");
		request.setContent(bytes.toByteArray());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FlexServlet().doPost(request, response);

		SerializationContext serialization = new SerializationContext();
		serialization.instantiateTypes = false;
		Amf3Input in = new Amf3Input(serialization);
		in.setInputStream(new InflaterInputStream(new ByteArrayInputStream(response.getContentAsByteArray())));
		return (Map<?, ?>) in.readObject();
	}

	private static Map<String, Object> command(String method) {
		Map<String, Object> command = new HashMap<String, Object>();
		command.put("method", method);
		return command;
	}

	@Test
	public void queryRuleHandleAnswersTheActiveRuleSetRowsOfBpmCode() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean("proxoolPool", DataSource.class));
		jdbc.update("MERGE INTO BPM_CODE KEY (ID) VALUES (1499, 1400, 'off', 'x.Off', 0)");
		jdbc.update("MERGE INTO BPM_CODE KEY (ID) VALUES (1301, 1300, 'other', 'x.Other', 1)");

		Map<?, ?> answer = post(command("queryRuleHandle"));

		assertNull(answer.get("errorMsg"));
		List<?> rows = (List<?>) answer.get("o_queryRuleHandle");
		assertEquals(1, rows.size());
		Map<?, ?> row = (Map<?, ?>) rows.get(0);
		assertEquals("BeanShell脚本", row.get("name"));
		assertEquals("org.jbpm.graph.action.Script", row.get("clazz"));
	}

	@Test
	public void aRefusedCommandAnswersWithItsMessage() throws Exception {
		Map<String, Object> command = command("updateWfTemplate");
		command.put("handle", "none");
		command.put("name", "");

		Map<?, ?> answer = post(command);

		assertEquals("模板名称不能为空", answer.get("errorMsg"));
		assertNull(answer.get("o_updateWfTemplate"));
	}
}
