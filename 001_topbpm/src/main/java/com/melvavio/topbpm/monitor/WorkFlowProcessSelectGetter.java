/*
 * Serves one page of historical process instances, optionally filtered by package id, template id
 * and template version. When both a package and a template are given without a positive version,
 * the newest deployed version is looked up and used as the filter, so by default only that
 * version's instances appear. Matching rows are loaded in full, ordered by package, template,
 * version and newest start time, then paged in memory into the inherited result.
 */
package com.melvavio.topbpm.monitor;

import com.melvavio.commquery.result.Result;
import com.melvavio.commquery.result.ResultMng;
import com.melvavio.ebank.business.common.BaseDAOUtils;
import com.melvavio.ebank.business.common.DAOUtils;
import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.ebank.framework.web.commQuery.BaseGetter;
import com.melvavio.exception.AppException;
import com.melvavio.topbpm.common.StringUtil;
import com.melvavio.topbpm.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.jbpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import org.jbpm.pvm.internal.repository.DeploymentProperty;

/**
 * 流程查询Getter
 */
public class WorkFlowProcessSelectGetter extends BaseGetter {
	@Override
	public Result call() throws AppException {
		try {
			Map param = getCommQueryServletRequest().getParameterMap();
			// 处理page元素 everyPage nextPage totalPage
			int everypage = Integer.parseInt(param.get("everyPage").toString());
			int nextpage = Integer.parseInt(param.get("nextPage").toString());

			// 转义单引号，防止HQL注入
			String packageId = String.valueOf(param.get("packageId")).replace("'", "''");
			String templateId = String.valueOf(param.get("templateId")).replace("'", "''");
			String version = String.valueOf(param.get("templateVersion"));
			// 0 means no version filter; a parsed value of 0 or less also leaves it off.
			int templateVersion = 0;
			if (StringUtil.isNotBlank(version) && !"null".equals(version)){
				// A non-numeric version throws NumberFormatException, which the outer catch wraps
				// as an AppException.
				templateVersion = Integer.parseInt(version);
			}

			if(templateVersion <= 0 && StringUtil.isNotBlank(templateId) && !"null".equalsIgnoreCase(templateId) &&
					StringUtil.isNotBlank(packageId) && !"null".equalsIgnoreCase(packageId) ){
				// getLastVersion returns -1 when nothing is found, which keeps the version filter
				// off because only values above 0 are added.
				templateVersion = getLastVersion(packageId,templateId);
			}

			StringBuffer hql = new StringBuffer();
			// The always-true 1=1 lets every optional filter below begin with "and".
			hql.append("from ").append(HistoryProcessInstanceImpl.class.getName()).append(" hpi where 1=1 ");
			if (StringUtil.isNotBlank(packageId) && !"null".equalsIgnoreCase(packageId)){
				hql.append(" and hpi.packageId = '").append(packageId).append("' ");
			}
			if (StringUtil.isNotBlank(templateId) && !"null".equalsIgnoreCase(templateId)){
				hql.append(" and hpi.templateId = '").append(templateId).append("' ");
			}
			if (templateVersion > 0){
				hql.append(" and hpi.templeteVersion=").append(templateVersion);
			}

			// startTime desc applies only within each package, template and version group; the
			// first three keys sort ascending.
			hql.append(" order by hpi.packageId,hpi.templateId,hpi.templeteVersion,hpi.startTime desc");

			List<HistoryProcessInstanceImpl> list = BaseDAOUtils.getHQLDAO().queryByQL2List(hql.toString());

			// 分页处理代码
			int maxIndex = nextpage * everypage;
			if (maxIndex > list.size()) {
				maxIndex = list.size();
			}

			// With nextPage 1 and everyPage 20 on 5 rows, maxIndex becomes 5 and the start is
			// min(0, 5) = 0, so all five rows form the page.
			List resultList = list.subList(Math.min((nextpage - 1) * everypage, maxIndex), maxIndex);

			// 将结果list和需要回显的页面字段值放在getResult()对应的result中
			ResultMng.fillResultByList(this.getCommonQueryBean(), this.getCommQueryServletRequest(), resultList, this.getResult());
			// 重新构造result集合
			this.result.setContent(resultList);
			this.result.getPage().setTotalPage((list.size() - 1) / everypage + 1);
			this.result.init();
			// 记录操作日志
			this.setValue2DataBus("QUERY_LOG_BUSI_NAME", "模板管理查询");
			return result;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception ex) {
			throw new AppException("SY", "9999", ex.getMessage(),
					ex);
		}
	}

	/**
	 * Reads the highest longValue among deployment properties whose objectName is
	 * packageId_templateId; for example, package P1 and template T2 give P1_T2. An empty list or a
	 * null maximum both yield -1.
	 */
	private int getLastVersion(String packageId, String templateId) throws ServiceException {
		StringBuilder hql = new StringBuilder();
		hql.append("select max(longValue) ");
		hql.append("from ");
		hql.append(DeploymentProperty.class.getName());
		hql.append(new StringBuilder(" where objectName = '").append(packageId)
				.append("_").append(templateId).append("'"));

		List<?> list;
		try {
			list = DAOUtils.getHQLDAO().queryByQL2List(hql.toString());
		} catch (CommonException e) {
			throw new ServiceException("查询模板最新版本号失败",e);
		}
		if (list.isEmpty()) {
			return -1;
		}
		Number num = (Number) list.get(0);
		return num == null ? -1 : num.intValue();
	}
}
