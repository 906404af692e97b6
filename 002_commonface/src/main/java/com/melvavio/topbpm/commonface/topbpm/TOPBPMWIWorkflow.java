/*
 * Adapts the generic WIWorkflow interface to the TopBPM engine. Most public operations open a
 * TopBPMContext through getCurrentContext and resolve task instances, process instances or
 * definitions through it. They wrap the results as TOPBPMWITask, TOPBPMWIFlowInstance or
 * TOPBPMWIFlow, then close the context in a finally block. The only state shared between calls is
 * the optional Session or Connection given at construction, which is attached to each new context.
 * Task lists come either from the extension query service, when TOPBPMVariableProp enables it, or
 * from the engine. On the engine path, the user name, the task state ("0", "1" or empty), the flow
 * name, the version and the task name decide whether to scan process instances, fetch group or
 * personal lists, or filter and page in memory through tasksOfFlow. Versions are normalised by
 * operFlowVersion and task ids are checked by getTaskInstance before they are used.
 */
package com.melvavio.topbpm.commonface.topbpm;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.TopBPMPageQueryResult;
import com.melvavio.topbpm.commonface.base.WIConstant;
import com.melvavio.topbpm.commonface.base.WIFlowFactory;
import com.melvavio.topbpm.commonface.base.WIFlowInstance;
import com.melvavio.topbpm.commonface.base.WIPageQueryResult;
import com.melvavio.topbpm.commonface.base.WITask;
import com.melvavio.topbpm.commonface.base.WIUser;
import com.melvavio.topbpm.commonface.base.WIUserFactory;
import com.melvavio.topbpm.commonface.base.WIWorkflow;
import com.melvavio.topbpm.commonface.exception.ErrorCode;
import com.melvavio.topbpm.commonface.exception.WIException;
import com.melvavio.topbpm.ext.ExtTransTaskInstanceService;
import com.melvavio.topbpm.ext.TOPBPMPageQueryResult;
import com.melvavio.topbpm.ext.TOPBPMVariableProp;
import com.melvavio.topbpm.ext.TransTaskInstance;
import com.melvavio.topbpm.graph.def.ProcessDefinition;
import com.melvavio.topbpm.graph.exe.ProcessInstance;
import com.melvavio.topbpm.taskmgmt.exe.TaskInstance;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Builds a fresh context for each operation rather than holding one open. An instance can
 * therefore serve many calls, and all of them run against the same Session or Connection, if one
 * was supplied.
 */
public class TOPBPMWIWorkflow  extends WIWorkflow {

    /**
     * Static logger under the WIConstant logger name, shared by all instances; the error paths
     * below log here before they throw.
     */
    private static Logger log = Logger.getLogger(WIConstant.LOGGER_NAME);

    /**
     * Engine configuration fetched once when the class loads; getCurrentContext asks it for a new
     * context on every call.
     */
    private static TopBPMConfiguration TOPBPMConfiguration = TopBPMConfiguration.getInstance();
    /**
     * Set only by the Session constructor; when it is non-null it takes precedence over connection
     * in getCurrentContext.
     */
    private Session session = null;
    /**
     * Set only by the Connection constructor, and read only when session is null.
     */
    private Connection connection = null;

    /**
     * Creates a new context bound to the session or connection given at construction, if any.
     */
    public TopBPMContext getCurrentContext() throws WIException {
        // A new context is made on each call, so the caller owns it and must close it, as the
        // wrapper methods below do in their finally blocks.
        TopBPMContext context = TOPBPMConfiguration.createTopBPMContext();
        // The checks are ordered so that session wins; with neither set, the context is returned
        // just as the configuration created it.
        if (session != null) {
            context.setSession(session);
        }
        else if (connection != null) {
            context.setConnection(connection);
        } 
        return context;
    }
    
    /**
     * Later contexts are bound to this Hibernate session instead of one the configuration would
     * supply.
     */
    public TOPBPMWIWorkflow(Session session) throws WIException {
        this.session = session;
    }
    /**
     * Later contexts are bound to this JDBC connection; used only because no session is set.
     */
    public TOPBPMWIWorkflow(Connection conn) throws WIException {
        connection = conn;
    }
    /**
     * Unbound instance: every context comes straight from the configuration.
     */
    public TOPBPMWIWorkflow() throws WIException {
    }

    /**
     * Picks the constructor by the runtime type of obj, testing Session first and then Connection.
     * Any other object, including null, gives an unbound instance rather than an error.
     */
    public static WIWorkflow getInstance(Object obj) throws WIException {
        if (obj instanceof Session) {
            return new TOPBPMWIWorkflow((Session)obj);
        }
        else if (obj instanceof Connection) {
            return new TOPBPMWIWorkflow((Connection)obj);
        }

        return new TOPBPMWIWorkflow();
    }

    /**
     * The user is logged in before it is returned, so a failed login surfaces from login() and no
     * user object is handed back.
     */
    public WIUser createWFUser(String userName, String password) throws WIException {
        TOPBPMWIUser user = new TOPBPMWIUser(userName, password);
        user.login();
        return user;
    }
    /**
     * Returns one entry per deployed definition, not per flow name. For example, a flow deployed
     * as versions 1 and 2 yields two TOPBPMWIFlow objects, with versions "1" and "2".
     */
    public List getFlowList(String userName, String password) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // The actor id is set only for a non-empty name; a null or empty user leaves the
            // context's actor as it was created.
            if (!StringUtils.isEmpty(userName)) {
                context.setActorId(userName);
            }
            ProcessDefinition PD = null;
            List FlowList = new ArrayList();
            List PDList = context.getGraphSession().findAllProcessDefinitions() ;
            Iterator iter = PDList.iterator() ;
            while (iter.hasNext()){
               PD = (ProcessDefinition)iter.next() ;
               TOPBPMWIFlow Flow = new TOPBPMWIFlow(PD.getName(), Integer.toString(PD.getVersion()));
               FlowList.add(Flow);
            }

