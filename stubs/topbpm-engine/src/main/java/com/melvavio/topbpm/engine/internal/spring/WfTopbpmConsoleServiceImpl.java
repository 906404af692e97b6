package com.melvavio.topbpm.engine.internal.spring;

import com.melvavio.topbpm.engine.assign.entity.TopbpmGroupEntity;
import com.melvavio.topbpm.engine.external.adapter.IdentityAdapter;
import com.melvavio.topbpm.engine.external.model.IWfGroup;
import com.melvavio.topbpm.engine.internal.config.UserExtendsReference;
import com.melvavio.topbpm.engine.internal.vo.SubProcessInstanceVo;

import java.util.List;

/**
 * Stand-in for the engine's console service: deployment, sub-process instances and exceptions of
 * the engine, and the organisation look-ups the console makes through the configured identity
 * adapter. Pages start at row pageIndex and hold pageSize rows.
 */
public class WfTopbpmConsoleServiceImpl {

	private IdentityAdapter adapter() {
		return UserExtendsReference.getIdentityAdapter();
	}

	public List<String> getAllUnitLevel() {
		return adapter().getAllUnitLevel();
	}

	public List<IWfGroup> getGroupPage(String groupId, int pageIndex, int pageSize) {
		return withStaffIds(adapter().getGroup(groupId, pageIndex, pageSize));
	}

	public long getGroupCount(String groupId) {
		return adapter().getGroupCount(groupId);
	}

	public List<IWfGroup> getGroupIdAndNamePage(String groupId, String groupName, int pageIndex, int pageSize) {
		return withStaffIds(adapter().queryGroup(groupId, groupName, pageIndex, pageSize));
	}

	public long getGroupIdAndNameCount(String groupId, String groupName) {
		return adapter().queryGroupCount(groupId, groupName);
	}

	/**
	 * A group as the adapter gives it has no members; they are looked up for each group.
	 */
	private List<IWfGroup> withStaffIds(List<IWfGroup> groups) {
		if (groups != null) {
			for (IWfGroup group : groups) {
				((TopbpmGroupEntity) group).setStaffIds(adapter().getStaffIdsByGroupId(group.getGroupId()));
			}
		}
		return groups;
	}

	public String deployDefinitionFromString(String templateId, String jpdl) {
		throw new UnsupportedOperationException("issue 5");
	}

	public boolean deleteDefinitionById(String packageId, String templateId, int version) {
		throw new UnsupportedOperationException("issue 5");
	}

	public List<SubProcessInstanceVo> getSubProcessInstanceList(String processInstanceId, String subProcessNodeId) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void solveException(String executionId) {
		throw new UnsupportedOperationException("issue 5");
	}
}
