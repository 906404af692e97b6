/*
 * Wraps a TopBPM process instance as a WIFlowInstance. It copies the start and end times, ended
 * flag, owning flow, variables, key and current open task into the inherited fields. The state is
 * filled either from a live ProcessInstance or by reloading it by id, and each reload or close
 * opens and closes its own context.
 */
package com.melvavio.topbpm.commonface.topbpm;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.commonface.base.WIConstant;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.exception.ErrorCode;
import com.melvavio.topbpm.commonface.exception.WIException;
import com.melvavio.topbpm.graph.def.ProcessDefinition;
import com.melvavio.topbpm.graph.exe.ProcessInstance;
import com.melvavio.topbpm.taskmgmt.exe.TaskInstance;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TOPBPMWIFlowInstance extends WIFlowInstance {
	
	private static Log log = LogFactory
			.getLog(WIConstant.LOGGER_NAME);
	
	private TopBPMConfiguration TOPBPMConfiguration = TopBPMConfiguration
		.getInstance();
	
	//TOPBPMContext
	private TopBPMContext context = null;
	
	private ProcessInstance PI = null;
	
	private ProcessDefinition PD = null;
	
	public static WIFlowInstance getInstance (String FID)throws WIException{
		return new TOPBPMWIFlowInstance(FID);
	}
	
	 /**
	  * Building from an id loads all state immediately through refresh, so a bad or unknown id
	  * fails here.
	  */
	 public TOPBPMWIFlowInstance(String FID)
     throws WIException{
		 super(FID);
		 refresh();
	 }
	 
	 /**
	  * Copies state from an instance that is already loaded and opens no context, so it can run
	  * inside the caller's open context.
	  */
	 public TOPBPMWIFlowInstance(ProcessInstance pi) throws WIException{
		 super(String.valueOf(pi.getId()));
		 PI = pi;
		 startTime = PI.getStart().toString();
		 // An instance that has not ended gets an empty finished time rather than null.
		 finishedTime = PI.getEnd() == null ? "":PI.getEnd().toString();
		 isFinished = PI.hasEnded();
		 PD = PI.getProcessDefinition();
		 // The definition's integer version always passes the numeric check in the TOPBPMWIFlow
		 // constructor.
		 flow = new TOPBPMWIFlow(PD.getName(),Integer.toString(PD.getVersion()));
		 flow.setFlowId(String.valueOf(PD.getId()));
		 valueMap = pi.getContextInstance().getVariables();
		 key = pi.getKey();
		 Collection col = PI.getTaskMgmtInstance().getTaskInstances();
		 if(col==null)
			 return;
		 // When several tasks are open, the last one visited sets both the current node name and
		 // the next task id.
		 for(Iterator it=col.iterator();it.hasNext();){
			// 记录当前打开的任务
			TaskInstance taskIns = (TaskInstance)it.next();
			if(taskIns.isLast() || !taskIns.isOpen())
				continue;
			setCurrentNodeName(taskIns.getName());
			setNextTaskId(String.valueOf(taskIns.getId()));
		}
	 }
	 
	 /**
	  * Opens a fresh context on each call. Long.valueOf parses the id, so "abc" throws
	  * NumberFormatException, which is wrapped as TITB04.
	  */
	 protected void refresh() throws WIException{
		 context = TOPBPMConfiguration.createTopBPMContext();
		 try{
			 PI = context.getProcessInstance(Long.valueOf(fID).longValue());
			 PD = PI.getProcessDefinition();
			 startTime = PI.getStart().toString();
			 finishedTime = PI.getEnd() == null ? "":PI.getEnd().toString();
			 isFinished = PI.hasEnded();
			 flow = new TOPBPMWIFlow(PD.getName(),Integer.toString(PD.getVersion()));
			 flow.setFlowId(String.valueOf(PD.getId()));
			 valueMap = PI.getContextInstance().getVariables();
			 key = PI.getKey();
			 Collection col = PI.getTaskMgmtInstance().getTaskInstances();
			 for(Iterator it=col.iterator();it.hasNext();){
				// 记录当前打开的任务
				TaskInstance taskIns = (TaskInstance)it.next();
				if(taskIns.isLast() || !taskIns.isOpen())
					continue;
				setCurrentNodeName(taskIns.getName());
				setNextTaskId(String.valueOf(taskIns.getId()));
			}
		 } catch(WIException wiex){
				log.error("Error TOPBPMWIFlowInstance:refresh", wiex);
				throw wiex;
		 }catch(Exception ex){
				log.error("Error TOPBPMWIFlowInstance:refresh", ex);
				throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOWINSTANCE_REFRESH,ex.getLocalizedMessage(),ex);
		 } finally{
			context.close();
		 }
	 }
	 
	 /**
	  * Reloads the instance by id in a new context and ends it. Every failure, including a
	  * WIException, is wrapped as TITB05.
	  */
	 public void close() throws WIException{
		 context = TOPBPMConfiguration.createTopBPMContext();
		 try{
			PI = context.getProcessInstance(Long.valueOf(fID).longValue());
			PI.end();
		 }catch(Exception ex){
				log.error("Error TOPBPMWIFlowInsance:close", ex);
				throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOWINSANCE_CLOSE,ex.getLocalizedMessage(),ex);
		 }finally{
			 context.close();
		 }
	 }

	/**
	 * Returns the instance last loaded or passed in; after refresh or close, the context it was
	 * read through has already been closed.
	 */
	public ProcessInstance getPI() {
		return PI;
	}

	public void setPI(ProcessInstance pi) {
		PI = pi;
	}
}