            return FlowList;
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getFlowList", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getFlowList", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETFLOWLIST, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    /**
     * @param userName
     * @param password
     * @param taskState
     * @param pageIndex
     * @param pageSize
     * @param transMap
     * @return
     * @throws WIException
     * @see com.melvavio.topbpm.commonface.base.WIWorkflow#getTaskList(java.lang.String, java.lang.String, java.lang.String, java.lang.Integer, java.lang.Integer, java.util.Map)
     */
    public WIPageQueryResult getTaskList(String userName, String password, String taskState, Integer pageIndex,
            Integer pageSize, Map transMap) throws WIException {
        try {
            // Delegates with no flow name, version or task name. With extension queries off, this
            // reaches the seven-argument getTaskListWF with a null version, which operFlowVersion
            // turns into FLOW_LAST_VERSION.
            return getTaskList(userName, password, null, null, null, taskState, pageIndex, pageSize, transMap);
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getTaskList", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, ex.getLocalizedMessage(), ex);
        }
    }
    public WITask getTask(String taskId) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // The private getTask does the lookup and the wrapping inside this one context, before
            // the finally block closes it.
            return getTask(context, taskId);
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getTask", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    /**
     *
     * <p>Title: getTaskList</p>
     * <p>Description: 
     *  this method get worlflow task list by flowName if per version,
     *  taskName and taskState,page information</p>
     * <p>input parameter description</p>
     * <p>input parameter flowName  : 流程的名称
     * <p>input parameter version   : null 为查找最大版本,
     *                                'FLOW_ALL_VERSION' 为所有版本
     *                                数字    直接查找指定版本
     * <p>input parameter taskName  : null 只查找按以上限制的流程
     *                                否则 增加按节点过滤
     * <p>input parameter taskState : null 和 "" 时按分页查询共同任务
     * <p>input parameter pageIndex : 查询开始页
     * <p>input parameter pageSize  : 查询一页记录数
     * <p>taskState解释:
     * <p>  "0" : 公共任务
     * <p>  "1" : 个人任务
     * <p>@param userName
     * <p>@param password
     * <p>@param flowName
     * <p>@param version
     * <p>@param taskName
     * <p>@param taskState
     * <p>@param pageIndex
     * <p>@param pageSize
     * <p>@param transMap
     * <p>@return
     * <p>@throws WIException
     * <p>@see com.melvavio.topbpm.commonface.base.WIWorkflow#getTaskList(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Integer, java.lang.Integer, java.util.Map)
     */
    public WIPageQueryResult getTaskList(String userName, String password, String flowName, String version, String taskName,
            String taskState, Integer pageIndex, Integer pageSize, Map transMap) throws WIException {
        
        try {
            
            // The choice between the extension query service and the engine path is read from
            // TOPBPMVariableProp on every call, not cached.
            if(TOPBPMVariableProp.isUserExtTaskQuery()) { 
                // 使用扩展查询
                
                TopBPMContext context = getCurrentContext();
                // The service receives all the arguments and the context, and does the selection
                // and paging itself; this branch only converts the rows it returns.
                TOPBPMPageQueryResult pageQueryReuslt = ExtTransTaskInstanceService.queryTaskList(userName,password
                                                            ,flowName,version,taskName,taskState,pageIndex,pageSize,transMap,context);
                
                WIPageQueryResult wiPageQueryResult = new WIPageQueryResult();
                // The total comes from the service, so it can be larger than the rows on this
                // page, for example 42 in all with 10 rows returned.
                wiPageQueryResult.setTotalCount(pageQueryReuslt.getTotalCount());
                wiPageQueryResult.setQueryResult(new ArrayList());
                
                Iterator it = pageQueryReuslt.getQueryResult().iterator();
                String value = null;
                TransTaskInstance transTaskInstance = null;
                TOPBPMWITask topbpmWITask = null;
                
                // Reflection target for the getters called below. It is cached in the static
                // transTaskInstanceClass, so Class.forName runs only while that cache is still
                // null.
                Class clazz = transTaskInstanceClass;
                if (clazz == null) {
                    try {
                        clazz = Class.forName("com.melvavio.topbpm.ext.TransTaskInstance");
                    }
                    catch (ClassNotFoundException e) {
                        // A missing extension class becomes an Error. The catch (Exception) clause
                        // below does not catch it, so it leaves the method unwrapped.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    transTaskInstanceClass = clazz;
                }
                
                while(it.hasNext()) {
                    transTaskInstance = (TransTaskInstance)it.next();
                    topbpmWITask = new TOPBPMWITask();
                    topbpmWITask.setTaskId(String.valueOf(transTaskInstance.getTaskId()));
                    // Every row is marked ready and owned by the querying user, whatever its state
                    // in the extension table.
                    topbpmWITask.setTaskState(TOPBPMWITask.TASK_STATUS_READY);
                    topbpmWITask.setOwner(userName);
                    
                    // The keys of the trans variable map become the keys of the task's valueMap;
                    // TOPBPMVariableProp.getVariable maps each key to a TransTaskInstance property
                    // name.
                    Map variableMap = TOPBPMVariableProp.getTransVariableMap();
                    Iterator itt = variableMap.keySet().iterator();
                    Map valueMap = new HashMap();
                    
                    while(itt.hasNext()) {
                        String trans = (String)itt.next();
                        String variable = TOPBPMVariableProp.getVariable(trans);
                        
                        // The getter name is built by upper-casing the first letter, so a variable
                        // "applyNo" calls getApplyNo() with no arguments. The result is cast to
                        // String, so a getter of another type throws ClassCastException, and an
                        // empty variable name makes substring throw; the generic catch wraps both.
                        value = (String)clazz.getMethod(new StringBuffer("get").append(
                                variable.substring(0, 1).toUpperCase()).append(
                                variable.substring(1)).toString(), null).invoke(transTaskInstance, null);
                        
                        // Null property values are left out, so a key missing from valueMap means
                        // a null value, not an unknown key.
                        if (value != null) {
                            valueMap.put(trans, value);
                        }
                    }
                    topbpmWITask.setValueMap(valueMap);
                    
                    // Ids are converted with String.valueOf, giving the same numeric string form
                    // that getTask and doTask accept as a task id.
                    topbpmWITask.setProcInsId(String.valueOf(transTaskInstance.getPiid()));
                    topbpmWITask.setProcName(transTaskInstance.getProcessName());
                    topbpmWITask.setProcStartTime(transTaskInstance.getProcessStart());
                    topbpmWITask.setProcVersion(transTaskInstance.getVersion());
                    topbpmWITask.setTaskStartTime(transTaskInstance.getTaskStart());
                    topbpmWITask.setTaskEndTime(transTaskInstance.getTaskEnd());
                    topbpmWITask.setTaskName(transTaskInstance.getTaskName());
                    topbpmWITask.setUserName(userName);
                    
                    wiPageQueryResult.getQueryResult().add(topbpmWITask);
                    
                }
                return wiPageQueryResult;
            }else{
                
                // 使用工作流查询接口
                if (StringUtils.isEmpty(taskName)) {
                    // A null or empty task name uses the overload without a name filter; otherwise
                    // tasks must carry exactly that name.
                    return getTaskListWF(userName, password, flowName, version, taskState, pageIndex, pageSize);
                }
                else {
                    return getTaskListWF(userName, password, flowName, version, taskName, taskState, pageIndex, pageSize);
                }
            }
        }
        catch (WIException e) {
            // Errors that already carry a code pass through; all others get the GETTASKLIST code
            // below.
            log.error("get task List error", e);
            throw e;
        }
        catch (Exception e) {
            log.error("get task List error", e);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, e.getLocalizedMessage(), e);
        }
        
    }
 
