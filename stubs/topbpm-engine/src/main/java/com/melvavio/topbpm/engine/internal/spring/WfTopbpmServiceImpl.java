package com.melvavio.topbpm.engine.internal.spring;

import com.melvavio.topbpm.engine.flowmodel.VariableSet;
import com.melvavio.topbpm.engine.flowmodel.vo.ProcessTraceVO;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's process service as the console's monitor uses it: the history,
 * variables and active nodes of a process instance.
 */
public class WfTopbpmServiceImpl {

	public Map<String, List<ProcessTraceVO>> getProcessTrace(String processInstanceId) {
		throw new UnsupportedOperationException("issue 5");
	}

	public VariableSet getProcessVariables(String processInstanceId) {
		throw new UnsupportedOperationException("issue 5");
	}

	public List<String> getActivityNames(String processInstanceId) {
		throw new UnsupportedOperationException("issue 5");
	}
}
