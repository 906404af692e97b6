/*
 * Abstract description of a deployable process, identified by name and version, that back-end
 * subclasses turn into running instances through start. The id is not set by the constructor and
 * stays null until setFlowId is called.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.List;
import java.util.Map;

public abstract class WIFlow {
	protected String flowId;
	protected String flowName;
	protected String flowVersion;
	public WIFlow(String FlowName, String FlowVersion){
		flowName = FlowName;
		flowVersion = FlowVersion;
	}
	public String getFlowName() {
		return flowName;
	}
	public String getFlowVersion() {
		return flowVersion;
	}
	/**
	 * Both start overloads are protected, so only subclasses and classes in this package can
	 * launch an instance through this type.
	 */
	protected abstract WIFlowInstance start(WIUser user,List planOwners,String title,Map valueMap,String comment) throws WIException;
	protected abstract WIFlowInstance start(WIUser user) throws WIException;
	public String getFlowId() {
		return flowId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	
}