    /**
     * 按流程名称和版本查询任务列表，不按任务名称过滤
     * @param userName 用户id
     * @param password 密码 
     * @param flowName 流程名称
     * @param version 流程版本号
     * @param taskState 类型（个人或共同）
     * @param pageIndex 页码
     * @param pageSize  每页长度
     * @return
     * @throws WIException
     */
    public WIPageQueryResult getTaskListWF(String userName, String password, String flowName, String version, String taskState,
            Integer pageIndex, Integer pageSize) throws WIException {
        // One context serves the whole query. The actor list holds only userName, which may be
        // null, but it is read only on the per-user path.
        TopBPMContext context = getCurrentContext();
        List actors = new ArrayList();
        actors.add(userName);

        try {
            TaskInstance ti = null;
            List wiTaskList = new ArrayList();
            List taskList = new ArrayList();
            List pooledTaskList = new ArrayList();
            int totalCount = 0;

            WIPageQueryResult pageQueryResult = new WIPageQueryResult();

            // After this call, version is FLOW_LAST_VERSION, FLOW_ALL_VERSION or a digit string,
            // so the Integer.parseInt calls below and in tasksOfFlow never see letters. A digit
            // string too long for an int still throws there and is wrapped by the generic catch.
            version = operFlowVersion(version);

            // With no user, tasks are found by scanning every instance of the chosen definitions,
            // not through an assignment list. This path needs an existing flow name and ignores
            // the task state and paging arguments.
            if (StringUtils.isEmpty(userName)) {
                // The latest definition is fetched first to check that the flow exists, so a
                // missing flow is an error even when a specific version is asked for.
                ProcessDefinition PD = context.getGraphSession().findLatestProcessDefinition(flowName);
                if (PD == null) {
                    log.error(new StringBuffer("Error:flow no exist: flow name = ").append(flowName).toString());
                    throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST_FLOWNAME_NOEXIST, new StringBuffer(
                    	    "Error TOPBPMWIWorkflow:getTaskList flow no exist: flow name = ").append(flowName).toString());
                }

                int versionNum = PD.getVersion();

                List pdList = new ArrayList();
                // FLOW_ALL_VERSION takes every deployed version and FLOW_LAST_VERSION only the
                // latest. A number takes only that version, and a version that was never deployed
                // gives an empty result, not an error.
                if (StringUtils.equals(version, FLOW_ALL_VERSION)) {
                    pdList = context.getGraphSession().findAllProcessDefinitionVersions(flowName);
                }
                else if (StringUtils.equals(version, FLOW_LAST_VERSION)) {
                    pdList.add(PD);
                }
                else {
                    ProcessDefinition PD1 = context.getGraphSession().findProcessDefinition(flowName,
                            Integer.parseInt(version));
                    if(PD1!=null)
                    {
                      pdList.add(PD1);
                    }
                }
                Iterator pdListIt = pdList.iterator();
                while (pdListIt.hasNext()) {
                    ProcessDefinition pd = (ProcessDefinition) pdListIt.next();

                    List piList = context.getGraphSession().findProcessInstances(pd.getId());
                    Iterator piListIt = piList.iterator();
                    while (piListIt.hasNext()) {
                        ProcessInstance pi = (ProcessInstance) piListIt.next();
                        // Ended instances are skipped as a whole. Within live ones only open,
                        // unsuspended tasks are kept, so a task suspended by keepTask is hidden
                        // here.
                        if (!pi.hasEnded()) {
                            List taskInstanceList = new ArrayList(pi.getTaskMgmtInstance().getTaskInstances());
                            Iterator taskInstanceListIt = taskInstanceList.iterator();
                            while (taskInstanceListIt.hasNext()) {
                                TaskInstance tii = (TaskInstance) taskInstanceListIt.next();
                                if (tii.isOpen() && !tii.isSuspended()) {
                                    TOPBPMWITask task = new TOPBPMWITask(tii);
                                    wiTaskList.add(task);
                                }
                            }
                        }
                    }
                }
            }
            else {
                // With a user, taskState picks the source: empty and "0" both read the tasks
                // pooled for the user, "1" reads the tasks assigned to the user, and any other
                // value is rejected with the GETTASKLIST code.
                if (StringUtils.isEmpty(taskState)) {
                    log.warn("task state is empty ,so no support page for claimed task ");

                    // Paging is left to the context only when there is no flow name. With a flow
                    // name, the whole group list is fetched so that tasksOfFlow can filter first
                    // and page afterwards; a page cut before filtering would drop matches.
                    if (StringUtils.isEmpty(flowName) && pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
                        TopBPMPageQueryResult topbpmPageQueryResult = context.getGroupTaskList(actors, pageIndex, pageSize);
                        taskList.addAll(topbpmPageQueryResult.getQueryResult());
                        totalCount = topbpmPageQueryResult.getTotalCount();
                    }
                    else {
                        pooledTaskList = context.getGroupTaskList(actors);
                        taskList.addAll(pooledTaskList);
                        totalCount = pooledTaskList.size();
                    }

                }
                else if (taskState.equals("1")) {
                    // Personal tasks are never paged here: the full list is returned, and its size
                    // is the total.
                    taskList = context.getTaskList(userName);
                    totalCount = taskList.size();
                }
                else if (taskState.equals("0")) {
                    if (StringUtils.isEmpty(flowName) && pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
                        TopBPMPageQueryResult topbpmPageQueryResult = context.getGroupTaskList(actors, pageIndex, pageSize);
                        taskList.addAll(topbpmPageQueryResult.getQueryResult());
                        totalCount = topbpmPageQueryResult.getTotalCount();
                    }
                    else {
                        pooledTaskList = context.getGroupTaskList(actors);
                        taskList.addAll(pooledTaskList);
                        totalCount = pooledTaskList.size();
                    }
                }
                else {
                    throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, "Error TOPBPMWIWorkflow:getTaskList inputparam[taskState] error");
                }
                // With a flow name, only the user's tasks of that flow and version are kept, and
                // paged here. Otherwise the TaskInstance list from the context is wrapped in
                // TOPBPMWITask as is, not filtered by state.
                if (!StringUtils.isEmpty(flowName)) {
                    // Page arguments are dropped for state "1", so a user's personal tasks of one
                    // flow come back whole, while group tasks are sliced by tasksOfFlow after
                    // filtering. The result is returned directly, so the totalCount worked out
                    // above plays no part on this path.
                    return tasksOfFlow(taskList, context.getGraphSession().findLatestProcessDefinition(flowName), version, null,
                            "1".equals(taskState) ? null : pageIndex, pageSize);
                }
                // Without a flow name, each TaskInstance from the context is wrapped as it is; the
                // live, open and unsuspended checks applied elsewhere are not repeated here.
                for (Iterator taskListIt = taskList.iterator(); taskListIt.hasNext();) {
                    wiTaskList.add(new TOPBPMWITask((TaskInstance) taskListIt.next()));
                }
            }

            // A total of zero means no count was taken (the no-user scan) or the list was empty,
            // so the number of wrapped tasks is used; a scan that finds 7 tasks reports 7.
            if (totalCount == 0) {
                totalCount = wiTaskList.size();
            }

