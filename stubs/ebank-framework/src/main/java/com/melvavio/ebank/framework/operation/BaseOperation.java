package com.melvavio.ebank.framework.operation;

import com.melvavio.ebank.framework.exceptions.CommonException;

/**
 * Stand-in for the ebank host's operation base class; OPCaller runs the three steps in order.
 */
public abstract class BaseOperation {

	public abstract void beforeProc(OperationContext ctx) throws CommonException;

	public abstract void execute(OperationContext ctx) throws CommonException;

	public abstract void afterProc(OperationContext ctx) throws CommonException;
}
