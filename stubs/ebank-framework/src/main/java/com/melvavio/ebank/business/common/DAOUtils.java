package com.melvavio.ebank.business.common;

/**
 * Stand-in for the ebank host's second name of the DAO access (see BaseDAOUtils).
 */
public class DAOUtils extends BaseDAOUtils {
}
