/*
 * Backs a workflow admin console by turning engine and persistence calls into flat output beans
 * and wrapping failures in AppException. Templates live in packages and are keyed by a handle; a
 * handle that does not exist yet is created with version 1 and deployed flag "0". Saving or
 * deploying an already deployed template writes a new handle and the next version into the design
 * XML instead of overwriting it. Export joins the stored design XML of several deployed templates
 * with "#####" markers, and import splits, checksums, imports and deploys that text again. Status
 * and type codes become labels through one private dictionary method.
 */
package com.melvavio.topbpm.service;

import com.melvavio.ebank.business.common.DAOUtils;
import com.melvavio.ebank.business.common.GlobalInfo;
import com.melvavio.ebank.framework.util.ApplicationContextUtils;
import com.melvavio.exception.AppException;
import com.melvavio.topbpm.common.DateUtil;
import com.melvavio.topbpm.common.ExceptionUtil;
import com.melvavio.topbpm.common.IDGenerator;
import com.melvavio.topbpm.common.Md5Util;
import com.melvavio.topbpm.common.PropertiesReader;
import com.melvavio.topbpm.common.StringUtil;
import com.melvavio.topbpm.console.bean.ProcessVariableBean;
import com.melvavio.topbpm.console.bean.in.DesignTemplateBeanIn;
import com.melvavio.topbpm.console.bean.in.ExceptionMonitorBeanIn;
import com.melvavio.topbpm.console.bean.in.ExpressionCheckBeanIn;
import com.melvavio.topbpm.console.bean.in.GroupBeanIn;
import com.melvavio.topbpm.console.bean.in.OrginationBeanIn;
import com.melvavio.topbpm.console.bean.in.ParamBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessActivityNodeBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessHistoryTrackBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessVariableBeanIn;
import com.melvavio.topbpm.console.bean.in.SubProcessInstanceBeanIn;
import com.melvavio.topbpm.console.bean.in.TemplateExportBeanIn;
import com.melvavio.topbpm.console.bean.in.WfTemplateBeanIn;
import com.melvavio.topbpm.console.bean.out.DesignTemplateBeanOut;
import com.melvavio.topbpm.console.bean.out.ExceptionMonitorBeanOut;
import com.melvavio.topbpm.console.bean.out.GroupBeanOut;
import com.melvavio.topbpm.console.bean.out.ImportedTemplateBeanOut;
import com.melvavio.topbpm.console.bean.out.OrginationBeanOut;
import com.melvavio.topbpm.console.bean.out.ProcessActivityNodeBeanOut;
import com.melvavio.topbpm.console.bean.out.ProcessHistoryTrackBeanOut;
import com.melvavio.topbpm.console.bean.out.RuleHandleBeanOut;
import com.melvavio.topbpm.console.bean.out.SubProcessInstanceBeanOut;
import com.melvavio.topbpm.console.bean.out.WfTempleteBeanOut;
import com.melvavio.topbpm.engine.external.adapter.IdentityAdapter;
import com.melvavio.topbpm.engine.external.model.IWfGroup;
import com.melvavio.topbpm.engine.external.model.IWfRole;
import com.melvavio.topbpm.engine.external.model.IWfStaff;
import com.melvavio.topbpm.engine.external.model.IWfUnit;
import com.melvavio.topbpm.engine.flowmodel.VariableSet;
import com.melvavio.topbpm.engine.flowmodel.vo.ProcessTraceVO;
import com.melvavio.topbpm.engine.internal.config.UserExtendsReference;
import com.melvavio.topbpm.engine.internal.entity.TopbpmJProcessExcep;
import com.melvavio.topbpm.engine.internal.spring.WfTopbpmConsoleServiceImpl;
import com.melvavio.topbpm.engine.internal.spring.WfTopbpmServiceImpl;
import com.melvavio.topbpm.engine.internal.vo.SubProcessInstanceVo;
import com.melvavio.topbpm.model.flowmodel.manage.xml.parse.vo.ParseReturnVo;
import com.melvavio.topbpm.model.flowmodel.xml.DesignTemplate;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.model.flowmodel.xml.TemplatePackage;
import com.melvavio.topbpm.model.flowmodel.xml.TemplateVariable;
import com.melvavio.topbpm.model.util.UUIDGenerator;
import com.melvavio.topbpm.parse.XmlDocument;
import com.melvavio.topbpm.util.exception.TopbpmException;
import com.melvavio.topbpm.vo.PackageTreeNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StringType;
import org.jbpm.api.ProcessEngine;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Spring-managed bean with three injected collaborators: the jBPM ProcessEngine for model storage,
 * plus two engine service implementations for runtime queries and deployments.
 */
public class TopbpmConsoleService {

	/**
	 * Used for template and package storage through its model service; set by Spring through the
	 * setter.
	 */
	private ProcessEngine processEngine;
	/**
	 * Runtime side: process traces, process variables and active activity names for running
	 * instances.
	 */
	private WfTopbpmServiceImpl engineServiceExt;
	/**
	 * Deployment side: deploying and removing definitions, sub-process instances, exceptions,
	 * groups and unit levels.
	 */
	private WfTopbpmConsoleServiceImpl engineConsoleService;

	private static Log log = LogFactory.getLog(TopbpmConsoleService.class);

	/**
	 * Protected so callers go through getInstance and the container-managed bean instead of
	 * building an instance without its collaborators.
	 */
	protected TopbpmConsoleService() {
	}

	/**
	 * Looks the bean up by the fully qualified class name, so the Spring bean id must equal that
	 * name.
	 */
	public synchronized static TopbpmConsoleService getInstance() {
		return (TopbpmConsoleService) ApplicationContextUtils
				.getBean(TopbpmConsoleService.class.getName());
	}

	public ProcessEngine getProcessEngine() {
		return processEngine;
	}

	public void setProcessEngine(ProcessEngine processEngine) {
		this.processEngine = processEngine;
	}

	public void setEngineConsoleService(
			WfTopbpmConsoleServiceImpl engineConsoleService) {
		this.engineConsoleService = engineConsoleService;
	}

	public WfTopbpmConsoleServiceImpl getEngineConsoleService() {
		return engineConsoleService;
	}

	/**
	 * The handle wins when present; otherwise all three of package id, template id and version are
	 * needed, and the version must parse as an integer after trimming. When nothing matches, the
	 * design XML is the four-letter string "null", not a Java null.
	 */
	public DesignTemplateBeanOut designTemplate(ParamBeanIn in)
			throws AppException {
		final DesignTemplateBeanOut bean = new DesignTemplateBeanOut();
		try {
			String xml = null;
			if (!StringUtils.isEmpty(in.getHandle()))
				xml = processEngine.getModelService().getXml(in.getHandle());
			else if (!StringUtils.isEmpty(in.getPackageId())
					&& !StringUtils.isEmpty(in.getTemplateId())
					&& !StringUtils.isEmpty(in.getVersion())) {
				// Joins package to template on the package handle so the caller can use the
				// readable package id instead of the package handle.
				String hql = new StringBuilder(
						"select b.handle from TemplatePackage a,Template b ")
						.append(" where a.handle = b.packageHandle and a.templatePackageId = ?")
						.append(" and b.templateId = ? and b.version = ?").toString();
				List<?> list = DAOUtils.getHQLDAO().getHibernateTemplate().find(
						hql, in.getPackageId(), in.getTemplateId(),
						Integer.valueOf(in.getVersion().trim()));
				if (list != null && list.size() > 0) {
					// Only the first match is used; the query has no ordering, so it relies on
					// package id, template id and version being unique together.
					String handle = (String) list.get(0);
					xml = processEngine.getModelService().getXml(handle);
				}
			}
			if (xml == null)
				bean.setDesignXml("null");
			else
				bean.setDesignXml(xml);
		} catch (Exception e) {
			throw new AppException("流程模板设计文件,查询失败", e);
		}
		// Always "false" here; this method never checks for running instances.
		bean.setIsPocessStarted("false");
		return bean;
	}