            pageQueryResult.setQueryResult(wiTaskList);
            pageQueryResult.setTotalCount(totalCount);

            return pageQueryResult;
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getTaskList", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getTaskList", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    /**
     * 按流程名称、版本和任务名称查询任务列表
     * @param userName 用户id
     * @param password 用户密码
     * @param flowName 流程名称
     * @param version 流程版本号
     * @param taskName 任务名称
     * @param taskState 任务类型（个人或共同）
     * @param pageIndex 页码
     * @param pageSize  每页长度
     * @return
     * @throws WIException
     */
    public WIPageQueryResult getTaskListWF(String userName, String password, String flowName, String version, String taskName,
            String taskState, Integer pageIndex, Integer pageSize) throws WIException {
        // Follows the seven-argument overload step by step, except that the task name filters
        // every path and the flow must exist before any branch is taken.
        TopBPMContext context = getCurrentContext();
        List actors = new ArrayList();
        actors.add(userName);

        try {
            TaskInstance ti = null;
            List wiTaskList = new ArrayList();
            List taskList = new ArrayList();
            List pooledTaskList = new ArrayList();
            int totalCount = 0;

            WIPageQueryResult pageQueryResult = new WIPageQueryResult();

            version = operFlowVersion(version);

            // Looked up before the user check, so here an unknown flow name fails on both paths.
            // PD is also reused as the latest definition that tasksOfFlow needs.
            ProcessDefinition PD = context.getGraphSession().findLatestProcessDefinition(flowName);
            if (PD == null) {
                log.error(new StringBuffer("Error:flow no exist: flow name = ").append(flowName).toString());
                throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST_FLOWNAME_NOEXIST, new StringBuffer(
                	    "Error TOPBPMWIWorkflow:getTaskList flow no exist: flow name = ").append(flowName).toString());
            }
            int versionNum = PD.getVersion();

            if (StringUtils.isEmpty(userName)) {

                List pdList = new ArrayList();
                if (StringUtils.equals(version, FLOW_ALL_VERSION)) {
                    pdList = context.getGraphSession().findAllProcessDefinitionVersions(flowName);
                }
                else if (StringUtils.equals(version, FLOW_LAST_VERSION)) {
                    pdList.add(PD);
                }
                else {
                    ProcessDefinition PD1 = context.getGraphSession().findProcessDefinition(flowName,
                            Integer.parseInt(version));
                    if(PD1!=null)
                    {
                      pdList.add(PD1);
                    }
                }
                Iterator pdListIt = pdList.iterator();
                while (pdListIt.hasNext()) {
                    ProcessDefinition pd = (ProcessDefinition) pdListIt.next();

                    List piList = context.getGraphSession().findProcessInstances(pd.getId());
                    Iterator piListIt = piList.iterator();
                    while (piListIt.hasNext()) {
                        ProcessInstance pi = (ProcessInstance) piListIt.next();
                        if (!pi.hasEnded()) {
                            List taskInstanceList = new ArrayList(pi.getTaskMgmtInstance().getTaskInstances());
                            Iterator taskInstanceListIt = taskInstanceList.iterator();
                            while (taskInstanceListIt.hasNext()) {
                                TaskInstance tii = (TaskInstance) taskInstanceListIt.next();
                                // StringUtils.equals treats two nulls as equal, so a null task
                                // name here matches only unnamed tasks, unlike tasksOfFlow, where
                                // null means no name filter.
                                if (tii.isOpen() && !tii.isSuspended() && StringUtils.equals(taskName, tii.getName())) {
                                    TOPBPMWITask task = new TOPBPMWITask(tii);
                                    wiTaskList.add(task);
                                }
                            }
                        }
                    }
                }
            }
            else {
                if (StringUtils.isEmpty(taskState)) {
                    log.warn("task state is empty ,so no support page for claimed task ");

                    // Same paging rule as the other overload: the context pages only when there is
                    // no flow name and the page arguments are valid.
                    if (StringUtils.isEmpty(flowName) && pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
                        TopBPMPageQueryResult topbpmPageQueryResult = context.getGroupTaskList(actors, pageIndex, pageSize);
                        taskList.addAll(topbpmPageQueryResult.getQueryResult());
                        totalCount = topbpmPageQueryResult.getTotalCount();
                    }
                    else {
                        pooledTaskList = context.getGroupTaskList(actors);
                        taskList.addAll(pooledTaskList);
                        totalCount = pooledTaskList.size();
                    }
                }
                else if (taskState.equals("1")) {
                    // Personal tasks are read in full and counted here; with a flow name they are
                    // filtered and left unpaged by tasksOfFlow.
                    taskList = context.getTaskList(userName);
                    totalCount = taskList.size();
                }
                else if (taskState.equals("0")) {
                    if (StringUtils.isEmpty(flowName) && pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
                        TopBPMPageQueryResult topbpmPageQueryResult = context.getGroupTaskList(actors, pageIndex, pageSize);
                        taskList.addAll(topbpmPageQueryResult.getQueryResult());
                        totalCount = topbpmPageQueryResult.getTotalCount();
                    }
                    else {
                        pooledTaskList = context.getGroupTaskList(actors);
                        taskList.addAll(pooledTaskList);
                        totalCount = pooledTaskList.size();
                    }
                }
                else {
                    throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, "Error TOPBPMWIWorkflow:getTaskList inputparam[taskState] error");
                }
                // Only the user's tasks of the flow, version and task name asked for, paged here.
                if (!StringUtils.isEmpty(flowName)) {
                    return tasksOfFlow(taskList, PD, version, taskName, "1".equals(taskState) ? null : pageIndex, pageSize);
                }
                Iterator taskListIt = taskList.iterator();
                while (taskListIt.hasNext()) {
                    wiTaskList.add(new TOPBPMWITask((TaskInstance) taskListIt.next()));
                }
            }

            if (totalCount == 0) {
                totalCount = wiTaskList.size();
            }

            pageQueryResult.setQueryResult(wiTaskList);
            pageQueryResult.setTotalCount(totalCount);

            return pageQueryResult;
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getTaskList", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getTaskList", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    
    
