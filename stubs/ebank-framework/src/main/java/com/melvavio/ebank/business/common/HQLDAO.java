package com.melvavio.ebank.business.common;

import com.melvavio.ebank.framework.exceptions.CommonException;

import java.util.Iterator;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stand-in for the ebank host's HQL DAO: queries through Spring's HibernateTemplate over the
 * SessionFactory it is given.
 */
public class HQLDAO extends HibernateDaoSupport {

	public List queryByQL2List(String hql) throws CommonException {
		try {
			return getHibernateTemplate().find(hql);
		} catch (RuntimeException e) {
			throw new CommonException(e.getMessage(), e);
		}
	}

	/**
	 * The rows are read at once, so the iterator outlives the session.
	 */
	public Iterator queryByQL(String hql) throws CommonException {
		return queryByQL2List(hql).iterator();
	}
}