	/**
	 * Keeps the engine's map keys unchanged and converts each list of trace rows into beans in the
	 * same order.
	 */
	public Map<String, List<ProcessHistoryTrackBeanOut>> queryProcessHistoryTrack(
			ProcessHistoryTrackBeanIn in) throws AppException {
		Map<String, List<ProcessHistoryTrackBeanOut>> rs = new HashMap<String, List<ProcessHistoryTrackBeanOut>>();
		try {
			Map<String, List<ProcessTraceVO>> map = engineServiceExt
					.getProcessTrace(in.getProcessId());
			List<ProcessHistoryTrackBeanOut> list = null;
			for (String key : map.keySet()) {
				list = new ArrayList<ProcessHistoryTrackBeanOut>();
				ProcessHistoryTrackBeanOut bean = null;
				for (ProcessTraceVO vo : map.get(key)) {
					bean = new ProcessHistoryTrackBeanOut();
					bean.setDuration(StringUtil.nvl(vo.getDuration()));
					bean.setEndTime(DateUtil.date2str19(vo.getEndTime()));
					bean.setStartTime(DateUtil.date2str19(vo.getStartTime()));
					bean.setStatus(StringUtil.nvl(vo.getStatus()));
					// Dictionary 202 holds task status labels; 313 below holds node kind labels.
					// An unknown code gives a null label.
					bean.setStatusName(getDataDicValue(202, bean.getStatus()));
					bean.setToActivityName(vo.getToActivityName());
					bean.setType(vo.getType());
					bean.setTypeName(getDataDicValue(313, bean.getType()));
					bean.setTaskId(vo.getTaskId());
					bean.setOwnerName(vo.getOwnerName());
					bean.setExecutorId(vo.getExecutorId());
					bean.setExecutorName(vo.getExecutorName());
					bean.setMemo(vo.getMemo());
					// Dates use DateUtil.date2str19, the same formatter as the start and end
					// times.
					bean.setTakeTime(DateUtil.date2str19(vo.getTakeDate()));
					list.add(bean);
				}
				rs.put(key, list);
			}
			return rs;
		} catch (Exception e) {
			throw new AppException("查询流程轨迹失败", e);
		}
	}

	public List<ProcessVariableBean> queryProcessInstanceVariableSet(
			ProcessVariableBeanIn in) throws AppException {
		List<ProcessVariableBean> variables = new ArrayList<ProcessVariableBean>();
		try {
			VariableSet set = engineServiceExt.getProcessVariables(in
					.getProcessId());
			ProcessVariableBean pv = null;
			// Each row is positional: index 0 is the variable name, 1 the business name, 2 the
			// value and 3 the kind code, which dictionary 302 turns into a type name such as
			// "STRING".
			for (Object[] obj : set.getList()) {
				pv = new ProcessVariableBean();
				pv.setBizName((String) obj[1]);
				pv.setKind(StringUtil.nvl(obj[3]));
				pv.setKindName(getDataDicValue(302, pv.getKind()));
				pv.setName((String) obj[0]);
				pv.setValue(StringUtil.nvl2(obj[2]));
				variables.add(pv);
			}
			return variables;
		} catch (Exception e) {
			throw new AppException("查询流程变量失败", e);
		}
	}

	/**
	 * Returns one bean per activity name the engine reports for the process, with the name stored
	 * as the node id.
	 */
	public List<ProcessActivityNodeBeanOut> queryProcessActivityNodes(
			ProcessActivityNodeBeanIn in) throws AppException {
		List<ProcessActivityNodeBeanOut> rs = new ArrayList<ProcessActivityNodeBeanOut>();
		try {
			List<String> list = engineServiceExt.getActivityNames(in
					.getProcessId());
			ProcessActivityNodeBeanOut bean = null;
			for (String str : list) {
				bean = new ProcessActivityNodeBeanOut();
				bean.setNodeId(str);
				rs.add(bean);
			}
			return rs;
		} catch (Exception e) {
			throw new AppException("查询当前流程的所以活动节点失败", e);
		}
	}

	/**
	 * The version text goes through StringUtil.parseInt before the template lookup. A missing
	 * template gives null instead of an exception.
	 */
	public WfTempleteBeanOut queryWfTemplete(ParamBeanIn in)
			throws AppException {
		try {
			Template template = processEngine.getModelService().getTemplate(
					in.getPackageId(), in.getTemplateId(),
					StringUtil.parseInt(in.getVersion()));
			TemplatePackage tp = processEngine.getModelService().findTemplate(
					in.getPackageId());
			if (template == null)
				return null; // 返回空

			WfTempleteBeanOut bean = new WfTempleteBeanOut();
			bean.setHandle(template.getHandle());
			bean.setId(template.getTemplateId());
			bean.setPackageHandle(template.getPackageHandle());
			bean.setName(template.getName());
			bean.setVersion(StringUtil.nvl(template.getVersion()));
			bean.setRemark(template.getRemark());
			bean.setCreatorId(template.getCreatorId());
			bean.setCreatorName(template.getCreatorName());
			bean.setCreateTime(DateUtil.date2str19(template.getCreatedTime()));
			bean.setLastModifierId(template.getLastModifierId());
			bean.setLastModifierName(template.getLastModifierName());
			bean.setLastModifiedTime(DateUtil.date2str19(template
					.getLastModifiedTime()));
			bean.setDeployTime(DateUtil
					.date2str19(template.getDeployedTime()));
			bean.setEffectType(template.getEffectType());
			bean.setEffectTypeName(getDataDicValue(300, bean.getEffectType()));
			bean.setAppointTime(DateUtil.date2str19(template.getAppointTime()));
			bean.setIsDeployed(template.getIsDeployed());
			bean.setIsDeployedName(getDataDicValue(301, bean.getIsDeployed()));
			bean.setDeploymentId(StringUtil.nvl(template.getDeploymentId()));
			// The package name field gets the package id, not the package's display name.
			bean.setPackageName(tp.getTemplatePackageId());
			return bean;
		} catch (Exception e) {
			throw new AppException("查询模板列表失败", e);
		}
	}

