/*
 * Acts as a binary gateway between an AMF3 client and the workflow console operation. Each request
 * body is decoded into a map whose "method" entry chooses which input bean is built from the other
 * entries. The bean and the method name go into an OperationContext, which the
 * "workflow.TopbpmConsoleOP" operation runs. The result is read back from the same context and
 * stored in a reply map under a key derived from the method. That map is sent back AMF3-encoded
 * and deflate-compressed, and business errors become an errorMsg entry rather than an HTTP error.
 */
package com.melvavio.topbpm.servlet;

import com.melvavio.ebank.business.common.GlobalInfo;
import com.melvavio.ebank.framework.exceptions.CommonException;
import com.melvavio.ebank.framework.operation.OPCaller;
import com.melvavio.ebank.framework.operation.OperationContext;
import com.melvavio.topbpm.common.StringUtil;
import com.melvavio.topbpm.console.bean.ProcessVariableBean;
import com.melvavio.topbpm.console.bean.in.DesignTemplateBeanIn;
import com.melvavio.topbpm.console.bean.in.ExceptionMonitorBeanIn;
import com.melvavio.topbpm.console.bean.in.ExpressionCheckBeanIn;
import com.melvavio.topbpm.console.bean.in.GroupBeanIn;
import com.melvavio.topbpm.console.bean.in.OrginationBeanIn;
import com.melvavio.topbpm.console.bean.in.ParamBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessActivityNodeBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessHistoryTrackBeanIn;
import com.melvavio.topbpm.console.bean.in.ProcessVariableBeanIn;
import com.melvavio.topbpm.console.bean.in.SubProcessInstanceBeanIn;
import com.melvavio.topbpm.console.bean.in.TemplateExportBeanIn;
import com.melvavio.topbpm.console.bean.in.WfTemplateBeanIn;
import com.melvavio.topbpm.console.bean.out.DesignTemplateBeanOut;
import com.melvavio.topbpm.console.bean.out.ExceptionMonitorBeanOut;
import com.melvavio.topbpm.console.bean.out.GroupBeanOut;
import com.melvavio.topbpm.console.bean.out.ImportedTemplateBeanOut;
import com.melvavio.topbpm.console.bean.out.OrginationBeanOut;
import com.melvavio.topbpm.console.bean.out.RuleHandleBeanOut;
import com.melvavio.topbpm.console.bean.out.SubProcessInstanceBeanOut;
import com.melvavio.topbpm.console.bean.out.WfTempleteBeanOut;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf3Input;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet implementation class for Servlet: FlexServlet
 * 
 */
public class FlexServlet extends javax.servlet.http.HttpServlet {

    private static final Logger log = Logger.getLogger(FlexServlet.class);

