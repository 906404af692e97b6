/*
 * Implements the workflow engine's identity adapter on relational tables: staff in Tlr_Info, roles
 * in Role_Info linked through TLR_ROLE_REL, units in Bctl, and workflow groups in TOPBPM_GROUP
 * with members in TOPBPM_USER_GROUP. Most lookup and update methods borrow a connection from the
 * static getConnection, run one or a few statements, copy rows into WfStaff, WfRole, WfUnit or
 * TopbpmGroupEntity objects, and close everything in a finally block. Connection settings are read
 * once by the static initializer, and connType chooses JNDI, proxool, a direct DriverManager
 * connection or a C3P0 pool built on first use. Staff, role and unit reads print SQL errors and
 * return what they gathered, often an empty list or a blank object. Group methods turn SQL errors
 * into TopbpmException 100003 instead.
 */
package com.melvavio.topbpm;

import com.melvavio.topbpm.engine.assign.entity.TopbpmGroupEntity;
import com.melvavio.topbpm.engine.external.adapter.IdentityAdapter;
import com.melvavio.topbpm.engine.external.model.IWfGroup;
import com.melvavio.topbpm.engine.external.model.IWfRole;
import com.melvavio.topbpm.engine.external.model.IWfStaff;
import com.melvavio.topbpm.engine.external.model.IWfUnit;
import com.melvavio.topbpm.util.exception.TopbpmException;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Shared connection handling is static, so all instances use the same settings and, in mode "4",
 * the same pool.
 */
public class GetStaffInfoHandler implements IdentityAdapter {
	private static Logger log = Logger.getLogger(GetStaffInfoHandler.class);
	
	/**
	 * These defaults hold only if the properties resource cannot be loaded. Once it loads, each
	 * field takes the value of its key, or null if the key is absent; a null connType makes
	 * getConnection throw NullPointerException at its first equals call.
	 */
	private static String connType = "2";	
	private static String driverClassName = "oracle.jdbc.driver.OracleDriver";
	private static String url = "jdbc:oracle:thin:@203.0.113.10:1521:deve";
	private static String username = "APP_USER";
	private static String password = "changeme";
	private static String jndiName = "jdbc/scfdb";
	// 定义数据源
	private static ComboPooledDataSource cpds = null;
	// 定义连接池相关参数
	private static final int Initial_PoolSize = 1;
	/**
	 * Only the C3P0 branch of getConnection reads these limits: one connection at start, at least
	 * one kept, at most ten, a test of idle connections every 120 seconds, and validation of each
	 * connection on checkout.
	 */
	private static final int Min_PoolSize = 1;
	private static final int Max_PoolSize = 10;
	private static final int Acquire_Increment = 0;
	private static final int TIMEOUT = 5000;
	private static final int MAX_IdleTime = 1800;
	private static final int Idle_Test_Period = 120;
	private static final Boolean Validate = true;
	/**
	 * getUnitById skips units whose BRCLASS equals this value, so that class is never returned as
	 * a unit and never reached by getUnit's climb.
	 */
	private final static String BRCLASS_VHEAD = "0";
	
	/**
	 * Never assigned: each method keeps its statement to itself, and closing the statement closes
	 * its result set.
	 */
	private ResultSet rs = null;
	private static Properties prop = null;
	static {
		// Runs once when the class loads. If the resource is missing, getResourceAsStream returns
		// null, load throws, the empty catch swallows it and the field defaults stay in place.
		try {
		Properties ps = new Properties();
		// The path is resolved from the class loader root, so the file must be on the classpath
		// under a resources folder.
		ps.load(GetStaffInfoHandler.class.getClassLoader().getResourceAsStream("resources/Dataconfig.properties"));
		connType = ps.getProperty("connType");
		driverClassName = ps.getProperty("jdbc.driverClassName");
		url = ps.getProperty("jdbc.url");
		username = ps.getProperty("jdbc.username");
		password = ps.getProperty("jdbc.password");
		jndiName = ps.getProperty("jndiName");
		} catch (Exception e) {			
		}
	}

	/**
	 * 各种方式获取连接
	 */
	public static Connection getConnection() {
		// Stays null when connType is none of "1" to "4". Callers then fail at their first use of
		// the connection. In every mode, a failure to connect is rethrown as TopbpmException
		// 100003 carrying this class and method name.
		Connection conn = null;
		/** 方式1：JNDI数据库连接池 */
		if (connType.equals("1")) {
			DataSource ds = null;
			try {
				log.debug("Getting JNDI(JNDI= "+jndiName+"  Connection! ");
				// A new naming context and lookup are made on every call, and the DataSource
				// itself is not cached in this class.
				Context ctx = new InitialContext();
				ds = (DataSource) ctx.lookup(jndiName);
				conn = ds.getConnection();
			} catch (Exception e) {
				log.error("getJNDIConnection() 错误信息如下:" + e);
				throw new TopbpmException(100003, e, new Object[]{GetStaffInfoHandler.class.getName(), "getConnection"});
			}
		}
		/** 方式2：proxool连接池 */
		if (connType.equals("2")) {
			try {
				// Loading the proxool driver class registers it with DriverManager, which then
				// hands any URL with the proxool prefix to the named pool.
				Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
				conn = DriverManager.getConnection("proxool.proxoolPool");
			} catch (Exception e) {
				log.error("-------获取数据库联接出错,错误原因：" + e
						+ "-------");
				throw new TopbpmException(100003, e, new Object[]{GetStaffInfoHandler.class.getName(), "getConnection"});
			}
		}
		/** 方式3：直连 */
		if (connType.equals("3")) {
			try {
				// Loading the driver class by name registers it with DriverManager before the
				// connection is requested, for drivers that do not register themselves.
				Class.forName(driverClassName);
				conn = DriverManager.getConnection(url, username, password);
			} catch (Exception e) {
				log.error("-------获取数据库联接出错,错误原因：" + e
						+ "-------");
				throw new TopbpmException(100003, e, new Object[]{GetStaffInfoHandler.class.getName(), "getConnection"});
			}
		}
		/** 方式4：C3P0 */
		if (connType.equals("4")) {
			try {
				// The C3P0 pool is built on the first call and serves every later one, until the
				// class is unloaded.
				synchronized (GetStaffInfoHandler.class) {
				if (cpds == null) {
				cpds = new ComboPooledDataSource();
				cpds.setDriverClass(driverClassName);
				cpds.setJdbcUrl(url);
				cpds.setUser(username);
				cpds.setPassword(password);
				cpds.setInitialPoolSize(Initial_PoolSize);
				cpds.setMinPoolSize(Min_PoolSize);
				cpds.setMaxPoolSize(Max_PoolSize);
				cpds.setAcquireIncrement(Acquire_Increment);
				cpds.setIdleConnectionTestPeriod(Idle_Test_Period);
				cpds.setTestConnectionOnCheckout(Validate);
				}
				// The connection is taken while the class lock is still held, so in mode "4"
				// callers get their connections one at a time.
				conn = cpds.getConnection();
				}
			} catch (Exception e) {
				log.error("-------获取数据库联接出错,错误原因：" + e
						+ "-------");
				throw new TopbpmException(100003, e, new Object[]{GetStaffInfoHandler.class.getName(), "getConnection"});
			}
		}
		return conn;
	}
	
