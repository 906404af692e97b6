/*
 * Abstract entry point to a workflow back end. It creates users, lists flows and instances, starts
 * flows, pages through ready tasks and acts on tasks, all addressed by plain ids and user names
 * rather than by the object types. Every operation is abstract, so the behaviour, the meaning of
 * filter keys and the format of time strings come from the subclass that WIWorkflowFactory loads
 * from configuration.
 */
package com.melvavio.topbpm.commonface.base;

import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.List;
import java.util.Map;

public abstract class WIWorkflow {
	public final static String FLOW_ALL_VERSION = "FLOW_ALL_VERSION";
	public final static String FLOW_LAST_VERSION = "FLOW_LAST_VERSION";

	/**
	 * <declaration privilige="public"> 用户封装用户权限认证，用户符合要求就会得到一个WFUser，用户可以利用
	 * 该WFUser信息登陆工作流引擎</declaration>
	 * 
	 * @param UserID
	 * @param Password
	 * @return WIUser
	 */
	public abstract WIUser createWFUser(String UserID, String Password)
			throws WIException;

	/**
	 * <declaration privilige="public"> 根据流程的属性获得流程列表信息，利用该流程信息用户可以得到流程定义的编号并启动流程</declaration>
	 * 
	 * @param userName
	 *            参数由子类实现，需要显示指定流程的分配用户的话，可以采用userName这个变量
	 * @param strKey
	 *            参数由子类实现，需要根据流程的某些属性进行筛选过滤的话，可以采用strKey
	 * @return WIFlow
	 */
	public abstract List getFlowList(String userName, String strKey)
			throws WIException;

	// 启动流程，返回新的流程实例
	public abstract WIFlowInstance startFlow(String userName, String flowName,
			List planOwners, String flowVersion, String title, String key,
			Map valueMap, String comment) throws WIException;

	/**
	 * <declaration privilige="public">
	 * 得到流程实例的列表，该methods List中装的是WIFLowInstance实例，利用该实例可以得到流程的fid，并根据fid得到
	 * 流程的具体信息</declaration>
	 * 
	 * @param userName
	 * @return WIFlowInstance
	 */
	public abstract List getFlowInstanceList(String userName, String fromTime,
			String toTime, String startTime, String endTime)
			throws WIException;

	/**
	 * <declaration privilige="public">
	 * 根据流程的fid得到流程实例的信息，该流程实例中包括了流停在那个结点，当前的流程只有谁分配等等有用的数据
	 * </declaration>
	 * 
	 * @param fid
	 * @return WIFlowInstance
	 */
	public abstract WIFlowInstance getFlowInstance(String fid)
			throws WIException;

	// 只返回Ready的Task（不包括Claim,Completed,Failed, Exited）
	public abstract WIPageQueryResult getTaskList(String userName,
			String startTime, String endTime, Integer startIndex,
			Integer finishIndex, Map conditions) throws WIException;

	// 只返回Ready的Task（不包括Claim,Completed,Failed, Exited）
	public abstract WIPageQueryResult getTaskList(String userName,
            String procKey, String miniProcVersion, String maxiProcVersion,
            String procState, String taskName, Integer startIndex,
            Integer finishIndex, Map conditions) throws WIException;

	// 根据TaskID查询Task（TaskID字符串与WITask中TaskID对应）
	public abstract WITask getTask(String taskId) throws WIException;

	/**
	 * Value access and task state changes by id mirror the WIUser and WITask methods of the same
	 * names. Only lockTask also takes the acting user's name.
	 */
	public abstract void setValue(String taskId, Map valueMap)
			throws WIException;

	public abstract Map getValue(String taskId) throws WIException;

	public abstract void lockTask(String taskId, String userName)
			throws WIException;

	public abstract void releaseTask(String taskId) throws WIException;

	public abstract void keepTask(String taskId) throws WIException;

	public abstract void forwardTask(String taskId, String userName)
			throws WIException;
	
	/**
	 * The bulk and group forms take a process key with user names, or an array of organization
	 * names, in place of one task id and one target user.
	 */
	public abstract void forwardAllTask(String procKey, String userName, String toUserName)
			throws WIException;
	
	public abstract void forwardTask2Group(String taskId, String[] organization)
			throws WIException;
	
	public abstract void forwardAllTask2Group(String procKey, String userName, String[] organization)
			throws WIException;
	
	
	/**
	 * Finds the task by process instance id and task name rather than by task id, and returns a
	 * WITask, unlike WITask.doTask, which returns a string.
	 */
	public abstract WITask doTask(String procInsId, String taskName,
			String action, List planOwners, String selectToTask, Map v,
			String comment) throws WIException;

	/**
	 * Takes the same fid that getFlowInstance accepts and WIFlowInstance exposes through getFID.
	 */
	public abstract void closeFlowInstance(String fid) throws WIException;

}
