package com.melvavio.topbpm;

import com.melvavio.commquery.result.MultiUpdateResultBean;
import com.melvavio.commquery.result.UpdateResultBean;
import com.melvavio.ebank.business.common.GlobalInfo;
import com.melvavio.ebank.framework.web.commQuery.BaseGetter;
import com.melvavio.ebank.framework.web.commQuery.BaseUpdate;
import com.melvavio.ebank.framework.web.commQuery.CommQueryServletRequest;
import com.melvavio.topbpm.definition.PackageManager;
import com.melvavio.topbpm.definition.TemplateUpdate;
import com.melvavio.topbpm.model.ModelService;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.model.flowmodel.xml.TemplatePackage;
import com.melvavio.topbpm.service.TopbpmConsoleService;
import com.melvavio.topbpm.servlet.FlexServlet;

import static org.junit.Assert.assertNull;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The console as the war joins it, for the tests: its Spring context (started once for all
 * tests), FlexServlet commands as the Flex client posts them, the ebank host's part for the
 * CommQuery getters and updates, and a design XML as the designer sends it.
 */
public class Console {

	/**
	 * Built when the class loads, so Spring starts once and every test in the JVM shares it; a
	 * failing context makes the class load fail.
	 */
	public static final ClassPathXmlApplicationContext CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");

	/** A process with one task (for alice) between its start and its end. */
	public static final String ONE_TASK = "<start-state name='start'><transition to='approve'/></start-state>"
			+ "<task-node name='approve'><task name='approve'><assignment actor-id='alice'/></task>"
			+ "<transition name='ok' to='end'/></task-node><end-state name='end'/>";

	public static ModelService models() {
		return TopbpmConsoleService.getInstance().getProcessEngine().getModelService();
	}

	/** A command of the given method with the given key/value pairs. */
	public static Map<String, Object> command(String method, Object... pairs) {
		Map<String, Object> command = new HashMap<String, Object>();
		command.put("method", method);
		// pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException, and a
		// non-String key throws ClassCastException.
		for (int i = 0; i < pairs.length; i += 2) {
			command.put((String) pairs[i], pairs[i + 1]);
		}
		return command;
	}

	/** Posts the command to FlexServlet and reads its deflated AMF3 answer. */
	public static Map<?, ?> post(Map<String, Object> command) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Amf3Output out = new Amf3Output(new SerializationContext());
		out.setOutputStream(bytes);
		out.writeObject(command);
		// Flush before taking the bytes, so all the written AMF data reaches the request body.
		out.flush();
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/flex");
		request.setContent(bytes.toByteArray());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new FlexServlet().doPost(request, response);

		SerializationContext serialization = new SerializationContext();
		// Answers are read as plain maps rather than typed classes, so the tests need no
		// client-side types.
		serialization.instantiateTypes = false;
		Amf3Input in = new Amf3Input(serialization);
		in.setInputStream(new InflaterInputStream(new ByteArrayInputStream(response.getContentAsByteArray())));
		return (Map<?, ?>) in.readObject();
	}

	/** A row of a CommQuery form, of the given key/value pairs. */
	public static Map<String, String> row(String... pairs) {
		Map<String, String> row = new HashMap<String, String>();
		// pairs alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** Submits one row of a CommQuery form to an update, as the host does, signed in as admin. */
	public static void submit(BaseUpdate update, String formId, String... pairs) throws Exception {
		submit(update, formId, Collections.<Map>singletonList(row(pairs)));
	}

	/** Submits the rows of a CommQuery form to an update, as the host does, signed in as admin. */
	public static void submit(BaseUpdate update, String formId, List<Map> rows) throws Exception {
		GlobalInfo admin = new GlobalInfo();
		admin.setTlrno("admin");
		// The current instance is not reset afterwards, so later calls in the same test still see
		// admin.
		GlobalInfo.setCurrentInstance(admin);
		MultiUpdateResultBean beans = new MultiUpdateResultBean();
		beans.addUpdateResultBean(formId, new UpdateResultBean(rows));
		// The same bean set is given to the update and passed to saveOrUpdate; the other two
		// arguments are null here.
		update.setMultiUpdateResultBean(beans);
		update.saveOrUpdate(beans, null, null);
	}

	/** Runs a CommQuery getter on the given request values, as the host does. */
	public static List<?> query(BaseGetter getter, Map<String, String> values) throws Exception {
		getter.setCommQueryServletRequest(new CommQueryServletRequest(values));
		return getter.call().getContent();
	}

	/**
	 * A new template in a root category (added when missing), through PackageManager and
	 * TemplateUpdate.
	 * 
	 * @return the template's handle
	 */
	public static String newTemplate(String packageId, String templateId) throws Exception {
		// Categories are looked up by id through findTemplate; if the insert fails, the second
		// lookup returns null and getHandle throws NullPointerException.
		if (models().findTemplate(packageId) == null) {
			submit(new PackageManager(), "packageTree1", "cmd", "CMD_INSERT", "currentId", packageId, "pkgname", packageId);
		}
		String packageHandle = models().findTemplate(packageId).getHandle();
		submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_INSERT", "packageHandle", packageHandle,
				"templateId", templateId, "name", templateId);
		// Reads version 1, so templateId must be new in that package for this to be the handle
		// just inserted.
		return models().getTemplate(packageId, templateId, 1).getHandle();
	}

	/** Deploys the design through FlexServlet and answers the deployed template. */
	public static Map<?, ?> deploy(String handle, String designXml) throws Exception {
		Map<?, ?> answer = post(command("doDeployTemplate", "handle", handle, "value", designXml));
		// A non-null errorMsg fails the test here, before the deployed template is read.
		assertNull(answer.get("errorMsg"));
		return (Map<?, ?>) answer.get("o_doDeployTemplate");
	}

	/** The design XML of a template version, with the given variables and jPDL nodes. */
	public static String design(String handle, int version, String variables, String nodes) {
		// The handle must name a stored template; its name and package come from the model, and
		// only the version comes from the caller.
		Template t = (Template) models().get(Template.class, handle);
		String packageId = ((TemplatePackage) models().get(TemplatePackage.class, t.getPackageHandle())).getTemplatePackageId();
		// Values are inserted as they are, so names and the variables and nodes fragments must
		// already be valid XML text.
		return "<template><handle>" + handle + "</handle><packagehandle>" + t.getPackageHandle() + "</packagehandle><packageid>"
				+ packageId + "</packageid><id>" + t.getTemplateId() + "</id><version>" + version + "</version><name>"
				+ t.getName() + "</name><variables>" + variables + "</variables><process-definition>" + nodes
				+ "</process-definition></template>";
	}
}