    /**
     * All four close helpers ignore null and log any SQLException without rethrowing it, so a
     * finally block can go on to close the statement and connection after one close has failed.
     */
    public static void close(ResultSet rs){
        if(rs != null){
            try{
            	log.debug("------this.close(rs"+rs+")");
                rs.close();
            }catch(SQLException e){
            	e.printStackTrace();
            	log.error("------this.close(rs" + rs + ") error" + e);
            }
        }
    }
    
    /**
     * Java picks this overload over close(Statement) whenever the static type is
     * PreparedStatement; both end in the same close call.
     */
    public static void close(PreparedStatement pstmt){
        if(pstmt != null){
            try{
            	log.debug("------this.close(pstmt="+pstmt+")");
                pstmt.close();
            }catch(SQLException e){
            	e.printStackTrace();
            	log.error("------this.close(pstmt=" + pstmt + ") error" + e);
            }
        }
    }
    
    public static void close(Statement stmt){
        if(stmt != null){
            try{
            	log.debug("------this.close(stmt="+stmt+")");
                stmt.close();
            }catch(SQLException e){
            	e.printStackTrace();
            	log.error("------this.close(stmt=" + stmt + ") error" + e);
            }
        }
    }
    
    
    /**
     * For pooled modes, closing hands the connection back to its pool. In the direct mode it ends
     * the physical connection.
     */
    public static void close(Connection conn){
        if(conn != null){
            try{
            	log.debug("------this.close(conn="+conn+")");
                conn.close();
            }catch(SQLException e){
            	e.printStackTrace();
            	log.error("------this.close(conn=" + conn + ") error" + e);
            }
        }
    }
    
