/*
 * Takes a row from the packageTree1 set of a common-query save, copies its fields into a
 * PackageTreeNode, and hands that node with its command to the Management.PkgManageOperation
 * operation. It reads the multiUpdateResultBean field inherited from BaseUpdate rather than the
 * updateBeans argument.
 */
package com.melvavio.topbpm.definition;

import com.melvavio.commquery.result.MultiUpdateResultBean;
import com.melvavio.commquery.result.UpdateResultBean;
import com.melvavio.commquery.result.UpdateReturnBean;
import com.melvavio.ebank.framework.operation.OPCaller;
import com.melvavio.ebank.framework.operation.OperationContext;
import com.melvavio.ebank.framework.web.commQuery.BaseUpdate;
import com.melvavio.exception.AppException;
import com.melvavio.topbpm.vo.PackageTreeNode;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PackageManager extends BaseUpdate  {
	
	public UpdateReturnBean saveOrUpdate(MultiUpdateResultBean updateBeans, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		UpdateReturnBean updateReturnBean = new UpdateReturnBean();
		// 使用父类中的multiUpdateResultBean
		UpdateResultBean urb = multiUpdateResultBean.getUpdateResultBeanByID("packageTree1");
		PackageTreeNode bean = null;
		// Only the first row is read; any further rows in packageTree1 are not passed on.
		if (urb.hasNext()) {
			bean = new PackageTreeNode();
			mapToObject(bean, urb.next());
		}
		OperationContext operationContext = new OperationContext(); 
		operationContext.setAttribute("IN_PARAM", bean);

		// The command goes both inside the bean and as the separate CMD attribute.
		operationContext.setAttribute("CMD", bean.getCmd()); 

		OPCaller.call("Management.PkgManageOperation", operationContext);
		// Returned with no values set on it.
		return updateReturnBean;
	}

	
}
