package com.melvavio.topbpm.graph.def;

import com.melvavio.topbpm.graph.exe.ProcessInstance;

/**
 * Stand-in for the TopBPM engine's process definition: hands on to jBPM 3's ProcessDefinition.
 */
public class ProcessDefinition {

	private org.jbpm.graph.def.ProcessDefinition processDefinition;

	private ProcessDefinition(org.jbpm.graph.def.ProcessDefinition processDefinition) {
		this.processDefinition = processDefinition;
	}

	/**
	 * Null stays null, so a finder's miss reads as before.
	 */
	public static ProcessDefinition wrap(org.jbpm.graph.def.ProcessDefinition processDefinition) {
		return processDefinition == null ? null : new ProcessDefinition(processDefinition);
	}

	public org.jbpm.graph.def.ProcessDefinition getJbpmProcessDefinition() {
		return processDefinition;
	}

	public long getId() {
		return processDefinition.getId();
	}

	public String getName() {
		return processDefinition.getName();
	}

	public int getVersion() {
		return processDefinition.getVersion();
	}

	/**
	 * jBPM saves the new instance into the innermost open context.
	 */
	public ProcessInstance createProcessInstance() {
		return ProcessInstance.wrap(processDefinition.createProcessInstance());
	}
}
