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
import static org.junit.Assert.fail;

import com.melvavio.exception.AppException;
import com.melvavio.topbpm.common.Md5Util;
import com.melvavio.topbpm.console.bean.in.DesignTemplateBeanIn;
import com.melvavio.topbpm.console.bean.out.ImportedTemplateBeanOut;
import com.melvavio.topbpm.service.TopbpmConsoleService;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A deployed template exported (the command and the download with its MD5 check line) and
 * imported again: an existing version only with force, as a new version; an unknown category and
 * template as they are; an edited file not at all.
 */
public class ExportImportTest {

	private static ImportedTemplateBeanOut importFile(String file, String force) throws Exception {
		DesignTemplateBeanIn in = new DesignTemplateBeanIn();
		in.setValue(file);
		in.setForce(force);
		return TopbpmConsoleService.getInstance().doImportedTemplate(in);
	}

	@Test
	public void anExportedTemplateIsImportedAsANewVersionOnlyWithForce() throws Exception {
		String handle = newTemplate("exp", "E");
		String xml = design(handle, 1, "", ONE_TASK);
		deploy(handle, xml);
		assertEquals("#####" + xml, post(command("doExportTemplate", "handle", handle, "value", xml)).get("o_doExportTemplate"));

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/download");
		request.setParameter("templateIds", handle);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FileDownloadServlet().doGet(request, response);
		String file = response.getContentAsString();
		assertEquals("#####" + xml + "\n<check>" + Md5Util.getMD5String("#####" + xml) + "</check>", file);

		assertEquals("failed", importFile(file, null).getRes());
		assertNull(models().getTemplate("exp", "E", 2));
		ImportedTemplateBeanOut imported = importFile(file, "true");
		assertEquals("success", imported.getRes());
		assertEquals("exp", imported.getPackageId());
		assertEquals("1", models().getTemplate("exp", "E", 2).getIsDeployed());

		try {
			importFile(file.replace("approve", "review"), "true");
			fail();
		} catch (AppException e) {
			assertEquals("模板已被手动修改过，不能导入！", e.getMessage());
		}
	}

	@Test
	public void aTemplateOfAnUnknownCategoryIsImportedWithItsCategoryAndDeployed() throws Exception {
		String xml = "#####<template><handle>h-imp</handle><packagehandle>p-imp</packagehandle><packageid>imported</packageid>"
				+ "<id>I</id><version>3</version><name>Imported</name><process-definition>" + ONE_TASK
				+ "</process-definition></template>";
		assertEquals("success", importFile(xml + "\n<check>" + Md5Util.getMD5String(xml) + "</check>", null).getRes());
		assertEquals("p-imp", models().findTemplate("imported").getHandle());
		assertEquals("1", models().getTemplate("imported", "I", 3).getIsDeployed());
		assertNotNull(post(command("queryWfTemplete", "packageID", "imported", "templateID", "I", "templateVersion", "3"))
				.get("o_queryWfTemplete"));
	}
}
