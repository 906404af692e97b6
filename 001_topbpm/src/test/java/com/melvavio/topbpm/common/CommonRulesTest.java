/*
 * Checks console helpers over the database Console sets up. Codes and numbers are generated from
 * the current database maximum, and text is cast to a typed value by a kind code. Dates are parsed
 * and formatted, and ServiceException is built from a message code, a cause or an engine
 * exception. Parse and cast failures come back as AppException with a fixed code and a message
 * that names the bad value.
 */
package com.melvavio.topbpm.common;

import static com.melvavio.topbpm.Console.models;
import static com.melvavio.topbpm.Console.newTemplate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.melvavio.topbpm.exception.AppException;
import com.melvavio.topbpm.exception.ServiceException;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.util.exception.TopbpmException;

import org.junit.Test;

/**
 * The rules the console's jobs rest on: ids and versions from the database, typed values, dates
 * and message texts.
 */
public class CommonRulesTest {

	@Test
	public void idsAndVersionsFollowTheDatabaseMaximum() throws Exception {
		// Two templates in package idgen, with codes ZQ007 and ZQ1234.
		String handle = newTemplate("idgen", "ZQ007");
		newTemplate("idgen", "ZQ1234");
		String packageHandle = ((Template) models().get(Template.class, handle)).getPackageHandle();

		// ZQ008 rather than ZQ1235 shows that the six-character ZQ1234 does not raise the maximum
		// for width 5.
		assertEquals("ZQ008", IDGenerator.nextCode(Template.class, "templateId", "ZQ", 5));
		// No ZQ008 was saved between the calls, yet the next code is ZQ009, so successive calls do
		// not repeat a code.
		assertEquals("ZQ009", IDGenerator.nextCode(Template.class, "templateId", "ZQ", 5));
		// An unused prefix starts at 1, padded to the width: QZ001.
		assertEquals("QZ001", IDGenerator.nextCode(Template.class, "templateId", "QZ", 5));

		long max = ((Number) models().queryByHql("select max(t.version) from Template t").get(0)).longValue();
		// nextId is one above the largest version over all templates.
		assertEquals(max + 1, IDGenerator.nextId(Template.class, "version"));

		// ZQ007 is at version 1, so its next version is 2; after updateVersion sets it to 5, the
		// next is 6.
		assertEquals(2, IDGenerator.nextVersion(Template.class, "version", packageHandle, "ZQ007"));
		IDGenerator.updateVersion(Template.class, "version", packageHandle, "ZQ007", 5);
		assertEquals(6, IDGenerator.nextVersion(Template.class, "version", packageHandle, "ZQ007"));
	}

	@Test
	public void valuesAreCastByKindOrRefusedWithTheConversionMessage() {
		// Kind 2 turns blank text into null and "12" into 12; kind 6 takes one character; kind 7
		// accepts both the dash-and-time form and the slash form; kind 8 reads "yes" as false.
		assertNull(StringUtil.castTo(" ", "2"));
		assertEquals(12, StringUtil.castTo("12", "2"));
		assertEquals('a', StringUtil.castTo("a", "6"));
		assertEquals(DateUtil.str2date14("20200102030405"), StringUtil.castTo("2020-01-02 03:04:05", "7"));
		assertEquals(DateUtil.str2date08("20200102"), StringUtil.castTo("2020/01/02", "7"));
		assertEquals(false, StringUtil.castTo("yes", "8"));

		AppException e = assertThrows(AppException.class, () -> StringUtil.castTo("x", "2"));
		assertEquals(BaseConstants.CONVERT_FAILED, e.getCode());
		// The message names the bad value and the target type, Integer.
		assertEquals("数据类型转换异常: x 不能转换为 Integer", e.getMessage());
		// Two characters are too many for kind 6, and a date missing its day is refused for kind
		// 7.
		assertThrows(AppException.class, () -> StringUtil.castTo("ab", "6"));
		assertThrows(AppException.class, () -> StringUtil.castTo("2020-01", "7"));
	}

	@Test
	public void datesAreFormattedAndABadDateIsRefused() {
		assertEquals("2020-01-02 03:04:05", DateUtil.date2str19(DateUtil.str2date14("20200102030405")));
		assertNull(DateUtil.date2str19(null));
		assertNull(DateUtil.str2date10(""));
		// str2date10 takes only the dashed yyyy-MM-dd form, as the message states; a blank string
		// gives null.
		AppException e = assertThrows(AppException.class, () -> DateUtil.str2date10("2020/01/02"));
		assertEquals(BaseConstants.PARSE_DATE_ERR, e.getCode());
		assertEquals("日期格式化异常: 2020/01/02 不符合格式 yyyy-MM-dd", e.getMessage());
	}

	@Test
	public void messagesAreLookedUpByCodeAndCausesKeepTheirOwn() {
		ServiceException unknown = assertThrows(ServiceException.class, () -> ExceptionUtil.throwServiceException("E_NONE"));
		// An unknown code has no text, so the message is the code itself in brackets.
		assertEquals("[E_NONE]", unknown.getMessage());
		assertEquals("E_NONE", unknown.getCode());

		AppException cause = new AppException("cause text");
		cause.setCode("E_CAUSE");
		ServiceException wrapped = assertThrows(ServiceException.class,
				() -> ExceptionUtil.throwServiceException(BaseConstants.SYSTEM_ERROR, cause));
		// With a cause, the cause's message and code replace the SYSTEM_ERROR code passed in, and
		// the cause is kept.
		assertEquals("cause text", wrapped.getMessage());
		assertEquals("E_CAUSE", wrapped.getCode());
		assertSame(cause, wrapped.getCause());

		ServiceException engine = assertThrows(ServiceException.class,
				() -> ExceptionUtil.throwServiceException(new TopbpmException(105007, new Object[] { "g1" })));
		// The engine exception's numeric code 105007 becomes the string code "105007".
		assertEquals("105007", engine.getCode());
	}
}