	/**
	 * A template that is not deployed is saved in place under its current handle and version. A
	 * deployed one is never overwritten: a changed design becomes a new handle and version, and an
	 * unchanged design is rejected.
	 */
	public DesignTemplateBeanOut saveDesignTemplate(DesignTemplateBeanIn in)
			throws AppException {
		DesignTemplateBeanOut bean = new DesignTemplateBeanOut();

		Template t = (Template) processEngine.getModelService().get(Template.class,
				in.getHandle());

		if (t == null)
			throw new AppException("模板不存在");
		String designXml = in.getValue();
		String uuid = t.getHandle();
		int version = t.getVersion();
		String deployStatu = t.getIsDeployed();
		// Deployed flag "1" means deployed; "0" is set on creation and "2" after a save of a
		// deployed template or an undeploy.
		boolean isDeployed = "1".equals(t.getIsDeployed());
		try {
			if (!isDeployed) {
				t.setLastModifiedTime(DateUtil.getCurrentTime());
				// Updates the modification time first, then stores the design XML and picture
				// under the same handle.
				processEngine.getModelService().update(t);
				processEngine
						.getModelService()
						.saveDesigningTemplate(t.getHandle(),
								t.getPackageHandle(), t.getTemplateId(),
								t.getName(), in.getValue(),
								in.getTemplatePicture());
			} else {
				// Compares the submitted XML with what is stored under the old handle; an
				// unchanged design must not make a new version.
				if (!processEngine.getModelService().hasChangeOfContent(
						designXml, uuid)) {
					throw new AppException("模板没有变化，请不要重复保存或部署");
				}
				// New handle and version come from the generators; the version is the next one for
				// this package handle and template id.
				uuid = UUIDGenerator.generate(t);
				int newVer = 1;
				newVer = IDGenerator.nextVersion(Template.class, "version",
						t.getPackageHandle(), t.getTemplateId());
				// replace designXml's version and handle
				String[] s = { "<handle>", "</handle>", "<version>",
						"</version>" };
				// Splices the new handle between the first "<handle>" and "</handle>". For example
				// "<handle>a1</handle>" becomes "<handle>n9</handle>", with the rest of the text
				// kept.
				int h1 = designXml.indexOf(s[0]);
				int h2 = designXml.indexOf(s[1]);
				designXml = new StringBuilder(
						designXml.substring(0, h1 + s[0].length())).append(uuid)
						.append(designXml.substring(h2)).toString();

				// Same splice for the first version element: with newVer 3, "<version>2</version>"
				// becomes "<version>3</version>".
				int v1 = designXml.indexOf(s[2]);
				int v2 = designXml.indexOf(s[3]);
				designXml = new StringBuilder(
						designXml.substring(0, v1 + s[2].length()))
						.append(newVer).append(designXml.substring(v2))
						.toString();

				version = newVer;
				deployStatu = "2";

				// Parses the rewritten XML with the caller's check flag. The returned bean then
				// carries the new handle, the new version and status "2".
				processEngine.getModelService().parseJpdl(designXml,
						in.isCheck());
			}

			bean.setHandle(uuid);
			bean.setIsDeployed(deployStatu);
			bean.setVersion(StringUtil.nvl(version));
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw new AppException("模板保存失败", e);
		}

		return bean;
	}

	/**
	 * Fails both when checkXml throws and when it returns false, so a successful call always
	 * returns the text of true.
	 */
	public String doCheckDesignTemplate(final DesignTemplateBeanIn in)
			throws AppException {
		boolean flag = false;
		try {
			flag = processEngine.getModelService().checkXml(in.getValue());
		} catch (Exception e) {
			throw new AppException("模板校验未通过", e);
		}
		if (!flag) {
			throw new AppException("模板校验未通过");
		}
		return StringUtil.nvl(flag);
	}

	/**
	 * 1.判断模板是否已经部署，如果部署了也修改了模板，则从新生成模板新的版本再部署；已部署但未修改则不允许重新部署。
	 * 
	 * 2.如果模板未部署，则先保存再部署。
	 */
	public DesignTemplateBeanOut doDeployTemplate(final DesignTemplateBeanIn in)
			throws AppException {
		DesignTemplateBeanOut bean = new DesignTemplateBeanOut();
		Template t = (Template) processEngine.getModelService().get(Template.class,
				in.getHandle());
		if (t == null)
			throw new AppException("模板不存在");
		// The flag is read before saving, so the save path runs the non-deployed branch of
		// saveDesignTemplate.
		boolean isDeployed = "1".equals(t.getIsDeployed());
		String designXml = in.getValue();
		String uuid = t.getHandle();
		int version = t.getVersion();
		try {
			if (isDeployed) {// 部署了模板
				// This check is inside the outer try, so the "do not redeploy" AppException
				// reaches the caller wrapped in the generic deploy failure, with the original as
				// cause.
				if (!processEngine.getModelService().hasChangeOfContent(
						in.getValue(), in.getHandle())) {
					throw new AppException("请勿重新部署");
				}
				uuid = UUIDGenerator.generate(t);
				int newVer = 1;
				newVer = IDGenerator.nextVersion(Template.class, "version",
						t.getPackageHandle(), t.getTemplateId());
				// replace designXml's version and handle
				int h1 = designXml.indexOf("<handle>");
				int h2 = designXml.indexOf("</handle>");
				designXml = new StringBuilder(designXml.substring(0,
						h1 + "<handle>".length())).append(uuid).append(
						designXml.substring(h2)).toString();

				int v1 = designXml.indexOf("<version>");
				int v2 = designXml.indexOf("</version>");
				designXml = new StringBuilder(designXml.substring(0,
						v1 + "<version>".length())).append(newVer).append(
						designXml.substring(v2)).toString();
				version = newVer;
			} else {
				saveDesignTemplate(in);
			}

			bean.setHandle(uuid);
			// Carries the status from before deployment; it is overwritten after a successful
			// deploy below.
			bean.setIsDeployed(t.getIsDeployed());
			bean.setVersion(StringUtil.nvl(version));

			// Import parses the design XML and returns jPDL for the engine. For a deployed
			// template it runs on the rewritten XML, so the new handle and version are used.
			ParseReturnVo returnVo = processEngine.getModelService().importXml(
					designXml);
			String jpdl = returnVo.getJpdl();
			if (isDeployed)
				t = (Template) processEngine.getModelService().get(Template.class, uuid);
			String dpid = null;
			try {
				// Deploys the jPDL under the template id and records the returned deployment id,
				// flag "1" and the current time on the entity before it is saved.
				dpid = engineConsoleService.deployDefinitionFromString(t
						.getTemplateId(), jpdl);
				t.setIsDeployed("1");
				t.setDeploymentId(dpid);
				t.setDeployedTime(DateUtil.getCurrentTime());
			} catch (Exception e) {
				// This wrapper is itself caught by the outer handler and wrapped again with the
				// same message.
				throw new AppException("部署失败", e);
			}

			bean.setIsDeployed(t.getIsDeployed());
			bean.setDeploymentId(dpid);
			bean.setDeployedTime(DateUtil.date2str19(t.getDeployedTime()));
			processEngine.getModelService().save(t);
		} catch (Exception e) {
			throw new AppException("部署失败", e);
		}
		return bean;
	}

	/**
	 * The template must currently be deployed. The engine removes the definition by package id,
	 * template id and version, then stored template data is deleted and the flag returns to "2"
	 * with no deploy time.
	 */
	public void doUnDeployTemplate(final DesignTemplateBeanIn in)
			throws AppException {
		Template t = (Template) processEngine.getModelService().get(Template.class,
				in.getHandle());
		if (!"1".equals(t.getIsDeployed()))
			throw new AppException("模板需要先部署后才能反部署");
		try {
			// 从流程引擎中删除流程定义
			boolean flag = engineConsoleService.deleteDefinitionById(in
					.getPackageId(), t.getTemplateId(), t.getVersion());
			// A false result means the engine refused the removal; the message blames running
			// process instances. The AppException is wrapped again by the catch below.
			if (!flag) {
				throw new AppException("该模板有正在运行的流程实例，不能反部署");
			}

			processEngine.getModelService().deleteTemplateData(in.getHandle());
			t.setIsDeployed("2");
			t.setDeployedTime(null);
			processEngine.getModelService().update(t);
		} catch (Exception e) {
			throw new AppException("反部署失败", e);
		}
	}

