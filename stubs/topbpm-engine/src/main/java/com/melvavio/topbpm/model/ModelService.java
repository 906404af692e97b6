package com.melvavio.topbpm.model;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.model.flowmodel.manage.xml.parse.vo.ParseReturnVo;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.model.flowmodel.xml.TemplatePackage;
import com.melvavio.topbpm.model.flowmodel.xml.TemplateVariable;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Stand-in for the engine's model service: templates, categories, designs and template variables
 * as Hibernate entities in the engine's database. Each call runs in its own session and
 * transaction; what it returns is detached.
 */
public class ModelService {

	private interface Work<T> {
		T run(Session session);
	}

	private <T> T inSession(Work<T> work) {
		Session session = TopBPMConfiguration.getInstance().getSessionFactory().openSession();
		Transaction tx = session.beginTransaction();
		try {
			T result = work.run(session);
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			tx.rollback();
			throw e;
		} finally {
			session.close();
		}
	}

	private List<?> find(final String hql, final Object... values) {
		return inSession(session -> {
			Query query = session.createQuery(hql);
			for (int i = 0; i < values.length; i++) {
				query.setParameter(i, values[i]);
			}
			return query.list();
		});
	}

	public Object get(Class<?> entityClass, Serializable id) {
		return inSession(session -> session.get(entityClass, id));
	}

	/**
	 * Inserts a new entity or updates a stored one.
	 */
	public void save(Object entity) {
		inSession(session -> {
			session.saveOrUpdate(entity);
			return null;
		});
	}

	public void update(Object entity) {
		inSession(session -> {
			session.update(entity);
			return null;
		});
	}

	public void delete(Object entity) {
		inSession(session -> {
			session.delete(entity);
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> queryByHql(String hql) {
		return (List<T>) find(hql);
	}

	/**
	 * The template of this version and id in the category whose id is packageId, or null.
	 */
	public Template getTemplate(String packageId, String templateId, int version) {
		List<?> list = find("select t from Template t, TemplatePackage p where t.packageHandle = p.handle"
				+ " and p.templatePackageId = ? and t.templateId = ? and t.version = ?", packageId, templateId, version);
		return list.isEmpty() ? null : (Template) list.get(0);
	}

	/**
	 * The category whose id is packageId, or null.
	 */
	public TemplatePackage findTemplate(String packageId) {
		List<?> list = find("from TemplatePackage p where p.templatePackageId = ?", packageId);
		return list.isEmpty() ? null : (TemplatePackage) list.get(0);
	}

	public boolean isExist(String packageId) {
		return findTemplate(packageId) != null;
	}

	public boolean isExistOfTemplateId(String packageHandle, String templateId) {
		return !find("from Template t where t.packageHandle = ? and t.templateId = ?", packageHandle, templateId).isEmpty();
	}

	/**
	 * The highest version of the template in the category whose id is packageId; 0 when there is
	 * none.
	 */
	public int getLastVersion(String packageId, String templateId) {
		Number max = (Number) find("select max(t.version) from Template t, TemplatePackage p where t.packageHandle = p.handle"
				+ " and p.templatePackageId = ? and t.templateId = ?", packageId, templateId).get(0);
		return max == null ? 0 : max.intValue();
	}

	@SuppressWarnings("unchecked")
	public List<TemplateVariable> findTemplateVariables(String templateHandle) {
		return (List<TemplateVariable>) find("from TemplateVariable v where v.templateHandle = ? order by v.name", templateHandle);
	}

	public String getXml(String handle) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void saveDesigningTemplate(String handle, String packageHandle, String templateId, String name,
			String designXml, byte[] picture) {
		throw new UnsupportedOperationException("issue 5");
	}

	public boolean hasChangeOfContent(String designXml, String handle) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void parseJpdl(String designXml, boolean check) {
		throw new UnsupportedOperationException("issue 5");
	}

	public boolean checkXml(String designXml) {
		throw new UnsupportedOperationException("issue 5");
	}

	public ParseReturnVo importXml(String designXml) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void deleteTemplateData(String handle) {
		throw new UnsupportedOperationException("issue 5");
	}

	public boolean checkExpression(String expression, List<String> varList) {
		throw new UnsupportedOperationException("issue 5");
	}
}
