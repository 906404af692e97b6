/*
 * Wraps one workflow-engine task instance behind the WITask interface and keeps the inherited
 * fields in step with it. Most operations take a fresh context from the configuration singleton,
 * reload the task by its numeric id, apply one change, and close the context in a finally block.
 * Failures are logged and rethrown as WIException with an error code per operation. init copies
 * task and process data into the inherited fields, and doTask ends the task and assigns actors to
 * the next open task.
 */
package com.melvavio.topbpm.commonface.topbpm;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.commonface.base.WIConstant;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.exception.ErrorCode;
import com.melvavio.topbpm.commonface.exception.WIException;
import com.melvavio.topbpm.graph.exe.ProcessInstance;
import com.melvavio.topbpm.taskmgmt.exe.TaskInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TOPBPMWITask extends WITask
{
	/**
	 * Shared by all instances and written under the common workflow logger name.
	 */
	private static Logger log = Logger
			.getLogger(WIConstant.LOGGER_NAME);
	
	/**
	 * Task状态中的待处理状态
	 */
	public static final String TASK_STATUS_READY = "0";
	
	/**
	 * Task状态中的处理中状态
	 */
	public static final String TASK_STATUS_CLAIMED = "1";

	
	/**
	 * Every context this class opens comes from this singleton.
	 */
	private TopBPMConfiguration TOPBPMConfiguration = TopBPMConfiguration.getInstance();
	
	/**
	 * Replaced on each call, so it only holds the most recent context.
	 */
	private TopBPMContext context = null;
	
	private ProcessInstance PI = null;
	
	/**
	 * Reloaded by most operations, so it reflects the last load rather than the state at
	 * construction.
	 */
	private TaskInstance TI = null;
	
	/**
	 * Filled from the task's variables by init, or by setValueMap.
	 */
	private Map valueMap = null;

	public TOPBPMWITask()
	{
		super();
	}

	
	/**
	 * 创建用于维护流程的任务对象实例
	 * 
	 * @param TaskId 任务ID
	 *
	 * @return WITask
	 */
	public static WITask getInstance(String TaskId) throws WIException
	{
		return new TOPBPMWITask(TaskId);
	}

	
	/**
	 * 构造任务实例
	 * 
	 * @param TaskId 任务ID
	 * 
	 * @throws WIException 出错时抛出本异常
	 */
	public TOPBPMWITask(String TaskId) throws WIException
	{
		super(TaskId);
		// Loads engine state at once; a taskId that does not parse as a long fails here and is
		// wrapped as a WIException.
		refresh();
	}

	
	/**
	 * 利用Task实例创建任务实例
	 * @param ti Task实例
	 */
	public TOPBPMWITask(TaskInstance ti)
	{
		// No context is opened; the given instance is used as is, and init then sets taskId again
		// from the same id.
		super(String.valueOf(ti.getId()));
		init(ti);
	}
	
	
	/**
	 * 刷新任务状态
	 * 
	 * @throws WIException
	 *             出错时抛出本异常
	 */
	public void refresh() throws WIException
	{
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			// taskId must be a decimal long, for example "42" becomes 42L.
			TaskInstance ti = context.getTaskInstance(Long.valueOf(taskId));
			
			init(ti);
			
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask refresh", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_REFRESH, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			// Closed even when loading fails; the TI kept by init came from this context.
			context.close();
		}
	}

	/**
	 * 获取任务所属流程实例
	 * 
	 * @return WIFlowInstance
	 * @throws WIException
	 *             出错时抛出本异常
	 */
	protected WIFlowInstance getFlowInstance() throws WIException
	{
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			TI = context.getTaskInstance(Long.valueOf(taskId));
			PI = TI.getProcessInstance();

			// The new flow instance receives the process id as a decimal string.
			return new TOPBPMWIFlowInstance(Long.toString(PI.getId()));
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask getFlowInstance", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_GETFLOWINSTANCE, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * 锁定任务，将任务的状态设置为处理中
	 * 
	 * @throws WIException
	 *             出错时抛出本异常
	 */
	public void lock() throws WIException
	{
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			TI = context.getTaskInstance(Long.valueOf(taskId));
			// Paired with release, which sets blocking back to false; the cached task state is not
			// recomputed.
			TI.setBlocking(true);
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask lock", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_LOCK, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * 转发任务
	 * 
	 * @param NewUserName
	 *            转发的目标用户名称
	 * @throws WIException
	 *             出错时抛出本异常
	 */
	public void forward(String NewUserName) throws WIException
	{
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			TI = context.getTaskInstance(Long.valueOf(taskId));
			// Only the engine's actor changes; the cached owner and userName keep their old values
			// until refresh.
			TI.setActorId(NewUserName);
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask forward", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_FORWARD, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * 保存任务（取消任务实例）
	 * 
	 * @throws WIException
	 *             出错时抛出本异常
	 */
	public void keep() throws WIException
	{
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			TI = context.getTaskInstance(Long.valueOf(taskId));
			// Despite the method name, this cancels the task instance.
			TI.cancel();
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask keep", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_KEEP, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * 释放任务（解锁任务，任务状态为待处理）
	 * 
	 * @throws WIException
	 *             出错时抛出本异常
	 */
	public void release() throws WIException
	{
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			TI = context.getTaskInstance(Long.valueOf(taskId));
			TI.setBlocking(false);
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask release", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_RELEASE, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * 设置变量Map
	 * @param valueMap 变量Map
	 */
	public void setValueMap(Map valueMap)
	{
		// With a loaded task, the variables are pushed into it and valueMap is re-read from the
		// task so it shows the task's view; otherwise the map is only stored locally, as after the
		// no-argument constructor.
		if (TI != null) {
	      TI.setVariables(valueMap);
	      this.valueMap = TI.getVariables();
	    } else {
	      this.valueMap = valueMap;
	    }
	}

	/**
	 * 获取变量Map
	 * @return 变量Map
	 */
	public Map getValueMap()
	{
		return this.valueMap;
	}

	/**
	 * 获取指定变量
	 * @param key 指定变量的key
	 * @return 指定变量对象
	 */
	public Object getValue(String key)
	{
		// Reads straight from the task, so a null TI throws NullPointerException.
		return TI.getVariable(key);
	}

	/**
	 * 设置任务实例
	 * @param ti 任务实例
	 */
	public void setTI(TaskInstance ti) {
		// init is not called, so the inherited fields keep their earlier values.
		this.TI = ti;
	}

	/**
	 * 获取任务实例
	 * @return 任务实例
	 */
	public TaskInstance getTI() {
		return this.TI;
	}
	
	/**
	 * 处理任务
	 * 
	 * @param context
	 *            上下文环境
	 * @param status
	 *            任务处理状态
	 * @param assignUserNameList
	 *            下一环节任务指定执行人
	 * @param value
	 *            流程运转过程中维护的变量Map
	 * @param comment
	 *            审核意见
	 *
	 * @return String 下一环节处理的任务ID
	 */
	public String doTask(TopBPMContext context, String status, List assignUserNameList, Map value, String comment)
			throws WIException
	{
		// The caller owns this context; this overload never closes it.
		this.context = context;
		try {
			// The task is worked on as the given context holds it.
			TI = context.getTaskInstance(Long.valueOf(taskId));
			// 如果备注为null，则置空字符串
			TI.addComment(comment == null ? "" : comment);

			// Variables are written before end so they are on the task when it ends.
			setValueMap(value);
			this.TI.end(status);

			// Scans every task instance of the process, including the one just ended; the isOpen
			// check skips closed ones.
			Collection col = TI.getProcessInstance().getTaskMgmtInstance().getTaskInstances();
			
			String nextTaskId = null;
			for (Iterator it=col.iterator(); it.hasNext();){
				TaskInstance taskIns = (TaskInstance)it.next();
				// 只处理第一个未结束的非末尾任务
				if(!taskIns.isLast() && taskIns.isOpen()){
					// With no assignees, the next task keeps its assignment and only a warning is
					// logged, but its id is still returned.
					if (assignUserNameList == null || assignUserNameList.isEmpty())
					{
						log.warn(new StringBuffer("task instance[")
								.append(taskIns.getId())
								.append("] no assign actor")
								.toString());
					}
					else if (assignUserNameList.size() != 1)
					{
						// For several users the direct actor is cleared and the task is pooled,
						// for example ["a","b"] gives actor null and pooled actors a and b.
						taskIns.setActorId(null);
						String[] pooledActors = new String[assignUserNameList.size()];
						for (int i = 0; i < assignUserNameList.size(); i++)
						{
							pooledActors[i] = (String) assignUserNameList.get(i);
						}
						taskIns.setPooledActors(pooledActors);
					}
					else
					{
						// Exactly one user becomes the direct actor.
						taskIns.setActorId((String) assignUserNameList.get(0));
					}
					nextTaskId = String.valueOf(taskIns.getId());
					break;
				}
			}
			// Null when no open non-last task exists; only the first match in collection order is
			// assigned.
			return nextTaskId;
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask:doTask", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_DOTASK, ex.getLocalizedMessage(), ex);
		}
	}
	
	
	/**
	 * 处理任务
	 * 
	 * @param status
	 *            任务处理状态
	 * @param assignUserNameList
	 * 			    下一环节任务指定执行人
	 * @param value
	 * 			    流程运转过程中维护的变量Map
	 * @param comment
	 *            审核意见
	 *
	 * @return String 下一环节处理的任务ID
	 */
	public String doTask( String status, List assignUserNameList, Map value, String comment )
			throws WIException {
		// Opens its own context and closes it after the inner call; an inner WIException is
		// wrapped a second time with the same code.
		context = TOPBPMConfiguration.createTopBPMContext();
		try
		{
			return doTask(context, status, assignUserNameList, value, comment);
		}
		catch (Exception ex)
		{
			log.error("Error TOPBPMWITask:doTask", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWITASK_DOTASK, ex.getLocalizedMessage(), ex);
		}
		finally
		{
			context.close();
		}
	}

	/**
	 * 字段初始化
	 * 
	 * @param ti
	 *            Task 实例
	 */
	private void init(TaskInstance ti)
	{
		TI = ti;
		
		taskId = String.valueOf(TI.getId());
		
		taskName = TI.getName();
		
		userName = TI.getActorId();
		
		valueMap = TI.getVariables();
		
		PI = TI.getProcessInstance();
		// Process id, key, definition name and version are stored as strings for the inherited
		// fields.
		procInsId = String.valueOf(PI.getId());
		procKey = PI.getKey();
		procName = PI.getProcessDefinition().getName();
		procVersion = String.valueOf(PI.getProcessDefinition().getVersion());
		procStartTime = PI.getStart();
		
		taskStartTime = TI.getStart();
		taskEndTime = TI.getEnd();
		owner = TI.getActorId();
		
		// A null or empty actor gives ready ("0"), and any other actor gives claimed ("1").
		if (StringUtils.isEmpty(owner))
		{
			setTaskState(TASK_STATUS_READY);
		}
		else
		{
			setTaskState(TASK_STATUS_CLAIMED);
		}
		
		Set pooledActors = TI.getPooledActors();
		
		// Always a new list, left empty when the task has no pooled actors.
		potentialOwner = new ArrayList();
		if (pooledActors != null && !pooledActors.isEmpty())
		{
			potentialOwner.addAll(pooledActors);
		}
	}

}
