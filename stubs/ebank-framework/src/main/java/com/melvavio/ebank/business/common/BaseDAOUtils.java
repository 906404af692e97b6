package com.melvavio.ebank.business.common;

import com.melvavio.ebank.framework.util.ApplicationContextUtils;

/**
 * Stand-in for the ebank host's DAO access: the DAO is the Spring bean "HQLDAO".
 */
public class BaseDAOUtils {

	public static HQLDAO getHQLDAO() {
		return (HQLDAO) ApplicationContextUtils.getBean("HQLDAO");
	}
}
