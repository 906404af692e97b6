/*
 * Carries an expression to check and the variable names it may refer to.
 */
package com.melvavio.topbpm.console.bean.in;

import com.melvavio.topbpm.console.bean.ParamBean;

import java.util.List;

/**
 * 表达式校验输入参数
 */
public class ExpressionCheckBeanIn extends ParamBean {

	private static final long serialVersionUID = 1L;

	private String expression;
	private List<String> varList;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public List<String> getVarList() {
		return varList;
	}

	/**
	 * Keeps the given list object itself, so later changes to it show here.
	 */
	public void setVarList(List<String> varList) {
		this.varList = varList;
	}
}
