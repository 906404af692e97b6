/*
 * Routes a single console command to TopbpmConsoleService: execute reads the command name from
 * CMD, casts the PARAM_IN attribute to the input bean that command expects, calls the service
 * method of the same name and stores its result under PARAM_OUT. Callers must therefore set CMD
 * and the matching PARAM_IN bean before execution and read PARAM_OUT afterwards, with its type
 * depending on the command. The hooks before and after execution do nothing.
 */
package com.melvavio.topbpm.operation;

import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.ebank.framework.operation.BaseOperation;
import com.melvavio.ebank.framework.operation.OperationContext;
import com.melvavio.topbpm.console.bean.ProcessVariableBean;
import com.melvavio.topbpm.console.bean.in.DesignTemplateBeanIn;
import com.melvavio.topbpm.console.bean.in.ExceptionMonitorBeanIn;
import com.melvavio.topbpm.console.bean.in.ExpressionCheckBeanIn;
import com.melvavio.topbpm.console.bean.in.GroupBeanIn;
import com.melvavio.topbpm.console.bean.in.OrginationBeanIn;
import com.melvavio.topbpm.console.bean.in.ParamBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessActivityNodeBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessHistoryTrackBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessVariableBeanIn;
import com.melvavio.topbpm.console.bean.in.SubProcessInstanceBeanIn;
import com.melvavio.topbpm.console.bean.in.TemplateExportBeanIn;
import com.melvavio.topbpm.console.bean.in.WfTemplateBeanIn;
import com.melvavio.topbpm.console.bean.out.DesignTemplateBeanOut;
import com.melvavio.topbpm.console.bean.out.ExceptionMonitorBeanOut;
import com.melvavio.topbpm.console.bean.out.GroupBeanOut;
import com.melvavio.topbpm.console.bean.out.ImportedTemplateBeanOut;
import com.melvavio.topbpm.console.bean.out.OrginationBeanOut;
import com.melvavio.topbpm.console.bean.out.ProcessActivityNodeBeanOut;
import com.melvavio.topbpm.console.bean.out.ProcessHistoryTrackBeanOut;
import com.melvavio.topbpm.console.bean.out.RuleHandleBeanOut;
import com.melvavio.topbpm.console.bean.out.SubProcessInstanceBeanOut;
import com.melvavio.topbpm.console.bean.out.WfTempleteBeanOut;
import com.melvavio.topbpm.service.TopbpmConsoleService;

import java.util.List;
import java.util.Map;

public class TopbpmConsoleOperation extends BaseOperation {

	public static final String ID = "workflow.TopbpmConsoleOP";

	/**
	 * Context key whose String value selects the branch in execute; matching is exact and
	 * case-sensitive.
	 */
	public static final String CMD = "CMD";
	/**
	 * Context key for the input bean; its required class varies per command, and three commands,
	 * queryWfTemplateTree, queryRuleHandle and getUnitLevel, never read it.
	 */
	public static final String PARAM_IN = "PARAM_IN";
	/**
	 * Context key for the result; doUnDeployTemplate and unmatched commands never set it, and this
	 * method does not touch it in those cases.
	 */
	public static final String PARAM_OUT = "PARAM_OUT";

	/**
	 * Nothing runs before or after execute, so any checks on CMD or PARAM_IN belong in execute or
	 * in the caller.
	 */
	public void afterProc(OperationContext opCtx) throws CommonException {
	}

	public void beforeProc(OperationContext opCtx) throws CommonException {
	}

