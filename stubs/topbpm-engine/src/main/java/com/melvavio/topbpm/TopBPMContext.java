package com.melvavio.topbpm;

import org.jbpm.JbpmContext;

/**
 * Stand-in for the TopBPM engine context: hands on to a jBPM 3 JbpmContext.
 */
public class TopBPMContext {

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
}
