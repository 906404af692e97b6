package com.melvavio.topbpm.ext;

import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.graph.exe.ProcessInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.jbpm.JbpmContext;
import org.jbpm.taskmgmt.exe.TaskInstance;

/**
 * Stand-in for the TopBPM engine's extended task query: reads jBPM 3 task instances into
 * TransTaskInstance rows, filters them and pages them.
 */
public class ExtTransTaskInstanceService {

	private static final String FROM = "select distinct ti from org.jbpm.taskmgmt.exe.TaskInstance ti"
			+ " left join ti.pooledActors pa where ti.isSuspended != true and ";

	/**
	 * Task rows of userName: state "0" the open tasks in his pool, "1" the open tasks assigned to
	 * him, empty both of these and the tasks he has ended (his part, incl. the flows he started).
	 * With no user, every open task. flowName and taskName filter when given, version when it is
	 * a number; each trans name in transMap must name a row property equal to its value. pageIndex
	 * counts from 0; with no page given every row comes back. The context handed in is closed here.
	 */
	public static TOPBPMPageQueryResult queryTaskList(String userName, String password, String flowName,
			String version, String taskName, String taskState, Integer pageIndex, Integer pageSize, Map transMap,
			TopBPMContext context) throws Exception {
		try {
			JbpmContext jbpmContext = context.getJbpmContext();
			String where;
			if (StringUtils.isEmpty(userName)) {
				where = "ti.isOpen = true";
			}
			else if (StringUtils.isEmpty(taskState)) {
				where = "(ti.actorId = :actorId or (ti.actorId is null and ti.isOpen = true and pa.actorId = :actorId))";
			}
			else if (taskState.equals("0")) {
				where = "ti.actorId is null and ti.isOpen = true and pa.actorId = :actorId";
			}
			else if (taskState.equals("1")) {
				where = "ti.actorId = :actorId and ti.isOpen = true";
			}
			else {
				throw new IllegalArgumentException("task state must be empty, 0 or 1: " + taskState);
			}
			Query query = jbpmContext.getSession().createQuery(FROM + where + " order by ti.id");
			if (!StringUtils.isEmpty(userName)) {
				query.setString("actorId", userName);
			}

			List rows = new ArrayList();
			for (Iterator it = query.list().iterator(); it.hasNext();) {
				TransTaskInstance row = new TransTaskInstance((TaskInstance) it.next());
				if ((StringUtils.isEmpty(flowName) || flowName.equals(row.getProcessName()))
						&& (StringUtils.isEmpty(version) || !StringUtils.isNumeric(version) || version.equals(row.getVersion()))
						&& (StringUtils.isEmpty(taskName) || taskName.equals(row.getTaskName()))
						&& matches(row, transMap)) {
					rows.add(row);
				}
			}
			int totalCount = rows.size();
			if (pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
				int from = Math.min(pageIndex * pageSize, totalCount);
				rows = new ArrayList(rows.subList(from, Math.min(from + pageSize, totalCount)));
			}
			return new TOPBPMPageQueryResult(rows, totalCount);
		}
		finally {
			context.close();
		}
	}

	/**
	 * Records the starter's part: an ended task instance of userName, named after the start state,
	 * on the process instance just started.
	 */
	public static void createStartFlowInfoTask(String userName, ProcessInstance pi, TopBPMContext context) {
		org.jbpm.graph.exe.ProcessInstance jbpmPi = pi.getJbpmProcessInstance();
		TaskInstance ti = new TaskInstance(jbpmPi.getProcessDefinition().getStartState().getName(), userName);
		ti.setProcessInstance(jbpmPi);
		jbpmPi.getTaskMgmtInstance().addTaskInstance(ti);
		ti.start();
		ti.end();
		context.getJbpmContext().save(ti);
	}

	private static boolean matches(TransTaskInstance row, Map transMap) throws Exception {
		if (transMap == null) {
			return true;
		}
		for (Iterator it = transMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry condition = (Map.Entry) it.next();
			String variable = TOPBPMVariableProp.getVariable((String) condition.getKey());
			Object value = variable == null ? null
					: TransTaskInstance.class.getMethod("get" + StringUtils.capitalize(variable)).invoke(row);
			if (value == null || !value.equals(condition.getValue())) {
				return false;
			}
		}
		return true;
	}
}
