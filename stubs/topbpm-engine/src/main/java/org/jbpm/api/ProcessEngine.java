package org.jbpm.api;

import com.melvavio.topbpm.model.ModelService;

/**
 * Stand-in for the engine's process engine as the console sees it: the way to its model service.
 */
public class ProcessEngine {

	private ModelService modelService = new ModelService();

	public ModelService getModelService() {
		return modelService;
	}
}
