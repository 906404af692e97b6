/*
 * Holds an organisation query: a single search text standing for an id or a name, a type, and the
 * page index and size, all as strings.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

/**
 * 组织机构查询输入参数
 */
public class OrginationBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String idOrName;
	private String type;
	/**
	 * Paging values stay text; no range or format check happens here.
	 */
	private String pageIndex;
	private String pageSize;

	public String getIdOrName() {
		return idOrName;
	}

	public void setIdOrName(String idOrName) {
		this.idOrName = idOrName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
