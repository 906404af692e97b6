package com.melvavio.topbpm;

import com.melvavio.topbpm.engine.external.adapter.IdentityAdapter;
import com.melvavio.topbpm.engine.external.model.IWfGroup;
import com.melvavio.topbpm.engine.external.model.IWfRole;
import com.melvavio.topbpm.engine.external.model.IWfStaff;
import com.melvavio.topbpm.engine.external.model.IWfUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.logicalcobwebs.proxool.ProxoolDataSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The identity tables of the shipped schema, reached through the pool "proxoolPool" the adapters
 * ask for, filled with one small organisation: units T6H (level 0) > T61 (1) > T62 (2) > T63 (3);
 * staff u1, u2 in T63 and u3 in T62; roles 5 admin, 6 clerk, 7 auditor (u1: 5, 6; u2: 6; u3: 7).
 * The tables are emptied first and after: the tests of one JVM share the database, a class at a time.
 */
public class IdentityTables {

	/**
	 * Points the pool at the database from hibernate.properties, runs the console schema script,
	 * then replaces the identity rows with the organisation above.
	 */
	public static JdbcTemplate fill() throws Exception {
		Properties p = PropertiesLoaderUtils.loadAllProperties("hibernate.properties");
		ProxoolDataSource pool = new ProxoolDataSource();
		// The adapters look the pool up by this alias, so it must match.
		pool.setAlias("proxoolPool");
		pool.setDriver(p.getProperty("hibernate.connection.driver_class"));
		pool.setDriverUrl(p.getProperty("hibernate.connection.url"));
		pool.setUser(p.getProperty("hibernate.connection.username"));
		pool.setPassword(p.getProperty("hibernate.connection.password"));
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator(new ClassPathResource("sql/topbpm-console.sql"));
		schema.setSqlScriptEncoding("UTF-8");
		DatabasePopulatorUtils.execute(schema, pool);
		JdbcTemplate jdbc = new JdbcTemplate(pool);
		// Emptied before inserting so rows left behind by an earlier failed class don't collide
		// with these.
		empty(jdbc);
		// The inserts give no column lists, so they follow the column order of the schema script.
		// In BCTL the second column is brno, the fifth the level and the sixth the parent.
		jdbc.batchUpdate("insert into BCTL values ('T6H', '000', 'Head', '1', '0', null)",
				"insert into BCTL values ('T61', '001', 'Branch', '1', '1', 'T6H')",
				"insert into BCTL values ('T62', '002', 'Sub', '1', '2', 'T61')",
				"insert into BCTL values ('T63', '003', 'Outlet', '1', '3', 'T62')",
				"insert into TLR_INFO values ('u1', 'Alice', null, 'T63')",
				"insert into TLR_INFO values ('u2', 'Bob', null, 'T63')",
				"insert into TLR_INFO values ('u3', 'Carol', null, 'T62')",
				"insert into ROLE_INFO values ('5', 'admin')",
				"insert into ROLE_INFO values ('6', 'clerk')",
				"insert into ROLE_INFO values ('7', 'auditor')",
				"insert into TLR_ROLE_REL values ('u1', '5')",
				"insert into TLR_ROLE_REL values ('u1', '6')",
				"insert into TLR_ROLE_REL values ('u2', '6')",
				"insert into TLR_ROLE_REL values ('u3', '7')");
		return jdbc;
	}

	/** Leaves the identity tables empty, for the other tests sharing the database. */
	public static void empty(JdbcTemplate jdbc) {
		// Also clears groups and their links, which the group tests create.
		jdbc.batchUpdate("delete from TLR_INFO", "delete from ROLE_INFO", "delete from TLR_ROLE_REL", "delete from BCTL",
				"delete from TOPBPM_USER_GROUP", "delete from TOPBPM_GROUP");
	}

	/** Pages and counts staff u1..u3 by id through the adapter from several threads at once, and answers the wrong answers. */
	public static List<String> askedAtOnce(IdentityAdapter adapter) throws Exception {
		// Eight threads and 400 calls make overlapping use of the one adapter likely.
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<String>> answers = new ArrayList<Future<String>>();
		for (int i = 0; i < 400; i++) {
			// Cycles through u1, u2, u3.
			String id = "u" + (i % 3 + 1);
			// Each answer is the id, its sorted page and its count, for example "u2[u2]1".
			answers.add(threads.submit(() -> id + ids(adapter.getIdentityInfoPage(id, "1", 0, 10)) + adapter.getIdentityInfoPageCount(id, "1")));
		}
		// Queued tasks still run after shutdown; get below waits for each.
		threads.shutdown();
		List<String> wrong = new ArrayList<String>();
		for (Future<String> answer : answers) {
			// All ids asked have two characters, so the first two characters of an answer name the
			// id asked.
			String id = answer.get().substring(0, 2);
			if (!answer.get().equals(id + "[" + id + "]1")) {
				wrong.add(answer.get());
			}
		}
		return wrong;
	}

	/** The ids given, or the ids of the staff, roles, units or groups given, sorted. */
	public static List<String> ids(List<?> items) {
		List<String> ids = new ArrayList<String>();
		for (Object o : items) {
			// Anything other than a String, staff, role or unit is cast to a group and would fail
			// with ClassCastException.
			ids.add(o instanceof String ? (String) o : o instanceof IWfStaff ? ((IWfStaff) o).getStaffId() : o instanceof IWfRole ? ((IWfRole) o).getRoleId()
					: o instanceof IWfUnit ? ((IWfUnit) o).getUnitId() : ((IWfGroup) o).getGroupId());
		}
		// Sorted so that assertions don't depend on the order the query returns.
		Collections.sort(ids);
		return ids;
	}
}
