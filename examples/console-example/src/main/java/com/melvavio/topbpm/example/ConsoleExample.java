/*
 * Drives the console's CommQuery updates and getters from a plain main method, doing the host's
 * part by hand. main starts the Spring context and binds a signed-in record to the current thread.
 * It then creates a category and a sub-package through PackageManager, adds two templates through
 * TemplateUpdate and lists them with TemplateManageGetter. Next it deploys one template through
 * the console service, starts two instances of it straight on the engine, and lists them with
 * WorkFlowProcessSelectGetter. The helpers values, submit and query build the request maps and
 * submitted rows that the updates and getters read.
 */
package com.melvavio.topbpm.example;

import com.melvavio.commquery.result.MultiUpdateResultBean;
import com.melvavio.commquery.result.UpdateResultBean;
import com.melvavio.ebank.business.common.GlobalInfo;
import com.melvavio.ebank.framework.web.commQuery.BaseGetter;
import com.melvavio.ebank.framework.web.commQuery.BaseUpdate;
import com.melvavio.ebank.framework.web.commQuery.CommQueryServletRequest;
import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.console.bean.in.DesignTemplateBeanIn;
import com.melvavio.topbpm.definition.PackageManager;
import com.melvavio.topbpm.definition.TemplateManageGetter;
import com.melvavio.topbpm.definition.TemplateUpdate;
import com.melvavio.topbpm.model.ModelService;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.monitor.WorkFlowProcessSelectGetter;
import com.melvavio.topbpm.service.TopbpmConsoleService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Does the ebank host's part for the console's CommQuery updates and getters: starts the
 * console's Spring context, signs in, hands the updates their submitted rows and the getters
 * their request values, and prints what the getters return.
 */
public class ConsoleExample {

	/**
	 * Turns alternating name and value arguments into a map: values("a", "1", "b", "2") gives
	 * {a=1, b=2}. An odd count makes the last name read past the end of the array and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> values(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Hands one row to an update under formId. The row is wrapped as the form's only
	 * UpdateResultBean, and the holder is both set on the update and passed to saveOrUpdate, with
	 * no HTTP request or response.
	 */
	private static void submit(BaseUpdate update, String formId, String... row) throws Exception {
		MultiUpdateResultBean beans = new MultiUpdateResultBean();
		beans.addUpdateResultBean(formId, new UpdateResultBean(Arrays.<Map>asList(values(row))));
		update.setMultiUpdateResultBean(beans);
		update.saveOrUpdate(beans, null, null);
	}

	/**
	 * Runs a getter on a request built from name and value pairs and returns the rows of the
	 * result it fills.
	 */
	private static List<?> query(BaseGetter getter, String... values) throws Exception {
		getter.setCommQueryServletRequest(new CommQueryServletRequest(values(values)));
		return getter.call().getContent();
	}

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		// With no HTTP request, getFromRequest2 is never called, so the signed-in record is bound
		// to this thread by hand.
		GlobalInfo admin = new GlobalInfo();
		admin.setTlrno("admin");
		GlobalInfo.setCurrentInstance(admin);
		TopbpmConsoleService console = TopbpmConsoleService.getInstance();
		ModelService models = console.getProcessEngine().getModelService();

		// a category "demo" and under it "demo.loan", with two templates
		submit(new PackageManager(), "packageTree1", "cmd", "CMD_INSERT", "currentId", "demo", "pkgname", "Demo");
		// The parent is named by the handle of the "demo" template made by the first insert, and
		// the lookup of "demo.loan" on the next line relies on this row producing that path.
		submit(new PackageManager(), "packageTree1", "cmd", "CMD_INSERT", "id", models.findTemplate("demo").getHandle(),
				"isCurrent", "no", "currentId", "loan", "pkgname", "Loans");
		String loan = models.findTemplate("demo.loan").getHandle();
		// Both templates go under the demo.loan package handle, each with its own template id and
		// name.
		submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_INSERT", "packageHandle", loan, "templateId", "Apply", "name", "Loan application");
		submit(new TemplateUpdate(), "templateManage", "cmd", "CMD_INSERT", "packageHandle", loan, "templateId", "Close", "name", "Loan closing");

		System.out.println("Templates of demo.loan (TemplateManageGetter):");
		// Request values are all Strings, so the page size and page number are passed as text.
		for (Object o : query(new TemplateManageGetter(), "packageHandle", loan, "everyPage", "10", "nextPage", "1")) {
			Template t = (Template) o;
			System.out.println("  " + t.getPackageId() + " " + t.getTemplateId() + " v" + t.getVersion() + " " + t.getName()
					+ " deployed=" + t.getIsDeployed());
		}

		// the designer deploys Apply; two flows of it are started straight through the engine
		Template apply = models.getTemplate("demo.loan", "Apply", 1);
		DesignTemplateBeanIn design = new DesignTemplateBeanIn();
		design.setHandle(apply.getHandle());
		// The designer's value wraps a jBPM process definition in a template element that repeats
		// the handle, package, id, version 1 and name of the template fetched above. Its single
		// task, review, is assigned to actor clerk.
		design.setValue("<template><handle>" + apply.getHandle() + "</handle><packagehandle>" + loan
				+ "</packagehandle><packageid>demo.loan</packageid><id>Apply</id><version>1</version><name>Loan application</name>"
				+ "<process-definition><start-state name='start'><transition to='review'/></start-state>"
				+ "<task-node name='review'><task name='review'><assignment actor-id='clerk'/></task><transition to='end'/></task-node>"
				+ "<end-state name='end'/></process-definition></template>");
		console.doDeployTemplate(design);
		// Each instance gets its own engine context. The definition is looked up as
		// "demo.loan_Apply", package id and template id joined by an underscore. The key set here
		// is what the getter prints, and signal leaves the start state.
		for (String key : new String[] { "L-1", "L-2" }) {
			TopBPMContext engine = TopBPMConfiguration.getInstance().createTopBPMContext();
			ProcessInstance pi = engine.getJbpmContext().newProcessInstanceForUpdate("demo.loan_Apply");
			pi.setKey(key);
			pi.signal();
			engine.close();
		}

		System.out.println("Instances of demo.loan Apply, last version (WorkFlowProcessSelectGetter):");
		// Filters by package and template id; each row comes back as a history record carrying its
		// key, template version, state and start time.
		for (Object o : query(new WorkFlowProcessSelectGetter(), "packageId", "demo.loan", "templateId", "Apply",
				"everyPage", "10", "nextPage", "1")) {
			HistoryProcessInstanceImpl pi = (HistoryProcessInstanceImpl) o;
			System.out.println("  #" + pi.getDbid() + " key " + pi.getKey() + " v" + pi.getTempleteVersion() + " " + pi.getState()
					+ " started " + pi.getStartTime());
		}
		context.close();
		// Closes every Proxool connection pool with no delay, after the Spring context itself has
		// been closed.
		ProxoolFacade.shutdown(0);
	}
}