    /**
     * The tasks of taskList (a user's task instances) of the flow whose latest definition is given
     * (none when it is null), at the version given, and of the task name given unless it is null, as
     * TOPBPMWITask; one page of them (pageIndex counts from 0) when a page is asked for.
     */
    private WIPageQueryResult tasksOfFlow(List taskList, ProcessDefinition latest, String version, String taskName,
            Integer pageIndex, Integer pageSize) {
        List wiTaskList = new ArrayList();
        for (Iterator taskListIt = taskList.iterator(); taskListIt.hasNext();) {
            TaskInstance tii = (TaskInstance) taskListIt.next();
            // Each task's flow is read from its own process instance, so tasks from every version
            // of the flow reach the version test below.
            ProcessDefinition pd = tii.getProcessInstance().getProcessDefinition();
            // A task is kept when all of these hold: its flow name matches latest, its name
            // matches when taskName is given, and its version passes. The version passes for any
            // version under FLOW_ALL_VERSION, for latest.getVersion() under FLOW_LAST_VERSION, or
            // otherwise for the parsed number. For example, with latest at version 3 and version
            // "2", a task of version 2 is kept and one of version 3 is dropped.
            if (latest != null && StringUtils.equals(latest.getName(), pd.getName()) && (taskName == null || taskName.equals(tii.getName()))
                    && (StringUtils.equals(version, FLOW_ALL_VERSION) || pd.getVersion() == (StringUtils.equals(version,
                            FLOW_LAST_VERSION) ? latest.getVersion() : Integer.parseInt(version)))) {
                wiTaskList.add(new TOPBPMWITask(tii));
            }
        }
        WIPageQueryResult pageQueryResult = new WIPageQueryResult();
        // The total is the filtered count before slicing, so callers see the full number of
        // matches alongside a single page.
        pageQueryResult.setTotalCount(wiTaskList.size());
        // Slice bounds are clamped to the list size. With 25 matches and pageSize 10, pageIndex 2
        // gives items 20 to 24, and pageIndex 3 gives subList(25, 25), an empty page rather than
        // an exception. The slice is copied into a new list because subList is only a view of the
        // full list.
        if (pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
            wiTaskList = new ArrayList(wiTaskList.subList(Math.min(pageIndex * pageSize, wiTaskList.size()),
                    Math.min((pageIndex + 1) * pageSize, wiTaskList.size())));
        }
        pageQueryResult.setQueryResult(wiTaskList);
        return pageQueryResult;
    }

    public void setValue(String taskId, Map valueMap) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // getTask returns a task even when it is closed, suspended or in an ended instance,
            // after logging a warning, so values can be set on such tasks too.
            TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
            wiTask.setValueMap(valueMap);
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:setValue", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:setValue", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_SETVALUE, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    public void forwardTask(String taskId, String newUserName) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
            // Puts the task in a one-member pool and clears the assignee, so it becomes a group
            // task that newUserName must then claim, for example through lockTask.
            String[] pooledActor = { newUserName };
            wiTask.getTI().setPooledActors(pooledActor);
            wiTask.getTI().setActorId(null);
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:forwardTask", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:forwardTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_FORWARDTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    public List getFlowInstanceList(String userName, String password, String flowName, String version, String key)
            throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // The user name only sets the context's actor; the instances returned are not filtered
            // by it.
            if (!StringUtils.isEmpty(userName)) {
                context.setActorId(userName);
            }
            ProcessInstance pi = null;
            List fiList = new ArrayList();
            ProcessDefinition PD = null;
            TOPBPMWIFlowInstance flowIns = null;

            version = operFlowVersion(version);