	/**
	 * Counts identity records matching an id-or-name filter for the given type, using the identity
	 * adapter configured in UserExtendsReference.
	 */
	public long queryOrginationCount(OrginationBeanIn in) throws AppException {
		try {
			IdentityAdapter adapter = UserExtendsReference.getIdentityAdapter();
			return adapter.getIdentityInfoPageCount(in.getIdOrName(), in
					.getType());
		} catch (Exception e) {
			throw new AppException("查询组织机构异常", e);
		}
	}

	public List<OrginationBeanOut> queryOrgination(OrginationBeanIn in)
			throws AppException {
		List<OrginationBeanOut> list = new ArrayList<OrginationBeanOut>();
		OrginationBeanOut bean = null;
		try {
			IdentityAdapter adapter = UserExtendsReference.getIdentityAdapter();
			// Page index and size pass through StringUtil.parseInteger before reaching the
			// adapter.
			List l = adapter.getIdentityInfoPage(in.getIdOrName(),
					in.getType(), StringUtil
							.parseInteger(in.getPageIndex()), StringUtil
							.parseInteger(in.getPageSize()));
			Iterator it = l.iterator();
			while (it.hasNext()) {
				bean = new OrginationBeanOut();
				// Type "1" rows are staff, "2" roles and "3" units; each is cast to the matching
				// interface and reduced to id and name.
				if ("1".equals(in.getType())) { // 用户
					IWfStaff vo = (IWfStaff) it.next();
					bean.setId(vo.getStaffId());
					bean.setName(vo.getStaffName());
				} else if ("2".equals(in.getType())) { // 角色
					IWfRole vo = (IWfRole) it.next();
					bean.setId(vo.getRoleId());
					bean.setName(vo.getRoleName());
				} else if ("3".equals(in.getType())) { // 机构
					IWfUnit vo = (IWfUnit) it.next();
					bean.setId(vo.getUnitId());
					bean.setName(vo.getUnitName());
				}
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			throw new AppException("查询组织机构失败", e);
		}

	}

	/**
	 * Builds the category tree from the root packages, those with no parent. The root label comes
	 * from property key "I00001".
	 */
	public String queryWfTemplateTree() throws AppException {
		try {
			List<TemplatePackage> l1 = processEngine.getModelService()
					.queryByHql(
							new StringBuilder("from ").append(
									TemplatePackage.class.getName()).append(
									" t where t.parent is null").toString());
			XmlDocument xd = new XmlDocument(PropertiesReader
					.getValue("I00001"), true, l1
					.toArray(new TemplatePackage[l1.size()]));

			// Only deployed templates are attached; ordering by template id and descending version
			// puts the newest version of each template first among its siblings.
			List<Template> l2 = processEngine
					.getModelService()
					.queryByHql(
							new StringBuilder("from ")
									.append(Template.class.getName()).append(
											" t where t.isDeployed='1' order by templateId,version desc")
									.toString());

			for (Template t : l2) {
				xd.appendChild(t.getPackageHandle(), t);
				// Copies the owning package node's "id" attribute onto each template node so the
				// client knows its package without walking up the tree.
				xd.setAttribute(t.getHandle(), "packageId", xd.getAttribute(t
						.getPackageHandle(), "id"));
			}
			String xml = xd.asXML();
			return xml;
		} catch (Exception e) {
			throw new AppException("查询模板分类树失败", e);
		}
	}

	/**
	 * The template id packs package id, template id and version as "pkg_tmpl-ver". The last "-"
	 * splits off the version and the last "_" before it splits package from template. For example
	 * "loan.sub_approve-3" gives package "loan.sub", template "approve" and version "3".
	 */
	public List<ProcessVariableBean> querySubProcessVariableSet(
			ProcessVariableBeanIn in) throws AppException {
		List<ProcessVariableBean> variables = new ArrayList<ProcessVariableBean>();

		String handle = null;
		try {
			String templateId = in.getTemplateId();

			int ind2 = templateId.lastIndexOf("-");
			String pkgAndTmp = templateId.substring(0, ind2);
			int ind1 = pkgAndTmp.lastIndexOf("_");
			String pkgId = pkgAndTmp.substring(0, ind1);
			String tmpId = pkgAndTmp.substring(ind1 + 1);
			String version = null;
			// Persistnew "1" ignores the version in the id and uses the latest version of the
			// template in that package.
			if (StringUtils.equals("1", in.getPersistnew())) // 总是找最新的版本
				version = String.valueOf(processEngine.getModelService()
						.getLastVersion(pkgId, tmpId));
			else
				version = templateId.substring(ind2 + 1);

			@SuppressWarnings("unchecked")
			List<Template> list = (List<Template>) DAOUtils
					.getHQLDAO()
					.getHibernateTemplate()
					.find(
							new StringBuilder("select t from ")
									.append(Template.class.getName())
									.append(" t,")
									.append(TemplatePackage.class.getName())
									.append(
											" p where t.packageHandle = p.handle and p.templatePackageId = ?")
									.append(" and t.templateId = ? and t.version = ?")
									.toString(), pkgId, tmpId,
							Integer.valueOf(version.trim()));

			// Raised inside the try, so it reaches the caller wrapped in the "no matching
			// template" AppException.
			if (list.isEmpty())
				throw new AppException("子流程不存在");

			// A handle is taken only when exactly one row matches; with several matches it stays
			// null.
			if (list.size() == 1) {
				handle = list.get(0).getHandle();
			}
		} catch (Exception e) {
			throw new AppException("没有查到对应模板记录", e);
		}
		try {

			// 流程定义变量
			List<TemplateVariable> list = processEngine.getModelService()
					.findTemplateVariables(handle);

			ProcessVariableBean pv = null;
			for (TemplateVariable v : list) {
				pv = new ProcessVariableBean();
				pv.setBizName(v.getDisplayName());
				pv.setKind(StringUtil.nvl(v.getType()));
				pv.setKindName(getDataDicValue(302, pv.getKind()));
				pv.setName(v.getName());
				variables.add(pv);
			}

			return variables;
		} catch (Exception e) {
			throw new AppException("查询流程变量失败", e);
		}
	}

	/**
	 * Reads rule handler entries from the BPM_CODE table: active rows whose parent id equals the
	 * literal in the query.
	 */
	public List<RuleHandleBeanOut> queryRuleHandle() throws AppException {
		List<RuleHandleBeanOut> rs = new ArrayList<RuleHandleBeanOut>();
		try {
			@SuppressWarnings("unchecked")
			List<Object[]> list = (List<Object[]>) DAOUtils.getHQLDAO()
					.getHibernateTemplate().execute(
							new HibernateCallback<List<Object[]>>() {
								@Override
								public List<Object[]> doInHibernate(
										Session session)
										throws HibernateException, SQLException {
									// Native SQL with both columns declared as strings, so each
									// row is a two-element Object array of strings.
									SQLQuery query = session
											.createSQLQuery("SELECT NAME,VALUE from BPM_CODE WHERE ACTIVE_FLAG = 1 AND PARENT_ID = 1400");
									query.addScalar("NAME", new StringType());
									query
											.addScalar("VALUE",
													new StringType());
									return query.list();
								}
							});

			RuleHandleBeanOut bean = null;
			for (Object[] obj : list) {
				bean = new RuleHandleBeanOut();
				bean.setName(StringUtil.nvl(obj[0]));
				// The VALUE column is stored as the handler class field.
				bean.setClazz(StringUtil.nvl(obj[1]));
				rs.add(bean);
			}
			return rs;
		} catch (Exception e) {
			throw new AppException("查询规则集异常", e);
		}
	}

	/**
	 * Maps a dictionary number and a code to a display label. Dictionaries 202, 313 and 302 use
	 * exact string matches and give null for unknown codes. Dictionaries 300, 301 and 303 index
	 * arrays and throw on a null, non-numeric or out-of-range key. Any other dictionary number
	 * gives null.
	 */
	private String getDataDicValue(int no, String key) {
		String value = null;
		if (202 == no) {
			// 状态
			if ("1".equals(key))
				return "运行中";
			if ("2".equals(key))
				return "领取";
			if ("3".equals(key))
				return "暂停";
			if ("4".equals(key))
				return "驳回";
			if ("5".equals(key))
				return "收回";
			if ("6".equals(key))
				return "跳转";
			if ("16".equals(key))
				return "完成";
			if ("32".equals(key))
				return "取消";
			if ("256".equals(key))
				return "超时";
			if ("512".equals(key))
				return "异常";
		}
		if (313 == no) {
			// 节点类型
			if ("1".equals(key))
				return "开始节点";
			if ("2".equals(key))
				return "结束节点";
			if ("3".equals(key))
				return "人工节点";
			if ("4".equals(key))
				return "自动节点";
			if ("5".equals(key))
				return "并行分支节点";
			if ("6".equals(key))
				return "并行汇聚节点";
			if ("7".equals(key))
				return "决策分支节点";
			if ("8".equals(key))
				return "决策汇聚节点";
			if ("9".equals(key))
				return "等待节点";
			if ("10".equals(key))
				return "定时节点";
			if ("11".equals(key))
				return "规则节点";
			if ("12".equals(key))
				return "子流程节点";
			if ("13".equals(key))
				return "虚拟节点";
		}
		if (302 == no) {
			// 流程变量类型
			if ("1".equals(key))
				return "STRING";
			if ("2".equals(key))
				return "INTEGER";
			if ("3".equals(key))
				return "FLOAT";
			if ("4".equals(key))
				return "LONG";
			if ("5".equals(key))
				return "DOUBLE";
			if ("6".equals(key))
				return "CHAR";
			if ("7".equals(key))
				return "DATE";
			if ("8".equals(key))
				return "BOOLEAN";
			if ("9".equals(key))
				return "LIST";
			if ("10".equals(key))
				return "MAP";
		}
		if (300 == no) {
			// 生效方式
			String[] str300 = { "立即生效", "预约生效" };
			// Effect type codes start at 1: key "1" gives index 0, the immediate-effect label, and
			// "2" gives scheduled effect.
			int idx = Integer.valueOf(key) - 1;
			return str300[idx];
		}
		if (301 == no) {
			// 是否部署
			String[] str301 = { "未部署", "已部署", "部署失败" };
			// Deployment codes start at 0: "0" not deployed, "1" deployed, "2" deployment failed.
			int idx = Integer.valueOf(key);
			return str301[idx];
		}
		if (303 == no) {
			// 是否解决
			String[] str303 = { "未解决", "已解决" };
			// Resolution codes start at 0: "0" unresolved, "1" resolved.
			int idx = Integer.valueOf(key);
			return str303[idx];
		}

		return value;
	}

	public WfTopbpmServiceImpl getEngineServiceExt() {
		return engineServiceExt;
	}

	public void setEngineServiceExt(WfTopbpmServiceImpl engineServiceExt) {
		this.engineServiceExt = engineServiceExt;
	}

	/**
	 * Creates a template with a template id that is unique within its package. It gets a new
	 * handle, version 1, effect type "1", deployed flag "0", and the current user's teller number
	 * as both creator id and name.
	 */
	public void saveTemplate(Template tmp) throws AppException {
		try { // 先判断模板在同一分类下是否唯一
			if (processEngine.getModelService().isExistOfTemplateId(
					tmp.getPackageHandle(), tmp.getTemplateId())) {
				throw new AppException("请保持同一分类下，模板ID唯一");
			}
		} catch (TopbpmException e) {
			// Engine exceptions from the uniqueness check go to
			// ExceptionUtil.throwServiceException instead of being wrapped here.
			ExceptionUtil.throwServiceException(e);
		}

		try {
			tmp.setHandle(UUIDGenerator.generate(tmp));
			tmp.setEffectType("1"); // 生效方式：立即生效
			tmp.setVersion(1);
			tmp.setIsDeployed("0");
			tmp.setCreatedTime(DateUtil.getCurrentTime());
			tmp.setCreatorId(GlobalInfo.getCurrentInstance().getTlrno());
			tmp.setCreatorName(tmp.getCreatorId());
			processEngine.getModelService().save(tmp);
		} catch (Exception e) {
			throw new AppException("保存模板失败", e);
		}
	}

	/**
	 * Finds the stored template by package id, template id and version, not by handle. It
	 * overwrites name and remark even when they are null, resets the effect type to "1" and stamps
	 * the current teller and time.
	 */
	public void updateTemplate(Template tmp) throws AppException {
		try {
			Template template = processEngine.getModelService().getTemplate(
					tmp.getPackageId(), tmp.getTemplateId(), tmp.getVersion());
			template.setEffectType("1"); // 生效方式：立即生效
			template.setName(tmp.getName());
			template.setLastModifierId(GlobalInfo.getCurrentInstance()
					.getTlrno());
			template.setLastModifierName(GlobalInfo.getCurrentInstance()
					.getTlrno());
			template.setLastModifiedTime(DateUtil.getCurrentTime());
			template.setRemark(tmp.getRemark());
			processEngine.getModelService().update(template);
		} catch (Exception e) {
			throw new AppException("修改模板失败", e);
		}
	}

	/**
	 * A missing variable list is replaced with an empty one, so the expression is checked without
	 * declared variables.
	 */
	public String doCheckExpression(final ExpressionCheckBeanIn in)
			throws AppException {
		boolean flag = false;
		try {
			List<String> varList = in.getVarList();
			if (varList == null) {
				varList = new ArrayList<String>();
			}
			flag = processEngine.getModelService().checkExpression(
					in.getExpression(), varList);
		} catch (Exception e) {
			throw new AppException("表达式语法错误", e);
		}
		return StringUtil.nvl(flag);
	}

	/**
	 * Returns null, not an empty list, when the engine finds no sub-process instances for the
	 * given parent instance and node.
	 */
	public List<SubProcessInstanceBeanOut> querySubProcessInstanceList(
			SubProcessInstanceBeanIn in) throws AppException {
		List<SubProcessInstanceBeanOut> result = null;
		try {
			List<SubProcessInstanceVo> processInstanceList = engineConsoleService
					.getSubProcessInstanceList(in.getProcessInstanceId(), in
							.getSubProcessNodeId());
			if (processInstanceList == null || processInstanceList.isEmpty()) {
				return result;
			}
			if (result == null) {
				result = new ArrayList<SubProcessInstanceBeanOut>();
			}
			for (SubProcessInstanceVo processInstance : processInstanceList) {
				SubProcessInstanceBeanOut spibo = new SubProcessInstanceBeanOut();
				spibo.setProcessInstanceId(processInstance
						.getProcessInstanceId());
				spibo.setHandle(processInstance.getHandle());
				spibo.setVersion(processInstance.getVersion());
				spibo.setPackageId(processInstance.getPackageId());
				spibo.setTemplateId(processInstance.getTemplateId());
				result.add(spibo);
			}
		} catch (Exception e) {
			throw new AppException("查询子流程实例数据失败", e);
		}

		return result;
	}

	/**
	 * Returns the engine's unit level list as an array of the same order and size.
	 */
	public String[] getUnitLevel() {
		List<String> levels = engineConsoleService.getAllUnitLevel();
		String[] lstr = new String[levels.size()];
		return levels.toArray(lstr);
	}

	/**
	 * Refuses deployed templates. Otherwise it deletes the template row, then each attached design
	 * template entity, then the stored template data keyed by the handle.
	 */
	public void deleteTemplate(String handle) throws AppException {
		Template t = (Template) processEngine.getModelService().get(Template.class, handle);

		if ("1".equals(t.getIsDeployed())) {
			throw new AppException("模板已部署，不能删除");
		}

		try {
			processEngine.getModelService().delete(t);
			if (t.getDesignTemplateSet() != null) {
				for (Object entity : t.getDesignTemplateSet()) {
					processEngine.getModelService().delete(entity);
				}
			}
			processEngine.getModelService().deleteTemplateData(handle);
		} catch (Exception e) {
			throw new AppException("删除模板失败", e);
		}
	}

	/**
	 * Builds the full package id from the parent's id and the new current id joined by ".": parent
	 * "loan" with current id "auto" gives "loan.auto". With a blank id the package is a root and
	 * its full id is just the current id.
	 */
	public void savePkg(final PackageTreeNode ptn) throws AppException {
		String pkgId = ptn.getCurrentId();
		String superPkgHandle = null;
		TemplatePackage parent = null;
		if (!StringUtil.isBlank(ptn.getId())) {
			// IsCurrent "no" means the selected node itself becomes the parent; any other value
			// means the selected node is a sibling, so its parent id is used.
			if ("no".equalsIgnoreCase(ptn.getIsCurrent())) {
				superPkgHandle = ptn.getId();
			} else {
				superPkgHandle = ptn.getPid();
			}

			if (StringUtils.isNotEmpty(superPkgHandle))
				parent = (TemplatePackage) processEngine.getModelService().get(
						TemplatePackage.class, superPkgHandle);

			if (parent != null) {
				pkgId = new StringBuilder(String.valueOf(parent
						.getTemplatePackageId())).append(".").append(
						ptn.getCurrentId()).toString();
			}
		}

		// Uniqueness is checked on the full dotted id, so the same current id may repeat under
		// different parents.
		if (processEngine.getModelService().isExist(pkgId)) {
			throw new AppException("同一分类下，分类ID不能重复");
		}

		try {
			TemplatePackage pkg = new TemplatePackage();
			pkg.setTemplatePackageId(pkgId);
			pkg.setCurrentId(ptn.getCurrentId());
			pkg.setHandle(UUIDGenerator.generate(pkg));
			pkg.setParent(parent);
			pkg.setName(ptn.getPkgname());
			pkg.setRemark(ptn.getRemark());
			processEngine.getModelService().save(pkg);
		} catch (Exception e) {
			throw new AppException("新增分类失败", e);
		}
	}

	/**
	 * Blank names are rejected. The package is written only when the name changes, so a remark
	 * change with the same name is not saved.
	 */
	public void updatePkg(final PackageTreeNode ptn) throws AppException {
		TemplatePackage pkg = (TemplatePackage) processEngine.getModelService()
				.get(TemplatePackage.class, ptn.getId());

		if (StringUtil.isBlank(ptn.getPkgname())) {
			throw new AppException("分类名称不能为空");
		}

		try {
			if (!ptn.getPkgname().equals(pkg.getName())) {
				pkg.setName(ptn.getPkgname());
				pkg.setRemark(ptn.getRemark());
				processEngine.getModelService().update(pkg);
			}
		} catch (Exception e) {
			throw new AppException("修复分类失败", e);
		}
	}

	/**
	 * Deletes a package only when no child package and no template points at its handle.
	 */
	public void deletePkg(final PackageTreeNode ptn) throws AppException {
		List la = new ArrayList();
		List lb = new ArrayList();
		try {
			la = DAOUtils.getHQLDAO().getHibernateTemplate().find(
					"from TemplatePackage tp where tp.parent.handle = ?",
					ptn.getId());
			lb = DAOUtils.getHQLDAO().getHibernateTemplate().find(
					"from Template t where t.packageHandle = ?", ptn.getId());
		} catch (Exception e) {
			throw new AppException("删除模板失败", e);
		}
		if (la.isEmpty() && lb.isEmpty()) {
			try {
				TemplatePackage pkg = (TemplatePackage) processEngine
						.getModelService().get(TemplatePackage.class,
								ptn.getId());
				processEngine.getModelService().delete(pkg);
			} catch (Exception e) {
				throw new AppException("删除模板失败", e);
			}
		} else {
			throw new AppException("分类下有子分类或有模板,不能删除");
		}
	}

	/**
	 * Counts exception records with the same filters as queryException; blank filters are skipped
	 * and the rest are combined with AND.
	 */
	public long queryExceptionCount(final ExceptionMonitorBeanIn in)
			throws AppException {
		try {
			DetachedCriteria dc = DetachedCriteria
					.forClass(TopbpmJProcessExcep.class);
			if (StringUtil.isNotBlank(in.getMpid())) {
				dc.add(Restrictions.eq("hmprocl", in.getMpid()));
			}
			if (StringUtil.isNotBlank(in.getProcessId())) {
				dc.add(Restrictions.eq("hproci", in.getProcessId()));
			}
			if (StringUtil.isNotBlank(in.getStatus())) {
				// The status filter must be numeric text; anything else throws
				// NumberFormatException, which is wrapped below.
				dc.add(Restrictions.eq("status", Integer
						.parseInt(in.getStatus())));
			}
			if (StringUtil.isNotBlank(in.getSubject())) {
				dc.add(Restrictions.eq("subject", in.getSubject()));
			}
			if (StringUtil.isNotBlank(in.getTemplateId())) {
				dc.add(Restrictions.eq("templateId", in.getTemplateId()));
			}
			if (StringUtil.isNotBlank(in.getTemplateName())) {
				dc.add(Restrictions.eq("templateName", in.getTemplateName()));
			}

			// Row-count projection makes the query return a single number, read from the first
			// element.
			dc.setProjection(Projections.rowCount());

			@SuppressWarnings("unchecked")
			List<Number> list = (List<Number>) DAOUtils.getHQLDAO()
					.getHibernateTemplate().findByCriteria(dc);
			Number num = list.get(0);
			return num.longValue();
		} catch (Exception e) {
			throw new AppException("查询异常总数异常", e);
		}
	}

	public List<ExceptionMonitorBeanOut> queryException(
			final ExceptionMonitorBeanIn in) throws AppException {
		List<ExceptionMonitorBeanOut> rs = new ArrayList<ExceptionMonitorBeanOut>();
		try {
			DetachedCriteria dc = DetachedCriteria
					.forClass(TopbpmJProcessExcep.class);
			if (StringUtil.isNotBlank(in.getMpid())) {
				dc.add(Restrictions.eq("hmprocl", in.getMpid()));
			}
			if (StringUtil.isNotBlank(in.getProcessId())) {
				dc.add(Restrictions.eq("hproci", in.getProcessId()));
			}
			if (StringUtil.isNotBlank(in.getStatus())) {
				dc.add(Restrictions.eq("status", Integer
						.parseInt(in.getStatus())));
			}
			if (StringUtil.isNotBlank(in.getSubject())) {
				dc.add(Restrictions.eq("subject", in.getSubject()));
			}
			if (StringUtil.isNotBlank(in.getTemplateId())) {
				dc.add(Restrictions.eq("templateId", in.getTemplateId()));
			}
			if (StringUtil.isNotBlank(in.getTemplateName())) {
				dc.add(Restrictions.eq("templateName", in.getTemplateName()));
			}
			// Newest exceptions first.
			dc.addOrder(Order.desc("createdDateTime"));

			// Paging is used only when both values are above -1. Spring's findByCriteria takes a
			// first-row offset and a maximum count, so the page index is passed as a row offset,
			// not a page number.
			int pageIndex = StringUtil.parseInt(in.getPageIndex());
			int pageSize = StringUtil.parseInt(in.getPageSize());
			@SuppressWarnings("unchecked")
			List<TopbpmJProcessExcep> list = null;
			if (pageIndex > -1 && pageSize > -1) {
				list = (List<TopbpmJProcessExcep>) DAOUtils.getHQLDAO()
						.getHibernateTemplate().findByCriteria(dc, pageIndex,
								pageSize);
			} else {
				list = (List<TopbpmJProcessExcep>) DAOUtils.getHQLDAO()
						.getHibernateTemplate().findByCriteria(dc);
			}
			ExceptionMonitorBeanOut bean = null;
			for (TopbpmJProcessExcep eobj : list) {
				bean = new ExceptionMonitorBeanOut();
				bean.setCreatedDateTime(DateUtil.date2str19(eobj
						.getCreatedDateTime()));
				bean.setDbid(eobj.getDbid());
				bean.setExpCode(eobj.getExpCode());
				bean.setExpMessage(eobj.getExpMessage());
				bean.setHacti(eobj.getHacti());
				bean.setHmprocl(StringUtil.nvl(eobj.getHmprocl()));
				bean.setHproci(StringUtil.nvl(eobj.getHproci()));
				bean.setNodeId(eobj.getNodeId());
				bean.setNodeKind(eobj.getNodeKind());
				bean.setNodeKindName(getDataDicValue(313, bean.getNodeKind()));
				bean.setNodeName(eobj.getNodeName());
				bean.setPackageId(eobj.getPackageId());
				bean.setResolvedTime(DateUtil.date2str19(eobj.getResolvedTime()));
				bean.setResolverId(eobj.getResolverId());
				bean.setResolverName(eobj.getResolverName());
				bean.setSubject(eobj.getSubject());
				bean.setStatus(String.valueOf(eobj.getStatus()));
				// The resolution label uses dictionary 303, so only status 0 or 1 gives a label;
				// any other value throws and fails the whole query.
				bean.setStatusName(getDataDicValue(303, String.valueOf(eobj
						.getStatus())));
				bean.setTemplateId(eobj.getTemplateId());
				bean.setTemplateName(eobj.getTemplateName());
				bean.setTemplateVersion(StringUtil.nvl(eobj
						.getTemplateVersion()));
				bean.setExecutionId(eobj.getExecutionId());
				rs.add(bean);
			}
			return rs;
		} catch (Exception e) {
			throw new AppException("查询异常列表异常", e);
		}
	}

	/**
	 * Returns true whenever the engine call does not throw; there is no separate failure result.
	 */
	public boolean solveException(final ExceptionMonitorBeanIn in)
			throws AppException {
		engineConsoleService.solveException(in.getExecutionId());
		return true;
	}

	/**
	 * Accepts comma-separated handles, each of which must exist and be deployed. With no value,
	 * each stored design XML is exported; with a value, that same text is used for every handle
	 * and must match the stored content. Output is "#####xml1#####xml2", one marker before each
	 * document.
	 */
	public String doExportTemplate(final TemplateExportBeanIn in)
			throws AppException {
		boolean flag = false;
		String xml = "";

		boolean getXml = StringUtil.isBlank(in.getValue());
		if (StringUtil.isBlank(in.getHandle()))
			throw new AppException("模板主键不能为空");
		String handles = in.getHandle();
		String[] handleArray = handles.split(",");
		StringBuffer sb = new StringBuffer();
		for (String tmpHandle : handleArray) {
			Template t = (Template) processEngine.getModelService().get(Template.class,
					tmpHandle);
			if (t == null) {
				throw new AppException("没有查到对应的流程模板信息:"+tmpHandle);
			}

			if (!"1".equals(t.getIsDeployed())) {
				throw new AppException("模板"+tmpHandle+"未部署，请先部署");
			}
			sb.append("#####");
			if (getXml) {
				// Uses the first entry of the design template set as the stored design content.
				if (t == null || t.getDesignTemplateSet() == null
						|| t.getDesignTemplateSet().isEmpty()) {
					throw new AppException("模板"+tmpHandle+"内容为空，请联系管理员");
				}
				xml = new String(((DesignTemplate) t.getDesignTemplateSet().iterator().next())
						.getContent());
				sb.append(xml);
			} else {
				xml = in.getValue();
				sb.append(xml);
				try {
					// A changed design means the deployed version is stale. That AppException is
					// caught just below and replaced by the generic operation failure, with the
					// original as cause.
					boolean isChange = processEngine.getModelService()
							.hasChangeOfContent(xml, tmpHandle);
					if (isChange) {
						throw new AppException(
								"模板内容已修改,与部署时内容不一致,请重新部署");
					}
				} catch (Exception e) {
					throw new AppException("流程操作异常,详细请看日志!", e);
				}
			}

			try {
				// Every exported document must also pass the XML check before the next handle is
				// processed.
				flag = processEngine.getModelService().checkXml(xml);
			} catch (TopbpmException e) {
				ExceptionUtil.throwServiceException(e);
			} catch (Exception e) {
				throw new AppException("流程设计模板 检查未通过");
			}
			if (!flag) {
				throw new AppException("流程设计模板 检查未通过");
			}
		}
		return sb.toString();
	}

	/**
	 * Input is the exported text, a newline, then "<check>" with the MD5 of that text and
	 * "</check>". Each "#####" segment is then imported and deployed in order.
	 */
	public ImportedTemplateBeanOut doImportedTemplate(
			final DesignTemplateBeanIn in) throws AppException {

		ImportedTemplateBeanOut bean = new ImportedTemplateBeanOut();
		bean.setRes("success");
		String batchXML = in.getValue();

		// Exactly one "\n<check>" separator must appear; zero or several give length other than 2
		// and fail.
		String[] arr = batchXML.split("\n<check>");
		if (arr.length != 2) {
			throw new AppException("模板格式不正确，导入失败！");
		}

		String xmlstr = arr[0];
		if (arr[1].indexOf("</check>") == -1) {
			throw new AppException("模板格式不正确，导入失败！");
		}
		String[] newarr = arr[1].split("</check>");

		// 校验模板
		String md5Str = Md5Util.getMD5String(xmlstr);
		// The MD5 of the template part must equal the checksum, ignoring case, so any edit to the
		// exported text blocks the import.
		if (!md5Str.equalsIgnoreCase(newarr[0])) {
			throw new AppException("模板已被手动修改过，不能导入！");
		}
		String[] xmls = xmlstr.split("#####");

		for (String bigXML : xmls) {
			// The export starts with "#####", so splitting yields an empty first segment that is
			// skipped here.
			if(!StringUtils.isEmpty(bigXML)){
				try {
					String[] s = { "<packagehandle>", "</packagehandle>", "<packageid>",
					"</packageid>", "<id>", "</id>", "<version>", "</version>",
					"<handle>", "</handle>" };
					// Reads the first packagehandle, id, version and handle elements of the
					// segment as plain substrings, without parsing the XML.
					int ind1 = bigXML.indexOf(s[0]);
					int ind2 = bigXML.indexOf(s[1]);
					String packagehandle = bigXML.substring(ind1 + s[0].length(), ind2);
		
					ind1 = bigXML.indexOf(s[4]);
					ind2 = bigXML.indexOf(s[5]);
					String templateId = bigXML.substring(ind1 + s[4].length(), ind2);
		
					ind1 = bigXML.indexOf(s[6]);
					ind2 = bigXML.indexOf(s[7]);
					String version = bigXML.substring(ind1 + s[6].length(), ind2);
		
					ind1 = bigXML.indexOf(s[8]);
					ind2 = bigXML.indexOf(s[9]);
					String templateHandle = bigXML.substring(ind1 + s[8].length(), ind2);
		
					List list = DAOUtils.getHQLDAO().getHibernateTemplate().find(
							new StringBuilder("from ").append(Template.class.getName())
							.append(" where packageHandle = ? and templateId = ? and version = ?")
							.toString(), packagehandle, templateId,
							Integer.valueOf(version.trim()));
		
					// A template with the same package handle, template id and version already
					// exists. Without force "true" the method returns "failed" at once; earlier
					// segments of the batch have already been imported and deployed and are not
					// undone here.
					if (!list.isEmpty()) {
						if (!"true".equalsIgnoreCase(in.getForce())) {
							bean.setRes("failed");
							return bean;
						} else {
							int newVer = StringUtil.parseInt(version);
							// With force, the next free version replaces every exact
							// "<version>N</version>" string and a new handle replaces the handle
							// element, so the import becomes a new version. For example existing
							// version 2 with next version 3 turns "<version>2</version>" into
							// "<version>3</version>".
							newVer = IDGenerator.nextVersion(Template.class, "version",
									packagehandle, templateId);
							bigXML = bigXML.replace(new StringBuilder("<version>").append(
									version).append("</version>").toString(),
									new StringBuilder("<version>").append(newVer).append(
									"</version>").toString());
							String newTemplateHandle = UUIDGenerator.generate(this);
							bigXML = bigXML.replace(new StringBuilder("<handle>").append(
									templateHandle).append("</handle>").toString(),
									new StringBuilder("<handle>").append(newTemplateHandle)
									.append("</handle>").toString());
							templateHandle = newTemplateHandle;
						}
					} else {// update version
						// A new template version is passed to IDGenerator.updateVersion for this
						// package handle and template id before import.
						IDGenerator.updateVersion(Template.class, "version", packagehandle,
								templateId, StringUtil.parseInt(version));
		
					}
		
					// parse and save
					ParseReturnVo returnVo = processEngine.getModelService().importXml(
							bigXML);
		
					String pkgId = returnVo.getPackageId();
					// The package tree is rebuilt for each segment; the bean keeps the package id
					// and tree of the last imported segment.
					String xml = queryWfPackageTree();
					bean.setPackageId(pkgId);
					bean.setPackageTreeXml(xml);
					
					String dpid = null;
					// Loads the template by the handle in the segment, or by the new handle when
					// forced, and deploys the jPDL from the import result.
					Template t = (Template) processEngine.getModelService().get(Template.class,
							templateHandle);
					if (t == null)
						throw new AppException("流程模板不存在");
					String jpdl = returnVo.getJpdl();
					dpid = engineConsoleService.deployDefinitionFromString(t
							.getTemplateId(), jpdl);
					t.setIsDeployed("1");
					t.setDeploymentId(dpid);
					t.setDeployedTime(DateUtil.getCurrentTime());
					processEngine.getModelService().update(t);
		
				} catch (Exception e) {
					throw new AppException("导入流程设计模板失败", e);
				}
			}
		}
		return bean;
	}

	/**
	 * Same root package tree as queryWfTemplateTree but without template nodes.
	 */
	public String queryWfPackageTree() throws AppException {
		try {
			List<TemplatePackage> l1 = processEngine.getModelService()
					.queryByHql(
							new StringBuilder("from ").append(
									TemplatePackage.class.getName()).append(
									" t where t.parent is null").toString());
			XmlDocument xd = new XmlDocument(PropertiesReader
					.getValue("I00001"), true, l1
					.toArray(new TemplatePackage[l1.size()]));
			String xml = xd.asXML();
			return xml;
		} catch (Exception e) {
			throw new AppException("模板内容已修改,与部署时内容不一致,请重新部署", e);
		}
	}

	/**
	 * A blank name is rejected. The remark is replaced only when non-blank, so it cannot be
	 * cleared here. Last-modifier id and name both get the current teller number.
	 */
	public String updateWfTemplate(WfTemplateBeanIn in) throws AppException {
		Template t = (Template) processEngine.getModelService().get(Template.class,
				in.getHandle());
		if (StringUtil.isBlank(in.getName())) {
			throw new AppException("模板名称不能为空");
		}
		try {
			if (StringUtil.isNotBlank(in.getName())) {
				t.setName(in.getName());
			}
			if (StringUtil.isNotBlank(in.getRemark())) {
				t.setRemark(in.getRemark());
			}
			t.setLastModifierId(GlobalInfo.getCurrentInstance().getTlrno());
			t.setLastModifierName(GlobalInfo.getCurrentInstance().getTlrno());
			t.setLastModifiedTime(DateUtil.getCurrentTime());
			processEngine.getModelService().update(t);
		} catch (Exception e) {
			throw new AppException("流程模板更新失败", e);
		}
		return "true";
	}
	
	
	/**
	 * A non-empty group name selects the search by id and name; otherwise groups are paged by id
	 * alone. Member staff ids are joined with commas.
	 */
	public List<GroupBeanOut> queryGroup(GroupBeanIn in) throws AppException{
		
		List<GroupBeanOut> list = new ArrayList<GroupBeanOut>();
		
		try {
			List<IWfGroup> groups = new ArrayList<IWfGroup>();
			if(!StringUtils.isEmpty(in.getGroupName()))
				groups = engineConsoleService.getGroupIdAndNamePage(in.getGroupId(),in.getGroupName(),StringUtil.parseInt(in.getPageIndex()),StringUtil.parseInt(in.getPageSize()));
			else 
				groups = engineConsoleService.getGroupPage(in.getGroupId(),StringUtil.parseInt(in.getPageIndex()),StringUtil.parseInt(in.getPageSize()));
			
			GroupBeanOut out = null;
			for (IWfGroup gr : groups) {
				out = new GroupBeanOut();
				out.setGroupId(gr.getGroupId());
				out.setGroupName(gr.getGroupName());
				out.setUserIds(StringUtil.list2String(gr.getStaffIds(), ","));
				list.add(out);
			}

		} catch (TopbpmException e) {
			ExceptionUtil.throwServiceException(e);
		}catch (Exception e) {
			// Non-engine failures are reported with a fixed message and the original exception is
			// not passed on.
			ExceptionUtil.throwServiceException("查询群组失败");		
		}
		
		return list;
		
	}

	/**
	 * Chooses between the two count queries the same way queryGroup chooses its page query, so
	 * count and page agree for the same input.
	 */
	public long queryGroupCount(GroupBeanIn in) throws AppException {
		
		long count = 0;
		try {
			if(!StringUtils.isEmpty(in.getGroupName()))
				count = engineConsoleService.getGroupIdAndNameCount(in.getGroupId(),in.getGroupName());
			else 
				count = engineConsoleService.getGroupCount(in.getGroupId());
			
		} catch (TopbpmException e) {
			ExceptionUtil.throwServiceException(e);
		}catch (Exception e) {
			ExceptionUtil.throwServiceException("查询群组总数失败");		
		}
		return count;
		
	}
}
