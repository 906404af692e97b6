package com.melvavio.topbpm.context.exe;

import java.util.Map;

/**
 * Stand-in for the TopBPM engine's process variables: hands on to jBPM 3's ContextInstance.
 */
public class ContextInstance {

	private org.jbpm.context.exe.ContextInstance contextInstance;

	public ContextInstance(org.jbpm.context.exe.ContextInstance contextInstance) {
		this.contextInstance = contextInstance;
	}

	public void addVariables(Map variables) {
		contextInstance.addVariables(variables);
	}

	public Map getVariables() {
		return contextInstance.getVariables();
	}
}
