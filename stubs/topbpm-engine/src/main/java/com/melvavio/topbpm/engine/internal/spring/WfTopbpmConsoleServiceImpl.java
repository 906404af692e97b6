package com.melvavio.topbpm.engine.internal.spring;

import static com.melvavio.topbpm.engine.internal.spring.WfTopbpmServiceImpl.inJbpm;
import static com.melvavio.topbpm.engine.internal.spring.WfTopbpmServiceImpl.nodeKind;
import static com.melvavio.topbpm.engine.internal.spring.WfTopbpmServiceImpl.template;
import static com.melvavio.topbpm.engine.internal.spring.WfTopbpmServiceImpl.templateKey;

import com.melvavio.topbpm.engine.assign.entity.TopbpmGroupEntity;
import com.melvavio.topbpm.engine.external.adapter.IdentityAdapter;
import com.melvavio.topbpm.engine.external.model.IWfGroup;
import com.melvavio.topbpm.engine.internal.config.UserExtendsReference;
import com.melvavio.topbpm.engine.internal.entity.TopbpmJProcessExcep;
import com.melvavio.topbpm.engine.internal.vo.SubProcessInstanceVo;
import com.melvavio.topbpm.model.ModelService;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.util.exception.TopbpmException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.pvm.internal.repository.DeploymentProperty;

/**
 * Stand-in for the engine's console service: deployment, sub-process instances and exceptions of
 * the engine, and the organisation look-ups the console makes through the configured identity
 * adapter. Pages start at row pageIndex and hold pageSize rows.
 */
public class WfTopbpmConsoleServiceImpl {

	private IdentityAdapter adapter() {
		return UserExtendsReference.getIdentityAdapter();
	}

	public List<String> getAllUnitLevel() {
		return adapter().getAllUnitLevel();
	}

	public List<IWfGroup> getGroupPage(String groupId, int pageIndex, int pageSize) {
		return withStaffIds(adapter().getGroup(groupId, pageIndex, pageSize));
	}

	public long getGroupCount(String groupId) {
		return adapter().getGroupCount(groupId);
	}

	public List<IWfGroup> getGroupIdAndNamePage(String groupId, String groupName, int pageIndex, int pageSize) {
		return withStaffIds(adapter().queryGroup(groupId, groupName, pageIndex, pageSize));
	}

	public long getGroupIdAndNameCount(String groupId, String groupName) {
		return adapter().queryGroupCount(groupId, groupName);
	}

	/**
	 * A group as the adapter gives it has no members; they are looked up for each group.
	 */
	private List<IWfGroup> withStaffIds(List<IWfGroup> groups) {
		if (groups != null) {
			for (IWfGroup group : groups) {
				((TopbpmGroupEntity) group).setStaffIds(adapter().getStaffIdsByGroupId(group.getGroupId()));
			}
		}
		return groups;
	}

	/**
	 * Deploys the jPDL process (named packageId_templateId, with the template version as its
	 * version attribute) into jBPM under that version and records the version as a deployment
	 * property.
	 * 
	 * @return the id of the jBPM process definition
	 */
	public String deployDefinitionFromString(String templateId, String jpdl) {
		return inJbpm(jbpm -> {
			ProcessDefinition definition = ProcessDefinition.parseXmlString(jpdl);
			try {
				definition.setVersion(Integer.parseInt(DocumentHelper.parseText(jpdl).getRootElement().attributeValue("version")));
			} catch (DocumentException e) {
				throw new TopbpmException(100003, e, new Object[] { getClass().getName(), "deployDefinitionFromString" });
			}
			jbpm.getGraphSession().saveProcessDefinition(definition);
			DeploymentProperty property = new DeploymentProperty();
			property.setDeploymentId(String.valueOf(definition.getId()));
			property.setObjectName(definition.getName());
			property.setKey("pdversion");
			property.setLongValue(Long.valueOf(definition.getVersion()));
			jbpm.getSession().save(property);
			return property.getDeploymentId();
		});
	}