	/**
	 * type "1" lists staff, "2" roles and "3" units. A null or empty condition lists the whole
	 * table. Otherwise the condition must exactly equal either the code or the name. Any other
	 * type leaves the SQL empty, so nothing is returned. The whole result is read and then cut to
	 * one page in memory.
	 */
	public List<?> getIdentityInfoPage(String condition, String type,
			int startNum, int pageSize) {
		String sqlString = "";
		if(type.equals("1")){
			sqlString = "select * from Tlr_Info ti ";
		}
		if(type.equals("2")){
			sqlString = "select * from Role_Info ri ";
		}
		if(type.equals("3")){
			sqlString = "select * from Bctl bt ";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			// Both placeholders receive the same value, so one search term matches the code column
			// or the name column.
			if (condition != null && !condition.equals("")) {
				if (type.equals("1")) {
					sqlString = "select * from Tlr_Info ti where ti.TLRNO=? or ti.TLR_NAME=?";
				} 
				if(type.equals("2")){
					sqlString = "select * from Role_Info ri where ri.ROLE_ID=? or ri.ROLE_NAME=?";
				 }
				if(type.equals("3")){
					sqlString = "select * from Bctl bt where bt.BRCODE=? or bt.BRNAME=?";
				}
				pstmt = conn.prepareStatement(sqlString);
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
			}else {
				pstmt = conn.prepareStatement(sqlString);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				if(type.equals("1")){
					WfStaff wfStaff = new WfStaff();
					wfStaff.setStaffId(rs.getString("tlrno"));
					wfStaff.setStaffName(rs.getString("tlr_name"));
					list.add(wfStaff);
				}
				if(type.equals("2")){
					WfRole wfRole = new WfRole();
					// The role id is read as an integer and turned back into text, so the returned
					// id carries no leading zeros.
					wfRole.setRoleId(String.valueOf(rs.getInt("role_id")));
					wfRole.setRoleName(rs.getString("role_name"));
					list.add(wfRole);
				}
				if(type.equals("3")){
					WfUnit wfUnit = new WfUnit();
					// Units keep their BRCODE as the unit id and also carry BRNO and the name.
					wfUnit.setUnitId(rs.getString("brcode"));
					wfUnit.setBrno(rs.getString("brno"));
					wfUnit.setUnitName(rs.getString("brname"));
					list.add(wfUnit);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			// Closes the field this.rs, which is never assigned. The local rs declared in the try
			// block closes with pstmt.
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		List reList = new ArrayList();
		for(int i=0;i<list.size();i++){
			// startNum is a zero-based row index and the upper bound is capped at the list size.
			// For example, 25 rows with startNum 20 and pageSize 10 give a bound of min(30, 25) =
			// 25 and return rows 20 to 24. A startNum of 25 or more returns an empty page.
			if(i>=startNum&&i<((startNum+pageSize)>=list.size()?list.size():startNum+pageSize)){
				reList.add(list.get(i));
			}
		}
		return reList;
	}

	/**
	 * Runs the same queries as getIdentityInfoPage and counts the rows by adding one placeholder
	 * map per row. The total therefore matches the rows that the page method slices.
	 */
	public long getIdentityInfoPageCount(String condition, String type) {
		String sqlString = "";
		if(type.equals("1")){
			sqlString = "select * from Tlr_Info ti ";
		}
		if(type.equals("2")){
			sqlString = "select * from Role_Info ri ";
		}
		if(type.equals("3")){
			sqlString = "select * from Bctl bt ";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			if (condition != null && !condition.equals("")) {
				if (type.equals("1")) {
					sqlString = "select * from Tlr_Info ti where ti.TLRNO=? or ti.TLR_NAME=?";
				} 
				if(type.equals("2")){
					sqlString = "select * from Role_Info ri where ri.ROLE_ID=? or ri.ROLE_NAME=?";
				}
				if(type.equals("3")){
					sqlString = "select * from Bctl bt where bt.BRCODE=? or bt.BRNAME=?";
				}
				pstmt = conn.prepareStatement(sqlString);
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);				
			}else {
				pstmt = conn.prepareStatement(sqlString);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				Map map = new HashMap();
				list.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		// The list is created before the try, so the method returns its size, which is 0 when the
		// query failed.
		return list != null ? list.size() : 0;
	}

	/**
	 * Answers a WfRole in every case. An unknown id or a failed query leaves its id and name unset
	 * rather than returning null.
	 */
	public IWfRole getRoleById(String roleId) {
		String sqlString = "select * from Role_Info ri where ri.ROLE_ID=?";
		WfRole wfRole = new WfRole();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(sqlString);
			pstmt.setString(1, roleId);
			ResultSet rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				wfRole.setRoleId(String.valueOf(rs.getInt("role_id")));
				wfRole.setRoleName(rs.getString("role_name"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		return wfRole;
	}

	/**
	 * Works in two passes. First it gathers every role link of the staff member into maps and
	 * closes that connection. Then it looks up each linked role with its own connection. Roles
	 * come back in link order, and a link whose role row is missing adds nothing.
	 */
	public List<IWfRole> getRolesByStaffId(String staffId) {
		String sqlString = "select tlrno,role_id from TLR_ROLE_REL tlr where tlr.tlrno=?";
		List TlrRoleRelList = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(sqlString);
			pstmt.setString(1, staffId);					
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				Map map = new HashMap();
				map.put("tlrno", rs.getString("tlrno"));
				map.put("role_id", rs.getString("role_id"));					
				TlrRoleRelList.add(map);					
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}
				
		List<IWfRole> wfRoleList= new ArrayList();
		String roleinfoSqlString = "select * from Role_Info ri where ri.ROLE_ID=?";
		for(int i=0;i<TlrRoleRelList.size();i++){
			String rId = (String)((Map)TlrRoleRelList.get(i)).get("role_id");
			String tlrno = (String)((Map)TlrRoleRelList.get(i)).get("tlrno");				
			// Each link borrows and returns a separate connection, so a staff member with n roles
			// costs n + 1 connections in sequence.
			conn = this.getConnection();
			try {
				pstmt = conn.prepareStatement(roleinfoSqlString);
				pstmt.setString(1, rId);
				ResultSet rs = pstmt.executeQuery();
				while (rs != null && rs.next()) {
					WfRole wfRole = new WfRole();
					wfRole.setRoleId(String.valueOf(rs.getInt("role_id")));
					wfRole.setRoleName(rs.getString("role_name"));
					wfRoleList.add(wfRole);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}finally {
				close(this.rs);
				close(pstmt);
				close(conn);
			}
		}		
		return wfRoleList;
	}

	/**
	 * The fixed system codes below answer built-in names without touching the database. Any other
	 * id is looked up in Tlr_Info. An unknown id gives a WfStaff with no id or name.
	 */
	public IWfStaff getStaffById(String staffId) {
		WfStaff wfStaff = new WfStaff();
		if("B2B".equals(staffId)){
			wfStaff.setStaffId("B2B");
			wfStaff.setStaffName("B2B2");
			return wfStaff;
		}else if("CORE".equals(staffId)){
			wfStaff.setStaffId("CORE");
			wfStaff.setStaffName("核心系统");
			return wfStaff;
		}else if("CCMS".equals(staffId)){
			wfStaff.setStaffId("CCMS");
			wfStaff.setStaffName("信贷系统");
			return wfStaff;
		}else if("BILL".equals(staffId)){
			wfStaff.setStaffId("BILL");
			wfStaff.setStaffName("票据系统");
			return wfStaff;
		}else if("EBANK".equals(staffId)){
			wfStaff.setStaffId("EBANK");
			wfStaff.setStaffName("网银系统");
			return wfStaff;
		}else if("ECIF".equals(staffId)){
			wfStaff.setStaffId("ECIF");
			wfStaff.setStaffName("对公客户管理系统");
			return wfStaff;
		}else if("CRM".equals(staffId)){
			wfStaff.setStaffId("CRM");
			wfStaff.setStaffName("客户关系管理系统");
			return wfStaff;
		}if("MONITOR".equals(staffId)){
			wfStaff.setStaffId("MONITOR");
			wfStaff.setStaffName("监控平台");
			return wfStaff;
		}
		// Reached only when none of the fixed codes matched, because every branch above returns.
		String sqlString = "select * from Tlr_Info ti where ti.TLRNO=?";
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(sqlString);
			
			pstmt.setString(1, staffId);
		
			ResultSet rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {					
				wfStaff.setStaffId(rs.getString("tlrno"));
				wfStaff.setStaffName(rs.getString("tlr_name"));
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		return wfStaff;
	}

	/**
	 * Parses every role id with Integer.valueOf and inlines it, so a non-numeric id throws
	 * NumberFormatException before a connection is taken. DISTINCT returns each staff number once
	 * even when it holds several of the roles.
	 */
	public List<String> getStaffIdsByRole(String... roleIds) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select distinct tlrno from TLR_ROLE_REL where ");
		for(String roleid:roleIds){
			sbSql.append(" role_id="+Integer.valueOf(roleid)+" or ");
		}
		// The always-false tail gives the last "or" a right-hand side. For ("3", "7") the clause
		// reads "role_id=3 or role_id=7 or 1=2". With no ids it reduces to "1=2" and returns
		// nothing.
		sbSql.append(" 1=2");
		List<String> tlrnoList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = this.getConnection();
			stmt = conn.createStatement();		
		
			ResultSet rs = stmt.executeQuery(sbSql.toString());				
			while (rs != null && rs.next()) {
				String tlrno = rs.getString("tlrno");
				tlrnoList.add(tlrno);					
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(stmt);
			close(conn);
		}		
		return tlrnoList;
	}

	/**
	 * Returns the staff numbers in unit unitId that hold at least one of the given roles. The unit
	 * is bound as the single placeholder, and the role ids are parsed and written into the
	 * subquery.
	 */
	public List<String> getStaffIdsByRolesWithUnit(String unitId,
			String... roleId) {
		if (roleId.length == 0) {
			return new ArrayList<String>();
		}
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select distinct ti.tlrno from TLR_INFO ti where ti.brcode=? and ti.tlrno in" +
				" (select distinct  trr.tlrno from TLR_ROLE_REL trr where ");
		for(String roleid:roleId){
			sbSql.append(" trr.role_id ="+Integer.valueOf(roleid)+" or ");
		}
		sbSql.append(")");	
		// Cuts out the last "or" so the SQL ends with "... role_id =5  )" rather than a trailing
		// "or )". No roleId finds no staff, before any "or" is looked for.
		String sqlStr = sbSql.toString().substring(0,sbSql.toString().lastIndexOf("or"))+" "+sbSql.toString().substring(sbSql.toString().lastIndexOf("or")+2,sbSql.toString().length());
		List<String> tlrnoList = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, unitId);
		
			ResultSet rs = pstmt.executeQuery();				
			while (rs != null && rs.next()) {
				String tlrno = rs.getString("tlrno");
				tlrnoList.add(tlrno);					
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			close(this.rs);
			close(pstmt);
			close(conn);
		}	
		return tlrnoList;
	}

	/**
	 * Adds one "brcode =? or" per unit and binds the units in order at positions 1 to n. For two
	 * units the clause reads "brcode =? or brcode =? or 1=2". An empty array matches nothing.
	 */
	public List<String> getStaffIdsByUnit(String... unitIds) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select distinct tlrno from TLR_INFO where " );
		for(String unitId:unitIds){
			sbSql.append(" brcode =? or ");
		}
		sbSql.append(" 1=2");	
		List<String> tlrnoList = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			pstmt = conn.prepareStatement(sbSql.toString());
			for(int i=0;i<unitIds.length;i++){
				pstmt.setString(i+1, unitIds[i]);
			}
		
			ResultSet rs = pstmt.executeQuery();			
			while (rs != null && rs.next()) {
				String tlrno = rs.getString("tlrno");
				tlrnoList.add(tlrno);					
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}		
		return tlrnoList;
	}

	/**
	 * Uses one connection for every id and runs the single-row query once per id. Results follow
	 * the order of staffIds, ids with no row are skipped, and a repeated id appears again. If
	 * getConnection fails, it throws before the list exists.
	 */
	public List<IWfStaff> getStaffsByids(String... staffIds) {		
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        String sqlFind = null;
       conn = this.getConnection();       
       List<IWfStaff> WfStaffList= new ArrayList();
       try {
		for(String staffId : staffIds){			
			sqlFind = "select tl.TLRNO,tl.TLR_NAME,tl.ROLEID,tl.BRCODE from TLR_INFO tl  where tl.TLRNO = ? ";
			WfStaff wfStaff = new WfStaff();
			// The previous id's result set and statement are closed before the statement is
			// prepared again, so only one pair is ever open on the shared connection.
			close(rs);
			close(pstmt);
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, staffId);
			rs = pstmt.executeQuery();	
			while(rs!=null&&rs.next()){					
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);	
			}	
			
		}	
		// Returning from inside try still runs the finally block, which closes the last result
		// set, statement and connection.
		return WfStaffList;
	} catch (SQLException e) {
		e.printStackTrace();
	}finally {
		this.close(rs);
		this.close(pstmt);
		this.close(conn);		
	}
	// Reached only after an SQLException, and returns the staff gathered before the failing id.
	return WfStaffList;
	}

	/**
	 * Fills the unit from the matching BCTL row, including BLN_UP_BRCODE, the parent code that
	 * getUnit climbs through. If several rows match, the last one read wins. No match leaves every
	 * field null.
	 */
	public IWfUnit getUnitById(String unitId) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        String sqlFind = null;
         conn = this.getConnection();       
        WfUnit wfUnit = new WfUnit();
        // The excluded class comes from BRCLASS_VHEAD and is written into the SQL text; only the
        // unit code is a bound parameter.
        sqlFind = "select bl.BRCODE,bl.BRNO,bl.BRNAME,bl.BRATTR,bl.BRCLASS,bl.BLN_UP_BRCODE from BCTL bl where bl.BRCODE  = ? and bl.BRCLASS != '"+BRCLASS_VHEAD+"'";
        try {
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, unitId);
			rs = pstmt.executeQuery();	
			while(rs!=null&&rs.next()){
				wfUnit.setBrno(rs.getString("BRNO"));
				wfUnit.setUnitId(rs.getString("BRCODE"));
				wfUnit.setUnitKind(rs.getString("BRATTR"));
				wfUnit.setUnitLevel(rs.getString("BRCLASS"));
				wfUnit.setUnitName(rs.getString("BRNAME"));
				wfUnit.setBlnUpBrcode(rs.getString("BLN_UP_BRCODE"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(rs);
			this.close(pstmt);
			this.close(conn);		
		}
        return wfUnit;
	}
	
	/**
	 * Finds the unit through the staff member's BRCODE. Unlike getUnitById, it does not exclude
	 * any BRCLASS and does not fill the parent code. An unknown staff member gives a blank unit.
	 */
	public IWfUnit getUnitByStaffId(String staffId){
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        String sqlFind = null;
         conn = this.getConnection();       
        WfUnit wfUnit = new WfUnit();
        sqlFind = "select bl.BRCODE,bl.BRNO,bl.BRNAME,bl.BRATTR,bl.BRCLASS from BCTL bl where bl.BRCODE in (" +
        		  "select tl.BRCODE from TLR_INFO tl  where tl.TLRNO  = ? )";
        try {
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, staffId);
			rs = pstmt.executeQuery();	
			while(rs!=null&&rs.next()){				
				wfUnit.setBrno(rs.getString("BRNO"));	
				wfUnit.setUnitId(rs.getString("BRCODE"));
				wfUnit.setUnitKind(rs.getString("BRATTR"));
				wfUnit.setUnitLevel(rs.getString("BRCLASS"));
				wfUnit.setUnitName(rs.getString("BRNAME"));				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(rs);
			this.close(pstmt);
			this.close(conn);		
		}		
		return wfUnit;
	}

	/**
	 * Returns the full staff rows for everyone linked to the role, with the role id bound as text.
	 * The IN subquery yields each staff member once.
	 */
	public List<IWfStaff> getStaffsByRole(String roleId) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;        
        String sqlFind = null;       
        conn = this.getConnection();        
        List<IWfStaff> WfStaffList= new ArrayList();
        sqlFind = "select  * from TLR_INFO ti where ti.tlrno in (select distinct  trr.tlrno from TLR_ROLE_REL trr where  trr.role_id=?)";
        try {
        	pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, roleId);
			rs = pstmt.executeQuery();		
			while(rs!=null&&rs.next()){								
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);	
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(rs);
			this.close(pstmt);
			this.close(conn);
		}
		return WfStaffList;
	}

