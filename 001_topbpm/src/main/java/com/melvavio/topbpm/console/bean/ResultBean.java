package com.melvavio.topbpm.console.bean;

import java.io.Serializable;

/**
 * @description:返回值父类
 */
public class ResultBean implements Serializable{

	

}
