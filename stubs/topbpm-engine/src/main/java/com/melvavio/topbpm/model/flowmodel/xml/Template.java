package com.melvavio.topbpm.model.flowmodel.xml;

import com.melvavio.topbpm.framework.parser.ITreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Stand-in for the engine's process template (one version of a template in a category). packageId
 * and cmd are not stored: the console fills them for a page or a submitted command.
 */
public class Template implements ITreeNode {

	private String handle;
	private String packageHandle;
	private String templateId;
	private String name;
	private int version;
	private String remark;
	private String effectType;
	private Date appointTime;
	private String isDeployed;
	private String deploymentId;
	private Date deployedTime;
	private String creatorId;
	private String creatorName;
	private Date createdTime;
	private String lastModifierId;
	private String lastModifierName;
	private Date lastModifiedTime;
	private Set<DesignTemplate> designTemplateSet;
	private String packageId;
	private String cmd;

	public String getHandle() {
		return handle;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public String getPackageHandle() {
		return packageHandle;
	}

	public void setPackageHandle(String packageHandle) {
		this.packageHandle = packageHandle;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getEffectType() {
		return effectType;
	}

	public void setEffectType(String effectType) {
		this.effectType = effectType;
	}

	public Date getAppointTime() {
		return appointTime;
	}

	public void setAppointTime(Date appointTime) {
		this.appointTime = appointTime;
	}

	public String getIsDeployed() {
		return isDeployed;
	}

	public void setIsDeployed(String isDeployed) {
		this.isDeployed = isDeployed;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public Date getDeployedTime() {
		return deployedTime;
	}

	public void setDeployedTime(Date deployedTime) {
		this.deployedTime = deployedTime;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public String getLastModifierId() {
		return lastModifierId;
	}

	public void setLastModifierId(String lastModifierId) {
		this.lastModifierId = lastModifierId;
	}

	public String getLastModifierName() {
		return lastModifierName;
	}

	public void setLastModifierName(String lastModifierName) {
		this.lastModifierName = lastModifierName;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public Set<DesignTemplate> getDesignTemplateSet() {
		return designTemplateSet;
	}

	public void setDesignTemplateSet(Set<DesignTemplate> designTemplateSet) {
		this.designTemplateSet = designTemplateSet;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Element element() {
		Element e = DocumentHelper.createElement("template");
		e.addAttribute("ID", handle);
		e.addAttribute("id", templateId);
		e.addAttribute("name", name);
		e.addAttribute("version", String.valueOf(version));
		return e;
	}

	public List<ITreeNode> children() {
		return new ArrayList<ITreeNode>();
	}
}
