package com.melvavio.topbpm.taskmgmt.exe;

import java.util.Collection;

/**
 * Stand-in for the TopBPM engine's task management of a process instance: hands on to jBPM 3's
 * TaskMgmtInstance.
 */
public class TaskMgmtInstance {

	private org.jbpm.taskmgmt.exe.TaskMgmtInstance taskMgmtInstance;

	public TaskMgmtInstance(org.jbpm.taskmgmt.exe.TaskMgmtInstance taskMgmtInstance) {
		this.taskMgmtInstance = taskMgmtInstance;
	}

	/**
	 * The instance's tasks as TaskInstance wrappers; null while it has never had one, as in jBPM.
	 */
	public Collection getTaskInstances() {
		Collection taskInstances = taskMgmtInstance.getTaskInstances();
		return taskInstances == null ? null : TaskInstance.wrap(taskInstances);
	}
}
