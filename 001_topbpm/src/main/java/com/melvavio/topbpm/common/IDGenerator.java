/*
 * Hands out sequential codes, numeric ids and version numbers for entity properties. On the first
 * request for a key, the largest stored value is read with an HQL max query and cached in idMap.
 * Later requests only increment the cached value. All methods are static synchronized, so calls
 * within one JVM are serialized, but the database is not read again for a key once it is cached.
 */
package com.melvavio.topbpm.common;

import com.melvavio.ebank.business.common.DAOUtils;
import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.topbpm.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDGenerator {

	private final static String ZERO = "00000000000000000000000000000000";
	/**
	 * Keys join the class name, the property and the remaining arguments with '#', so each
	 * combination counts on its own.
	 */
	private static Map<String, Long> idMap = new HashMap<String, Long>();  

	public synchronized static String nextCode(Class entityClass, String propertyName, String prefix, int size) throws ServiceException {
		String key = entityClass.getName() + "#" + propertyName + "#" + prefix + "#" + size;
		if (!idMap.containsKey(key)) {
			String likeCondition = prefix;
			// Pads the prefix with '_' up to size, and each '_' matches one character in LIKE. For
			// example, prefix "P" and size 5 give "P____", so only codes of exactly that length
			// are compared.
			for (int i=prefix.length(); i<size; i++){
				likeCondition += "_";
			}
			
			List list = null;
			try {
				list = DAOUtils.getHQLDAO().queryByQL2List("select max(" + propertyName + ") from " + entityClass.getName() + " where " + propertyName + " like '" + likeCondition.replace("'", "''") + "'");
			} catch (CommonException e1) {
				e1.printStackTrace();
				throw new ServiceException(e1.getMessage(), e1);
			}
			
			Object idObj = list.get(0);
			String idStr = String.valueOf(idObj);
			try {
				// When nothing matches, max is null and prints as "null". That fails to parse, so
				// the count starts at 0.
				Long dbid = Long.valueOf(idStr.substring(prefix.length()));
				idMap.put(key, dbid);
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				idMap.put(key, 0L);
			}
		}
		
		Long dbid = idMap.get(key);
		dbid = dbid + 1;
		
		String idStr = ZERO + dbid;
		// Left-pads with zeros. With prefix "P", size 5 and dbid 12, the result is "P" plus the
		// last 4 characters of the padded string, which is "P0012".
		String id=prefix + idStr.substring(idStr.length()-size+prefix.length());
		idMap.put(key, dbid);
		return id;
	}


	
	public synchronized static long nextId(Class<?> entityClass, String propertyName) {
		String key = entityClass.getName() + "#" + propertyName;
		if (!idMap.containsKey(key)) {
			List<?> list = null;
			try {
				list = DAOUtils.getHQLDAO().queryByQL2List("select max(" + propertyName + ") from " + entityClass.getName());
			} catch (CommonException e1) {
				e1.printStackTrace();
				throw new ServiceException(e1.getMessage(), e1);
			}
			
			Object idObj = list.get(0);
			if(idObj instanceof Number) {
				Number idNum = (Number)idObj;
				idMap.put(key, idNum.longValue());
			}else {
				try {
					Long dbid = Long.valueOf(String.valueOf(idObj));
					idMap.put(key, dbid);
				} catch (NumberFormatException e) {
					idMap.put(key, 0L);
				}
			}
		}
		
		Long dbid = idMap.get(key);
		dbid = dbid + 1;
		
		long id=dbid;
		idMap.put(key, dbid);
		return id;
	}
	
	
	public synchronized static int nextVersion(Class<?> entityClass, String propertyName, String pkg, String template) {
		String key = entityClass.getName() + "#" + propertyName + "#" + pkg + "#" + template;
		if (!idMap.containsKey(key)) {
			List<?> list = null;
			try {
				list = DAOUtils.getHQLDAO().queryByQL2List("select max(" + propertyName + ") from " + entityClass.getName() + " where packageHandle='" + String.valueOf(pkg).replace("'", "''") + "' and templateId='" + String.valueOf(template).replace("'", "''") + "'");
			} catch (CommonException e) {
				e.printStackTrace();
				throw new ServiceException(e.getMessage(), e);
			}
			
			Object idObj = list.get(0);
			Number idNum = (Number)idObj;
			// There are no versions yet for this package and template, so the first version handed
			// out is 1.
			if (idNum == null) {
				idMap.put(key, 0L);
			}else {
				idMap.put(key, idNum.longValue());
			}
		}
		
		
		Long dbid = idMap.get(key);
		dbid = dbid + 1;
		
		int id=dbid.intValue();
		idMap.put(key, dbid);
		return id;
	}
	
	public synchronized static void updateVersion(Class<?> entityClass, String propertyName, String pkg, String template, int version) {
		String key = entityClass.getName() + "#" + propertyName + "#" + pkg + "#" + template;
		// Overwrites the cached counter, so the next nextVersion for the same key returns version
		// + 1 without asking the database.
		idMap.put(key, new Long(version));
	}	


}
