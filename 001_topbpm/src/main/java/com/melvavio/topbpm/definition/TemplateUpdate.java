/*
 * Turns a batch of templateManage rows into calls to the Management.TemplateManageOperation
 * operation. Delete rows are gathered into one comma-separated handle list, so they go out as a
 * single delete call. The scan stops at the first insert or update row, which is sent alone after
 * the deletes gathered before it; rows after it are not read.
 */
package com.melvavio.topbpm.definition;

import com.melvavio.commquery.result.MultiUpdateResultBean;
import com.melvavio.commquery.result.UpdateResultBean;
import com.melvavio.commquery.result.UpdateReturnBean;
import com.melvavio.ebank.framework.operation.OPCaller;
import com.melvavio.ebank.framework.operation.OperationContext;
import com.melvavio.ebank.framework.web.commQuery.BaseUpdate;
import com.melvavio.exception.AppException;
import com.melvavio.topbpm.common.StringUtil;
import com.melvavio.topbpm.model.flowmodel.xml.Template;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TemplateUpdate extends BaseUpdate {
	public UpdateReturnBean saveOrUpdate(MultiUpdateResultBean updateBeans, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		UpdateReturnBean updateReturnBean = new UpdateReturnBean();
		
		//多条删除合并为一次删除，handle以逗号分隔；使用父类中的multiUpdateResultBean
		UpdateResultBean urb = multiUpdateResultBean.getUpdateResultBeanByID("templateManage");
		Template bean = null;
		StringBuffer templateIds = new StringBuffer();
		// Rows with any other command are skipped, but bean still ends as the last row read.
		while (urb.hasNext()) {
			bean = new Template();
			mapToObject(bean, urb.next());
			if ("CMD_DELETE".equalsIgnoreCase(bean.getCmd())) {
				// Each handle gets a trailing comma, so deletes a, b and c give "a,b,c,".
				templateIds.append(bean.getHandle()).append(",");
			}
			if ("CMD_INSERT".equalsIgnoreCase(bean.getCmd()) || "CMD_UPDATE".equalsIgnoreCase(bean.getCmd())) {
				break;
			}
		}
		if (StringUtil.isNotBlank(templateIds.toString())) {
			// bean is the last row read; if it is a delete, it is reused to carry the whole list,
			// so one call removes every gathered handle.
			if ("CMD_DELETE".equalsIgnoreCase(bean.getCmd())) {
				bean.setHandle(templateIds.toString());
				bean.setCmd("CMD_DELETE");
			} else {
				// The deletes before an inserted or updated row run first, then that row.
				Template deletes = new Template();
				deletes.setHandle(templateIds.toString());
				deletes.setCmd("CMD_DELETE");
				call(deletes);
			}
		}
		call(bean);
		return updateReturnBean;
	}

	/**
	 * Builds a fresh context per call, with the bean as IN_PARAM and its command as CMD.
	 */
	private static void call(Template bean) throws AppException {
			OperationContext operationContext = new OperationContext();
			operationContext.setAttribute("IN_PARAM", bean);

			operationContext.setAttribute("CMD", bean.getCmd());

			OPCaller.call("Management.TemplateManageOperation", operationContext);
	}
}
