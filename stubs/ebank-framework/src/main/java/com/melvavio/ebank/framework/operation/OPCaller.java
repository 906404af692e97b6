package com.melvavio.ebank.framework.operation;

import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.ebank.framework.util.ApplicationContextUtils;

/**
 * Stand-in for the ebank host's operation caller: runs the operation registered in the Spring
 * context under the given id.
 */
public class OPCaller {

	public static void call(String operationId, OperationContext ctx) throws CommonException {
		BaseOperation op = (BaseOperation) ApplicationContextUtils.getBean(operationId);
		op.beforeProc(ctx);
		op.execute(ctx);
		op.afterProc(ctx);
	}
}
