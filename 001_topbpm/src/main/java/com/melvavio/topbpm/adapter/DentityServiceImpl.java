/*
 * Implements the workflow engine's identity adapter by reading staff, roles and units directly
 * from database tables over JDBC. Each query method gets a fresh connection from the static
 * getConnection and runs one or more SQL statements. It maps the rows into WfStaff, WfRole or
 * WfUnit objects or plain ID strings, then releases statement and connection in a finally block
 * through the static close overloads. A SQLException during a query is printed and swallowed, so
 * callers get whatever was collected so far, while a failure to obtain a connection surfaces as
 * TopbpmException. Paged searches fetch every matching row and slice the page in memory, and
 * getUnit climbs the unit hierarchy through repeated getUnitById calls.
 */
package com.melvavio.topbpm.adapter;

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

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jbpm.pvm.internal.processengine.SpringHelper;

/**
 * Holds no per-request state of its own: each method opens, uses and closes its own connection and
 * statements, and the group-related methods are not backed by any table.
 */
public class DentityServiceImpl implements IdentityAdapter {
	private static Logger log = Logger.getLogger(DentityServiceImpl.class);
	private SpringHelper springHelper;
	// 1：jndi；2：proxool；3：Jdbc；4：c3p0
	private static final String connType = "2";

	// 以下是Jdbc参数
	private static final String driverClassName = "oracle.jdbc.driver.OracleDriver";
	/**
	 * Read only by the JDBC and c3p0 branches of getConnection, together with username and
	 * password; the JNDI and proxool branches take their settings from the container or the pool
	 * definition.
	 */
	private static final String url = "jdbc:oracle:thin:@203.0.113.15:1521:deve";
	private static final String username = "TOPSCF";
	private static final String password = "PASSWORD_PLACEHOLDER";
	/**
	 * Looked up only when getConnection takes the JNDI branch.
	 */
	private static final String jndiName = "java:comp/env/jdbc/sems";

	/**
	 * Replaced by a new pool on every getConnection call in c3p0 mode; close(Connection) closes
	 * whichever instance is current at that moment.
	 */
	private static ComboPooledDataSource cpds = null;

	// c3p0 连接池初始化参数
	private static final int Initial_PoolSize = 1;// 初始连接池大小
	private static final int Min_PoolSize = 1;// 连接池中保留的最小连接数。
	private static final int Max_PoolSize = 10;// 连接池中保留的最大连接数。
	private static final int Acquire_Increment = 0;// 当连接池中的连接耗尽的时候c3p0一次同时获取的连接数。
	private static final int TIMEOUT = 5000;

	private static final int MAX_IdleTime = 1800;// 最大空闲时间（秒）

	private static final int Idle_Test_Period = 120;// 每120秒检查所有连接池中的空闲连接。
	private static final Boolean Validate = true;// 取出连接时检查连接是否有效

	/**
	 * Branch class excluded by getAllUnitLevel, which concatenates it into its SQL; getUnitById
	 * filters the same value with a literal '0' in its own SQL.
	 */
	private static final String BRCLASS_VHEAD = "0";

	private ResultSet rs = null;

	private static Properties prop = null;

