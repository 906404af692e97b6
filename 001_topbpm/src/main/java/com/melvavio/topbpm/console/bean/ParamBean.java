package com.melvavio.topbpm.console.bean;

import java.io.Serializable;

/**
 * @description:参数父类
 */
public class ParamBean implements Serializable {

}
