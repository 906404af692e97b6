/*
 * Holds one row of the exception monitor for display: where the exception arose (execution,
 * process and activity ids, template and node), what it was (code and message), and how it was
 * handled (status, resolver, resolved time). Apart from the long dbid every field is a string, so
 * times and versions arrive already formatted and nothing here parses them. The string fields
 * start null, and dbid starts at 0 until set.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 异常监控输出实体
 */
public class ExceptionMonitorBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a primitive long, so an unset row reads 0 rather than null and cannot be told apart
	 * from a real 0.
	 */
	private long dbid;
	private String executionId;
	/**
	 * hmprocl, hproci and hacti are kept as given strings; nothing here links them to the other
	 * ids.
	 */
	private String hmprocl;
	private String hproci;
	private String hacti;
	private String packageId;
	private String templateId;
	private String templateName;
	private String templateVersion;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String nodeKind;
	/**
	 * nodeKindName is held apart from nodeKind; no code here derives one from the other, so
	 * whatever fills the row must set both.
	 */
	private String nodeKindName;
	/**
	 * expCode and expMessage are independent; a message without a code, or a code without a
	 * message, is accepted.
	 */
	private String expCode;
	private String expMessage;
	private String status;
	/**
	 * The same holds for statusName next to status.
	 */
	private String statusName;
	private String createdDateTime;
	/**
	 * resolvedTime, resolverId and resolverName stay null unless a setter fills them; nothing ties
	 * them to status.
	 */
	private String resolvedTime;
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

	public String getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(String templateVersion) {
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

	public String getNodeKindName() {
		return nodeKindName;
	}

	public void setNodeKindName(String nodeKindName) {
		this.nodeKindName = nodeKindName;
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

	public String getCreatedDateTime() {
		return createdDateTime;
	}

	public void setCreatedDateTime(String createdDateTime) {
		this.createdDateTime = createdDateTime;
	}

	public String getResolvedTime() {
		return resolvedTime;
	}

	public void setResolvedTime(String resolvedTime) {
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
