/*
 * Serves a process template as a downloaded XML file named template.xml. The XML comes straight
 * from the fileContent request parameter or, when that is absent, from exporting the templates
 * named by templateIds. An MD5 check element of the content is appended before it is written as an
 * attachment.
 */
package com.melvavio.topbpm.servlet;

import com.melvavio.exception.AppException;
import com.melvavio.topbpm.common.Md5Util;
import com.melvavio.topbpm.console.bean.in.TemplateExportBeanIn;
import com.melvavio.topbpm.service.TopbpmConsoleService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class for Servlet: FileDownloadServlet
 * 
 */
public class FileDownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final Logger logger = Logger.getLogger(FileDownloadServlet.class);

	/*
	 * (non-Java-doc)
	 * 
	 * @see javax.servlet.http.HttpServlet#HttpServlet()
	 */
	public FileDownloadServlet() {
		super();
	}

	/*
	 * (non-Java-doc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
		// GET and POST are handled the same way.
		doPost(request, response);
	}

	/*
	 * (non-Java-doc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
		String fileName = "template.xml";
		String templateIds = request.getParameter("templateIds");
		String fileContent = request.getParameter("fileContent");

		// Export runs only when no content was posted, and the templateIds value is passed as the
		// export handle unchanged.
		if (fileContent == null) {
			logger.info(new StringBuilder("download files.TemplateIds: ").append(templateIds).toString());
			TopbpmConsoleService consoleService = TopbpmConsoleService.getInstance();
			TemplateExportBeanIn in = new TemplateExportBeanIn();
			in.setHandle(templateIds);
			try {
				fileContent = consoleService.doExportTemplate(in);
			} catch (AppException e) {
				e.printStackTrace();
				// A failed export ends the request with a 400 status and the exception message as
				// plain UTF-8 text, so no file is sent.
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				response.setContentType("text/plain");
				response.setCharacterEncoding("UTF-8");
				response.getWriter().print(e.getMessage());
				return;
			}
		}

		// 增加xml校验md5码
		// md5码，校验码
		String mdsStr = Md5Util.getMD5String(fileContent);

		// The checksum covers the content before this append, so a reader must strip the trailing
		// check element to verify it; for example, content X becomes X, a newline, then a check
		// element holding X's MD5.
		fileContent = fileContent.concat(new StringBuilder("\n<check>").append(mdsStr).append("</check>").toString());

		InputStream fis = new BufferedInputStream(new ByteArrayInputStream(fileContent.getBytes("UTF-8")));
		// Clears any headers or buffered output set earlier, before the download headers are
		// added.
		response.reset();
		response.addHeader("Content-Disposition", new StringBuilder("attachment;filename=").append(fileName).toString());
		// The stream wraps an in-memory UTF-8 byte array, so available() gives its full byte
		// length, which becomes the Content-Length; a multibyte character counts as several bytes.
		response.addHeader("Content-Length", new StringBuilder().append(fis.available()).toString());
		response.setContentType("application/octet-stream");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().print(fileContent);
		fis.close();
	}

}
