package com.melvavio.topbpm.engine.internal.spring;

import com.melvavio.topbpm.TopBPMConfiguration;
import com.melvavio.topbpm.TopBPMContext;
import com.melvavio.topbpm.engine.flowmodel.VariableSet;
import com.melvavio.topbpm.engine.flowmodel.vo.ProcessTraceVO;
import com.melvavio.topbpm.model.ModelService;
import com.melvavio.topbpm.model.flowmodel.xml.Template;
import com.melvavio.topbpm.model.flowmodel.xml.TemplateVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.hibernate.Hibernate;
import org.jbpm.JbpmContext;
import org.jbpm.graph.def.Node;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.Comment;
import org.jbpm.graph.exe.ProcessInstance;
import org.jbpm.graph.exe.Token;
import org.jbpm.graph.node.Decision;
import org.jbpm.graph.node.EndState;
import org.jbpm.graph.node.Fork;
import org.jbpm.graph.node.Join;
import org.jbpm.graph.node.ProcessState;
import org.jbpm.graph.node.StartState;
import org.jbpm.graph.node.State;
import org.jbpm.graph.node.TaskNode;
import org.jbpm.taskmgmt.exe.TaskInstance;

/**
 * Stand-in for the engine's process service as the console's monitor uses it: the history,
 * variables and active nodes of a process instance, read from jBPM 3.
 */
public class WfTopbpmServiceImpl {

	/** Node classes in the order of the console's node kinds (its dictionary 313). */
	private static final Class<?>[] KINDS = { StartState.class, EndState.class, TaskNode.class, Node.class, Fork.class,
			Join.class, Decision.class, null, State.class, null, null, ProcessState.class };

	private static final int RUNNING = 1;
	private static final int DONE = 16;

	/**
	 * Runs the work in a jBPM context of its own, committed unless the work throws.
	 */
	static <T> T inJbpm(Function<JbpmContext, T> work) {
		TopBPMContext context = TopBPMConfiguration.getInstance().createTopBPMContext();
		try {
			return work.apply(context.getJbpmContext());
		} catch (RuntimeException e) {
			context.getJbpmContext().setRollbackOnly();
			throw e;
		} finally {
			context.close();
		}
	}

	private static <T> T inProcess(String processInstanceId, Function<ProcessInstance, T> work) {
		return inJbpm(jbpm -> work.apply(jbpm.loadProcessInstance(Long.parseLong(processInstanceId))));
	}

	/**
	 * The console's kind of a node: 1 start, 2 end, 3 task, 4 automatic, 5 fork, 6 join, 7
	 * decision, 9 wait state, 12 sub-process.
	 */
	static String nodeKind(Node node) {
		int kind = Arrays.asList(KINDS).indexOf(Hibernate.getClass(node)) + 1;
		return String.valueOf(kind > 0 ? kind : 4);
	}

	/**
	 * The category id and template id of a process definition deployed from a template (named
	 * packageId_templateId); null for another definition.
	 */
	static String[] templateKey(ProcessDefinition definition) {
		String name = definition.getName();
		int i = name.lastIndexOf('_');
		return i < 0 ? null : new String[] { name.substring(0, i), name.substring(i + 1) };
	}

	/**
	 * The template a process definition was deployed from, or null.
	 */
	static Template template(ProcessDefinition definition) {
		String[] key = templateKey(definition);
		return key == null ? null : new ModelService().getTemplate(key[0], key[1], definition.getVersion());
	}

	/**
	 * The steps of a process instance, keyed by its id: its start, each of its tasks (with the
	 * actor, the comments as memo, running or done) and, once ended, its end.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, List<ProcessTraceVO>> getProcessTrace(String processInstanceId) {
		return inProcess(processInstanceId, pi -> {
			List<ProcessTraceVO> steps = new ArrayList<ProcessTraceVO>();
			steps.add(step(pi.getProcessDefinition().getStartState(), pi.getStart(), pi.getStart()));
			List<TaskInstance> tasks = new ArrayList<TaskInstance>(pi.getTaskMgmtInstance().getTaskInstances());
			Collections.sort(tasks, Comparator.comparing(TaskInstance::getCreate).thenComparing(TaskInstance::getId));
			for (TaskInstance ti : tasks) {
				Node node = ti.getTask().getTaskNode() == null ? ti.getTask().getStartState() : ti.getTask().getTaskNode();
				ProcessTraceVO vo = step(node, ti.getCreate(), ti.getEnd());
				vo.setTaskId(String.valueOf(ti.getId()));
				vo.setOwnerName(ti.getActorId());
				vo.setExecutorId(ti.getActorId());
				vo.setExecutorName(ti.getActorId());
				vo.setTakeDate(ti.getStart());
				StringBuilder memo = new StringBuilder();
				for (Comment c : (List<Comment>) ti.getComments()) {
					memo.append(memo.length() > 0 ? "\n" : "").append(c.getMessage());
				}
				vo.setMemo(memo.toString());
				steps.add(vo);
			}
			if (pi.hasEnded()) {
				steps.add(step(pi.getRootToken().getNode(), pi.getEnd(), pi.getEnd()));
			}
			Map<String, List<ProcessTraceVO>> trace = new HashMap<String, List<ProcessTraceVO>>();
			trace.put(String.valueOf(pi.getId()), steps);
			return trace;
		});
	}

	private static ProcessTraceVO step(Node node, Date start, Date end) {
		ProcessTraceVO vo = new ProcessTraceVO();
		vo.setToActivityName(node.getName());
		vo.setType(nodeKind(node));
		vo.setStartTime(start);
		vo.setEndTime(end);
		vo.setStatus(end == null ? RUNNING : DONE);
		if (end != null) {
			vo.setDuration(end.getTime() - start.getTime());
		}
		return vo;
	}

	/**
	 * The variables of a process instance by name, each with the display name and kind its
	 * template declares.
	 */
	@SuppressWarnings("unchecked")
	public VariableSet getProcessVariables(String processInstanceId) {
		return inProcess(processInstanceId, pi -> {
			Map<String, TemplateVariable> declared = new HashMap<String, TemplateVariable>();
			Template template = template(pi.getProcessDefinition());
			if (template != null) {
				for (TemplateVariable v : new ModelService().findTemplateVariables(template.getHandle())) {
					declared.put(v.getName(), v);
				}
			}
			Map<String, Object> variables = new TreeMap<String, Object>();
			if (pi.getContextInstance().getVariables() != null) {
				variables.putAll(pi.getContextInstance().getVariables());
			}
			VariableSet set = new VariableSet();
			for (Map.Entry<String, Object> e : variables.entrySet()) {
				TemplateVariable v = declared.get(e.getKey());
				set.getList().add(new Object[] { e.getKey(), v == null ? null : v.getDisplayName(), e.getValue(),
						v == null ? null : v.getType() });
			}
			return set;
		});
	}

	/**
	 * The nodes where the process instance's open tokens wait.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getActivityNames(String processInstanceId) {
		return inProcess(processInstanceId, pi -> {
			List<String> names = new ArrayList<String>();
			for (Token token : (List<Token>) pi.findAllTokens()) {
				if (!token.hasEnded() && !token.hasActiveChildren()) {
					names.add(token.getNode().getName());
				}
			}
			return names;
		});
	}
}
