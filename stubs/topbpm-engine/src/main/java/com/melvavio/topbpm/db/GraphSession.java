package com.melvavio.topbpm.db;

import com.melvavio.topbpm.graph.def.ProcessDefinition;
import com.melvavio.topbpm.graph.exe.ProcessInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the TopBPM engine's graph session: hands on to jBPM 3's GraphSession and wraps
 * what it finds.
 */
public class GraphSession {

	private org.jbpm.db.GraphSession graphSession;

	public GraphSession(org.jbpm.db.GraphSession graphSession) {
		this.graphSession = graphSession;
	}

	public List findAllProcessDefinitions() {
		return definitions(graphSession.findAllProcessDefinitions());
	}

	public List findAllProcessDefinitionVersions(String name) {
		return definitions(graphSession.findAllProcessDefinitionVersions(name));
	}

	public List findLatestProcessDefinitions() {
		return definitions(graphSession.findLatestProcessDefinitions());
	}

	public ProcessDefinition findLatestProcessDefinition(String name) {
		return ProcessDefinition.wrap(graphSession.findLatestProcessDefinition(name));
	}

	public ProcessDefinition findProcessDefinition(String name, int version) {
		return ProcessDefinition.wrap(graphSession.findProcessDefinition(name, version));
	}

	public List findProcessInstances(long processDefinitionId) {
		List list = new ArrayList();
		for (Iterator it = graphSession.findProcessInstances(processDefinitionId).iterator(); it.hasNext();) {
			list.add(ProcessInstance.wrap((org.jbpm.graph.exe.ProcessInstance) it.next()));
		}
		return list;
	}

	private List definitions(List jbpmDefinitions) {
		List list = new ArrayList();
		for (Iterator it = jbpmDefinitions.iterator(); it.hasNext();) {
			list.add(ProcessDefinition.wrap((org.jbpm.graph.def.ProcessDefinition) it.next()));
		}
		return list;
	}
}
