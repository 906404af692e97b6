/*
 * Adapts the generic WIFlow to the TopBPM engine. It checks the version when the flow is built,
 * then starts a process instance: it picks a definition, rejects a duplicate key, stores
 * variables, signals, and assigns open tasks. It returns a TOPBPMWIFlowInstance. Each start call
 * either opens and closes its own context or borrows one the caller keeps open.
 */
package com.melvavio.topbpm.commonface.topbpm;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.commonface.base.WIConstant;
import com.melvavio.topbpm.commonface.base.WIFlow;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIUser;
import com.melvavio.topbpm.commonface.exception.ErrorCode;
import com.melvavio.topbpm.commonface.exception.WIException;
import com.melvavio.topbpm.graph.def.ProcessDefinition;
import com.melvavio.topbpm.graph.exe.ProcessInstance;
import com.melvavio.topbpm.taskmgmt.exe.TaskInstance;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TOPBPMWIFlow extends WIFlow {

	private static Log log = LogFactory
			.getLog(WIConstant.LOGGER_NAME);

	private TopBPMConfiguration TOPBPMConfiguration = TopBPMConfiguration
			.getInstance();
	//TOPBPMContext
	private TopBPMContext context = null;

	/**
	 * Overwritten by each start call, so PI and FI hold only the most recent start's result.
	 */
	private ProcessInstance PI = null;

	private WIFlowInstance FI = null;

	public static WIFlow getInstance(String flowName,
			String flowVersion) throws WIException {
		return new TOPBPMWIFlow(flowName,
				flowVersion);
	}

	public TOPBPMWIFlow(String FlowName, String FlowVersion)
			throws WIException {
		super(FlowName, FlowVersion);
		// An empty version means the latest definition. Otherwise only digits pass, so "2" is
		// accepted and "2.1" throws TITB01.
		if (!StringUtils.isEmpty(flowVersion) && !StringUtils.isNumeric(flowVersion)){
			log.error("Error flowVersion must be number: current flowVersion = "+flowVersion);
			throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOW_CONSTRUCTOR_FLOWVERSION,"Error flowVersion must be number: current flowVersion = "+flowVersion);
		}
	}
	
	public WIFlowInstance start (WIUser wiUser, List assignUserList,
			String status, Map attribute, String key) throws WIException{
		// Passes a null context, so start creates its own context and closes it afterwards.
		return start(null,wiUser,assignUserList,status,attribute,key);
	}
	
	public WIFlowInstance start (TopBPMContext topContext, WIUser wiUser, List assignUserList,
			String status, Map attribute, String key) throws WIException{
		// Only a context created here is closed in finally; a context passed in by the caller
		// stays open for the caller to commit or close.
		boolean ownContext = false;
		if(topContext == null){
			ownContext = true;
			context = TOPBPMConfiguration.createTopBPMContext();
		}else{
			context = topContext;
		}
		try {
			context.setActorId(wiUser.getUserName());
			ProcessDefinition PD = context.getGraphSession()
					.findLatestProcessDefinition(flowName);
			if (StringUtils.isEmpty(flowVersion)) {
				PD = context.getGraphSession().findLatestProcessDefinition(
						flowName);
			} else {
				// isNumeric does not bound the size, so a version such as "99999999999" reaches
				// parseInt, throws NumberFormatException, and is wrapped as TITB03.
				PD = context.getGraphSession().findProcessDefinition(flowName,
						Integer.parseInt(flowVersion));
			}
			// The duplicate-key lookup runs only when a key is given, so instances without a key
			// are never checked against each other.
			if (!StringUtils.isEmpty(key)) {
				PI = context.getProcessInstance(PD, key);
				if (PI != null) {
					log.error("Error key: ProcessDefinition = "+PD.getName()+" key = "+key+" instances has existed");
					throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOW_START_PROCESS_KEY_EXIST,"Error key: ProcessDefinition = "+PD.getName()+" key = "+key+" instances has existed");
				}
			}
			PI = PD.createProcessInstance();
			//将参数放入上下文
			PI.getContextInstance().addVariables(attribute);
			// An empty status follows the default transition; any other value is used as the name
			// of the transition to take.
			if (StringUtils.isEmpty(status)) {
				PI.signal();
			} else {
				PI.signal(status);
			}
			// The key is set after signalling, so it is stored only once the process has moved
			// past its start node.
			PI.setKey(key);
			FI = new TOPBPMWIFlowInstance(PI);

			// Walks every task the signal produced and skips finished and last tasks. One user
			// becomes the actor; two or more become pooled actors. When several tasks are open, FI
			// ends up with the next task id of the last one visited.
			Collection col = PI.getTaskMgmtInstance().getTaskInstances();
			if (col != null) {
				for (Iterator it = col.iterator(); it.hasNext();) {
					// 指定任务执行人
					TaskInstance taskIns = (TaskInstance) it.next();
					if (taskIns.isLast() || !taskIns.isOpen())
						continue;
					if(assignUserList != null && !assignUserList.isEmpty()){
						if(assignUserList.size() == 1){
							taskIns.setActorId((String)assignUserList.get(0));
						}else{
							String[] pooledActors = new String[assignUserList.size()];
							taskIns.setPooledActors((String[])assignUserList.toArray(pooledActors) );
						}
					}
					FI.setCurrentUserName(wiUser.getUserName());
					FI.setNextTaskId(String.valueOf(taskIns.getId()));
				}
			}
			return FI;
		} catch (WIException wiex) {
			log.error("Error TOPBPMWIFlow:start", wiex);
			throw wiex;
		} catch (Exception ex) {
			log.error("Error TOPBPMWIFlow:start", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOW_START, ex.getLocalizedMessage(), ex);
		} finally {
			if(ownContext)
				context.close();
		}
	}

	/**
	 * A simpler start that always uses the latest definition, its own context, no variables and no
	 * key. FI is built from the id, so its constructor reloads the instance through refresh in a
	 * second context.
	 */
	public WIFlowInstance start(WIUser wiUser) throws WIException {
		context = TOPBPMConfiguration.createTopBPMContext();
		try {
			context.setActorId(wiUser.getUserName());
			ProcessDefinition PD = context.getGraphSession()
					.findLatestProcessDefinition(flowName);
			PI = PD.createProcessInstance();
			PI.signal();
			FI = new TOPBPMWIFlowInstance(String.valueOf(PI.getId()));
			return FI;
		} catch (WIException wiex) {
			log.error("Error TOPBPMWIFlow:start", wiex);
			throw wiex;
		} catch (Exception ex) {
			log.error("Error TOPBPMWIFlow:start", ex);
			throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOW_START, ex.getLocalizedMessage(), ex);
		} finally {
			context.close();
		}
	}

}
