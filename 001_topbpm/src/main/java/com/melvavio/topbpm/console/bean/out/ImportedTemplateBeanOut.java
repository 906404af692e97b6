/*
 * Reports the outcome of a template import: the package id, the package tree as XML, and a result
 * word in res.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 模板导入输出参数
 **/

public class ImportedTemplateBeanOut extends ResultBean {

	private String packageId;
	private String packageTreeXml;
	private String res;
	/**
	 * SUCCESS and FAILED are the result words this class names for res, though setRes accepts any
	 * string.
	 */
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getPackageTreeXml() {
		return packageTreeXml;
	}
	public void setPackageTreeXml(String packageTreeXml) {
		this.packageTreeXml = packageTreeXml;
	}
	public String getRes() {
		return res;
	}
	public void setRes(String res) {
		this.res = res;
	}
	
}
