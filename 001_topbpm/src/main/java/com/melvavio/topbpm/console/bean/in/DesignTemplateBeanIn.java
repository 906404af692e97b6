/*
 * Carries the input for a design-template request: a package id, a value string, a force flag held
 * as text, picture bytes and a check flag.
 */
package com.melvavio.topbpm.console.bean.in;

/**
 * 版本管理输入实体
 **/

public class DesignTemplateBeanIn extends ParamBeanIn{
	private String packageId;
	private String value;
	private String force;
	//保存图片信息
	private byte[] templatePicture;
	/**
	 * Starts true, so isCheck returns true unless setCheck(false) is called.
	 */
	private boolean check = true;
	/**
	 * These overrides make the package id accessors read and write this class's own packageId
	 * field.
	 */
	@Override
	public String getPackageId() {
		return packageId;
	}
	@Override
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getForce() {
		return force;
	}
	public void setForce(String force) {
		this.force = force;
	}
	public byte[] getTemplatePicture() {
		return templatePicture;
	}
	/**
	 * Stores the caller's array itself, so later changes to that array show through
	 * getTemplatePicture.
	 */
	public void setTemplatePicture(byte[] templatePicture) {
		this.templatePicture = templatePicture;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	
}
