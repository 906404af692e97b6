package com.melvavio.topbpm;

import org.hibernate.SessionFactory;
import org.jbpm.JbpmConfiguration;
import org.jbpm.JbpmContext;

/**
 * Stand-in for the TopBPM engine configuration: hands on to jBPM 3's JbpmConfiguration, whose
 * hibernate.cfg.xml and hibernate.properties name the engine database.
 */
public class TopBPMConfiguration {

	private static TopBPMConfiguration instance = null;

	private JbpmConfiguration jbpmConfiguration = JbpmConfiguration.getInstance();

	private SessionFactory sessionFactory = null;

	public static synchronized TopBPMConfiguration getInstance() {
		if (instance == null) {
			instance = new TopBPMConfiguration();
		}
		return instance;
	}

	/**
	 * A context opened while another is open on this thread sees what the outer one has done: the
	 * outer session is flushed first, and the database reads uncommitted rows.
	 */
	public TopBPMContext createTopBPMContext() {
		JbpmContext open = jbpmConfiguration.getCurrentJbpmContext();
		if (open != null) {
			open.getSession().flush();
		}
		return new TopBPMContext(jbpmConfiguration.createJbpmContext());
	}

	/**
	 * The engine's SessionFactory, shared with the hosts that read the same database.
	 */
	public synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			JbpmContext context = jbpmConfiguration.createJbpmContext();
			try {
				sessionFactory = context.getSessionFactory();
			} finally {
				context.close();
			}
		}
		return sessionFactory;
	}
}