	/**
	 * Only the branch that matches connType runs. Since connType is "2", the proxool alias is
	 * used. On any failure the exception is logged and thrown on as a TopbpmException.
	 */
	public static Connection getConnection() {
		// Stays null if connType matches none of the four branches, and that null is what the
		// method returns.
		Connection conn = null;
		// 配置了jndi,用jndi的本地接口
		if (connType.equals("1")) {
			DataSource ds = null;
			try {
				log.debug("Getting JNDI(JNDI= " + jndiName
						+ "  Connection! ");
				// InitialContext reads the JNDI environment of the hosting container, so the name
				// below resolves only inside such a container.
				Context ctx = new InitialContext();
				ds = (DataSource) ctx.lookup(jndiName);
				conn = ds.getConnection();
			} catch (Exception e) {
				log.error("getJNDIConnection() 错误信息如下:" + e);
				throw new TopbpmException(100003, e, new Object[]{DentityServiceImpl.class.getName(), "getConnection"});

			}
		}
		// 使用proxool连接池
		else if (connType.equals("2")) {
			try {
				// Loading the proxool driver class registers it with DriverManager, which then
				// hands the proxool alias URL below to that driver to get a pooled connection.
				Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
				conn = DriverManager.getConnection("proxool.proxoolPool");
			} catch (Exception e) {
				log.error("-------获取数据库联接出错,错误原因：" + e + "-------");
				throw new TopbpmException(100003, e, new Object[]{DentityServiceImpl.class.getName(), "getConnection"});
			}
		}
		// Jdbc模式
		else if (connType.equals("3")) {
			try {
				log.debug(driverClassName + "-------"
						+ url + "-------"
						+ username);
				// Loading the driver class registers it with DriverManager so the URL below can be
				// matched to it.
				Class.forName(driverClassName);
				conn = DriverManager.getConnection(
						url,
						username,
						password);

			} catch (Exception e) {
				log.error("-------获取数据库联接出错,错误原因：" + e + "-------");
				throw new TopbpmException(100003, e, new Object[]{DentityServiceImpl.class.getName(), "getConnection"});
			}
		}
		// c3P0连接池模式
		else if (connType.equals("4")) {
			log.debug(driverClassName + "-------"
					+ url + "-------"
					+ username);
			try {
				// A new pool is built on each call in this branch, so each returned connection
				// comes from its own pool; that is why close(Connection) also closes the pool in
				// this mode.
				cpds = new ComboPooledDataSource();
				cpds.setDriverClass(driverClassName);// 连接oracle数据库的配置
				cpds.setJdbcUrl(url);
				cpds.setUser(username);
				cpds.setPassword(password);

				/*** 以下为一些可选的配置 *****/
				cpds.setInitialPoolSize(Initial_PoolSize);
				cpds.setMinPoolSize(Min_PoolSize);
				cpds.setMaxPoolSize(Max_PoolSize);
				cpds.setAcquireIncrement(Acquire_Increment);
				cpds.setIdleConnectionTestPeriod(Idle_Test_Period);
				cpds.setTestConnectionOnCheckout(Validate);

				conn = cpds.getConnection();

			} catch (Exception e) {
				log.error("-------获取数据库联接出错,错误原因：" + e + "-------");
				throw new TopbpmException(100003, e, new Object[]{DentityServiceImpl.class.getName(), "getConnection"});
			}
		}
		// Only reached with a live connection or with null when no branch matched; every failing
		// branch has already thrown.
		return conn;
	}

	/**
	 * Null-tolerant and non-throwing: a null argument is skipped and a SQLException is printed and
	 * logged, so a finally block can call each close in a row without one failure stopping the
	 * rest.
	 */
	public static void close(ResultSet rs) {
		if (rs != null) {
			try {
				log.debug("------this.close(rs" + rs + ")");
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
				log.error("------this.close(rs" + rs + ") error" + e);
			}
		}
	}

	/**
	 * Same quiet-close rule as the ResultSet overload; chosen over the Statement overload at
	 * compile time when the variable is declared as PreparedStatement.
	 */
	public static void close(PreparedStatement pstmt) {
		if (pstmt != null) {
			try {
				log.debug("------this.close(pstmt=" + pstmt + ")");
				pstmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
				log.error("------this.close(pstmt=" + pstmt + ") error" + e);
			}
		}
	}

	/**
	 * Same quiet-close rule, used by the methods that run inlined SQL through a plain Statement.
	 */
	public static void close(Statement stmt) {
		if (stmt != null) {
			try {
				log.debug("------this.close(stmt=" + stmt + ")");
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
				log.error("------this.close(stmt=" + stmt + ") error" + e);
			}
		}
	}

