/*
 * Returns the state of one design template to the caller: its handle, deployment id, deployed
 * flag, design XML, started flag, version and deployment time, all held as strings.
 */
package com.melvavio.topbpm.console.bean.out;

import java.io.Serializable;

/**
 * 设计模板输出实体
 **/

public class DesignTemplateBeanOut implements Serializable{
	/**
	 * handle is public, so callers can read or write it directly as well as through its getter and
	 * setter.
	 */
	public String handle;
	private String deploymentId;
	/**
	 * The deployed and started flags are strings rather than booleans, so readers compare text
	 * values.
	 */
	private String isDeployed;
	private String designXml;
	private String isPocessStarted;
	private String version;
	private String deployedTime;
	public String getHandle() {
		return handle;
	}
	public void setHandle(String handle) {
		this.handle = handle;
	}
	public String getDeploymentId() {
		return deploymentId;
	}
	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}
	public String getIsDeployed() {
		return isDeployed;
	}
	public void setIsDeployed(String isDeployed) {
		this.isDeployed = isDeployed;
	}
	public String getDesignXml() {
		return designXml;
	}
	public void setDesignXml(String designXml) {
		this.designXml = designXml;
	}
	public String getIsPocessStarted() {
		return isPocessStarted;
	}
	public void setIsPocessStarted(String isPocessStarted) {
		this.isPocessStarted = isPocessStarted;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDeployedTime() {
		return deployedTime;
	}
	public void setDeployedTime(String deployedTime) {
		this.deployedTime = deployedTime;
	}
}