	/**
	 * Every step, including the casts, runs inside the try, so a wrong-typed bean or any service
	 * failure leaves as CommonException with the original exception attached as cause.
	 */
	public void execute(OperationContext opCtx) throws CommonException {
		try {
			// A null command matches no branch, because each test calls equals on the literal.
			String cmd = (String) opCtx.getAttribute(CMD);
			TopbpmConsoleService consoleService = com.melvavio.topbpm.service.TopbpmConsoleService.getInstance();
			// designTemplate and queryWfTemplete both take a ParamBeanIn, but return different
			// bean types.
			if ("designTemplate".equals(cmd)) {
				ParamBeanIn in = (ParamBeanIn) opCtx.getAttribute(PARAM_IN);
				DesignTemplateBeanOut bean = consoleService.designTemplate(in);
				opCtx.setAttribute(PARAM_OUT, bean);
			} else if ("queryProcessHistoryTrack".equals(cmd)) {
				ProcessHistoryTrackBeanIn in = (ProcessHistoryTrackBeanIn) opCtx
						.getAttribute(PARAM_IN);
				// The history track comes back grouped in a map from String keys to lists of track
				// beans.
				Map<String, List<ProcessHistoryTrackBeanOut>> map = consoleService.queryProcessHistoryTrack(in);
				opCtx.setAttribute(PARAM_OUT, map);
			} else if ("queryProcessInstanceVariableSet".equals(cmd)) {
				ProcessVariableBeanIn in = (ProcessVariableBeanIn) opCtx
						.getAttribute(PARAM_IN);
				List<ProcessVariableBean> list = consoleService.queryProcessInstanceVariableSet(in);
				opCtx.setAttribute(PARAM_OUT, list);
			} else if ("queryProcessActivityNodes".equals(cmd)) {
				ProcessActivityNodeBeanIn in = (ProcessActivityNodeBeanIn) opCtx
						.getAttribute(PARAM_IN);
				List<ProcessActivityNodeBeanOut> list = consoleService.queryProcessActivityNodes(in);
				opCtx.setAttribute(PARAM_OUT, list);
			} else if ("queryWfTemplete".equals(cmd)) {
				ParamBeanIn in = (ParamBeanIn) opCtx.getAttribute(PARAM_IN);
				WfTempleteBeanOut wtbo = consoleService.queryWfTemplete(in);
				opCtx.setAttribute(PARAM_OUT, wtbo);
			} else if ("saveDesignTemplate".equals(cmd)) {
				DesignTemplateBeanIn in = (DesignTemplateBeanIn) opCtx
						.getAttribute(PARAM_IN);
				DesignTemplateBeanOut out = consoleService
						.saveDesignTemplate(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("doCheckDesignTemplate".equals(cmd)) {
				DesignTemplateBeanIn in = (DesignTemplateBeanIn) opCtx
						.getAttribute(PARAM_IN);
				String out = consoleService.doCheckDesignTemplate(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("doUnDeployTemplate".equals(cmd)) {
				// Undeployment returns nothing, so this branch puts no result under PARAM_OUT.
				DesignTemplateBeanIn in = (DesignTemplateBeanIn) opCtx
						.getAttribute(PARAM_IN);
				consoleService.doUnDeployTemplate(in);
			} else if ("queryOrginationCount".equals(cmd)) {
				OrginationBeanIn in = (OrginationBeanIn) opCtx
						.getAttribute(PARAM_IN);
				// Count results are primitive longs, boxed to Long when stored; callers should
				// read PARAM_OUT as Long, not Integer.
				long res = consoleService.queryOrginationCount(in);
				opCtx.setAttribute(PARAM_OUT, res);
			} else if ("queryOrgination".equals(cmd)) {
				OrginationBeanIn in = (OrginationBeanIn) opCtx
						.getAttribute(PARAM_IN);
				List<OrginationBeanOut> out = consoleService
						.queryOrgination(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("queryWfTemplateTree".equals(cmd)) {
				// The template tree is returned already as a String built by the service; no input
				// bean is read.
				String out = consoleService.queryWfTemplateTree();
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("querySubProcessVariableSet".equals(cmd)) {
				ProcessVariableBeanIn in = (ProcessVariableBeanIn) opCtx
						.getAttribute(PARAM_IN);
				// Sub-process variables use the same input and result types as the instance
				// variable query.
				List<ProcessVariableBean> out = consoleService
						.querySubProcessVariableSet(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("queryRuleHandle".equals(cmd)) {
				List<RuleHandleBeanOut> out = consoleService.queryRuleHandle();
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("doDeployTemplate".equals(cmd)) {
				// Deploy and import both read a DesignTemplateBeanIn, the same input class used
				// for save, check and undeploy.
				DesignTemplateBeanIn in = (DesignTemplateBeanIn) opCtx
						.getAttribute(PARAM_IN);
				DesignTemplateBeanOut out = consoleService
						.doDeployTemplate(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("doImportedTemplate".equals(cmd)) {
				DesignTemplateBeanIn in = (DesignTemplateBeanIn) opCtx
						.getAttribute(PARAM_IN);
				ImportedTemplateBeanOut out = consoleService
						.doImportedTemplate(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("doCheckExpression".equals(cmd)) {
				ExpressionCheckBeanIn in = (ExpressionCheckBeanIn) opCtx
						.getAttribute(PARAM_IN);
				String out = consoleService.doCheckExpression(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("getUnitLevel".equals(cmd)) {
				// Unit levels arrive as a String array and are stored as that array.
				String out[] = consoleService.getUnitLevel();
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("querySubProcessInstanceList".equals(cmd)) {
				SubProcessInstanceBeanIn in = (SubProcessInstanceBeanIn) opCtx
						.getAttribute(PARAM_IN);
				List<SubProcessInstanceBeanOut> out = consoleService
						.querySubProcessInstanceList(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("queryExceptionCount".equals(cmd)) {
				// queryExceptionCount and queryException take the same ExceptionMonitorBeanIn, as
				// do queryGroupCount and queryGroup with GroupBeanIn and queryOrginationCount with
				// queryOrgination, so a caller can build one bean for both the count and the list
				// query.
				ExceptionMonitorBeanIn in = (ExceptionMonitorBeanIn) opCtx
						.getAttribute(PARAM_IN);
				long out = consoleService.queryExceptionCount(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("queryException".equals(cmd)) {
				ExceptionMonitorBeanIn in = (ExceptionMonitorBeanIn) opCtx
						.getAttribute(PARAM_IN);
				List<ExceptionMonitorBeanOut> out = consoleService
						.queryException(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("solveException".equals(cmd)) {
				ExceptionMonitorBeanIn in = (ExceptionMonitorBeanIn) opCtx
						.getAttribute(PARAM_IN);
				// The boolean outcome is stored boxed as Boolean.
				boolean out = consoleService.solveException(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("doExportTemplate".equals(cmd)) {
				TemplateExportBeanIn in = (TemplateExportBeanIn) opCtx
						.getAttribute(PARAM_IN);
				String out = consoleService.doExportTemplate(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("updateWfTemplate".equals(cmd)) {
				WfTemplateBeanIn in = (WfTemplateBeanIn) opCtx
						.getAttribute(PARAM_IN);
				String out = consoleService.updateWfTemplate(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("queryGroup".equals(cmd)) {
				GroupBeanIn in = (GroupBeanIn) opCtx
						.getAttribute(PARAM_IN);
				List<GroupBeanOut> out = consoleService.queryGroup(in);
				opCtx.setAttribute(PARAM_OUT, out);
			} else if ("queryGroupCount".equals(cmd)) {
				GroupBeanIn in = (GroupBeanIn) opCtx
						.getAttribute(PARAM_IN);
				long out = consoleService.queryGroupCount(in);
				opCtx.setAttribute(PARAM_OUT, out);
			}
		}
		catch (Exception e) {
			// The original exception is kept as the cause, unlike the message-only wrapping in the
			// package and template operations.
			throw new CommonException(e.getMessage(), e);
		}
	}
}
