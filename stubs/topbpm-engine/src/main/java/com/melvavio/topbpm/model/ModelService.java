package com.melvavio.topbpm.model;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.model.flowmodel.manage.xml.parse.vo.ParseReturnVo;
import com.melvavio.topbpm.model.flowmodel.xml.DesignTemplate;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.model.flowmodel.xml.TemplatePackage;
import com.melvavio.topbpm.model.flowmodel.xml.TemplateVariable;
import com.melvavio.topbpm.model.util.UUIDGenerator;
import com.melvavio.topbpm.util.exception.TopbpmException;

import bsh.JavaCharStream;
import bsh.ParseException;
import bsh.Parser;
import bsh.ParserConstants;
import bsh.ParserTokenManager;
import bsh.Token;
import bsh.TokenMgrError;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.jbpm.graph.def.ProcessDefinition;

/**
 * Stand-in for the engine's model service: templates, categories, designs and template variables
 * as Hibernate entities in the engine's database. Each call runs in its own session and
 * transaction; what it returns is detached.
 * <p>
 * The design XML (the Flex designer's own format is not here; this is all the stand-in reads):
 * <pre>
 * &lt;template&gt;
 *   &lt;handle&gt;template handle&lt;/handle&gt;
 *   &lt;packagehandle&gt;category handle&lt;/packagehandle&gt;
 *   &lt;packageid&gt;dotted category id, e.g. loan.retail&lt;/packageid&gt;
 *   &lt;id&gt;template id&lt;/id&gt;
 *   &lt;version&gt;template version&lt;/version&gt;
 *   &lt;name&gt;template name&lt;/name&gt;
 *   &lt;variables&gt;&lt;variable name="amount" displayName="..." type="2"/&gt;...&lt;/variables&gt;
 *   &lt;process-definition&gt;jPDL 3 nodes&lt;/process-definition&gt;
 * &lt;/template&gt;
 * </pre>
 * The console finds the first handle, version and id elements by string search and rewrites
 * them, so these come first and the jPDL holds no element of those names. A variable's type is
 * the console's variable kind code (1 STRING, 2 INTEGER, ...). The process is deployed into jBPM
 * named packageid_id with the template version.
 */
public class ModelService {

	private static Log log = LogFactory.getLog(ModelService.class);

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

	/**
	 * The stored design of the template with this handle, or null.
	 */
	public String getXml(String handle) {
		DesignTemplate design = inSession(session -> design(session, handle));
		return design == null ? null : new String(design.getContent());
	}

	private static DesignTemplate design(Session session, String templateHandle) {
		return (DesignTemplate) session.createQuery("from DesignTemplate d where d.templateHandle = ?")
				.setString(0, templateHandle).uniqueResult();
	}

	private static void saveDesign(Session session, String templateHandle, String designXml, byte[] picture) {
		DesignTemplate design = design(session, templateHandle);
		if (design == null) {
			design = new DesignTemplate();
			design.setHandle(UUIDGenerator.generate(design));
			design.setTemplateHandle(templateHandle);
		}
		design.setContent(designXml.getBytes());
		if (picture != null) {
			design.setPicture(picture);
		}
		session.saveOrUpdate(design);
	}

	/**
	 * Stores the design of a template that is being designed (the template itself is stored).
	 */
	public void saveDesigningTemplate(String handle, String packageHandle, String templateId, String name,
			String designXml, byte[] picture) {
		inSession(session -> {
			saveDesign(session, handle, designXml, picture);
			return null;
		});
	}

	public boolean hasChangeOfContent(String designXml, String handle) {
		return !designXml.equals(getXml(handle));
	}

	/**
	 * Stores the design as importXml does, without deploying it; with check, a design that does
	 * not pass checkXml is refused.
	 */
	public void parseJpdl(String designXml, boolean check) {
		if (check && !checkXml(designXml)) {
			throw new TopbpmException(100003, new Object[] { getClass().getName(), "parseJpdl" });
		}
		importXml(designXml);
	}

