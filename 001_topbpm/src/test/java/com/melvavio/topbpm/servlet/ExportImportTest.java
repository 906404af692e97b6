/*
 * Round-trips a deployed template through the export command, FileDownloadServlet and the import
 * command posted to FlexServlet. The exported text is a "#####" marker followed by the design XML.
 * The downloaded file adds a line holding the MD5 of that text inside a check element, and import
 * compares the two, so an edited body is refused. importFile returns the whole answer so refusals
 * can be read; imported returns only the o_doImportedTemplate payload.
 */
package com.melvavio.topbpm.servlet;

import static com.melvavio.topbpm.Console.ONE_TASK;
import static com.melvavio.topbpm.Console.command;
import static com.melvavio.topbpm.Console.deploy;
import static com.melvavio.topbpm.Console.design;
import static com.melvavio.topbpm.Console.models;
import static com.melvavio.topbpm.Console.newTemplate;
import static com.melvavio.topbpm.Console.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvavio.topbpm.common.Md5Util;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A deployed template exported (the command and the download with its MD5 check line) and
 * imported again through FlexServlet: an existing version only with force, as a new version; an
 * unknown category and template as they are; an edited file not at all.
 */
public class ExportImportTest {

	private static Map<?, ?> importFile(String file, String force) throws Exception {
		return post(command("doImportedTemplate", "value", file, "force", force));
	}

	private static Map<?, ?> imported(String file, String force) throws Exception {
		return (Map<?, ?>) importFile(file, force).get("o_doImportedTemplate");
	}

	/**
	 * Calls doGet directly on a new servlet with mock objects, so no container is needed;
	 * templateIds takes the template handle.
	 */
	private static MockHttpServletResponse download(String templateIds) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/download");
		request.setParameter("templateIds", templateIds);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FileDownloadServlet().doGet(request, response);
		return response;
	}

	@Test
	public void anExportedTemplateIsImportedAsANewVersionOnlyWithForce() throws Exception {
		String handle = newTemplate("exp", "E");
		String xml = design(handle, 1, "", ONE_TASK);
		deploy(handle, xml);
		assertEquals("#####" + xml, post(command("doExportTemplate", "handle", handle, "value", xml)).get("o_doExportTemplate"));

		String file = download(handle).getContentAsString();
		// File layout: the body, a newline, then <check> holding the MD5 of the body, marker
		// included.
		assertEquals("#####" + xml + "\n<check>" + Md5Util.getMD5String("#####" + xml) + "</check>", file);
		// An unknown id gets status 400 and a message that names the id.
		MockHttpServletResponse unknown = download("none");
		assertEquals(400, unknown.getStatus());
		assertEquals("没有查到对应的流程模板信息:none", unknown.getContentAsString());

		// Without force the already present version is not imported again: res is "failed" and no
		// version 2 exists.
		assertEquals("failed", imported(file, null).get("res"));
		assertNull(models().getTemplate("exp", "E", 2));
		// With force "true" the same file becomes version 2, deployed.
		Map<?, ?> answer = imported(file, "true");
		assertEquals("success", answer.get("res"));
		assertEquals("exp", answer.get("packageId"));
		assertTrue(((String) answer.get("packageTreeXml")).contains("exp"));
		assertEquals("1", models().getTemplate("exp", "E", 2).getIsDeployed());

		// Replacing approve with review changes the body but not the check line, so the MD5 no
		// longer matches and the import is refused with errorMsg and no payload.
		Map<?, ?> refused = importFile(file.replace("approve", "review"), "true");
		assertEquals("模板已被手动修改过，不能导入！", refused.get("errorMsg"));
		assertNull(refused.get("o_doImportedTemplate"));
	}

	@Test
	public void aTemplateOfAnUnknownCategoryIsImportedWithItsCategoryAndDeployed() throws Exception {
		// A template of package "imported", which does not exist yet. Its check is computed here
		// over this same body, so the import accepts it.
		String xml = "#####<template><handle>h-imp</handle><packagehandle>p-imp</packagehandle><packageid>imported</packageid>"
				+ "<id>I</id><version>3</version><name>Imported</name><process-definition>" + ONE_TASK
				+ "</process-definition></template>";
		assertEquals("success", imported(xml + "\n<check>" + Md5Util.getMD5String(xml) + "</check>", null).get("res"));
		// The package is created with the packagehandle from the file.
		assertEquals("p-imp", models().findTemplate("imported").getHandle());
		// The template keeps its version 3 from the file rather than being renumbered, and it is
		// deployed.
		assertEquals("1", models().getTemplate("imported", "I", 3).getIsDeployed());
		assertNotNull(post(command("queryWfTemplete", "packageID", "imported", "templateID", "I", "templateVersion", "3"))
				.get("o_queryWfTemplete"));
	}
}