            List PDList = new ArrayList();
            // FLOW_LAST_VERSION takes the latest definition of every flow when no name is given,
            // or of the named flow only; an unknown name leaves the list empty.
            if (StringUtils.equals(version, FLOW_LAST_VERSION)) {
                if (StringUtils.isEmpty(flowName)) {
                    PDList = context.getGraphSession().findLatestProcessDefinitions();
                }
                else {
                    // If this flow name is unknown, PD is null and the list stays empty.
                    PD = context.getGraphSession().findLatestProcessDefinition(flowName);
                    if (PD != null) {
                        PDList.add(PD);
                    }
                }
            }
            else if (StringUtils.equals(version, FLOW_ALL_VERSION)) {
                // FLOW_ALL_VERSION takes every definition of every flow when no name is given, or
                // every version of the named flow.
                if (StringUtils.isEmpty(flowName)) {
                    PDList = context.getGraphSession().findAllProcessDefinitions();
                }
                else {
                    PDList = context.getGraphSession().findAllProcessDefinitionVersions(flowName);
                }
            }
            else {
                // A numeric version only makes sense for one flow, so an empty name is rejected;
                // an unknown version just leaves the list empty.
                if (StringUtils.isEmpty(flowName)) {
                    log.error("flow name can't be empty if version is defined");
                    throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCELIST_FLOWNAME_EMPTY,
                            "Error TOPBPMWIWorkflow:getFlowInstanceList flow name can't be empty if version is defined");
                }
                PD = context.getGraphSession().findProcessDefinition(flowName, Integer.parseInt(version));
                if(PD!=null)
                {
                  PDList.add(PD);
                }
            }

            Iterator pdIt = PDList.iterator();
            List piList = null;
            Iterator it = null;
            while (pdIt.hasNext()) {
                PD = (ProcessDefinition) pdIt.next();

                // Without a key, every instance of the definition is returned, ended ones
                // included.
                if (StringUtils.isEmpty(key)) {
                    piList = context.getGraphSession().findProcessInstances(PD.getId());
                    it = piList.iterator();
                    while (it.hasNext()) {
                        pi = (ProcessInstance) it.next();
                        flowIns = new TOPBPMWIFlowInstance(pi);
                        fiList.add(flowIns);
                    }
                }
                else {
                    // Each definition is tried on its own: a lookup that throws is logged at warn
                    // level and skipped. With FLOW_ALL_VERSION, a key present only under version 2
                    // therefore yields one instance, and a key whose lookups all throw yields an
                    // empty list instead of an error.
                    try {
                        pi = context.getProcessInstance(PD, key);
                        flowIns = new TOPBPMWIFlowInstance(pi);
                        fiList.add(flowIns);
                    }
                    catch (Exception ex) {
                        log.warn( 
                        	    new StringBuffer("process name = ").append(PD.getName()).append(" key = ").append(key).
                        	    append(" not found").toString());
                    }
                }
            }
            return fiList;
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getFlowInstanceList", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getFlowInstanceList", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCELIST, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    /**
     * Returns taskInstance.getVariables() without checking whether the task is open, suspended or
     * ended. There is no catch, so errors other than WIException leave this method as they were
     * raised.
     */
    public Map getValue(String taskId) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // A non-numeric id raises TITB30 and an unknown one TITB29, as in getTaskInstance.
            TaskInstance taskInstance = getTaskInstance(context, taskId);
            if (taskInstance == null) {
                throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE_NOEXIST, new StringBuffer(
                	    "Error TOPBPMWIWorkflow:getTaskInstance TaskInstance no exist Task ID = ").append(taskId).toString());
            }

            return taskInstance.getVariables();
        }
        finally {
            context.close();
        }
    }

    /**
     * Suspends the task. The no-user scans and the private getTaskList then skip it, though
     * getTask still returns it with a warning.
     */
    public void keepTask(String taskId) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
            wiTask.getTI().suspend();
        }
        catch (WIException wiex) {
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:keepTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_KEEPTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    public void lockTask(String userName, String taskId) throws WIException {
        TopBPMContext context = getCurrentContext();
        try {
            // Claims the task by making userName its assignee; the pooled actors are left as they
            // were.
            TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
            wiTask.getTI().setActorId(userName);
            //说明:和releaseTask()一对操作
        }
        catch (WIException wiex) {
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:lockTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_LOCKTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    public void releaseTask(String taskId) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // Clears only the assignee, handing the task back to whatever pool it has, such as one
            // set by forwardTask or forwardTask2Group.
            TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
        	wiTask.getTI().setActorId(null);
            //说明:和lockTask()一对操作
        }
        catch (WIException wiex) {
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:releaseTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_RELEASETASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    public WIFlowInstance startFlow(String userName, String pwd, List assignUserNmList, String flowName, String version,
            String status, Map attribute, String key) throws WIException {
        TopBPMContext context = getCurrentContext();
        
        try {
            try {
                    // FLOW_LAST_VERSION is passed to WIFlowFactory as null, and FLOW_ALL_VERSION
                    // is rejected because an instance starts from one definition. operFlowVersion
                    // is not applied here, so other strings reach the factory as given.
                    if (StringUtils.equals(version, FLOW_LAST_VERSION)) {
                        version = null;
                    }
                    else if (StringUtils.equals(version, FLOW_ALL_VERSION)) {
                        log.error("Error Start Flow Version Can't be FLOW_ALL_VERSION");
                        throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_STARTFLOW_VERSION, "Error TOPBPMWIWorkflow:startFlow Version Can't be FLOW_ALL_VERSION");
                    }
                    TOPBPMWIFlow topBPMWIFlow = (TOPBPMWIFlow) WIFlowFactory.getInstance(flowName, version);
            
                    WIUser wiUser = WIUserFactory.getInstance(userName, pwd);
                    // The flow starts inside this method's context, and the start-flow task below
                    // is written through the same context before it is closed.
                    WIFlowInstance wiFlowInstance = topBPMWIFlow.start(context, wiUser, assignUserNmList, status, attribute, key);
                    
                    // create startFlow task
                    try {
                        // The start-flow task is recorded only when extension queries are on, so
                        // that the extension task list also shows the instance just started.
                        if(TOPBPMVariableProp.isUserExtTaskQuery()) {
                            ExtTransTaskInstanceService.createStartFlowInfoTask(userName,
                                    ((TOPBPMWIFlowInstance)wiFlowInstance).getPI(), context);
                        }
                    }
                    catch (Exception e) {
                        // A failure recording the start-flow task is raised with the flow-start
                        // code, so the caller sees the same code as for a failed start.
                        log.error("ExtTransTaskInstanceService:createStartFlowInfoTask error ", e);
                        throw new WIException(ErrorCode.ERROR_TOPBPMWIFLOW_START, e.getLocalizedMessage(), e);
                    }
                    
                    if (log.isDebugEnabled()) {
                        StringBuffer logInfo = new StringBuffer("");
                        logInfo.append("\n------------------------------Start Flow---------------------------");
                        logInfo.append(new StringBuffer("\nflow instanceId = ").append(wiFlowInstance.getFID()).toString());
                        logInfo.append(new StringBuffer("\nflow nextTaskId = ").append(wiFlowInstance.getNextTaskId()).toString());
                        logInfo.append(new StringBuffer("\nflow name = ").append(wiFlowInstance.getFlow().getFlowName()).toString());
                        logInfo.append(new StringBuffer("\nflow StartTime =  ").append(wiFlowInstance.getStartTime()).toString());
                        logInfo.append(new StringBuffer("\nflow isFinish =  ").append(wiFlowInstance.isFinished()).toString());
                        logInfo.append(new StringBuffer("\nflow FinishedTime =  ").append(wiFlowInstance.getFinishedTime()).toString());
                        logInfo.append(new StringBuffer("\nflow key  =  ").append(wiFlowInstance.getKey()).toString());
                        logInfo.append(new StringBuffer("\nflow valueMap = ").append(wiFlowInstance.getValueMap()).toString());
                        logInfo.append("\n-----------------------------------------------------------------");
                        log.debug(logInfo.toString());
                    }
                    
                    return wiFlowInstance;
            }
            catch (WIException wiex) {
                log.error("Error TOPBPMWIWorkflow:releaseTask", wiex);
                throw wiex;
            }
            
        } finally {
            context.close();
        }
    }
    public void forwardAllTask(String userName, String password, String newUserName) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // The private getTaskList is called with no task state and no page, so with a user it
            // reads every task pooled for that user and keeps those that are open, unsuspended and
            // in live instances.
            WIPageQueryResult pageQueryResult = getTaskList(context, userName, password, null, null, null);
            List wiTaskList = pageQueryResult.getQueryResult();

            Iterator wiTaskIt = wiTaskList.iterator();
            while (wiTaskIt.hasNext()) {
                TOPBPMWITask topBpmWiTask = (TOPBPMWITask) wiTaskIt.next();
                TaskInstance ti = topBpmWiTask.getTI();
                // Only the assignee changes; the pool is left as it was, so the task stays pooled
                // to its old actors while newUserName holds it.
                ti.setActorId(newUserName);
            }
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:forwardAllTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_FORWARDALLTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    public WITask doTask(String userName, String password, String taskId, List assignUserNameList, String status, Map valueMap,
            String comment) throws WIException {
        TopBPMContext context = getCurrentContext();
        try {
            try {
                TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
                // The task is assigned to userName before completion, so the actor on the task
                // while doTask runs is the caller.
                wiTask.getTI().setActorId(userName);

                // The returned string is the id of the next task; doTask works through this same
                // context, along with the status, assignee list, values and comment.
                String nextTask = wiTask.doTask(context, status, assignUserNameList, valueMap, comment);

                TOPBPMWITask nextWITask = null;
                // A null or empty next id returns null instead of performing a lookup.
                if (!StringUtils.isEmpty(nextTask)) {
                    
                    // The next task is read through the same context, so it reflects the state
                    // doTask has just produced. getTask returns it even when it is not open.
                    nextWITask = (TOPBPMWITask) getTask(context, nextTask);
                }

                if (log.isDebugEnabled()) {
                    StringBuffer logInfo = new StringBuffer("");
                    logInfo.append("\n------------------------------do Task---------------------------");
                    logInfo.append(new StringBuffer("\ntask id = ").append(wiTask.getTaskId()).toString());
                    logInfo.append(new StringBuffer("\ntask name = ").append(wiTask.getTaskName()).toString());
                    logInfo.append(new StringBuffer("\ntask user name =  ").append(wiTask.getUserName()).toString());
                    logInfo.append(new StringBuffer("\nflow instanceId =  ").append(wiTask.getProcInsId()).toString());
                    logInfo.append(new StringBuffer("\nflow name =  ").append(wiTask.getProcName()).toString());
                    logInfo.append(new StringBuffer("\ntask valueMap  =  ").append(wiTask.getValueMap().toString()).toString());
                    if (nextWITask != null) {
                        logInfo.append(new StringBuffer("\nnext task id = ").append(nextWITask.getTaskId()).toString());
                        logInfo.append(new StringBuffer("\nnext task actor = ").append(nextWITask.getOwner()).toString());
                        logInfo.append(new StringBuffer("\nnext task pool actor = ").append(nextWITask.getTI().getPooledActors()).toString());
                    }
                    logInfo.append("\n-----------------------------------------------------------------");
                    log.debug(logInfo.toString());
                }
                
                return nextWITask;
            }
            catch (WIException wiex) {
                log.error("Error TOPBPMWIWorkflow:doTask", wiex);
                throw wiex;
            }
            catch (Exception ex) {
                log.error("Error TOPBPMWIWorkflow:doTask", ex);
                throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_DOTASK, ex.getLocalizedMessage(), ex);
            }
        } finally {
            context.close();
        }
        
    }

    public void closeFlowInstance(String flowInsId) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // An empty or non-numeric id fails inside getFlowInstance before anything is changed.
            TOPBPMWIFlowInstance topBPMWIFlowInstance = (TOPBPMWIFlowInstance) getFlowInstance(context, flowInsId);
            // Closing twice is an error: an ended instance raises the HASEND code instead of being
            // ignored.
            if (topBPMWIFlowInstance.getPI().hasEnded()) {
                throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_COSELOWINSTANCE_HASEND, "hasEnded");
            }
            else {
                // The instance is ended first, and then each task still open and not yet ended is
                // ended in turn, so no open task remains in the closed instance.
                topBPMWIFlowInstance.getPI().end();

                Collection col = topBPMWIFlowInstance.getPI().getTaskMgmtInstance().getTaskInstances();
                Iterator it = col.iterator();
                while (it.hasNext()) {
                    TaskInstance taskInstance = (TaskInstance) it.next();

                    if (taskInstance.isOpen() && !taskInstance.hasEnded()) {
                        taskInstance.end();
                    }
                }
                return;
            }

        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:closelowInstance", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:closelowInstance", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_COSELOWINSTANCE, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }
    public WIFlowInstance getFlowInstance(String flowInsId) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // Delegates to the private overload, which validates the id; this wrapper adds
            // logging, wrapping and closing.
            return getFlowInstance(context, flowInsId);
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getFlowInstance", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getFlowInstance", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCE, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    public void forwardTask2Group(String taskId, String[] newUserNameList) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // Uses the same lookup as forwardTask, so an unknown or non-numeric id fails before
            // the pool changes.
            TOPBPMWITask wiTask = (TOPBPMWITask) getTask(context, taskId);
            // The pool is replaced wholesale with the given names and the assignee is cleared, so
            // any member of the new pool may claim the task.
            wiTask.getTI().setPooledActors(newUserNameList);
            wiTask.getTI().setActorId(null);
            if (log.isDebugEnabled()) {
                StringBuffer logInfo = new StringBuffer("");
                logInfo.append("\n------------------------------forward Task 2 Group---------------------------");
                logInfo.append(new StringBuffer("\ntask id = ").append(wiTask.getTaskId()).toString());
                logInfo.append(new StringBuffer("\ntask name = ").append(wiTask.getTaskName()).toString());
                logInfo.append(new StringBuffer("\ntask user name =  ").append(wiTask.getUserName()).toString());
                logInfo.append(new StringBuffer("\nflow instanceId =  ").append(wiTask.getProcInsId()).toString());
                logInfo.append(new StringBuffer("\nflow name =  ").append(wiTask.getProcName()).toString());
                logInfo.append(new StringBuffer("\ntask valueMap  =  ").append(wiTask.getValueMap().toString()).toString());
                logInfo.append(new StringBuffer("\nnew pool actor = ").append(wiTask.getTI().getPooledActors()).toString());
                logInfo.append(new StringBuffer("\nnew task actor = ").append(wiTask.getTI().getActorId()).toString());
                logInfo.append("\n-----------------------------------------------------------------");
                log.debug(logInfo.toString());
            }
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:forwardTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_FORWARDTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    public void forwardAllTask2Group(String userName, String password, String[] newUserNameList) throws WIException {
        TopBPMContext context = getCurrentContext();

        try {
            // Selects tasks exactly as forwardAllTask does. Each one is then unassigned and pooled
            // to the new names, instead of being given to one user.
            WIPageQueryResult pageQueryResult = getTaskList(context, userName, password, null, null, null);
            List wiTaskList = pageQueryResult.getQueryResult();

            Iterator wiTaskIt = wiTaskList.iterator();
            while (wiTaskIt.hasNext()) {
                TOPBPMWITask topBpmWiTask = (TOPBPMWITask) wiTaskIt.next();
                TaskInstance ti = topBpmWiTask.getTI();
                ti.setActorId(null);
                ti.setPooledActors(newUserNameList);
            }
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:forwardAllTask", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_FORWARDALLTASK, ex.getLocalizedMessage(), ex);
        }
        finally {
            context.close();
        }
    }

    private TaskInstance getTaskInstance(TopBPMContext context, String taskId) throws WIException {
        try {
            // commons-lang isNumeric accepts the empty string but rejects null, signs and dots. So
            // null or "-5" gets the TASK_ID code, while "" passes, throws in Long.parseLong, and
            // is wrapped with the generic GETTASKINSTANCE code, as is a digit string beyond the
            // long range.
            if (!StringUtils.isNumeric(taskId)) {
                throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE_TASK_ID, new StringBuffer(
                	    "Error TOPBPMWIWorkflow:getTaskInstance task id must be number :task id = ").append(taskId).toString());
            }
            TaskInstance taskInstance = context.getTaskInstance(Long.parseLong(taskId));
            // A missing instance is turned into an error, so callers always receive a non-null
            // TaskInstance or an exception.
            if (taskInstance == null) {
                throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE_NOEXIST, new StringBuffer(
                	    "Error TOPBPMWIWorkflow:getTaskInstance TaskInstance no exist Task ID = ").append(taskId).toString());
            }
            return taskInstance;
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getTaskInstance", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getTaskInstance", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKINSTANCE, ex.getLocalizedMessage(), ex);
        }
    }

    private String operFlowVersion(String version) throws WIException {
        // Null or empty becomes FLOW_LAST_VERSION and the two constants pass through; anything
        // else must be all digits. For example, "3" comes back as "3", while "v3" or "-1" raises
        // the OPERFLOWVERSION_VERSION code.
        if (StringUtils.isEmpty(version)) {
            version = FLOW_LAST_VERSION;
        }
        else {
            if (!StringUtils.equals(version, FLOW_LAST_VERSION) && !StringUtils.equals(version, FLOW_ALL_VERSION)) {
                if (!StringUtils.isNumeric(version)) {
                    log.error(new StringBuffer("error version must be number or null: version = ").append(version).toString());
                    throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_OPERFLOWVERSION_VERSION, new StringBuffer(
                    	    "Error TOPBPMWIWorkflow:operFlowVersion version must be number or null: version = ").
                    	    append(version).toString());
                }
            }
        }
        return version;
    }

    private WIPageQueryResult getTaskList(TopBPMContext context, String userName, String password, String taskState,
            Integer pageIndex, Integer pageSize) throws WIException {
        // Engine-side task list with no flow filter, used by the forward-all methods. Unlike
        // getTaskListWF, a valid page is passed to the context whether or not a flow is named, and
        // a missing user reads the no-argument context.getTaskList().
        try {
            TaskInstance ti = null;
            TOPBPMWITask task = null;
            List wiTaskList = new ArrayList();
            List taskList = new ArrayList();
            List pooledTaskList = new ArrayList();
            List actors = new ArrayList();
            int totalCount = 0;

            WIPageQueryResult pageQueryResult = new WIPageQueryResult();
            if (StringUtils.isEmpty(userName)) {
                taskList = context.getTaskList();
            }
            else {
                actors.add(userName);
            	if (StringUtils.isEmpty(taskState)) {
                    log.warn("task state is empty ,so no support page for claimed task ");

                    // Context-side paging needs a non-negative pageIndex and a positive pageSize;
                    // null or out-of-range values fall back to the full group list.
                    if (pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
                        TopBPMPageQueryResult topbpmPageQueryResult = context.getGroupTaskList(actors, pageIndex, pageSize);
                        taskList.addAll(topbpmPageQueryResult.getQueryResult());
                        totalCount = topbpmPageQueryResult.getTotalCount();
                    }
                    else {
                        pooledTaskList = context.getGroupTaskList(actors);
                        taskList.addAll(pooledTaskList);
                        totalCount = pooledTaskList.size();
                    }
                }
                else if (taskState.equals("1")) {
                    taskList = context.getTaskList(userName);
                    totalCount = taskList.size();
                }
                else if (taskState.equals("0")) {
                    if (pageIndex != null && pageIndex >= 0 && pageSize != null && pageSize > 0) {
                        TopBPMPageQueryResult topbpmPageQueryResult = context.getGroupTaskList(actors, pageIndex, pageSize);
                        taskList.addAll(topbpmPageQueryResult.getQueryResult());
                        totalCount = topbpmPageQueryResult.getTotalCount();
                    }
                    else {
                        pooledTaskList = context.getGroupTaskList(actors);
                        taskList.addAll(pooledTaskList);
                        totalCount = pooledTaskList.size();
                    }
                }
                else {
                    throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, "Error TOPBPMWIWorkflow:getTaskList inputparam[taskState] error");
                }
            }

            // Filtering comes after the count, so a total taken from the context can exceed the
            // tasks returned when some are suspended, closed or in ended instances.
            Iterator iter = taskList.iterator();
            while (iter.hasNext()) {
                ti = (TaskInstance) iter.next();
                if (!ti.getProcessInstance().hasEnded() && ti.isOpen() && !ti.isSuspended()) {
                    task = new TOPBPMWITask(ti);
                    wiTaskList.add(task);
                }
            }

            if (totalCount == 0) {
                totalCount = wiTaskList.size();
            }

            pageQueryResult.setQueryResult(wiTaskList);
            pageQueryResult.setTotalCount(totalCount);

            return pageQueryResult;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getTaskList", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETTASKLIST, ex.getLocalizedMessage(), ex);
        }
    }

    private WIFlowInstance getFlowInstance(TopBPMContext context, String flowInsId) throws WIException {
        try {
            // The empty check is needed because isNumeric accepts the empty string. This error
            // carries only a message, with no ErrorCode.
            if (StringUtils.isEmpty(flowInsId) || !StringUtils.isNumeric(flowInsId)) {
                throw new WIException(new StringBuffer(
                	    "Error flowInstanceId must be number: current flowInstanceId = ").append(flowInsId).toString());
            }
            // The instance is wrapped as returned, with no ended check, so closeFlowInstance can
            // test hasEnded itself.
            ProcessInstance processInstance = context.getProcessInstance(Long.parseLong(flowInsId));

            return new TOPBPMWIFlowInstance(processInstance);
        }
        catch (WIException wiex) {
            log.error("Error TOPBPMWIWorkflow:getFlowInstance", wiex);
            throw wiex;
        }
        catch (Exception ex) {
            log.error("Error TOPBPMWIWorkflow:getFlowInstance", ex);
            throw new WIException(ErrorCode.ERROR_TOPBPMWIWORKFLOW_GETFLOWINSTANCE, ex.getLocalizedMessage(), ex);
        }
    }

    private WITask getTask(TopBPMContext context, String taskId) throws WIException {
        TaskInstance ti = getTaskInstance(context, taskId);
        // The task is returned in both branches; only the logging differs. A live, open,
        // unsuspended task is logged at info when that level is on, and any other task gets an
        // unconditional warning with its details. Callers that need an active task must check its
        // state themselves.
        if (!ti.getProcessInstance().hasEnded() && ti.isOpen() && !ti.isSuspended()) {
            if (log.isInfoEnabled()) {
                log.info(new StringBuffer("TOPBPMWIWorkflow.getTask::task id = ").append(taskId).append(" successful").toString());
            }
            TOPBPMWITask task = new TOPBPMWITask(ti);
            return task;
        }
        else {
            TOPBPMWITask task = new TOPBPMWITask(ti);
            StringBuffer logInfo = new StringBuffer("");
            logInfo.append("\n------------------------------getTask warn---------------------------");
            logInfo.append(new StringBuffer("\ntask id = ").append(task.getTaskId()).toString());
            logInfo.append(new StringBuffer("\ntask name = ").append(task.getTaskName()).toString());
            logInfo.append(new StringBuffer("\ntask user name =  ").append(task.getUserName()).toString());
            logInfo.append(new StringBuffer("\nflow instanceId =  ").append(task.getProcInsId()).toString());
            logInfo.append(new StringBuffer("\nflow name =  ").append(task.getProcName()).toString());
            logInfo.append(new StringBuffer("\ntask valueMap  =  ").append(task.getValueMap().toString()).toString());
            logInfo.append(new StringBuffer("\nnew pool actor = ").append(task.getTI().getPooledActors()).toString());
            logInfo.append(new StringBuffer("\nnew task actor = ").append(task.getTI().getActorId()).toString());
            logInfo.append(new StringBuffer("\ntask process is end = ").append(ti.getProcessInstance().hasEnded()).toString());
            logInfo.append(new StringBuffer("\ntask is open = ").append(ti.isOpen()).toString());
            logInfo.append(new StringBuffer("\ntask is suspended = ").append(ti.isSuspended()).toString());
            logInfo.append("\nthis process may be end OR task not open OR task no is suspended!");
            logInfo.append("\n-----------------------------------------------------------------------");
            log.warn(logInfo.toString());

            return task;
        }
    }

    /**
     * Cache of the TransTaskInstance class for the reflective getter calls in getTaskList. It is
     * null until the first extension query, then filled, and is static and package-visible, so
     * every instance shares it.
     */
    static Class transTaskInstanceClass;
}
