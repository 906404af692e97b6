/*
 * Adds templates A and B to one category, one through the Console helper and one through
 * TemplateUpdate, and checks that a duplicate id is refused. It then pages them with
 * TemplateManageGetter and changes A through TemplateUpdate and FlexServlet's updateWfTemplate. It
 * reads A back with queryWfTemplete and deletes both. Last, one submit carries a delete and an
 * insert together.
 */
package com.melvavio.topbpm.definition;

import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.models;
import static com.melvavio.topbpm.Console.newTemplate;
import static com.melvavio.topbpm.Console.post;
import static com.melvavio.topbpm.Console.query;
import static com.melvavio.topbpm.Console.row;
import static com.melvavio.topbpm.Console.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.topbpm.model.flowmodel.xml.Template;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Templates through TemplateUpdate and TemplateManageGetter, as the host runs them, and the
 * template commands of FlexServlet.
 */
public class TemplateTest {

	/**
	 * everyPage is the page size and nextPage counts from 1: size 1, page 2 returns the second
	 * template, B.
	 */
	private static List<?> page(String packageHandle, int everyPage, int nextPage) throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		values.put("packageHandle", packageHandle);
		values.put("everyPage", String.valueOf(everyPage));
		values.put("nextPage", String.valueOf(nextPage));
		return query(new TemplateManageGetter(), values);
	}

	@Test
	public void templatesAreAddedListedByPagesChangedAndDeleted() throws Exception {
		String first = newTemplate("tmpl", "A");
		String category = models().findTemplate("tmpl").getHandle();
		// A exists from newTemplate, so a second insert of A in the same category is refused while
		// B is accepted.
		submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_INSERT", "packageHandle", category, "templateId", "B", "name", "B");
		try {
			submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_INSERT", "packageHandle", category, "templateId", "A");
			fail();
		} catch (CommonException e) {
			assertEquals("请保持同一分类下，模板ID唯一", e.getMessage());
		}

		List<?> second = page(category, 1, 2);
		assertEquals(1, second.size());
		assertEquals("B", ((Template) second.get(0)).getTemplateId());
		assertEquals("tmpl", ((Template) second.get(0)).getPackageId());

		// This path finds the template by package id, template id and version; updateWfTemplate
		// below finds it by handle and answers the text "true".
		submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_UPDATE", "packageId", "tmpl", "templateId", "A",
				"version", "1", "name", "Loan", "remark", "r");
		assertEquals("Loan", models().getTemplate("tmpl", "A", 1).getName());
		assertEquals("true", post(command("updateWfTemplate", "handle", first, "name", "Loan 2", "remark", "r2"))
				.get("o_updateWfTemplate"));
		Map<?, ?> shown = (Map<?, ?>) post(command("queryWfTemplete", "packageID", "tmpl", "templateID", "A",
				"templateVersion", "1")).get("o_queryWfTemplete");
		assertEquals("Loan 2", shown.get("name"));
		assertEquals("r2", shown.get("remark"));
		// "0" shows that A was never deployed.
		assertEquals("0", shown.get("isDeployed"));

		// One row deletes both templates through their comma-joined handles.
		submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_DELETE", "handle",
				first + "," + models().getTemplate("tmpl", "B", 1).getHandle());
		assertEquals(0, page(category, 10, 1).size());
		assertNull(models().getTemplate("tmpl", "A", 1));

		String third = newTemplate("tmpl", "C");
		// Two rows in one submit: C is deleted and D is inserted, leaving D as the only template.
		submit(new TemplateUpdate(), "templateManage", Arrays.<Map>asList(row("cmd", "CMD_DELETE", "handle", third),
				row("cmd", "CMD_INSERT", "packageHandle", category, "templateId", "D", "name", "D")));
		assertNull(models().getTemplate("tmpl", "C", 1));
		assertEquals("D", ((Template) page(category, 10, 1).get(0)).getTemplateId());
	}
}
