package org.jbpm.pvm.internal.history.model;

import java.util.Date;

/**
 * Stand-in for the engine's history of a process instance: a read-only view of a jBPM 3 process instance, whose definition is named packageId_templateId and carries the template version.
 */
public class HistoryProcessInstanceImpl {

	private long dbid;
	private String key;
	private String packageId;
	private String templateId;
	private int templeteVersion;
	private String state;
	private Date startTime;
	private Date endTime;

	public long getDbid() {
		return dbid;
	}

	public void setDbid(long dbid) {
		this.dbid = dbid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public int getTempleteVersion() {
		return templeteVersion;
	}

	public void setTempleteVersion(int templeteVersion) {
		this.templeteVersion = templeteVersion;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
