package com.melvavio.topbpm.engine.internal.entity;

import java.util.Date;

/**
 * Stand-in for the engine's record of a failure to move a process on (status 0 open, 1 solved).
 */
public class TopbpmJProcessExcep {

	private long dbid;
	private String executionId;
	private String hmprocl;
	private String hproci;
	private String hacti;
	private String packageId;
	private String templateId;
	private String templateName;
	private int templateVersion;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String nodeKind;
	private String expCode;
	private String expMessage;
	private int status;
	private Date createdDateTime;
	private Date resolvedTime;
	private String resolverId;
	private String resolverName;

	public long getDbid() {
		return dbid;
	}

	public void setDbid(long dbid) {
		this.dbid = dbid;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getHmprocl() {
		return hmprocl;
	}

	public void setHmprocl(String hmprocl) {
		this.hmprocl = hmprocl;
	}

	public String getHproci() {
		return hproci;
	}

	public void setHproci(String hproci) {
		this.hproci = hproci;
	}

	public String getHacti() {
		return hacti;
	}

	public void setHacti(String hacti) {
		this.hacti = hacti;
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

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public int getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(int templateVersion) {
		this.templateVersion = templateVersion;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeKind() {
		return nodeKind;
	}

	public void setNodeKind(String nodeKind) {
		this.nodeKind = nodeKind;
	}

	public String getExpCode() {
		return expCode;
	}

	public void setExpCode(String expCode) {
		this.expCode = expCode;
	}

	public String getExpMessage() {
		return expMessage;
	}

	public void setExpMessage(String expMessage) {
		this.expMessage = expMessage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(Date createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public Date getResolvedTime() {
		return resolvedTime;
	}

	public void setResolvedTime(Date resolvedTime) {
		this.resolvedTime = resolvedTime;
	}

	public String getResolverId() {
		return resolverId;
	}

	public void setResolverId(String resolverId) {
		this.resolverId = resolverId;
	}

	public String getResolverName() {
		return resolverName;
	}

	public void setResolverName(String resolverName) {
		this.resolverName = resolverName;
	}
}
