/*
 * Abstract state of one running process instance, built from its id and filled in by back-end
 * subclasses, which also supply refresh and close. Start and finish times are held as strings
 * rather than dates. The owning flow is attached separately through setFlow, so getFlow returns
 * null until that call.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.Map;

/** 
 * 流程实例接口
 */
public abstract class WIFlowInstance {

	protected String fID;
	protected String startTime;
	protected String finishedTime;
	protected String currentNodeName;
	protected String currentUserName;
	protected String nextTaskId;

	/**
	 * valueMap, isFinished, finishedTime and key have no setters, so only subclasses or classes in
	 * this package assign them. isFinished defaults to false.
	 */
	protected WIFlow flow;
	protected boolean isFinished;
	protected Map valueMap;
	protected String key;

	protected WIFlowInstance(String FID){
		fID = FID;
	}
	public String getFID() {
		return fID;
	}
	public void setFID(String fid) {
		this.fID = fid;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime){
		this.startTime=startTime;
	}
	public WIFlow getFlow() {
		return flow;
	}
	public void setFlow(WIFlow flow) {
		this.flow = flow;
	}
	public String getCurrentNodeName() {
		return currentNodeName;
	}
	public String getCurrentUserName() {
		return currentUserName;
	}
	/**
	 * refresh and close are protected, so code outside this package can reach them only from a
	 * subclass.
	 */
	protected abstract void refresh() throws WIException;
	protected abstract void close() throws WIException;
	public Map getValueMap() {
		return valueMap;
	}
	public String getFinishedTime() {
		return finishedTime;
	}
	public boolean isFinished() {
		return isFinished;
	}
	public String getKey() {
		return key;
	}
	public void setCurrentNodeName(String currentNodeName) {
		this.currentNodeName = currentNodeName;
	}
	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}
	public String getNextTaskId() {
		return nextTaskId;
	}
	public void setNextTaskId(String nextTaskId) {
		this.nextTaskId = nextTaskId;
	}
}
