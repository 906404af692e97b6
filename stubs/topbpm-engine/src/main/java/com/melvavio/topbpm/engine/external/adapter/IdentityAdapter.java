package com.melvavio.topbpm.engine.external.adapter;

import com.melvavio.topbpm.engine.external.model.IWfGroup;

import java.util.List;

/**
 * Stand-in for the engine's identity adapter contract, with the members the console and the
 * engine's console services call. Rows are paged from a start row (startNum) for pageSize rows.
 */
public interface IdentityAdapter {

	/** type "1" staff, "2" roles, "3" units; condition matches an id or a name. */
	List<?> getIdentityInfoPage(String condition, String type, int startNum, int pageSize);

	long getIdentityInfoPageCount(String condition, String type);

	List<String> getAllUnitLevel();

	/** Groups whose id is param or whose name contains it. */
	List<IWfGroup> getGroup(String param, int startNum, int pageSize);

	long getGroupCount(String param);

	/** Groups matching the id and the name given (either may be empty). */
	List<IWfGroup> queryGroup(String id, String name, int startNum, int pageSize);

	long queryGroupCount(String id, String name);

	List<String> getStaffIdsByGroupId(String groupId);
}
