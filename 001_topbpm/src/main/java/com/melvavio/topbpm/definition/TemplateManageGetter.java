/*
 * Serves one page of the templates in a package. It loads every template whose packageHandle
 * matches the request, ordered by template id then version, finds the package with that handle,
 * stamps its package id onto each template, and cuts the requested page from the full list in
 * memory before filling the inherited result.
 */
package com.melvavio.topbpm.definition;

import com.melvavio.commquery.result.Result;
import com.melvavio.commquery.result.ResultMng;
import com.melvavio.ebank.business.common.BaseDAOUtils;
import com.melvavio.ebank.framework.web.commQuery.BaseGetter;
import com.melvavio.exception.AppException;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.model.flowmodel.xml.TemplatePackage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateManageGetter extends BaseGetter  {

	@Override
	public Result call() throws AppException {
		
		try {
			Map param = getCommQueryServletRequest().getParameterMap();
			//处理page元素   everyPage nextPage totalPage
			int everypage = Integer.parseInt(param.get("everyPage").toString());
			int nextpage = Integer.parseInt(param.get("nextPage").toString());
			//查询条件
			String pkgHandle=(String) param.get("packageHandle");
			//转义单引号，防止HQL注入
			if (pkgHandle != null) {
				pkgHandle = pkgHandle.replace("'", "''");
			}
			
			String hql = "from " + Template.class.getName() + " t where t.packageHandle='"+pkgHandle+"' order by t.templateId,t.version";

			List<Template> list  = BaseDAOUtils.getHQLDAO().queryByQL2List(hql);
			
			
			//获取包 信息TemplatePackage 
			hql = "from " + TemplatePackage.class.getName() + " tp where tp.handle='"+pkgHandle+"'";
			Iterator<TemplatePackage> iit = BaseDAOUtils.getHQLDAO().queryByQL(hql);
			// Defaults to an empty TemplatePackage, so when no package matches, each template
			// still receives this default's package id.
			TemplatePackage tp=new TemplatePackage();
			if(iit.hasNext()){
				tp=iit.next();
			}
			
			//分页处理代码
			int maxIndex = nextpage*everypage;
			for (Template t : list) {
				t.setPackageId(tp.getTemplatePackageId());
			}
			if (maxIndex > list.size()) {
				maxIndex = list.size();
			}
			
			// With everyPage 10 and nextPage 3 on 25 templates, maxIndex drops from 30 to 25 and
			// the start is min(20, 25) = 20, giving rows 20 to 24; a page past the end yields an
			// empty sublist.
			List resultList = list.subList(Math.min((nextpage-1)*everypage, maxIndex), maxIndex);
			
			//将结果list和需要回显的页面字段值放在getResult()对应的result中
			ResultMng.fillResultByList(this.getCommonQueryBean(),this.getCommQueryServletRequest(),resultList,this.getResult());
			
			//重新构造result集合
			this.result.setContent(resultList);
			// Ceiling division: 25 rows at 10 per page give 24/10+1 = 3, and an empty list gives
			// -1/10+1 = 1 because Java division truncates toward zero.
			this.result.getPage().setTotalPage((list.size()-1)/everypage+1);
			this.result.init();
			
			//记录操作日志
			this.setValue2DataBus("QUERY_LOG_BUSI_NAME", "模板管理查询");
			
			
			return result;
		} catch (AppException appEx) {
			throw appEx;
		} catch (Exception ex) {
			throw new AppException("SY", "9999", ex.getMessage(), ex);
		}
	}

}
