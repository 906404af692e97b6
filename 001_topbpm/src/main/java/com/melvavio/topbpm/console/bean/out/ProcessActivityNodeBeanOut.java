/*
 * Carries one activity node's id as a result row; the id is null until set.
 */
package com.melvavio.topbpm.console.bean.out;

import com.melvavio.topbpm.console.bean.ResultBean;

/**
 * 流程活动节点输出实体
 */
public class ProcessActivityNodeBeanOut extends ResultBean {

	private static final long serialVersionUID = 1L;

	private String nodeId;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
}
