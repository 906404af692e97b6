package com.melvavio.topbpm.model.flowmodel.manage.xml.parse.vo;

/**
 * Stand-in for the engine's result of reading a design XML: its category id and its jPDL process.
 */
public class ParseReturnVo {

	private String packageId;
	private String jpdl;

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getJpdl() {
		return jpdl;
	}

	public void setJpdl(String jpdl) {
		this.jpdl = jpdl;
	}
}
