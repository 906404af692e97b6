package com.melvavio.topbpm.adapter;

import com.melvavio.topbpm.engine.external.model.IWfUnit;

/**
 * Same fields and accessors as the WfUnit in com.melvavio.topbpm; both implement IWfUnit, so a
 * field added to one must be added to the other to keep them alike.
 */
public class WfUnit implements IWfUnit {
	private static final long serialVersionUID = 1L;
	private String brno;
	private String unitId;
	private String unitKind;
	private String unitLevel;
	private String unitName;
	private String blnUpBrcode;

	public String getBrno() {
		return brno;
	}
	public void setBrno(String brno) {
		this.brno = brno;
	}
	public String getUnitId() {
		return unitId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public String getUnitKind() {
		return unitKind;
	}
	public void setUnitKind(String unitKind) {
		this.unitKind = unitKind;
	}
	public String getUnitLevel() {
		return unitLevel;
	}
	public void setUnitLevel(String unitLevel) {
		this.unitLevel = unitLevel;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getBlnUpBrcode() {
		return blnUpBrcode;
	}
	public void setBlnUpBrcode(String blnUpBrcode) {
		this.blnUpBrcode = blnUpBrcode;
	}
}
