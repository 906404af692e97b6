package org.jbpm.pvm.internal.repository;

/**
 * Stand-in for the engine's property of a deployment: for the deployed process objectName (packageId_templateId), a key with a string or number value (the template version is a number).
 */
public class DeploymentProperty {

	private long dbid;
	private String deploymentId;
	private String objectName;
	private String key;
	private String stringValue;
	private Long longValue;

	public long getDbid() {
		return dbid;
	}

	public void setDbid(long dbid) {
		this.dbid = dbid;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public void setDeploymentId(String deploymentId) {
		this.deploymentId = deploymentId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public Long getLongValue() {
		return longValue;
	}

	public void setLongValue(Long longValue) {
		this.longValue = longValue;
	}
}