	/**
	 * True when the design holds a jPDL process that jBPM 3 reads and that has a start-state.
	 */
	public boolean checkXml(String designXml) {
		try {
			Element root = root(designXml);
			return root.element("process-definition") != null
					&& ProcessDefinition.parseXmlString(jpdl(root)).getStartState() != null;
		} catch (RuntimeException e) {
			log.warn("design check failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Stores a design: its category (created when missing, under the category whose id is its
	 * own id up to the last '.'), its template (inserted or updated), the design itself and the
	 * template's variables.
	 * 
	 * @return the category id and the jPDL process to deploy
	 */
	public ParseReturnVo importXml(String designXml) {
		Element root = root(designXml);
		String packageHandle = root.elementTextTrim("packagehandle");
		String packageId = root.elementTextTrim("packageid");
		String handle = root.elementTextTrim("handle");
		inSession(session -> {
			if (session.get(TemplatePackage.class, packageHandle) == null) {
				TemplatePackage pkg = new TemplatePackage();
				pkg.setHandle(packageHandle);
				pkg.setTemplatePackageId(packageId);
				pkg.setCurrentId(packageId.substring(packageId.lastIndexOf('.') + 1));
				pkg.setName(packageId);
				if (packageId.indexOf('.') > 0) {
					pkg.setParent((TemplatePackage) session.createQuery("from TemplatePackage p where p.templatePackageId = ?")
							.setString(0, packageId.substring(0, packageId.lastIndexOf('.'))).uniqueResult());
				}
				session.save(pkg);
			}
			Template t = (Template) session.get(Template.class, handle);
			if (t == null) {
				t = new Template();
				t.setHandle(handle);
				t.setEffectType("1");
				t.setIsDeployed("0");
				t.setCreatedTime(new Date());
			}
			t.setPackageHandle(packageHandle);
			t.setTemplateId(root.elementTextTrim("id"));
			t.setVersion(Integer.parseInt(root.elementTextTrim("version")));
			if (root.element("name") != null) {
				t.setName(root.elementTextTrim("name"));
			}
			session.saveOrUpdate(t);
			saveDesign(session, handle, designXml, null);
			deleteVariables(session, handle);
			Element variables = root.element("variables");
			if (variables != null) {
				for (Object o : variables.elements("variable")) {
					Element e = (Element) o;
					TemplateVariable v = new TemplateVariable();
					v.setHandle(UUIDGenerator.generate(v));
					v.setTemplateHandle(handle);
					v.setName(e.attributeValue("name"));
					v.setDisplayName(e.attributeValue("displayName"));
					v.setType(e.attributeValue("type"));
					session.save(v);
				}
			}
			return null;
		});
		ParseReturnVo vo = new ParseReturnVo();
		vo.setPackageId(packageId);
		vo.setJpdl(jpdl(root));
		return vo;
	}

	private static void deleteVariables(Session session, String templateHandle) {
		session.createQuery("delete TemplateVariable v where v.templateHandle = ?").setString(0, templateHandle)
				.executeUpdate();
	}

	/**
	 * Deletes the template's data other than its designs: its variables.
	 */
	public void deleteTemplateData(String handle) {
		inSession(session -> {
			deleteVariables(session, handle);
			return null;
		});
	}

	private Element root(String designXml) {
		try {
			return DocumentHelper.parseText(designXml).getRootElement();
		} catch (DocumentException e) {
			throw new TopbpmException(100003, e, new Object[] { getClass().getName(), "parse" });
		}
	}

	/**
	 * The design's process, named packageid_id and carrying the template version.
	 */
	private static String jpdl(Element root) {
		Element process = root.element("process-definition").createCopy();
		process.addAttribute("name", root.elementTextTrim("packageid") + "_" + root.elementTextTrim("id"));
		process.addAttribute("version", root.elementTextTrim("version"));
		return process.asXML();
	}

	/**
	 * Checks a BeanShell expression: it must parse, and each name in it that is not a member
	 * (after a '.') must be one of the variables given; literals and keywords are not names.
	 * 
	 * @return false when a name is not a given variable
	 * @throws TopbpmException when the expression does not parse
	 */
	public boolean checkExpression(String expression, List<String> varList) {
		try {
			Parser parser = new Parser(new StringReader(expression + ";"));
			while (!parser.Line()) {
			}
		} catch (ParseException | TokenMgrError e) {
			throw new TopbpmException(100003, e, new Object[] { getClass().getName(), "checkExpression" });
		}
		ParserTokenManager tokens = new ParserTokenManager(new JavaCharStream(new StringReader(expression)));
		int previous = ParserConstants.EOF;
		for (Token t = tokens.getNextToken(); t.kind != ParserConstants.EOF; t = tokens.getNextToken()) {
			if (t.kind == ParserConstants.IDENTIFIER && previous != ParserConstants.DOT && !varList.contains(t.image)) {
				return false;
			}
			previous = t.kind;
		}
		return true;
	}
}
