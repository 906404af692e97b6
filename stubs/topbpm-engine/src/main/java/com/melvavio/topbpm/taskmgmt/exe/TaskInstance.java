package com.melvavio.topbpm.taskmgmt.exe;

import com.melvavio.topbpm.engine.internal.spring.WfTopbpmConsoleServiceImpl;
import com.melvavio.topbpm.graph.exe.ProcessInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jbpm.taskmgmt.exe.PooledActor;

/**
 * Stand-in for the TopBPM engine's task instance: hands on to jBPM 3's TaskInstance.
 */
public class TaskInstance {

	private org.jbpm.taskmgmt.exe.TaskInstance taskInstance;

	private TaskInstance(org.jbpm.taskmgmt.exe.TaskInstance taskInstance) {
		this.taskInstance = taskInstance;
	}

	public static TaskInstance wrap(org.jbpm.taskmgmt.exe.TaskInstance taskInstance) {
		return taskInstance == null ? null : new TaskInstance(taskInstance);
	}

	/**
	 * A list of wrappers over jBPM task instances, in the same order.
	 */
	public static List wrap(Collection taskInstances) {
		List list = new ArrayList();
		for (Iterator it = taskInstances.iterator(); it.hasNext();) {
			list.add(wrap((org.jbpm.taskmgmt.exe.TaskInstance) it.next()));
		}
		return list;
	}

	public long getId() {
		return taskInstance.getId();
	}

	public String getName() {
		return taskInstance.getName();
	}

	public String getActorId() {
		return taskInstance.getActorId();
	}

	public void setActorId(String actorId) {
		taskInstance.setActorId(actorId);
	}

	/**
	 * The actor ids of the pool, as Strings.
	 */
	public Set getPooledActors() {
		Set actorIds = new HashSet();
		Set pooledActors = taskInstance.getPooledActors();
		if (pooledActors != null) {
			for (Iterator it = pooledActors.iterator(); it.hasNext();) {
				actorIds.add(((PooledActor) it.next()).getActorId());
			}
		}
		return actorIds;
	}

	public void setPooledActors(String[] actorIds) {
		taskInstance.setPooledActors(actorIds);
	}

	public ProcessInstance getProcessInstance() {
		return ProcessInstance.wrap(taskInstance.getProcessInstance());
	}

	public Date getStart() {
		return taskInstance.getStart();
	}

	public Date getEnd() {
		return taskInstance.getEnd();
	}

	public Object getVariable(String name) {
		return taskInstance.getVariable(name);
	}

	public Map getVariables() {
		return taskInstance.getVariables();
	}

	public void setVariables(Map variables) {
		taskInstance.setVariables(variables);
	}

	public void addComment(String message) {
		taskInstance.addComment(message);
	}

	public void setBlocking(boolean isBlocking) {
		taskInstance.setBlocking(isBlocking);
	}

	public void suspend() {
		taskInstance.suspend();
	}

	public void cancel() {
		taskInstance.cancel();
	}

	public void end() {
		taskInstance.end();
	}

	/**
	 * A failure of the engine to move the process on is recorded (TopbpmJProcessExcep) and rethrown.
	 */
	public void end(String transitionName) {
		try {
			taskInstance.end(transitionName);
		} catch (RuntimeException e) {
			WfTopbpmConsoleServiceImpl.recordException(taskInstance.getToken(), e);
			throw e;
		}
	}

	public boolean isLast() {
		return taskInstance.isLast();
	}

	public boolean isOpen() {
		return taskInstance.isOpen();
	}

	public boolean isSuspended() {
		return taskInstance.isSuspended();
	}

	public boolean hasEnded() {
		return taskInstance.hasEnded();
	}
}