	/**
	 * Closing a pooled connection hands it back to its pool; in c3p0 mode the pool itself is then
	 * closed as well, because getConnection built it for this one connection.
	 */
	public static void close(Connection conn) {
		if (conn != null) {
			try {
				log.debug("------this.close(conn=" + conn + ")");
				conn.close();
				if (connType.equals("4")) {
					if (cpds != null)
						cpds.close(true);

				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.error("------this.close(conn=" + conn + ") error" + e);
			}
		}
	}

	/**
	 * Searches staff (type "1", TLR_INFO), roles (type "2", ROLE_INFO) or units (type "3", BCTL)
	 * by exact ID or exact name, then returns one page from the full result held in memory. A null
	 * or empty condition drops the filter and lists the whole table. The type must not be null,
	 * and it decides both the SQL and which object each row becomes.
	 */
	public List<?> getIdentityInfoPage(String condition, String type,
			int startNum, int pageSize) {
		String sqlString = "";

		// The "where 1=1" base lets the optional filter be appended with a plain "and" whether or
		// not a condition is given.
		if (type.equals("1")) {
			sqlString = "select * from TLR_INFO ti where 1=1 ";
			if (StringUtils.isNotEmpty(condition))
				sqlString += " and (ti.TLRNO=? or ti.TLR_NAME=?)";
		} else if (type.equals("2")) {
			sqlString = "select * from ROLE_INFO ri where 1=1 ";
			if (StringUtils.isNotEmpty(condition))
				sqlString += " and (ri.ROLE_ID=? or ri.ROLE_NAME=?)";
		} else if (type.equals("3")) {
			sqlString = "select * from BCTL bt where 1=1 ";
			if (StringUtils.isNotEmpty(condition))
				sqlString += " and  (bt.BRCODE=? or bt.BRNAME=?)";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);

			// Both placeholders get the same value because one search text is compared against
			// both the ID column and the name column.
			if ((type.equals("1") || type
					.equals("3"))
					&& StringUtils.isNotEmpty(condition)) {

				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
			} else if (type.equals("2")
					&& StringUtils.isNotEmpty(condition)) {

				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
				// For roles, a non-numeric condition rebinds the ID placeholder to SQL NULL, so
				// ROLE_ID=NULL matches no row and only ROLE_NAME is compared; for example "admin"
				// is matched by name alone, while "12" is compared against both ROLE_ID and
				// ROLE_NAME.
				if (condition != null) {
					try {
						Integer.valueOf(condition);
					} catch (NumberFormatException e) {

						pstmt.setString(1, null);
					}
				}
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				if (type.equals("1")) {
					WfStaff wfStaff = new WfStaff();
					wfStaff.setStaffId(rs.getString("TLRNO"));
					wfStaff.setStaffName(rs.getString("TLR_NAME"));

					list.add(wfStaff);
				}
				if (type.equals("2")) {
					WfRole wfRole = new WfRole();
					// ROLE_ID is read as an int and turned into text, so a NULL ROLE_ID becomes
					// "0" through the JDBC getInt rule.
					wfRole.setRoleId(String.valueOf(rs.getInt("ROLE_ID")));
					wfRole.setRoleName(rs.getString("ROLE_NAME"));
					list.add(wfRole);
				}

				if (type.equals("3")) {
					WfUnit wfUnit = new WfUnit();
					wfUnit.setUnitId(rs.getString("BRCODE"));
					wfUnit.setBrno(rs.getString("BRNO"));
					wfUnit.setUnitName(rs.getString("BRNAME"));
					list.add(wfUnit);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}

		List reList = new ArrayList();

		// The upper bound is the smaller of startNum+pageSize and the list size. With 25 rows,
		// startNum 20 and pageSize 10, indices 20 to 24 are returned; with startNum 30 the result
		// is empty.
		for (int i = 0; i < list.size(); i++) {
			if (i >= startNum
					&& i < (startNum + pageSize >= list.size() ? list.size()
							: startNum + pageSize)) {

				reList.add(list.get(i));

			}
		}

		return reList;
	}

	/**
	 * Builds and binds exactly the same query as the four-argument getIdentityInfoPage and counts
	 * its rows before paging, so a caller can pair this total with the pages from that method.
	 */
	public long getIdentityInfoPageCount(String condition, String type) {
		String sqlString = "";
		if (type.equals("1")) {
			sqlString = "select * from TLR_INFO ti where 1=1 ";
			if (StringUtils.isNotEmpty(condition))
				sqlString += " and (ti.TLRNO=? or ti.TLR_NAME=?)";
		} else if (type.equals("2")) {
			sqlString = "select * from ROLE_INFO ri where 1=1 ";
			if (StringUtils.isNotEmpty(condition))
				sqlString += " and (ri.ROLE_ID=? or ri.ROLE_NAME=?)";
		} else if (type.equals("3")) {
			sqlString = "select * from BCTL bt where 1=1 ";
			if (StringUtils.isNotEmpty(condition))
				sqlString += " and  (bt.BRCODE=? or bt.BRNAME=?)";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);

			if ((type.equals("1") || type
					.equals("3"))
					&& StringUtils.isNotEmpty(condition)) {
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
			} else if (type.equals("2")
					&& StringUtils.isNotEmpty(condition)) {
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
				if (condition != null) {
					try {
						Integer.valueOf(condition);
					} catch (NumberFormatException e) {
						pstmt.setString(1, null);
					}
				}
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				// An empty map per row serves only as a counter entry; no column is read.
				Map map = new HashMap();

				list.add(map);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}

		// Yields the number of rows read, which is 0 when nothing matched or when the query
		// failed.
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns a WfRole in any case; its fields stay unset when no row matches or the query fails,
	 * and only the first row is read.
	 */
	public IWfRole getRoleById(String roleId) {
		String sqlString = "select * from ROLE_INFO ri where ri.ROLE_ID=?";
		WfRole wfRole = new WfRole();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);
			pstmt.setString(1, roleId);

			ResultSet rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				wfRole.setRoleId(String.valueOf(rs.getInt("ROLE_ID")));
				wfRole.setRoleName(rs.getString("ROLE_NAME"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		return wfRole;
	}

	/**
	 * Works in two phases: first it collects the role links for the staff ID from TLR_ROLE_REL,
	 * then it looks up each linked role in ROLE_INFO. A staff member with three role links
	 * therefore costs four connections, one for the link query and one per role.
	 */
	public List<IWfRole> getRolesByStaffId(String staffId) {
		String sqlString = "select TLRNO,ROLE_ID from TLR_ROLE_REL tlr where tlr.TLRNO=?";
		List TlrRoleRelList = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);
			pstmt.setString(1, staffId);
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				Map map = new HashMap();
				map.put("tlrno", rs.getString("TLRNO"));
				map.put("role_id", rs.getString("ROLE_ID"));
				TlrRoleRelList.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		List<IWfRole> wfRoleList = new ArrayList();
		String roleinfoSqlString = "select * from ROLE_INFO ri where ri.ROLE_ID=?";
		// A link whose ROLE_ID has no ROLE_INFO row adds nothing, and duplicate links add the same
		// role once per link.
		for (int i = 0; i < TlrRoleRelList.size(); i++) {
			String rId = (String) ((Map) TlrRoleRelList.get(i)).get("role_id");
			String tlrno = (String) ((Map) TlrRoleRelList.get(i)).get("tlrno");
			conn = getConnection();
			try {
				pstmt = conn.prepareStatement(roleinfoSqlString);
				pstmt.setString(1, rId);
				ResultSet rs = pstmt.executeQuery();
				while (rs != null && rs.next()) {
					WfRole wfRole = new WfRole();
					wfRole.setRoleId(String.valueOf(rs.getInt("ROLE_ID")));
					wfRole.setRoleName(rs.getString("ROLE_NAME"));
					wfRoleList.add(wfRole);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// 释放资源
				close(this.rs);
				close(pstmt);
				close(conn);
			}
		}

		return wfRoleList;
	}

	public IWfStaff getStaffById(String staffId) {
		WfStaff wfStaff = new WfStaff();
		// The ID "B2B" is answered from fixed values without touching the database.
		if ("B2B".equals(staffId)) {
			wfStaff.setStaffId("B2B");
			wfStaff.setStaffName("B2B2");
			return wfStaff;
		}
		// When no row matches or the query fails, the returned WfStaff has no fields set.
		String sqlString = "select * from TLR_INFO ti where ti.TLRNO=?";
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);
			pstmt.setString(1, staffId);
			ResultSet rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(this.rs);
			close(pstmt);
			close(conn);

		}
		return wfStaff;
	}

	/**
	 * Builds an OR chain of ROLE_ID terms closed by "1=2". With roles "3" and "5" the clause is
	 * "ROLE_ID=3 or ROLE_ID=5 or 1=2", and with no roles it is just "1=2", which returns nothing.
	 * Each ID passes through Integer.valueOf, so a non-numeric ID throws NumberFormatException
	 * before any connection is opened.
	 */
	public List<String> getStaffIdsByRole(String... roleIds) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select distinct TLRNO from TLR_ROLE_REL where ");
		for (String roleid : roleIds) {
			sbSql.append(" ROLE_ID=" + Integer.valueOf(roleid) + " or ");
		}
		sbSql.append(" 1=2");
		List<String> tlrnoList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		try {

			conn = getConnection();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sbSql.toString());
			while (rs != null && rs.next()) {
				String tlrno = rs.getString("TLRNO");
				tlrnoList.add(tlrno);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(stmt);
			close(conn);
		}

		return tlrnoList;
	}

	/**
	 * Returns the distinct staff IDs in unit unitId (matched on BRCODE) that hold at least one of
	 * the given roles. The empty check is needed because the SQL built below contains no lowercase
	 * "or" without a role, so the lastIndexOf cut would get -1 and substring would throw.
	 */
	public List<String> getStaffIdsByRolesWithUnit(String unitId,
			String... roleId) {
		if (roleId.length == 0) {
			return new ArrayList<String>();
		}
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select distinct ti.TLRNO from TLR_INFO ti where ti.BRCODE=?"
				+ " and ti.TLRNO in (select distinct  trr.TLRNO from TLR_ROLE_REL trr where ");
		for (String roleid : roleId) {
			sbSql.append(" trr.ROLE_ID =" + Integer.valueOf(roleid) + " or ");
		}
		// For roles "3" and "5" the text ends "trr.ROLE_ID =3 or  trr.ROLE_ID =5 or )", and
		// cutting at the last "or" leaves "... trr.ROLE_ID =5   )".
		sbSql.append(")");
		// 去掉最后一个 or
		String sqlStr = sbSql.toString()
				.substring(0, sbSql.toString().lastIndexOf("or"))
				+ " "
				+ sbSql.toString().substring(
						sbSql.toString().lastIndexOf("or") + 2,
						sbSql.toString().length());
		List<String> tlrnoList = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {

			conn = getConnection();
			pstmt = conn.prepareStatement(sqlStr);
			// Only the unit code is a placeholder; the role IDs are already inlined as integers.
			pstmt.setString(1, unitId);
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				String tlrno = rs.getString("TLRNO");
				tlrnoList.add(tlrno);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		return tlrnoList;
	}

	/**
	 * Adds one BRCODE placeholder per unit ID, bound in order, and closes the chain with "1=2".
	 * Two units give "BRCODE =? or BRCODE =? or 1=2" with parameters 1 and 2, and no units give no
	 * rows.
	 */
	public List<String> getStaffIdsByUnit(String... unitIds) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select distinct TLRNO from TLR_INFO where ");
		for (int i = 0; i < unitIds.length; i++) {
			sbSql.append(" BRCODE =? or ");
		}
		sbSql.append(" 1=2");
		List<String> tlrnoList = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {

			conn = getConnection();
			pstmt = conn.prepareStatement(sbSql.toString());
			for (int i = 0; i < unitIds.length; i++) {
				pstmt.setString(i + 1, unitIds[i]);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				String tlrno = rs.getString("TLRNO");
				tlrnoList.add(tlrno);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}
		return tlrnoList;
	}

	/**
	 * Reuses one connection for all IDs, and that connection is obtained before the try, so a
	 * connection failure propagates as TopbpmException. The list follows the order of the given
	 * IDs; an ID without a row adds nothing, and a repeated ID adds its staff again.
	 */
	public List<IWfStaff> getStaffsByids(String... staffIds) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		conn = getConnection();
		List<IWfStaff> WfStaffList = new ArrayList();
		try {
			for (String staffId : staffIds) {
				sqlFind = "select tl.TLRNO,tl.TLR_NAME,tl.ROLEID,tl.BRCODE from TLR_INFO tl  where tl.TLRNO = ? ";

				WfStaff wfStaff = new WfStaff();
				// Closes the previous iteration's result set and statement before the variables
				// are overwritten; on the first pass both are null and are skipped.
				close(rs);
				close(pstmt);
				pstmt = conn.prepareStatement(sqlFind);
				pstmt.setString(1, staffId);
				rs = pstmt.executeQuery();
				while (rs != null && rs.next()) {
					wfStaff.setStaffId(rs.getString("TLRNO"));
					wfStaff.setStaffName(rs.getString("TLR_NAME"));
					WfStaffList.add(wfStaff);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs);
			close(pstmt);
			close(conn);

		}
		return WfStaffList;

	}

	/**
	 * Fills in BLN_UP_BRCODE, which getUnit uses to climb to the parent unit. Units with BRCLASS
	 * '0' are filtered out, so such a code, or an unknown one, returns a WfUnit with no fields
	 * set. If several rows match, the last row's values remain.
	 */
	public IWfUnit getUnitById(String unitId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		conn = getConnection();
		WfUnit wfUnit = new WfUnit();
		sqlFind = "select bl.BRCODE,bl.BRNO,bl.BRNAME,bl.BRATTR,bl.BRCLASS,bl.BLN_UP_BRCODE from BCTL bl where bl.BRCODE  = ? and bl.BRCLASS != '0'";
		try {

			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, unitId);

			rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				wfUnit.setBrno(rs.getString("BRNO"));
				wfUnit.setUnitId(rs.getString("BRCODE"));
				wfUnit.setUnitKind(rs.getString("BRATTR"));
				wfUnit.setUnitLevel(rs.getString("BRCLASS"));
				wfUnit.setUnitName(rs.getString("BRNAME"));
				wfUnit.setBlnUpBrcode(rs.getString("BLN_UP_BRCODE"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs);
			close(pstmt);
			close(conn);

		}
		return wfUnit;
	}

	/**
	 * Finds the unit through the staff member's BRCODE in TLR_INFO. Unlike getUnitById, it applies
	 * no BRCLASS filter and does not set the parent code, so its result cannot drive the climb in
	 * getUnit.
	 */
	public IWfUnit getUnitByStaffId(String staffId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		conn = getConnection();
		WfUnit wfUnit = new WfUnit();
		sqlFind = "select bl.BRCODE,bl.BRNO,bl.BRNAME,bl.BRATTR,bl.BRCLASS from BCTL bl where bl.BRCODE in (select tl.BRCODE from TLR_INFO tl  where tl.TLRNO  = ? )";
		try {

			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, staffId);

			rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				wfUnit.setBrno(rs.getString("BRNO"));
				wfUnit.setUnitId(rs.getString("BRCODE"));
				wfUnit.setUnitKind(rs.getString("BRATTR"));
				wfUnit.setUnitLevel(rs.getString("BRCLASS"));
				wfUnit.setUnitName(rs.getString("BRNAME"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs);
			close(pstmt);
			close(conn);

		}
		return wfUnit;
	}

	/**
	 * Matches staff through a subquery on TLR_ROLE_REL, with the role ID bound as a string
	 * parameter; each staff row appears once even with several links to the role.
	 */
	public List<IWfStaff> getStaffsByRole(String roleId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		conn = getConnection();
		List<IWfStaff> WfStaffList = new ArrayList();

		sqlFind = "select  * from TLR_INFO ti where ti.TLRNO in (select distinct  trr.TLRNO from TLR_ROLE_REL trr where  trr.ROLE_ID=?)";
		try {
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, roleId);
			rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs);
			close(pstmt);
			close(conn);

		}
		return WfStaffList;
	}

	/**
	 * Same OR chain and last-"or" cut as getStaffIdsByRolesWithUnit, without the unit filter. The
	 * empty check again prevents the substring from failing, and the IDs are inlined after
	 * Integer.valueOf, so a plain Statement suffices.
	 */
	public List<IWfStaff> getStaffsByRoles(String... roleIds) {
		if (roleIds.length == 0) {
			return new ArrayList<IWfStaff>();
		}
		StringBuffer sbSql = new StringBuffer();
		sbSql.append(" select * from TLR_INFO ti where  ti.TLRNO in (select distinct  trr.TLRNO from TLR_ROLE_REL trr where ");
		for (String roleid : roleIds) {
			sbSql.append(" trr.ROLE_ID =" + Integer.valueOf(roleid) + " or ");
		}
		sbSql.append(")");
		// 去掉最后一个 or
		String sqlStr = sbSql.toString()
				.substring(0, sbSql.toString().lastIndexOf("or"))
				+ " "
				+ sbSql.toString().substring(
						sbSql.toString().lastIndexOf("or") + 2,
						sbSql.toString().length());
		List<IWfStaff> WfStaffList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = getConnection();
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
		} finally {
			// 释放资源
			close(this.rs);
			close(stmt);
			close(conn);

		}
		return WfStaffList;
	}

	/**
	 * Lists every TLR_INFO row whose BRCODE equals unitId; an unknown unit gives an empty list.
	 */
	public List<IWfStaff> getStaffsByUintId(String unitId) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		conn = getConnection();
		List<IWfStaff> WfStaffList = new ArrayList();

		sqlFind = "select tl.TLRNO,tl.TLR_NAME,tl.ROLEID,tl.BRCODE from TLR_INFO tl  where tl.BRCODE = ? ";
		try {
			pstmt = conn.prepareStatement(sqlFind);
			pstmt.setString(1, unitId);
			rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				WfStaffList.add(wfStaff);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs);
			close(pstmt);
			close(conn);

		}
		return WfStaffList;
	}

	/**
	 * Runs the single-unit lookup once per given unit on one shared connection and concatenates
	 * the results in argument order. A unit listed twice contributes its staff twice, and a
	 * connection failure propagates because getConnection is called before the try.
	 */
	public List<IWfStaff> getStaffsByUnitIds(String... unitIds) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		conn = getConnection();
		List<IWfStaff> WfStaffList = new ArrayList();
		try {
			for (String unitId : unitIds) {
				sqlFind = "select tl.TLRNO,tl.TLR_NAME,tl.ROLEID,tl.BRCODE from TLR_INFO tl  where tl.BRCODE = ? ";
				close(rs);
				close(pstmt);
				pstmt = conn.prepareStatement(sqlFind);
				pstmt.setString(1, unitId);
				rs = pstmt.executeQuery();
				while (rs != null && rs.next()) {
					WfStaff wfStaff = new WfStaff();
					wfStaff.setStaffId(rs.getString("TLRNO"));
					wfStaff.setStaffName(rs.getString("TLR_NAME"));
					WfStaffList.add(wfStaff);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {

			close(rs);
			close(pstmt);
			close(conn);

		}
		return WfStaffList;
	}

	/**
	 * Reads the whole TLR_INFO table in one query, with no paging.
	 */
	public List<IWfStaff> getAllStaffs() {
		String sqlString = "select * from TLR_INFO";
		Connection conn = null;
		Statement stmt = null;
		List wfStaffList = new ArrayList();
		try {
			conn = getConnection();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sqlString);
			while (rs != null && rs.next()) {
				WfStaff wfStaff = new WfStaff();
				wfStaff.setStaffId(rs.getString("TLRNO"));
				wfStaff.setStaffName(rs.getString("TLR_NAME"));
				wfStaffList.add(wfStaff);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(this.rs);
			close(stmt);
			close(conn);
		}
		return wfStaffList;
	}

	/**
	 * Same search as the four-argument overload, but the optional filter is written into the SQL
	 * as "? is null or ...". A null condition binds NULL to the first placeholder and so matches
	 * every row, while any non-null condition is compared against the ID and name columns.
	 */
	public List<?> getIdentityInfoPage(String condition, String loginUserId,
			String type, int startNum, int pageSize) {
		String sqlString = "";

		if (type.equals("1")) {
			sqlString = "select * from TLR_INFO ti where ? is null or ti.TLRNO=? or ti.TLR_NAME=?";

		}
		if (type.equals("2")) {
			sqlString = "select * from ROLE_INFO ri where ? is null or ri.ROLE_ID=? or ri.ROLE_NAME=?";
		}
		if (type.equals("3")) {
			sqlString = "select * from BCTL bt where ? is null or bt.BRCODE=? or bt.BRNAME=?";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);

			// Types "1" and "3" bind the same value to all three placeholders; any type other than
			// "1" to "3" binds nothing.
			if (type.equals("1")
					|| type.equals("3")) {

				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
				pstmt.setString(3, condition);
			} else if (type.equals("2")) {
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
				// A non-numeric role condition turns only the ROLE_ID placeholder into NULL; for
				// "admin" the parameters become "admin", NULL, "admin", so only ROLE_NAME can
				// match.
				if (condition != null) {
					try {
						Integer.valueOf(condition);
					} catch (NumberFormatException e) {

						pstmt.setString(2, null);
					}
				}
				pstmt.setString(3, condition);
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				if (type.equals("1")) {
					WfStaff wfStaff = new WfStaff();
					wfStaff.setStaffId(rs.getString("TLRNO"));
					wfStaff.setStaffName(rs.getString("TLR_NAME"));

					list.add(wfStaff);
				}
				if (type.equals("2")) {
					WfRole wfRole = new WfRole();
					wfRole.setRoleId(String.valueOf(rs.getInt("ROLE_ID")));
					wfRole.setRoleName(rs.getString("ROLE_NAME"));
					list.add(wfRole);
				}

				if (type.equals("3")) {
					WfUnit wfUnit = new WfUnit();
					wfUnit.setUnitId(rs.getString("BRCODE"));
					wfUnit.setBrno(rs.getString("BRNO"));
					wfUnit.setUnitName(rs.getString("BRNAME"));
					list.add(wfUnit);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}

		List reList = new ArrayList();

		// Same in-memory page cut as the other overload: indices from startNum up to the smaller
		// of startNum+pageSize and the row count.
		for (int i = 0; i < list.size(); i++) {
			if (i >= startNum
					&& i < (startNum + pageSize >= list.size() ? list.size()
							: startNum + pageSize)) {

				reList.add(list.get(i));
			}
		}

		return reList;
	}

	/**
	 * Shares the SQL and bindings of the five-argument getIdentityInfoPage, so its count matches
	 * the rows that method pages through.
	 */
	public long getIdentityInfoPageCount(String condition, String loginUserId,
			String type) {
		String sqlString = "";
		if (type.equals("1")) {
			sqlString = "select * from TLR_INFO ti where ? is null or ti.TLRNO=? or ti.TLR_NAME=?";

		}
		if (type.equals("2")) {
			sqlString = "select * from ROLE_INFO ri where ? is null or ri.ROLE_ID=? or ri.ROLE_NAME=?";
		}
		if (type.equals("3")) {
			sqlString = "select * from BCTL bt where ? is null or bt.BRCODE=? or bt.BRNAME=?";
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			conn = getConnection();
			pstmt = conn.prepareStatement(sqlString);

			if (type.equals("1")
					|| type.equals("3")) {
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
				pstmt.setString(3, condition);
			} else if (type.equals("2")) {
				pstmt.setString(1, condition);
				pstmt.setString(2, condition);
				if (condition != null) {
					try {
						Integer.valueOf(condition);
					} catch (NumberFormatException e) {

						pstmt.setString(2, null);
					}
				}
				pstmt.setString(3, condition);
			}

			ResultSet rs = pstmt.executeQuery();
			while (rs != null && rs.next()) {
				Map map = new HashMap();

				list.add(map);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// 释放资源
			close(this.rs);
			close(pstmt);
			close(conn);
		}

		// Yields the number of rows read, or 0 when the query failed.
		return list != null ? list.size() : 0;
	}

	/**
	 * Touches no table and returns null, so a caller receives no group object.
	 */
	public IWfGroup createGroup(String id, String name) throws TopbpmException {
		return null;
	}

	/**
	 * Does nothing; no user-group link is stored.
	 */
	public void createUserGroup(String userId, String groupId)
			throws TopbpmException {
	}

	/**
	 * Does nothing; no group is removed.
	 */
	public void deleteGroup(String id) throws TopbpmException {
	}

	public void deleteUserGroup(String userId, String groupId)
			throws TopbpmException {
	}

	public void deleteUserGroupByGroupId(String groupId) throws TopbpmException {
	}

	/**
	 * Returns the distinct branch classes in BCTL, excluding BRCLASS_VHEAD, in the order produced
	 * by the database's ORDER BY.
	 */
	public List<String> getAllUnitLevel() {
		String sqlString = "select distinct b.BRCLASS from BCTL b where b.BRCLASS != '"
				+ BRCLASS_VHEAD + "' order by b.BRCLASS";
		IWfStaff wfStaff = new WfStaff();
		Connection conn = null;
		Statement stmt = null;
		List<String> list = new ArrayList();
		try {
			conn = getConnection();
			stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sqlString);
			while (rs != null && rs.next()) {
				String brclass = rs.getString("BRCLASS");
				list.add(brclass);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(this.rs);
			close(stmt);
			close(conn);
		}
		return list;
	}

	/**
	 * Returns null for every ID.
	 */
	public IWfGroup getGroup(String id) {
		return null;
	}

	/**
	 * Returns null rather than an empty list, whatever the paging arguments.
	 */
	public List<IWfGroup> getGroup(String param, int startNum, int pageSize)
			throws TopbpmException {
		return null;
	}

	/**
	 * Always reports zero groups.
	 */
	public long getGroupCount(String param) throws TopbpmException {
		return 0;
	}

	/**
	 * Returns null for every staff ID.
	 */
	public List<IWfGroup> getGroupsByStaffId(String staffId)
			throws TopbpmException {
		return null;
	}

	/**
	 * Returns null for every group ID.
	 */
	public List<String> getStaffIdsByGroupId(String groupId)
			throws TopbpmException {
		return null;
	}

	/**
	 * Returns null for every group ID.
	 */
	public List<IWfStaff> getStaffsByGroupId(String groupId) throws TopbpmException {
		return null;
	}

	/**
	 * Starts from getUnitById(unitId) and climbs parent units until one sits at unitLevel. Each
	 * step up is another getUnitById call with its own connection. unitLevel must parse as an
	 * integer, or compareBrclass throws NumberFormatException.
	 */
	public IWfUnit getUnit(String unitId, String unitLevel)
			throws TopbpmException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sqlFind = null;
		WfUnit wfUnitBase = (WfUnit) getUnitById(unitId);

		// 沿上级机构向上查找，直到机构级别与 unitLevel 相同
		while (true) {
			// Walks up the parent chain through BLN_UP_BRCODE until the unit's BRCLASS equals
			// unitLevel. compareBrclass returns -1 while the current level number is larger than
			// the target, so the loop moves to the parent unit. For example, a base level of 3 and
			// a target of 1 climbs twice, provided each parent's level drops by one. It returns 1
			// when the current level is already smaller than the target, and that case throws. A
			// unit that is not found comes back with a null level, and throws the same error.
			Integer cResult = wfUnitBase.getUnitLevel() == null ? 1 : compareBrclass(wfUnitBase.getUnitLevel(),
					unitLevel);
			if (cResult == 0)
				return wfUnitBase;
			else if (cResult == 1) {
				throw new TopbpmException(0, new Object[] {"参与者配置错误"});
			} else if (cResult == -1) {
				// The parent code comes from BLN_UP_BRCODE, which only getUnitById fills in; a
				// parent with BRCLASS '0' comes back blank and ends the loop with the error above.
				wfUnitBase = (WfUnit) getUnitById(wfUnitBase.getBlnUpBrcode());
			}

		}
	}

	// 返回 1：后者大；-1：前者大；0：相等
	public Integer compareBrclass(String brclass1, String brclass2) {
		// Both values are parsed as decimal integers, so "03" and "3" compare equal; a null or
		// non-numeric value throws NumberFormatException.
		if (Integer.parseInt(brclass1) < Integer.parseInt(brclass2)) {
			return 1;
		} else if (Integer.parseInt(brclass1) > Integer.parseInt(brclass2)) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns null for any search and page.
	 */
	public List<IWfGroup> queryGroup(String id, String name, int startNum, int pageSize)
			throws TopbpmException {
		return null;
	}

	/**
	 * Always reports zero matches.
	 */
	public long queryGroupCount(String id, String name) throws TopbpmException {
		return 0;
	}

	/**
	 * Does nothing; no group name is stored.
	 */
	public void updateGroup(String id, String name) throws TopbpmException {
	}
}
