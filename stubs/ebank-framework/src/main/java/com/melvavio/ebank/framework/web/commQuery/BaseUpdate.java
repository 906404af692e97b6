package com.melvavio.ebank.framework.web.commQuery;

import com.melvavio.commquery.result.MultiUpdateResultBean;
import com.melvavio.commquery.result.UpdateReturnBean;
import com.melvavio.exception.AppException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Stand-in for the ebank host's CommQuery update base class. The host hands in the submitted rows
 * (setMultiUpdateResultBean) and calls saveOrUpdate.
 */
public abstract class BaseUpdate {

	protected MultiUpdateResultBean multiUpdateResultBean;

	public abstract UpdateReturnBean saveOrUpdate(MultiUpdateResultBean updateBeans, HttpServletRequest request,
			HttpServletResponse response) throws AppException;

	public void setMultiUpdateResultBean(MultiUpdateResultBean multiUpdateResultBean) {
		this.multiUpdateResultBean = multiUpdateResultBean;
	}

	/**
	 * Copies a submitted row onto the bean's properties of the same names.
	 */
	protected void mapToObject(Object bean, Map map) throws AppException {
		try {
			BeanUtils.populate(bean, map);
		} catch (Exception e) {
			throw new AppException(e.getMessage(), e);
		}
	}
}
