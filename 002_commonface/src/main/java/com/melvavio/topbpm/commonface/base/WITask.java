/*
 * Abstract work item of a running process. It carries task and process details as plain fields and
 * leaves locking, keeping, releasing, forwarding, value access and completion to back-end
 * subclasses. WITaskFactory sets taskId again after creating an instance, so the id passed there
 * wins over any id set in a constructor.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class WITask {
	protected String taskName;
	protected String taskId;
	protected String userName;
	/**
	 * Written only through the abstract setValueMap and read through the abstract getValueMap, so
	 * how it is stored is up to the subclass.
	 */
	protected Map valueMap;

	// Task信息
	protected String procInsId;
	protected String procName;
	protected String procKey;
	protected String procVersion;
	/**
	 * Process and task times are Date values here, while WIFlowInstance keeps its times as
	 * strings.
	 */
	protected Date procStartTime;
	protected Date taskStartTime;
	protected Date taskEndTime;
	protected String taskState; //任务状态－－状态的常量定义，需要各种中间件产品实现一次映射
	protected String owner; //任务主人
	protected List potentialOwner;  // Task的可执行者－－List 里是帐户
	
	/**
	 * Assigned only through the protected setFlowInstance, while callers read it through the
	 * abstract getFlowInstance.
	 */
	protected WIFlowInstance flowInstance;

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setProcInsId(String procInsId) {
		this.procInsId = procInsId;
	}
	public void setProcName(String procName) {
		this.procName = procName;
	}
	public void setProcKey(String procKey) {
		this.procKey = procKey;
	}
	public void setProcVersion(String procVersion) {
		this.procVersion = procVersion;
	}
	public void setProcStartTime(Date procStartTime) {
		this.procStartTime = procStartTime;
	}
	public void setTaskStartTime(Date taskStartTime) {
		this.taskStartTime = taskStartTime;
	}
	public void setTaskEndTime(Date taskEndTime) {
		this.taskEndTime = taskEndTime;
	}
	protected void setFlowInstance(WIFlowInstance flowInstance) {
		this.flowInstance = flowInstance;
	}
	/**
	 * Leaves taskId null until setTaskId runs.
	 */
	public WITask() {
    }

    public WITask(String TaskId){
        taskId = TaskId;
    }

    /**
     * Get current entry Name
     * @return String
     */
    public String getTaskName() {
        return taskName;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUserName() {
        return userName;
    }

    protected abstract WIFlowInstance getFlowInstance() throws WIException;

    protected abstract void lock() throws WIException;

    protected abstract void keep() throws WIException;

    protected abstract void release() throws WIException;

    protected abstract void forward(String userName) throws WIException;

    protected abstract void setValueMap(Map valueMap) throws WIException;

    /**
     * Completes the task with the chosen action, the planned next owners, a value map and a
     * comment. It returns a string whose meaning the subclass defines.
     */
    protected abstract String doTask (String action,List planOwners,Map v,String comment) throws WIException;

    public abstract Map getValueMap();

    public abstract Object getValue(String key);
    
    public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
    public String getProcInsId() {
		return procInsId;
	}
	public String getProcName() {
		return procName;
	}
	public String getProcKey() {
		return procKey;
	}
	public String getProcVersion() {
		return procVersion;
	}
	public Date getProcStartTime() {
		return procStartTime;
	}
	public Date getTaskStartTime() {
		return taskStartTime;
	}
	public Date getTaskEndTime() {
		return taskEndTime;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes to it also change this task.
	 */
	public List getPotentialOwner() {
		return potentialOwner;
	}
	public void setPotentialOwner(List potentialOwner) {
		this.potentialOwner = potentialOwner;
	}
}
