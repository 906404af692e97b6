/*
 * Holds one step of a process's history track for display: the task, the activity it led to, its
 * type and status with their display names, its start, end and duration, and who owned and carried
 * it out. Every value is a string, so times and durations arrive already formatted and nothing
 * here computes or parses them.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 流程轨迹输出实体
 */
public class ProcessHistoryTrackBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String taskId;
	private String toActivityName;
	private String type;
	/**
	 * typeName and statusName sit beside type and status without being derived from them here;
	 * whoever fills the row sets each of them.
	 */
	private String typeName;
	private String status;
	private String statusName;
	private String startTime;
	private String endTime;
	/**
	 * duration is a separate field, not computed from startTime and endTime, so the three can
	 * disagree if they are set apart.
	 */
	private String duration;
	/**
	 * The owner has only a name, while the executor has both an id and a name.
	 */
	private String ownerName;
	private String executorId;
	private String executorName;
	private String takeTime;
	private String memo;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getToActivityName() {
		return toActivityName;
	}

	public void setToActivityName(String toActivityName) {
		this.toActivityName = toActivityName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getExecutorId() {
		return executorId;
	}

	public void setExecutorId(String executorId) {
		this.executorId = executorId;
	}

	public String getExecutorName() {
		return executorName;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