	/**
	 * Does the same as getStaffsByRoles' sibling getStaffIdsByRolesWithUnit, but without a unit
	 * filter and returning staff objects. Every value is a parsed integer written into the text,
	 * so a plain Statement is used.
	 */
	public List<IWfStaff> getStaffsByRoles(String... roleIds) {
		if (roleIds.length == 0) {
			return new ArrayList<IWfStaff>();
		}
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select * from TLR_INFO ti where  ti.tlrno in " +
			" (select distinct  trr.tlrno from TLR_ROLE_REL trr where ");
		for(String roleid:roleIds){
			sbSql.append(" trr.role_id ="+Integer.valueOf(roleid)+" or ");
		}
		sbSql.append(")");
		// lastIndexOf("or") finds the "or" added after the final role id, since only ")" follows
		// it. For roles 2 and 5 the subquery ends "trr.role_id =2 or trr.role_id =5  )".
		String sqlStr = sbSql.toString().substring(0,sbSql.toString().lastIndexOf("or"))+" "+sbSql.toString().substring(sbSql.toString().lastIndexOf("or")+2,sbSql.toString().length());
		List<IWfStaff> WfStaffList= new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = this.getConnection();
			stmt = conn.createStatement();		
		
			ResultSet rs = stmt.executeQuery(sqlStr);						
			while (rs != null && rs.next()) {
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);			
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(this.rs);
			this.close(stmt);
			this.close(conn);
		}
		return WfStaffList;
	}

	/**
	 * Lists every staff member whose BRCODE equals unitId. An unknown unit gives an empty list.
	 */
	public List<IWfStaff> getStaffsByUintId(String unitId) {
		 Connection conn = null;
	     PreparedStatement pstmt = null;
	     ResultSet rs = null;	     
	     String sqlFind = null;	     
	     conn = this.getConnection();	    
	     List<IWfStaff> WfStaffList= new ArrayList();
	     sqlFind = "select tl.TLRNO,tl.TLR_NAME,tl.ROLEID,tl.BRCODE from TLR_INFO tl  where tl.BRCODE = ? ";
	     try {
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, unitId);
			rs = pstmt.executeQuery();
			while(rs != null && rs.next()){
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(rs);
			this.close(pstmt);
			this.close(conn);
		}	    
	     return WfStaffList;
	}

	/**
	 * Runs the unit query once per id on one shared connection and appends the results in input
	 * order. A unit listed twice therefore has its staff added twice. Closing the previous result
	 * set and statement before each prepare keeps only one pair open.
	 */
	public List<IWfStaff> getStaffsByUnitIds(String... unitIds) {
		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;       
        String sqlFind = null;
       conn = this.getConnection();      
       List<IWfStaff> WfStaffList= new ArrayList();
       try {
		for(String unitId:unitIds){
			sqlFind = "select tl.TLRNO,tl.TLR_NAME,tl.ROLEID,tl.BRCODE from TLR_INFO tl  where tl.BRCODE = ? ";				
			close(rs);
			close(pstmt);
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, unitId);
			rs = pstmt.executeQuery();	
			while(rs!=null&&rs.next()){								
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);	
			}										
		}
		return WfStaffList;
	} catch (SQLException e) {
		e.printStackTrace();
	}finally{
		this.close(rs);
		this.close(pstmt);
		this.close(conn);		
	}
	return WfStaffList;
	}

	/**
	 * Returns every row of Tlr_Info, in whatever order the database returns them, with only the
	 * number and name copied.
	 */
	public List<IWfStaff> getAllStaffs() {
		String sqlString = "select * from Tlr_Info";
		Connection conn = null;
		Statement stmt = null;
		List wfStaffList= new ArrayList();
		try {
			conn = this.getConnection();
			stmt = conn.createStatement();		
		
			ResultSet rs = stmt.executeQuery(sqlString);						
			while (rs != null && rs.next()) {
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("tlrno"));
				wfStaff.setStaffName(rs.getString("tlr_name"));
				wfStaffList.add(wfStaff);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(this.rs);
			this.close(stmt);
			this.close(conn);
		}
		return wfStaffList;
	}

	
	
	/**
	 * Produces the same rows and page slicing as the four-argument getIdentityInfoPage; the
	 * loginUserId argument plays no part in the query.
	 */
	public List<?> getIdentityInfoPage(String condition,String loginUserId, String type,
			int startNum, int pageSize) {
		String sqlString = "";
		if(type.equals("1")){
			sqlString = "select * from Tlr_Info ti ";
		}
		if(type.equals("2")){
			sqlString = "select * from Role_Info ri ";
		}
		if(type.equals("3")){
			sqlString = "select * from Bctl bt ";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			if (condition != null && !condition.equals("")) {
				if (type.equals("1")) {
					sqlString = "select * from Tlr_Info ti where ti.TLRNO=? or ti.TLR_NAME=?";
				} 
				if(type.equals("2")){
					sqlString = "select * from Role_Info ri where ri.ROLE_ID=? or ri.ROLE_NAME=?";
				 }
				if(type.equals("3")){
					sqlString = "select * from Bctl bt where bt.BRCODE=? or bt.BRNAME=?";
				}
				pstmt = conn.prepareStatement(sqlString);
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
			}else {
				pstmt = conn.prepareStatement(sqlString);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				if(type.equals("1")){
					WfStaff wfStaff = new WfStaff();
					wfStaff.setStaffId(rs.getString("tlrno"));
					wfStaff.setStaffName(rs.getString("tlr_name"));
					list.add(wfStaff);
				}
				if(type.equals("2")){
					WfRole wfRole = new WfRole();
					wfRole.setRoleId(String.valueOf(rs.getInt("role_id")));
					wfRole.setRoleName(rs.getString("role_name"));
					list.add(wfRole);
				}
				if(type.equals("3")){
					WfUnit wfUnit = new WfUnit();
					wfUnit.setUnitId(rs.getString("brcode"));
					wfUnit.setBrno(rs.getString("brno"));
					wfUnit.setUnitName(rs.getString("brname"));
					list.add(wfUnit);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		List reList = new ArrayList();
		for(int i=0;i<list.size();i++){
			if(i>=startNum&&i<((startNum+pageSize)>=list.size()?list.size():startNum+pageSize)){
				reList.add(list.get(i));
			}
		}
		return reList;
	}

	/**
	 * Counts exactly the rows that the five-argument getIdentityInfoPage would slice, loading
	 * every matching row to do so.
	 */
	public long getIdentityInfoPageCount(String condition,String loginUserId, String type) {
		String sqlString = "";
		if(type.equals("1")){
			sqlString = "select * from Tlr_Info ti ";
		}
		if(type.equals("2")){
			sqlString = "select * from Role_Info ri ";
		}
		if(type.equals("3")){
			sqlString = "select * from Bctl bt ";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = this.getConnection();
			if (condition != null && !condition.equals("")) {
				if (type.equals("1")) {
					sqlString = "select * from Tlr_Info ti where ti.TLRNO=? or ti.TLR_NAME=?";
				} 
				if(type.equals("2")){
					sqlString = "select * from Role_Info ri where ri.ROLE_ID=? or ri.ROLE_NAME=?";
				}
				if(type.equals("3")){
					sqlString = "select * from Bctl bt where bt.BRCODE=? or bt.BRNAME=?";
				}
				pstmt = conn.prepareStatement(sqlString);
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);				
			}else {
				pstmt = conn.prepareStatement(sqlString);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				Map map = new HashMap();
				list.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		return list != null ? list.size() : 0;
	}

	
	/**
	 * Refuses a group id that already exists with error 105007, then inserts a row whose DBID is a
	 * fresh 32-character hex id. The returned entity is built from the inserted values rather than
	 * read back. getGroup borrows its own connection while this one is held, so the call uses two
	 * at once.
	 */
	public IWfGroup createGroup(String id, String name) throws TopbpmException {		
			Connection conn = null;
	        String insertSQL = "insert into TOPBPM_GROUP (DBID,GROUPID,GROUPNAME) values (?,?,?) ";
	      
			conn = getConnection();
			IWfGroup group = null;
			TopbpmGroupEntity newGroup=null;
			PreparedStatement ps = null;
			try {
				group = getGroup(id);
				if(group != null && group.getGroupId() != null){
					throw new TopbpmException(105007, new Object[]{id});
				}
				ps = conn.prepareStatement(insertSQL);
				String dbid = getUUID();
				ps.setString(1, dbid);
				ps.setString(2, id);
				ps.setString(3, name);
				ps.executeUpdate();
				newGroup = new TopbpmGroupEntity();
				newGroup.setDbid(dbid);
				newGroup.setGroupId(id);
				newGroup.setGroupName(name);				
				
			} catch (SQLException e) {
				// The TopbpmException thrown for a duplicate is not an SQLException, so it passes
				// this catch unchanged while finally still closes the statement and connection.
				throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"createGroup"});
			} finally{
				close(ps);
				close(conn);
			}
			return newGroup;
	}

	/**
	 * Checks that the group exists and that the user resolves through getStaffById before
	 * inserting one membership row. The membership row gets a new RELATIONID from getUUID. No
	 * check is made for an existing pair of the same user and group.
	 */
	public void createUserGroup(String userId, String groupId)
		throws TopbpmException {
		String insertSQL = "insert into TOPBPM_USER_GROUP (RELATIONID,USERID,GROUPID) values (?,?,?) ";
	      
		Connection conn = getConnection();
		PreparedStatement ps = null;
		try {
			// The cast holds because getGroup(String) builds only TopbpmGroupEntity objects or
			// returns null.
			TopbpmGroupEntity group = (TopbpmGroupEntity) getGroup(groupId);
			// A missing group raises error 105006 and a missing user 105005; getStaffById answers
			// an empty staff, with no id, for an unknown user.
			if(group == null){
				throw new TopbpmException(105006, new Object[]{groupId});
			}
			IWfStaff user = getStaffById(userId);
			if(user == null || user.getStaffId() == null){
				throw new TopbpmException(105005, new Object[]{userId});
			}
			
			ps = conn.prepareStatement(insertSQL);
			String dbid = getUUID();
			ps.setString(1, dbid);
			ps.setString(2, userId);
			ps.setString(3, groupId);
			ps.executeUpdate();
			
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"createUserGroup"});
		} finally{
			close(ps);
			close(conn);
		}
		
	}


	/**
	 * Turns off auto-commit so that the membership rows and the group row are removed in one
	 * transaction. Memberships are deleted first and the commit covers both statements. An
	 * SQLException is rethrown as 100003.
	 */
	public void deleteGroup(String id) throws TopbpmException {
		Connection conn = null;     
        String deleteUserGroupSQL = "delete from TOPBPM_USER_GROUP WHERE GROUPID = ? ";
        String deleteGroupSQL = "delete from TOPBPM_GROUP WHERE GROUPID = ? ";
      
		conn = getConnection();
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		int count = 0;
		try {
			conn.setAutoCommit(false);
			ps = conn.prepareStatement(deleteUserGroupSQL);
			ps.setString(1, id);
			ps.executeUpdate();
			
			ps2 = conn.prepareStatement(deleteGroupSQL);
			ps2.setString(1, id);
			count = ps2.executeUpdate();
			
			conn.commit();
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"deleteGroup"});
		} finally{
			close(ps);
			close(ps2);
			close(conn);
		}
	}

	/**
	 * Deletes the one membership of userId in groupId under the connection's default commit mode.
	 * Zero matching rows is not reported as an error.
	 */
	public void deleteUserGroup(String userId, String groupId)
		throws TopbpmException {
		Connection conn = null;     
        String deleteUserGroupSQL = "delete from TOPBPM_USER_GROUP WHERE USERID = ? and GROUPID = ? ";
      
		conn = getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(deleteUserGroupSQL);
			ps.setString(1, userId);
			ps.setString(2, groupId);
			ps.executeUpdate();

		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"deleteUserGroup"});
		} finally{
			close(ps);
			close(conn);
		}
		
	}
	
	/**
	 * Removes every membership of the group but leaves the group row itself in TOPBPM_GROUP.
	 */
	public void deleteUserGroupByGroupId(String groupId) throws TopbpmException {
		Connection conn = null;     
        String deleteUserGroupSQL = "delete from TOPBPM_USER_GROUP WHERE GROUPID = ? ";
      
		conn = getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(deleteUserGroupSQL);
			ps.setString(1, groupId);
			ps.executeUpdate();

		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"deleteUserGroupByGroupId"});
		} finally{
			close(ps);
			close(conn);
		}
	}

	/**
	 * Lists the distinct unit levels from bctl other than '0', sorted by the column. These are the
	 * values getUnit and compareBrclass work with.
	 */
	public List<String> getAllUnitLevel() {
		String sqlString = "select distinct b.brclass from bctl b where b.brclass != '0' order by b.brclass";
		WfStaff wfStaff = new WfStaff();
		Connection conn = null;
		Statement stmt = null;
		List list= new ArrayList();
		try {
			conn = this.getConnection();
			stmt = conn.createStatement();		
		
			ResultSet rs = stmt.executeQuery(sqlString);						
			while (rs != null && rs.next()) {
				String brclass = rs.getString("brclass");
				list.add(brclass);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(this.rs);
			this.close(stmt);
			this.close(conn);
		}	
		return list;
	}

	/**
	 * Unlike the staff and unit lookups, this returns null when no group row matches. createGroup,
	 * createUserGroup and updateGroup test for that null. SQL errors are rethrown as 100003.
	 */
	public IWfGroup getGroup(String id) {
		Connection conn = null;
		String querySQL = "select t.DBID,t.GROUPID,t.GROUPNAME from TOPBPM_GROUP t where t.GROUPID = ? ";
		conn = getConnection();
		TopbpmGroupEntity group = null;
		PreparedStatement queryPs = null;
		ResultSet queryRs = null;
		try
		{
			queryPs = conn.prepareStatement(querySQL);
			queryPs.setString(1, id);
			queryRs = queryPs.executeQuery();
			if(queryRs != null)
			{
				if(queryRs.next()){
					group = new TopbpmGroupEntity();
					group.setDbid(queryRs.getString("DBID"));
					group.setGroupId(queryRs.getString("GROUPID"));
					group.setGroupName(queryRs.getString("GROUPNAME"));
				}
			}
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"getGroup"});
		} finally{
			close(queryRs);
			close(queryPs);
			close(conn);
		}
		return group;
	}
	
	/**
	 * Returns one page of groups. A non-empty param matches the exact group id or any name that
	 * contains it. A pageSize of 0 is treated as 10.
	 */
	public List<IWfGroup> getGroup(String param,int startNum,int pageSize)
		throws TopbpmException {
		if(pageSize == 0){
			pageSize = 10;
		}
		List<IWfGroup> list = new ArrayList<IWfGroup>();
		Connection conn = null;
		String querySQL = "select t.DBID,t.GROUPID,t.GROUPNAME from TOPBPM_GROUP t ";
		conn = getConnection();
		TopbpmGroupEntity group = null;
		PreparedStatement queryPs = null;
		ResultSet queryRs = null;
		try
		{
			if(!StringUtils.isEmpty(param)){
				querySQL = querySQL + " where t.GROUPID = ? or t.GROUPNAME like ? ";
			}
			
			queryPs = conn.prepareStatement(querySQL,
					ResultSet.TYPE_SCROLL_INSENSITIVE, // 是否滚动  
		            ResultSet.CONCUR_READ_ONLY);
			if(!StringUtils.isEmpty(param)){
				queryPs.setString(1, param);
				queryPs.setString(2, "%" + param + "%");
			}	
			// The driver stops after startNum + pageSize rows, so rows past the page are never
			// fetched.
			queryPs.setMaxRows(startNum + pageSize);
			queryRs = queryPs.executeQuery();
			if(queryRs != null)
			{
				if(startNum > 0){
					// absolute(startNum) places the cursor on row startNum (rows count from 1), so
					// next() reads the rows after it. With startNum 20 and pageSize 10, at most 30
					// rows come back, the cursor lands on row 20 and rows 21 to 30 are read. If
					// fewer than startNum rows exist, the cursor ends past the last row and the
					// page is empty. This positioning needs the scroll-insensitive type set on the
					// statement.
					queryRs.absolute(startNum);
				}
				while(queryRs.next()){
					group = new TopbpmGroupEntity();
					group.setDbid(queryRs.getString("DBID"));
					group.setGroupId(queryRs.getString("GROUPID"));
					group.setGroupName(queryRs.getString("GROUPNAME"));
					list.add(group);
				}
			}
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"getGroup"});
		} finally{
			close(queryRs);
			close(queryPs);
			close(conn);
		}
		return list;
	}	
	
	/**
	 * count(t.GROUPID) counts groups with a non-null id. An empty or null param counts every
	 * group, giving the total for getGroup's paging.
	 */
	public long getGroupCount(String param) throws TopbpmException {		
		long count=0L;
		StringBuffer querySQL = new StringBuffer("select count(t.GROUPID) countNum from TOPBPM_GROUP t where 1=1  ");
		Connection conn = null;
		conn = getConnection();
		TopbpmGroupEntity group = null;
		PreparedStatement queryPs = null;
		ResultSet queryRs = null;		
		try
		{			
			if(!StringUtils.isEmpty(param)){
				// Because AND binds tighter than OR, this reads as (1=1 and GROUPID=?) or
				// GROUPNAME like ?; the name matches the same way as in getGroup.
				querySQL.append(" and t.GROUPID=? or t.GROUPNAME like ? ");
			}						
			queryPs = conn.prepareStatement(querySQL.toString());
			if(!StringUtils.isEmpty(param)){
				queryPs.setString(1, param);
				queryPs.setString(2, "%" + param + "%");
			}	
			queryRs = queryPs.executeQuery();
			if(queryRs != null&&queryRs.next())
			{
				count = queryRs.getLong("countNum");
			}
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"getGroupCount"});
		} finally{
			close(queryRs);
			close(queryPs);
			close(conn);
		}
		return count;
	}
	
	/**
	 * Joins memberships to groups for one user. DISTINCT folds repeated membership rows into one
	 * group entry, and a user with no groups gets an empty list.
	 */
	public List<IWfGroup> getGroupsByStaffId(String staffId)
		throws TopbpmException {
		Connection conn = null;
		String querySQL = "select distinct t.DBID,t.GROUPID,t.GROUPNAME from TOPBPM_GROUP t ,TOPBPM_USER_GROUP u where t.GROUPID = u.GROUPID and u.USERID = ?  ";
		conn = getConnection();
		TopbpmGroupEntity group = null;
		PreparedStatement queryPs = null;
		ResultSet queryRs = null;
		List<IWfGroup> list = new ArrayList<IWfGroup>();
		try
		{
			queryPs = conn.prepareStatement(querySQL);
			queryPs.setString(1, staffId);
			queryRs = queryPs.executeQuery();
			while(queryRs != null && queryRs.next())
			{
				group = new TopbpmGroupEntity();
				group.setDbid(queryRs.getString("DBID"));
				group.setGroupId(queryRs.getString("GROUPID"));
				group.setGroupName(queryRs.getString("GROUPNAME"));
				list.add(group);
			}
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"getGroup"});
		} finally{
			close(queryRs);
			close(queryPs);
			close(conn);
		}
		return list;
	}

	/**
	 * The join with Tlr_Info drops member ids that have no staff row, so only known staff numbers
	 * are returned. SQL errors are printed and the ids read so far are returned.
	 */
	public List<String> getStaffIdsByGroupId(String groupId)
		throws TopbpmException {
		String sqlString = "select distinct ti.tlrno from Tlr_Info ti,TOPBPM_USER_GROUP ug  where ti.TLRNO=ug.USERID and ug.GROUPID=? ";		
		Connection conn = null;
		PreparedStatement pstmt = null;
		List list= new ArrayList();
		try {
			conn = this.getConnection();			
			pstmt = conn.prepareStatement(sqlString);
		    pstmt.setString(1, groupId);			
			ResultSet rs = pstmt.executeQuery();						
			while (rs != null && rs.next()) {
				list.add(rs.getString("tlrno"));					
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(this.rs);
			this.close(pstmt);
			this.close(conn);
		}
		return list;
	}
	
	/**
	 * Uses the same join as getStaffIdsByGroupId but returns number and name pairs. Members
	 * without a Tlr_Info row are left out.
	 */
	public List<IWfStaff> getStaffsByGroupId(String groupId)
		throws TopbpmException {
		String sqlString = "select distinct ti.tlrno,ti.tlr_name from Tlr_Info ti,TOPBPM_USER_GROUP ug  where ti.TLRNO=ug.USERID and ug.GROUPID=? ";		
		Connection conn = null;     
		PreparedStatement pstmt = null;
		WfStaff wfStaff = null;
		List<IWfStaff> list= new ArrayList<IWfStaff>();
		try {
			conn = this.getConnection();			
			pstmt = conn.prepareStatement(sqlString);
		    pstmt.setString(1, groupId);			
			ResultSet rs = pstmt.executeQuery();						
			while (rs != null && rs.next()) {
				wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("tlrno"));
				wfStaff.setStaffName(rs.getString("tlr_name"));
				list.add(wfStaff);					
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			this.close(this.rs);
			this.close(pstmt);
			this.close(conn);
		}
		return list;
	}

	/**
	 * 根据机构id，逐级向上查找指定机构层级的机构
	 */
	public IWfUnit getUnit(String unitId, String unitLevel)
			throws TopbpmException {
		PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        String sqlFind = null;
        // The starting unit is read first. If its level already equals unitLevel, the loop body
        // never runs and the unit is returned as is.
        WfUnit wfUnit = (WfUnit) getUnitById(unitId);
		Integer cResult;
		// Walks up the unit tree one parent at a time until the unit's level equals unitLevel.
		// compareBrclass returns -1 when the current level number is larger, so the loop moves to
		// BLN_UP_BRCODE. It returns 1 when the current level number is already smaller than the
		// target, so the target was passed and a TopbpmException is thrown. Example: start at
		// level 3 and target 1, then 3 → parent at 2 → parent at 1, and the loop stops. A unit
		// that is missing or excluded has no level, and throws the same error.
		while((cResult = wfUnit.getUnitLevel() == null ? 1 : compareBrclass(wfUnit.getUnitLevel(),unitLevel)) != 0){
			if(cResult == 1)
				throw new TopbpmException(0, new Object[]{"参与者配置错误"});
			else if(cResult == -1){
				// Each step is a fresh getUnitById query on the parent code. A null or unknown
				// parent yields a blank unit whose null level ends the climb with the error above.
				wfUnit = (WfUnit) getUnitById(wfUnit.getBlnUpBrcode());
			}
		}
		return wfUnit;
	}
	
	/**
	 * 层级1小于层级2返回1，大于返回-1，相等返回0
	 */
	public Integer compareBrclass(String brclass1,String brclass2){
		// Both levels are parsed as decimal integers, so a non-numeric level throws
		// NumberFormatException. For example, ("3", "1") returns -1, which getUnit reads as "move
		// to the parent".
		if(Integer.parseInt(brclass1) < Integer.parseInt(brclass2)){
			return 1;
		}else if(Integer.parseInt(brclass1) > Integer.parseInt(brclass2)){
			return -1;
		}else {
			return 0;
		}
	}


	/**
	 * Unlike getGroup, each filter is optional and both are joined with AND: an exact id and a
	 * name containing the text. Paging works the same way, with setMaxRows and absolute, and a
	 * pageSize of 0 becomes 10.
	 */
	public List<IWfGroup> queryGroup(String id, String name, int startNum,
			int pageSize) throws TopbpmException {
		if(pageSize == 0){
			pageSize = 10;
		}
		List<IWfGroup> list = new ArrayList<IWfGroup>();
		StringBuffer querySQL = new StringBuffer("select t.DBID,t.GROUPID,t.GROUPNAME from TOPBPM_GROUP t where 1=1  ");
		Connection conn = null;
		
		conn = getConnection();
		TopbpmGroupEntity group = null;
		PreparedStatement queryPs = null;
		ResultSet queryRs = null;
		List param = new ArrayList();
		try
		{			
			if(!StringUtils.isEmpty(id)){
				querySQL.append(" and t.GROUPID=? ");
				// Values are collected in the order their placeholders are appended. With id "G1"
				// and name "fin", the SQL ends "GROUPID=? and GROUPNAME like ?" and receives "G1"
				// then "%fin%".
				param.add(id);
			}
			if(!StringUtils.isEmpty(name)){
				querySQL.append(" and t.GROUPNAME like ? ");
				param.add("%" + name + "%");
			}
			queryPs = conn.prepareStatement(querySQL.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE, // 是否滚动  
		            ResultSet.CONCUR_READ_ONLY);
			
			for(int i=0;i<param.size();i++){
				queryPs.setString(i+1, (String)param.get(i));
			}		
			queryPs.setMaxRows(startNum + pageSize);
			queryRs = queryPs.executeQuery();
			if(queryRs != null)
			{
				if(startNum > 0){
					queryRs.absolute(startNum);
				}
				while(queryRs.next()){
					group = new TopbpmGroupEntity();
					group.setDbid(queryRs.getString("DBID"));
					group.setGroupId(queryRs.getString("GROUPID"));
					group.setGroupName(queryRs.getString("GROUPNAME"));
					list.add(group);
				}
			}
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"getGroup"});
		} finally{
			close(queryRs);
			close(queryPs);
			close(conn);
		}
		return list;
	}

	/**
	 * Applies the same optional AND filters as queryGroup without paging, so the count is the
	 * total that queryGroup pages through.
	 */
	public long queryGroupCount(String id, String name)
		throws TopbpmException {
		long count=0L;
		StringBuffer querySQL = new StringBuffer("select count(t.GROUPID) countNum from TOPBPM_GROUP t where 1=1  ");
		Connection conn = null;
		conn = getConnection();
		TopbpmGroupEntity group = null;
		PreparedStatement queryPs = null;
		ResultSet queryRs = null;
		List param = new ArrayList();
		try
		{			
			if(!StringUtils.isEmpty(id)){
				querySQL.append(" and t.GROUPID=? ");
				param.add(id);
			}
			if(!StringUtils.isEmpty(name)){
				querySQL.append(" and t.GROUPNAME like ? ");
				param.add("%" + name + "%");
			}
			queryPs = conn.prepareStatement(querySQL.toString());
			
			for(int i=0;i<param.size();i++){
				queryPs.setString(i+1, (String)param.get(i));
			}	
			
			queryRs = queryPs.executeQuery();
			if(queryRs != null&&queryRs.next())
			{
				count = queryRs.getLong("countNum");
			}
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"queryGroupCount"});
		} finally{
			close(queryRs);
			close(queryPs);
			close(conn);
		}
		return count;
	}

	/**
	 * Changes only the group name and raises 105006 when the id is unknown. Like createGroup, it
	 * holds its own connection while getGroup borrows another one.
	 */
	public void updateGroup(String id, String name) throws TopbpmException {
		String updateSQL = " update TOPBPM_GROUP g set g.groupname=? where g.groupid=? ";
	      
		Connection conn = getConnection();
		IWfGroup group = null;
		PreparedStatement ps = null;
		try {
			group = getGroup(id);
			if(group == null || group.getGroupId() == null){
				throw new TopbpmException(105006, new Object[]{id});
			}
			ps = conn.prepareStatement(updateSQL);
			ps.setString(1, name);
			ps.setString(2, id);
			ps.executeUpdate();	
			} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"updateGroup"});
		} finally{
			close(ps);
			close(conn);
		}
	}
	
	   /**
	    * A random UUID has 36 characters including four dashes. Removing the dashes leaves the 32
	    * hex characters used as DBID and RELATIONID keys.
	    */
	   private String getUUID(){
	        String id = UUID.randomUUID().toString();
	        id = id.replaceAll("-", "");
	        return id;
	    }

	public void deleteAgentInfo(String arg0, String arg1)
			throws TopbpmException {
		
	}

	/**
	 * Builds one placeholder per id and binds the ids in the same order into both statements.
	 * Three ids give " where GROUPID IN (?,?,?)". Memberships and groups are deleted in one
	 * transaction, and the number of group rows removed is returned.
	 */
	public int deleteGroups(String[] ids) throws TopbpmException {
		Connection conn = null;     
        String deleteUserGroupSQL = "delete from TOPBPM_USER_GROUP ";
        String deleteGroupSQL = "delete from TOPBPM_GROUP ";
      
		conn = getConnection();
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		int count = 0;
		
		StringBuffer idStr = new StringBuffer("");
		for(int i=0 ; i<ids.length ; i++){
			if(i == 0){
				idStr.append("?");
			} else {
				idStr.append(",?");
			}
		}
		String condition = " where GROUPID IN (" + idStr.toString() + ")";
		deleteUserGroupSQL += condition;
		deleteGroupSQL += condition;
		try {
			conn.setAutoCommit(false);
			ps = conn.prepareStatement(deleteUserGroupSQL);
			ps2 = conn.prepareStatement(deleteGroupSQL);
			for(int i=0 ; i<ids.length ; i++){
				ps.setString(i+1, ids[i]);
				ps2.setString(i+1, ids[i]);
			}
			ps.executeUpdate();
			count = ps2.executeUpdate();
			
			conn.commit();
		} catch (SQLException e) {
			throw new TopbpmException(100003, e, new Object[]{this.getClass().getName(),"deleteGroup"});
		} finally{
			close(ps);
			close(ps2);
			close(conn);
		}
		return count;
	}

	public List<String> getAgentsByStaffId(String staffId)
			throws TopbpmException {
		return null;
	}

	public void setAgentInfo(String arg0, String arg1) throws TopbpmException {
		
	}
	
	/**
	 * Prints one generated key, which checks getUUID without needing a database connection.
	 */
	public static void main(String[] args) {
		GetStaffInfoHandler test = new GetStaffInfoHandler();
		System.out.println(test.getUUID());
	}
}
