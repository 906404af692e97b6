package com.melvavio.topbpm.graph.exe;

import com.melvavio.topbpm.context.exe.ContextInstance;
import com.melvavio.topbpm.engine.internal.spring.WfTopbpmConsoleServiceImpl;
import com.melvavio.topbpm.graph.def.ProcessDefinition;
import com.melvavio.topbpm.taskmgmt.exe.TaskMgmtInstance;

import java.util.Date;

/**
 * Stand-in for the TopBPM engine's process instance: hands on to jBPM 3's ProcessInstance.
 */
public class ProcessInstance {

	private org.jbpm.graph.exe.ProcessInstance processInstance;

	private ProcessInstance(org.jbpm.graph.exe.ProcessInstance processInstance) {
		this.processInstance = processInstance;
	}

	public static ProcessInstance wrap(org.jbpm.graph.exe.ProcessInstance processInstance) {
		return processInstance == null ? null : new ProcessInstance(processInstance);
	}

	public org.jbpm.graph.exe.ProcessInstance getJbpmProcessInstance() {
		return processInstance;
	}

	public long getId() {
		return processInstance.getId();
	}

	public Date getStart() {
		return processInstance.getStart();
	}

	public Date getEnd() {
		return processInstance.getEnd();
	}

	public boolean hasEnded() {
		return processInstance.hasEnded();
	}

	public String getKey() {
		return processInstance.getKey();
	}

	public void setKey(String key) {
		processInstance.setKey(key);
	}

	public ProcessDefinition getProcessDefinition() {
		return ProcessDefinition.wrap(processInstance.getProcessDefinition());
	}

	public ContextInstance getContextInstance() {
		return new ContextInstance(processInstance.getContextInstance());
	}

	public TaskMgmtInstance getTaskMgmtInstance() {
		return new TaskMgmtInstance(processInstance.getTaskMgmtInstance());
	}

	/**
	 * A failure of the engine to move the process is recorded (TopbpmJProcessExcep) and rethrown.
	 */
	public void signal() {
		try {
			processInstance.signal();
		} catch (RuntimeException e) {
			WfTopbpmConsoleServiceImpl.recordException(processInstance.getRootToken(), e);
			throw e;
		}
	}

	public void signal(String transitionName) {
		try {
			processInstance.signal(transitionName);
		} catch (RuntimeException e) {
			WfTopbpmConsoleServiceImpl.recordException(processInstance.getRootToken(), e);
			throw e;
		}
	}

	public void end() {
		processInstance.end();
	}
}