    private static final long serialVersionUID = 1L;

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#HttpServlet()
     */
    public FlexServlet() {
        super();
    }

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.GenericServlet#destroy()
     */
    public void destroy() {
        super.destroy();
    }

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request,
     * HttpServletResponse response)
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws javax.servlet.ServletException, java.io.IOException {
        // GET requests are decoded and dispatched exactly like POST.
        doPost(request, response);
    }

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request,
     * HttpServletResponse response)
     */
    @SuppressWarnings( { "unchecked" })
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        request.setCharacterEncoding("UTF-8");
        response.setContentType("text/html;charset=utf-8");
        // The whole body, of the length the request declares, is decoded as one AMF3 object, which
        // must be a map of request fields for this cast to succeed.
        Map map = (Map) getObj(request.getContentLength(), request
                .getInputStream());
        // getObj returns null when reading or decoding fails, and that is answered with a bare 400
        // and no AMF reply.
        if (map == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        // Reply map sent back to the client: on success it holds at most one result entry, and on
        // a CommonException it holds an errorMsg entry.
        Map oMap = new HashMap();

        // String.valueOf turns a missing entry into the text "null" rather than a null reference,
        // so these shared ids are never null when copied into the beans.
        String method = String.valueOf(map.get("method"));
        String processId = String.valueOf(map.get("processID"));
        String packageId = String.valueOf(map.get("packageID"));
        String templateVersion = String.valueOf(map.get("templateVersion"));
        String templateId = String.valueOf(map.get("templateID"));

        try {

            GlobalInfo.getFromRequest2(request);
            OperationContext oc = new OperationContext();
            // The operation reads CMD to pick the console action and PARAM_IN for its input; a
            // method with no branch below still reaches the operation with only CMD set.
            oc.setAttribute("CMD", method);
            if ("queryProcessHistoryTrack".equals(method)) {
                ProcessHistoryTrackBeanIn in = new ProcessHistoryTrackBeanIn();
                in.setProcessId(processId);
                log.info(new StringBuilder("method=queryProcessHistoryTrack(")
                        .append(processId).append(")").toString());
                oc.setAttribute("PARAM_IN", in);
            } else if ("designTemplate".equals(method)) {
                // designTemplate and queryWfTemplete take the same package, template and version
                // triple, read from the packageID, templateID and templateVersion keys.
                ParamBeanIn in = new ParamBeanIn();
                in.setPackageId(packageId);
                in.setTemplateId(templateId);
                in.setVersion(templateVersion);
                log.info(new StringBuilder("method=designTemplate(").append(
                        packageId).append(",").append(templateId).append(",")
                        .append(templateVersion).append(")").toString());
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryProcessInstanceVariableSet".equals(method)) {
                ProcessVariableBeanIn in = new ProcessVariableBeanIn();
                in.setProcessId(processId);
                log
                        .info(new StringBuilder(
                                "method=queryProcessInstanceVariableSet(")
                                .append(processId).append(")").toString());
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryProcessActivityNodes".equals(method)) {
                ProcessActivityNodeBeanIn in = new ProcessActivityNodeBeanIn();
                in.setProcessId(processId);
                log
                        .info(new StringBuilder(
                                "method=queryProcessActivityNodes(").append(
                                processId).append(")").toString());
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryWfTemplete".equals(method)) {
                ParamBeanIn in = new ParamBeanIn();
                in.setPackageId(packageId);
                in.setTemplateId(templateId);
                in.setVersion(templateVersion);
                log.info(new StringBuilder("method=queryWfTemplete(").append(
                        packageId).append(",").append(templateId).append(",")
                        .append(templateVersion).append(")").toString());
                oc.setAttribute("PARAM_IN", in);
            }

            else if ("saveDesignTemplate".equals(method)) {
                DesignTemplateBeanIn in = new DesignTemplateBeanIn();
                // templatePicture arrives as text and is stored as bytes in the platform default
                // charset, since getBytes is called without one.
                in.setHandle(String.valueOf(map.get("handle")));
                in.setValue(String.valueOf(map.get("value")));
                in.setTemplatePicture(String.valueOf(map.get("templatePicture"))
                        .getBytes());
                // The check flag is cast straight from the map, so the client must send it as an
                // AMF boolean rather than as text.
                in.setCheck((Boolean) map.get("check"));
                log.info(new StringBuilder("method=saveDesignTemplate(")
                        .append(in.getHandle()).append(",").append(
                                in.isCheck()).append(")").toString());
                oc.setAttribute("PARAM_IN", in);
            } else if ("doCheckDesignTemplate".equals(method)) {
                DesignTemplateBeanIn in = new DesignTemplateBeanIn();

                // Only the template text is set; the check action receives no handle.
                in.setValue(String.valueOf(map.get("value")));

                log.info("method=doCheckDesignTemplate");
                oc.setAttribute("PARAM_IN", in);
            } else if ("doUnDeployTemplate".equals(method)) {
                DesignTemplateBeanIn in = new DesignTemplateBeanIn();
                in.setHandle(String.valueOf(map.get("handle")));
                // Reads the lower-case packageId key, unlike the packageID key used for the shared
                // ids above.
                in.setPackageId(String.valueOf(map.get("packageId")));

                oc.setAttribute("PARAM_IN", in);
            } else if ("queryOrginationCount".equals(method)) {
                OrginationBeanIn in = new OrginationBeanIn();
                // The count and page queries share the search fields; only the page query adds
                // pageIndex and pageSize, both passed as text.
                in.setIdOrName(String.valueOf(map.get("idOrName")));
                in.setType(String.valueOf(map.get("type")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryOrgination".equals(method)) {
                OrginationBeanIn in = new OrginationBeanIn();
                in.setIdOrName(String.valueOf(map.get("idOrName")));
                in.setType(String.valueOf(map.get("type")));
                in.setPageIndex(String.valueOf(map.get("pageIndex")));
                in.setPageSize(String.valueOf(map.get("pageSize")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("querySubProcessVariableSet".equals(method)) {
                ProcessVariableBeanIn in = new ProcessVariableBeanIn();
                // Reads the lower-case templateId key rather than the templateID key used above.
                in.setTemplateId(String.valueOf(map.get("templateId")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("doDeployTemplate".equals(method)) {
                DesignTemplateBeanIn in = new DesignTemplateBeanIn();
                in.setHandle(String.valueOf(map.get("handle")));
                in.setValue(String.valueOf(map.get("value")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("doImportedTemplate".equals(method)) {
                DesignTemplateBeanIn in = new DesignTemplateBeanIn();
                in.setValue(String.valueOf(map.get("value")));
                // The force flag is passed on as text, so an omitted flag arrives as "null".
                in.setForce(String.valueOf(map.get("force")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("doCheckExpression".equals(method)) {
                ExpressionCheckBeanIn in = new ExpressionCheckBeanIn();
                // Plain casts are used here instead of String.valueOf, so a missing entry stays
                // null and a value of another type throws ClassCastException, which the catch
                // below does not handle.
                in.setVarList((List) map.get("varList"));
                in.setExpression((String) map.get("expression"));
                oc.setAttribute("PARAM_IN", in);
            } else if ("querySubProcessInstanceList".equals(method)) {
                SubProcessInstanceBeanIn in = new SubProcessInstanceBeanIn();
                in.setProcessInstanceId((String) map.get("processInstanceId"));
                in.setSubProcessNodeId((String) map.get("subProcessNodeId"));
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryExceptionCount".equals(method)) {
                ExceptionMonitorBeanIn in = new ExceptionMonitorBeanIn();
                // Exception-monitor filters are copied as-is, so absent filters stay null;
                // queryException adds paging on top of the same filters.
                in.setMpid((String) map.get("mpId"));
                in.setProcessId((String) map.get("processId"));
                in.setStatus((String) map.get("status"));
                in.setSubject((String) map.get("subject"));
                in.setTemplateId((String) map.get("templateId"));
                in.setTemplateName((String) map.get("templateName"));
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryException".equals(method)) {
                ExceptionMonitorBeanIn in = new ExceptionMonitorBeanIn();
                in.setMpid((String) map.get("mpId"));
                in.setProcessId((String) map.get("processId"));
                in.setStatus((String) map.get("status"));
                in.setSubject((String) map.get("subject"));
                in.setTemplateId((String) map.get("templateId"));
                in.setTemplateName((String) map.get("templateName"));
                // Paging values go through String.valueOf, so a missing page index or size becomes
                // "null".
                in.setPageIndex(String.valueOf(map.get("pageIndex")));
                in.setPageSize(String.valueOf(map.get("pageSize")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("solveException".equals(method)) {
                ExceptionMonitorBeanIn in = new ExceptionMonitorBeanIn();
                // Resolving an exception needs only the execution id.
                in.setExecutionId(String
                        .valueOf(map.get("executionId")));
                oc.setAttribute("PARAM_IN", in);

            } else if ("doExportTemplate".equals(method)) {
                TemplateExportBeanIn in = new TemplateExportBeanIn();
                in.setValue(String.valueOf(map.get("value")));
                // Export takes both template text and a handle, while the download servlet sets
                // only the handle and calls the console service directly.
                in.setHandle(String.valueOf(map.get("handle")));
                oc.setAttribute("PARAM_IN", in);

            } else if ("updateWfTemplate".equals(method)) {
                WfTemplateBeanIn in = new WfTemplateBeanIn();
                in.setHandle(String.valueOf(map.get("handle")));
                // Every template field passes through String.valueOf, so an omitted field reaches
                // the update as "null" text.
                in.setPackageHandle(String.valueOf(map.get("packageHandle")));
                in.setId(String.valueOf(map.get("id")));
                in.setName(String.valueOf(map.get("name")));
                in.setRemark(String.valueOf(map.get("remark")));
                oc.setAttribute("PARAM_IN", in);

            } else if ("queryGroup".equals(method)) {
                GroupBeanIn in = new GroupBeanIn();
                // Group filters go through StringUtil.nvl instead of String.valueOf, while paging
                // stays as plain text.
                in.setGroupId(StringUtil.nvl(map.get("groupId")));
                in.setGroupName(StringUtil.nvl(map.get("groupName")));
                in.setPageIndex(String.valueOf(map.get("pageIndex")));
                in.setPageSize(String.valueOf(map.get("pageSize")));
                oc.setAttribute("PARAM_IN", in);
            } else if ("queryGroupCount".equals(method)) {
                GroupBeanIn in = new GroupBeanIn();
                in.setGroupId(StringUtil.nvl(map.get("groupId")));
                in.setGroupName(StringUtil.nvl(map.get("groupName")));
                oc.setAttribute("PARAM_IN", in);
            }

            // The operation leaves its result in PARAM_OUT of the same context, and a
            // CommonException thrown anywhere in this try block skips the result entry and is
            // reported as errorMsg instead.
            OPCaller.call("workflow.TopbpmConsoleOP", oc);

            // Each result is stored under "o_" plus the method name and cast to the type that
            // action returns, so a different type throws ClassCastException; doUnDeployTemplate
            // adds no entry, so its success sends an empty map.
            if ("queryProcessHistoryTrack".equals(method)) {
                Map returnMap = (Map) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryProcessHistoryTrack", returnMap);
            } else if ("designTemplate".equals(method)) {
                DesignTemplateBeanOut beanOut = (DesignTemplateBeanOut) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_designTemplate", beanOut);
            } else if ("queryProcessInstanceVariableSet".equals(method)) {
                List list = (List) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryProcessInstanceVariableSet", list);
            } else if ("queryProcessActivityNodes".equals(method)) {
                List list = (List) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryProcessActivityNodes", list);
            } else if ("queryWfTemplete".equals(method)) {
                WfTempleteBeanOut out = (WfTempleteBeanOut) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_queryWfTemplete", out);
            }

            else if ("saveDesignTemplate".equals(method)) {
                DesignTemplateBeanOut out = (DesignTemplateBeanOut) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_saveDesignTemplate", out);
            } else if ("doCheckDesignTemplate".equals(method)) {
                String out = (String) oc.getAttribute("PARAM_OUT");
                oMap.put("o_doCheckDesignTemplate", out);
            } else if ("doUnDeployTemplate".equals(method)) {

            } else if ("queryOrginationCount".equals(method)) {
                // Unboxing to long needs the operation to set a non-null Long; a null here throws
                // NullPointerException, which the CommonException handler does not catch.
                long out = (Long) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryOrginationCount", out);
            } else if ("queryOrgination".equals(method)) {
                List<OrginationBeanOut> out = (List) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_queryOrgination", out);
            } else if ("queryWfTemplateTree".equals(method)) {
                // queryWfTemplateTree, queryRuleHandle and getUnitLevel have result branches but
                // no input branch, so the operation receives only CMD for them.
                String out = (String) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryWfTemplateTree", out);
            } else if ("querySubProcessVariableSet".equals(method)) {
                List<ProcessVariableBean> out = (List) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_querySubProcessVariableSet", out);
            } else if ("queryRuleHandle".equals(method)) {
                List<RuleHandleBeanOut> out = (List) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_queryRuleHandle", out);
            } else if ("doDeployTemplate".equals(method)) {
                DesignTemplateBeanOut out = (DesignTemplateBeanOut) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_doDeployTemplate", out);
            } else if ("doImportedTemplate".equals(method)) {
                ImportedTemplateBeanOut out = (ImportedTemplateBeanOut) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_doImportedTemplate", out);
            } else if ("doCheckExpression".equals(method)) {
                String out = (String) oc.getAttribute("PARAM_OUT");
                oMap.put("o_doCheckExpression", out);
            } else if ("getUnitLevel".equals(method)) {
                String[] out = (String[]) oc.getAttribute("PARAM_OUT");
                oMap.put("o_getUnitLevel", out);
            } else if ("querySubProcessInstanceList".equals(method)) {
                List<SubProcessInstanceBeanOut> out = (List) oc
                        .getAttribute("PARAM_OUT");
                oMap.put("o_querySubProcessInstanceList", out);
            } else if ("queryExceptionCount".equals(method)) {
                long out = (Long) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryExceptionCount", out);
            } else if ("queryException".equals(method)) {
                List<ExceptionMonitorBeanOut> out = (List) oc
                        .getAttribute("PARAM_OUT");
                // The exception list is returned under o_queryOrgination, the same key the
                // organisation query uses, so the client reads it there.
                oMap.put("o_queryOrgination", out);
            } else if ("solveException".equals(method)) {
                boolean out = (Boolean) oc.getAttribute("PARAM_OUT");
                oMap.put("o_solveException", out);
            } else if ("doExportTemplate".equals(method)) {
                String out = (String) oc.getAttribute("PARAM_OUT");
                oMap.put("o_doExportTemplate", out);
            } else if ("updateWfTemplate".equals(method)) {
                String out = (String) oc.getAttribute("PARAM_OUT");
                oMap.put("o_updateWfTemplate", out);
            }else if("queryGroup".equals(method)){
                List<GroupBeanOut> out=(List<GroupBeanOut>) oc.getAttribute("PARAM_OUT");
                // Group results reuse the organisation reply keys: the list under
                // o_queryOrgination and the count under o_queryOrginationCount below.
                oMap.put("o_queryOrgination", out);
            }else if("queryGroupCount".equals(method)){
            	long out=(Long) oc.getAttribute("PARAM_OUT");
                oMap.put("o_queryOrginationCount", out);
            }

        } catch (CommonException e) {
            e.printStackTrace();
            // Only the message reaches the client, and the stack trace goes to standard error.
            oMap.put("errorMsg", e.getMessage());
        }
        send(response, oMap);
    }

    protected void send(HttpServletResponse response, Object obj) throws IOException {
        // Writes the reply as one AMF3 object through a deflate stream, so the client must inflate
        // before decoding. Closing finishes the compressed data and also closes the response
        // output.
        Amf3Output amf3 = new Amf3Output(new SerializationContext());
        DeflaterOutputStream stream = new DeflaterOutputStream(new DataOutputStream(response
                .getOutputStream()));
        amf3.setOutputStream(stream);
        amf3.writeObject(obj);
        stream.close();
    }

    /*
     * (non-Java-doc)
     * 
     * @see javax.servlet.GenericServlet#init()
     */
    public void init() throws ServletException {
    }

    /**
     * 将未接受完的内容全部读取过来
     * @param len
     * @param stream
     * @return
     */
    public Object getObj(int len, ServletInputStream stream) {
        /*
         * 接收读取客户端传过来的二进制字流，并且转成AMF3对象
         */
        Object obj = null;
        // len must be the body length the request declared; the loop keeps reading because one
        // read may return fewer bytes than asked.
        DataInputStream dis = new DataInputStream(stream);
        int totalBytesRead = 0;
        byte[] by = new byte[len];
        try {
            int bytesRead = 0;
            while (totalBytesRead < len) {
                bytesRead = dis.read(by, totalBytesRead, len - totalBytesRead);
                // Reaching the end of the stream before len bytes leaves the rest of the buffer as
                // zeros, and decoding then works on that padded buffer.
                if (bytesRead < 0) {
                    break;
                }
                totalBytesRead += bytesRead;
            }

            Amf3Input amf = new Amf3Input(new SerializationContext());
            ByteArrayInputStream is = new ByteArrayInputStream(by);
            amf.setInputStream(is);
            // Decodes a single AMF3 value from the start of the buffer, and any bytes after it are
            // left unread.
            obj = amf.readObject();
            return obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
