/*
 * Dispatches template save, update and delete requests from the operation context to
 * TopbpmConsoleService, taking the command from CMD and the Template from IN_PARAM; like the
 * package operation it returns no result and its before and after hooks are empty.
 */
package com.melvavio.topbpm.operation;

import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.ebank.framework.operation.BaseOperation;
import com.melvavio.ebank.framework.operation.OperationContext;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.service.TopbpmConsoleService;

/**
 * <p>功能：流程包管理操作类</p>
 * 
 */
public class TemplateManageOperation extends BaseOperation{
	
	/**
	 * 当前操作id
	 */
    public static final String ID = "Management.TemplateManageOperation";  
    /**
	 * 操作命令
	 */
    public static final String CMD = "CMD";  
    /**
	 * 查询命令
	 */
    public static final String CMD_QUERY = "CMD_QUERY"; 
    /**
	 * 保存流程包
	 */
    public static final String CMD_INSERT = "CMD_INSERT";
    /**
	 * 更新流程包
	 */
    public static final String CMD_UPDATE = "CMD_UPDATE";
    /**
	 * 删除流程包
	 */
    public static final String CMD_DELETE = "CMD_DELETE";
    /**
	 * 输入参数
	 */
    public static final String IN_PARAM = "IN_PARAM";  
    
    /**
	 * 操作的业务逻辑
	 * 
	 * @param ctx
	 *            表示操作上下文的ctx类
	 * @throw 当操作失败，抛出common异常
	 * */
    public void execute(OperationContext ctx) throws CommonException {
        String cmd = (String)ctx.getAttribute(CMD); 
        Template template = (Template) ctx.getAttribute(IN_PARAM); 
        TopbpmConsoleService service = TopbpmConsoleService.getInstance();

        try{
	        // A query command, null or an unknown string reaches no branch and leaves the context
	        // untouched.
	        if(!CMD_QUERY.equals(cmd))
	        {
	        	//保存流程定义
	        	if(CMD_INSERT.equals(cmd)){
	        		service.saveTemplate(template);
	        	}
	        	//更新流程定义
	        	else if(CMD_UPDATE.equals(cmd)){
	        		service.updateTemplate(template);
	        	}
	        	//删除流程定义
	        	else if(CMD_DELETE.equals(cmd)){
	        		// The handle holds comma-separated ids, each deleted in turn: "a,b" calls
	        		// deleteTemplate twice, an empty handle still yields one empty id, and a
	        		// failure part way stops the loop after the earlier deletions were already
	        		// requested.
	        		String[] templateIds = template.getHandle().split(",");
	        		for(String id : templateIds){
	        			service.deleteTemplate(id);
	        		}
	        	}
	        }
        }catch(Exception e)
        {
        	// Service failures keep only their message here.
        	throw new CommonException(e.getMessage());
        }

    }

	public void afterProc(OperationContext ctx) throws CommonException {

	}

	public void beforeProc(OperationContext ctx) throws CommonException {

	}
}
