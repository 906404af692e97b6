/*
 * Gathers the shared constants of the common layer as static fields of an interface, so classes
 * reach them by name or by implementing it. The string codes with I_, E_ and W_ prefixes are keys
 * that ExceptionUtil passes to PropertiesReader to build messages, and a code with no entry shows
 * up as the code in square brackets. DateUtil raises PARSE_DATE_ERR and StringUtil raises
 * CONVERT_FAILED through ExceptionUtil.
 */
package com.melvavio.topbpm.common;

/**
 * Values must stay distinct within each group. ADD, MOD and DEL are the ints 0, 1 and 2. The
 * deploy flags are the strings "0", "1" and "2", so comparing them needs equals rather than ==.
 * Renaming a message code means renaming the matching resource key as well, or the message falls
 * back to the bracketed code.
 */
public interface BaseConstants {
	//虚拟机运行模式参数名称
	public static final String VM_PARAM_RUNMODE = "RunMode";
	//虚拟机运行模式,调试模式
	public static final String VM_RUNMODE_DEBUG = "DEBUG";
	//虚拟机运行模式,运行模式
	public static final String VM_RUNMODE_RUNNING = "RUNNING";
	
	//系统管理员id
	public static final String ADMINISTRATOR = "admin";
	//密码加密加盐
	public static final String PWD_SALT = "SALT_TOPBPM";
	
	
	//基础资源文件名称
	public static final String MESSAGE_BASE = "config.msg.basemessage";
	//业务资源文件名称
	public static final String MESSAGE_BUSS = "config.msg.bussmessage";
	//数据字典资源文件名称
	public static final String MESSAGE_DATADIC = "config.msg.datadic";
	
	
	//信息日志:清理日志时间参数名称
	public static final String SYS_PARAM_CLEAN_LOG_TIME = "CleanLogTime";
	//信息日志:信息日志保留天数参数名称
	public static final String SYS_PARAM_LEAVE_LOG_DAYS = "LeaveLogDays";
	
	//请求数据操作类型:新增
	public static final int ADD = 0;
	//请求数据操作类型:修改
	public static final int MOD = 1;
	//请求数据操作类型:删除
	public static final int DEL = 2;
	
	
	//调用前记录日志,信息id
	public static final String MSG_LOG_BEFORE = "I_000001";
	//调用后记录日志
	public static final String MSG_LOG_AFTER = "I_000002";
	//服务无需返回数据
	public static final String MSG_NO_RETURN = "I_000003";
	//服务无需请求参数
	public static final String MSG_NO_PARAMS = "I_000004";
	
	

	//系统未知异常 
	public static final String SYSTEM_ERROR = "E_999999";
	//遇到SpringBean 找不到异常
	public static final String BEAN_ID_NOT_FOUND = "E_000001";
	//遇到系统参数 找不到异常
	public static final String PARAM_ID_NOT_FOUND = "E_000002";
	//遇到系统参数键 找不到异常
	public static final String PARAM_KEY_NOT_FOUND = "E_000003";
	//记录信息日志遇到异常
	public static final String MSG_LOG_EXCEPTION = "E_000004";
	//验证数据字典类型不存在异常
	public static final String DATADIC_TYPE_NOEXIST = "E_000005";
	//转换为数据字典时,编号不存在异常
	public static final String DATADIC_NO_NOEXIST = "E_000006";
	//日期格式化异常
	public static final String PARSE_DATE_ERR = "E_000007";
	//全局对象为空异常
	public static final String GLOBAL_IS_NULL = "E_000008";
	//FlexSession为空异常
	public static final String FLEXSESSION_IS_NULL = "E_000009";
	//HttpSession为空异常
	public static final String HTTPSESSION_IS_NULL = "E_000010";
	//数据访问异常
	public static final String DAO_ERROR = "E_000011";
	//数据类型转换异常
	public static final String CONVERT_FAILED = "E_000012";

	
	//一般用户访问无权限服务异常
	public static final String ACCESS_DENY = "W_000403";
	//数据库操作异常
	public static final String DATABASE_DENY = "W_000001";
	//数据完整性异常
	public static final String DATA_INTEGRITY = "W_000002";

	//流程部署标志
	//未部署
	public static final String IS_DEPLOY_NO = "0";
	//部署成功
	public static final String IS_DEPLOY_YES = "1";
	//部署失败
	public static final String IS_DEPLOY_FAIL = "2";
}
