/*
 * Applies insert, update or delete of an element package to TopbpmConsoleService according to the
 * command string in the operation context, passing the PackageTreeNode stored under IN_PARAM
 * unchanged to the matching service method; nothing is written back to the context, and beforeProc
 * and afterProc do no work.
 */
package com.melvavio.topbpm.operation;

import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.ebank.framework.operation.BaseOperation;
import com.melvavio.ebank.framework.operation.OperationContext;
import com.melvavio.topbpm.service.TopbpmConsoleService;
import com.melvavio.topbpm.vo.PackageTreeNode;

/**
 * <p>功能：包管理操作类</p>
 * 
 */
public class PkgManageOperation extends BaseOperation{
	
	/**
	 * 当前操作id
	 */
    public static final String ID = "Management.PkgManageOperation";  
    /**
	 * 操作命令
	 */
    public static final String CMD = "CMD";  
    /**
	 * 查询包管理命令
	 */
    public static final String CMD_QUERY = "CMD_QUERY"; 
    /**
	 * 保存元素包
	 */
    public static final String CMD_INSERT = "CMD_INSERT";
    /**
	 * 更新元素包
	 */
    public static final String CMD_UPDATE = "CMD_UPDATE";
    /**
	 * 删除元素包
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
    	//获取命令
        String cmd = (String)ctx.getAttribute(CMD); 
        //获取输入参数
        PackageTreeNode  ptn = (PackageTreeNode) ctx.getAttribute(IN_PARAM); 
        //获取实例对象
        TopbpmConsoleService service = TopbpmConsoleService.getInstance();
        // The casts above sit outside this try, so an attribute of the wrong type surfaces as a
        // ClassCastException rather than a CommonException.
        try{
	        // CMD_QUERY, a null command and any unmatched string all fall through without a
	        // service call.
	        if(!CMD_QUERY.equals(cmd))
	        {
	        	//保存元素包
	        	if(CMD_INSERT.equals(cmd)){
	        		service.savePkg(ptn);
	        	//更新元素包
	        	}else if(CMD_UPDATE.equals(cmd)){
	        		service.updatePkg(ptn);
	        	//删除元素包
	        	}else if(CMD_DELETE.equals(cmd)){
	        		service.deletePkg(ptn);
	        	}
	        }
        }catch(Exception e)
        {
        	// Only the message text of the caught exception is carried into the CommonException.
        	throw new CommonException(e.getMessage());
        }

    }
    
	/**
	 * 操作后执行逻辑
	 * 
	 * @param ctx
	 * @throws CommonException
	 */
	public void afterProc(OperationContext ctx) throws CommonException {

	}

	/**
	 * 操作前执行逻辑
	 * 
	 * @param ctx
	 * @throws CommonException
	 */
	public void beforeProc(OperationContext ctx) throws CommonException {

	}
}