	/**
	 * Deletes the jBPM process definition of this template version, with its ended instances and
	 * deployment property.
	 * 
	 * @return false, deleting nothing, while an instance of it has not ended
	 */
	public boolean deleteDefinitionById(String packageId, String templateId, int version) {
		String name = packageId + "_" + templateId;
		return inJbpm(jbpm -> {
			ProcessDefinition definition = jbpm.getGraphSession().findProcessDefinition(name, version);
			if (definition != null) {
				Number running = (Number) jbpm.getSession().createQuery("select count(*) from org.jbpm.graph.exe.ProcessInstance pi"
						+ " where pi.processDefinition = ? and pi.end is null").setEntity(0, definition).uniqueResult();
				if (running.intValue() > 0) {
					return false;
				}
				jbpm.getGraphSession().deleteProcessDefinition(definition);
			}
			jbpm.getSession().createQuery("delete DeploymentProperty p where p.objectName = ? and p.longValue = ?")
					.setString(0, name).setLong(1, version).executeUpdate();
			return true;
		});
	}

	/**
	 * The instances started from the sub-process node (by name) of this process instance, with
	 * their templates.
	 */
	@SuppressWarnings("unchecked")
	public List<SubProcessInstanceVo> getSubProcessInstanceList(String processInstanceId, String subProcessNodeId) {
		return inJbpm(jbpm -> {
			List<ProcessInstance> instances = jbpm.getSession().createQuery("select pi from org.jbpm.graph.exe.ProcessInstance pi,"
					+ " org.jbpm.graph.node.ProcessState ps where pi.superProcessToken.processInstance.id = ?"
					+ " and ps.processDefinition = pi.superProcessToken.processInstance.processDefinition and ps.name = ?"
					+ " and (ps.subProcessDefinition = pi.processDefinition or ps.subProcessName = pi.processDefinition.name)"
					+ " order by pi.id").setLong(0, Long.parseLong(processInstanceId)).setString(1, subProcessNodeId).list();
			List<SubProcessInstanceVo> list = new ArrayList<SubProcessInstanceVo>();
			for (ProcessInstance pi : instances) {
				SubProcessInstanceVo vo = new SubProcessInstanceVo();
				vo.setProcessInstanceId(String.valueOf(pi.getId()));
				String[] key = templateKey(pi.getProcessDefinition());
				if (key != null) {
					vo.setPackageId(key[0]);
					vo.setTemplateId(key[1]);
				}
				vo.setVersion(pi.getProcessDefinition().getVersion());
				Template template = template(pi.getProcessDefinition());
				vo.setHandle(template == null ? null : template.getHandle());
				list.add(vo);
			}
			return list;
		});
	}

	/**
	 * Marks the failures recorded for this execution (a jBPM token id) solved.
	 */
	public void solveException(String executionId) {
		inJbpm(jbpm -> jbpm.getSession().createQuery("update TopbpmJProcessExcep e set e.status = 1, e.resolvedTime = ?"
				+ " where e.executionId = ? and e.status = 0").setTimestamp(0, new Date()).setString(1, executionId).executeUpdate());
	}

	/**
	 * Records, in a session and transaction of its own, that the engine failed to move a process
	 * on at this token: the row stays when the failed work is rolled back. The execution id is
	 * the token id.
	 */
	public static void recordException(Token token, Throwable failure) {
		ProcessInstance pi = token.getProcessInstance();
		ProcessDefinition definition = pi.getProcessDefinition();
		TopbpmJProcessExcep row = new TopbpmJProcessExcep();
		row.setExecutionId(String.valueOf(token.getId()));
		row.setHproci(String.valueOf(pi.getId()));
		row.setHmprocl(String.valueOf(definition.getId()));
		row.setSubject(pi.getKey());
		String[] key = templateKey(definition);
		if (key != null) {
			row.setPackageId(key[0]);
			row.setTemplateId(key[1]);
		}
		row.setTemplateVersion(definition.getVersion());
		Template template = template(definition);
		row.setTemplateName(template == null ? null : template.getName());
		Node node = token.getNode();
		row.setNodeId(String.valueOf(node.getId()));
		row.setNodeName(node.getName());
		row.setNodeKind(nodeKind(node));
		row.setExpCode(failure instanceof TopbpmException ? String.valueOf(((TopbpmException) failure).getCode())
				: failure.getClass().getName());
		row.setExpMessage(StringUtils.left(failure.getMessage(), 4000));
		row.setCreatedDateTime(new Date());
		new ModelService().save(row);
	}
}
