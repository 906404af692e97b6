package com.melvavio.topbpm.ext;

import java.util.Date;

import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.taskmgmt.exe.TaskInstance;

/**
 * Stand-in for the TopBPM engine's row of the extended task query: one task instance with its
 * process. The String properties can be named in topbpm_ext.properties.
 */
public class TransTaskInstance {

	private long taskId;
	private String taskName;
	private String actorId;
	private Date taskStart;
	private Date taskEnd;
	private long piid;
	private String processName;
	private String version;
	private String processKey;
	private Date processStart;

	TransTaskInstance(TaskInstance ti) {
		ProcessInstance pi = ti.getProcessInstance();
		taskId = ti.getId();
		taskName = ti.getName();
		actorId = ti.getActorId();
		taskStart = ti.getStart();
		taskEnd = ti.getEnd();
		piid = pi.getId();
		processName = pi.getProcessDefinition().getName();
		version = String.valueOf(pi.getProcessDefinition().getVersion());
		processKey = pi.getKey();
		processStart = pi.getStart();
	}

	public long getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getActorId() {
		return actorId;
	}

	public Date getTaskStart() {
		return taskStart;
	}

	public Date getTaskEnd() {
		return taskEnd;
	}

	public long getPiid() {
		return piid;
	}

	public String getProcessName() {
		return processName;
	}

	public String getVersion() {
		return version;
	}

	public String getProcessKey() {
		return processKey;
	}

	public Date getProcessStart() {
		return processStart;
	}
}
