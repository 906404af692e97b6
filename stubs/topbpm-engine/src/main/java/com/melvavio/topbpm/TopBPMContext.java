package com.melvavio.topbpm;

import com.melvavio.topbpm.db.GraphSession;
import com.melvavio.topbpm.graph.def.ProcessDefinition;
import com.melvavio.topbpm.graph.exe.ProcessInstance;
import com.melvavio.topbpm.taskmgmt.exe.TaskInstance;

import java.sql.Connection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.jbpm.JbpmContext;

/**
 * Stand-in for the TopBPM engine context: hands on to a jBPM 3 JbpmContext.
 */
public class TopBPMContext {

	/**
	 * jBPM's pooled-task query, ordered by id so that pages follow one another.
	 */
	private static final String POOLED_TASKS = " from org.jbpm.taskmgmt.exe.PooledActor pooledActor"
			+ " join pooledActor.taskInstances ti where pooledActor.actorId in ( :actorIds )"
			+ " and ti.actorId is null and ti.isSuspended != true and ti.isOpen = true";

	private JbpmContext jbpmContext;

	TopBPMContext(JbpmContext jbpmContext) {
		this.jbpmContext = jbpmContext;
	}

	public JbpmContext getJbpmContext() {
		return jbpmContext;
	}

	public void close() {
		jbpmContext.close();
	}

	public void setSession(Session session) {
		jbpmContext.setSession(session);
	}

	public void setConnection(Connection connection) {
		jbpmContext.setConnection(connection);
	}

	public void setActorId(String actorId) {
		jbpmContext.setActorId(actorId);
	}

	public GraphSession getGraphSession() {
		return new GraphSession(jbpmContext.getGraphSession());
	}

	public TaskInstance getTaskInstance(long taskInstanceId) {
		return TaskInstance.wrap(jbpmContext.getTaskInstance(taskInstanceId));
	}

	public ProcessInstance getProcessInstance(long processInstanceId) {
		return ProcessInstance.wrap(jbpmContext.getProcessInstance(processInstanceId));
	}

	/**
	 * The instance of the definition with the given key, or null when there is none.
	 */
	public ProcessInstance getProcessInstance(ProcessDefinition processDefinition, String key) {
		return ProcessInstance.wrap(jbpmContext.getProcessInstance(processDefinition.getJbpmProcessDefinition(), key));
	}

	/**
	 * Open tasks assigned to the context's actor.
	 */
	public List getTaskList() {
		return TaskInstance.wrap(jbpmContext.getTaskList());
	}

	public List getTaskList(String actorId) {
		return TaskInstance.wrap(jbpmContext.getTaskList(actorId));
	}

	/**
	 * Open, unassigned tasks that have one of the actors in their pool.
	 */
	public List getGroupTaskList(List actorIds) {
		return TaskInstance.wrap(jbpmContext.getGroupTaskList(actorIds));
	}

	/**
	 * One page (pageIndex counts from 0) of getGroupTaskList(actorIds), with the total count.
	 */
	public TopBPMPageQueryResult getGroupTaskList(List actorIds, int pageIndex, int pageSize) {
		Session session = jbpmContext.getSession();
		Query count = session.createQuery("select count(distinct ti.id)" + POOLED_TASKS);
		count.setParameterList("actorIds", actorIds);
		Query page = session.createQuery("select distinct ti" + POOLED_TASKS + " order by ti.id");
		page.setParameterList("actorIds", actorIds);
		page.setFirstResult(pageIndex * pageSize);
		page.setMaxResults(pageSize);
		return new TopBPMPageQueryResult(TaskInstance.wrap(page.list()), ((Number) count.uniqueResult()).intValue());
	}
}
