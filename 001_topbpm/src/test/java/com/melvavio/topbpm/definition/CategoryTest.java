/*
 * Drives PackageManager the way the host submits a row to "packageTree1": a top-level category is
 * inserted, then a child under it, renamed, refused in three cases and deleted child first. Each
 * change is checked against the XML category tree that FlexServlet's queryWfTemplateTree answers.
 */
package com.melvavio.topbpm.definition;

import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.models;
import static com.melvavio.topbpm.Console.post;
import static com.melvavio.topbpm.Console.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melvavio.ebank.framework.exceptions.CommonException;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/**
 * Template categories through PackageManager, as the host submits them, and the category tree
 * FlexServlet answers.
 */
public class CategoryTest {

	/**
	 * Expects the row to be refused with exactly this message; fail throws an AssertionError,
	 * which the CommonException catch does not swallow.
	 */
	private static void refused(String message, String... row) throws Exception {
		try {
			submit(new PackageManager(), "packageTree1", row);
			fail();
		} catch (CommonException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private static Document tree() throws Exception {
		// Parses the tree XML from the "o_queryWfTemplateTree" entry; elementByID then finds a
		// node by its ID attribute, which holds the category handle.
		return DocumentHelper.parseText((String) post(command("queryWfTemplateTree")).get("o_queryWfTemplateTree"));
	}

	@Test
	public void categoriesNestUnderTheirParentsAndAreRenamedAndDeleted() throws Exception {
		// A row without an id adds a top-level category "bank"; the next row passes bank's handle
		// as id, with isCurrent "no", to nest "retail" under it as "bank.retail".
		submit(new PackageManager(), "packageTree1", "cmd", "CMD_INSERT", "currentId", "bank", "pkgname", "Bank");
		String bank = models().findTemplate("bank").getHandle();
		submit(new PackageManager(), "packageTree1", "cmd", "CMD_INSERT", "id", bank, "isCurrent", "no",
				"currentId", "retail", "pkgname", "Retail");
		String retail = models().findTemplate("bank.retail").getHandle();

		Element node = tree().elementByID(retail);
		assertEquals("Retail", node.attributeValue("name"));
		assertEquals(bank, node.getParent().attributeValue("ID"));

		submit(new PackageManager(), "packageTree1", "cmd", "CMD_UPDATE", "id", retail, "pkgname", "Retail loans");
		assertEquals("Retail loans", tree().elementByID(retail).attributeValue("name"));

		// An id that already exists under the same parent is refused.
		refused("同一分类下，分类ID不能重复", "cmd", "CMD_INSERT", "id", retail, "pid", bank, "currentId", "retail");
		refused("分类名称不能为空", "cmd", "CMD_UPDATE", "id", retail, "pkgname", " ");
		// bank still holds retail, so it cannot be deleted yet; retail goes first at the next
		// step.
		refused("分类下有子分类或有模板,不能删除", "cmd", "CMD_DELETE", "id", bank);

		submit(new PackageManager(), "packageTree1", "cmd", "CMD_DELETE", "id", retail);
		submit(new PackageManager(), "packageTree1", "cmd", "CMD_DELETE", "id", bank);
		assertNull(models().findTemplate("bank.retail"));
		assertNull(tree().elementByID(bank));
	}
}
