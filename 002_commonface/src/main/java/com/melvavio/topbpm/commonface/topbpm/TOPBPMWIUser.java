package com.melvavio.topbpm.commonface.topbpm;

import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.base.WIUser;
import com.melvavio.topbpm.commonface.exception.WIException;

import java.util.Map;

/**
 * Every task operation casts to TOPBPMWITask, so a task of another WITask type fails with
 * ClassCastException rather than WIException.
 */
public class TOPBPMWIUser extends WIUser
{

	/**
	 * 生成流程的参与者实例
	 * @param userName 参与者用户ID
	 * @param userPassword 参与者登录密码
	 * @return WIUser实例
	 */
	public static WIUser getInstance(String userName, String userPassword)
	{
		return new TOPBPMWIUser(userName, userPassword);
	}

	public TOPBPMWIUser(String UserName, String UserPassword)
	{
		super(UserName, UserPassword);
	}

	/**
	 * 任务参与者登录
	 * @return boolean = true 时为登录成功，=false 时为登录失败
	 * @throws WIException 出错时抛出本异常
	 */
	public boolean login() throws WIException
	{
		// Credentials are not checked. Login only sets the flag and always returns true.
		mLoginFlag = true;

		return true;
	}

	/**
	 * 任务参与者注销登录
	 * @throws WIException 出错时抛出本异常
	 */
	public void logout() throws WIException
	{

	}

	/**
	 * 修改任务参与者密码
	 * @param NewPassword 新密码
	 * @throws WIException 出错时抛出本异常
	 */
	public void changePassword(String NewPassword) throws WIException
	{

	}

	/**
	 * 任务参与者将一项任务转发给另一个参与者
	 * @param Task 任务对象
	 * @param NewUserName 转发的目标用户名称
	 * @throws WIException 出错时抛出本异常
	 */
	public void forwardTask(WITask Task, String NewUserName) throws WIException
	{
		TOPBPMWITask topbpmTask = (TOPBPMWITask) Task;

		topbpmTask.forward(NewUserName);
	}

	/**
	 * 任务参与者保存一项任务
	 * @param Task 任务对象
	 * @throws WIException 出错时抛出本异常
	 */
	public void keepTask(WITask Task) throws WIException
	{
		TOPBPMWITask topbpmTask = (TOPBPMWITask) Task;

		topbpmTask.keep();
	}

	/**
	 * 任务参与者锁定一项任务
	 * @param Task 任务对象
	 * @throws WIException 出错时抛出本异常
	 */
	public void lockTask(WITask Task) throws WIException
	{
		TOPBPMWITask topbpmTask = (TOPBPMWITask) Task;

		topbpmTask.lock();
	}

	/**
	 * 任务参与者释放一项任务
	 * @param Task 任务对象
	 * @throws WIException 出错时抛出本异常
	 */
	public void releasTask(WITask Task) throws WIException
	{
		TOPBPMWITask topbpmTask = (TOPBPMWITask) Task;

		topbpmTask.release();
	}

	/**
	 * 任务参与者设置任务相关的变量
	 * @param Task 任务对象
	 * @param Value 变量
	 * @throws WIException 出错时抛出本异常
	 */
	public void setValue(WITask Task, Map Value) throws WIException
	{
		TOPBPMWITask topbpmTask = (TOPBPMWITask) Task;

		// This writes through to the engine instance only when the task has one loaded. Otherwise
		// the map is only cached.
		topbpmTask.setValueMap(Value);
	}

	/**
	 * 任务参与者获取任务相关的变量
	 * @param Task 任务对象
	 * @return 任务相关的变量
	 * @throws WIException 出错时抛出本异常
	 */
	public Map getValue(WITask Task) throws WIException
	{
		TOPBPMWITask topbpmTask = (TOPBPMWITask) Task;

		// This returns the cached map, which reflects engine changes only after refresh or
		// setValueMap.
		return topbpmTask.getValueMap();
	}
}
