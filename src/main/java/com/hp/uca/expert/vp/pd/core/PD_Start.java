package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.pd.actions.TeMIPActionsFactory;
import com.hp.uca.expert.vp.pd.config.Configuration;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import jakarta.xml.bind.JAXBContext;

import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;

/**
 * Start of problem detection in a scenario.
 */
public final class PD_Start {

	/**
	 * the settings file shipped with problem detection
	 */
	public static final String SETTINGS = "/ProblemDetectionSettings.xml";

	/**
	 * This class holds only static methods and is never instantiated.
	 */
	private PD_Start() {
	}

	/**
	 * Reads the settings and registers in the scenario the general behavior, the actions factory and
	 * a ProblemContext for each configured problem.
	 * 
	 * @param scenario
	 *            the scenario
	 * @param settings
	 *            the settings file
	 * @throws Exception
	 *             if the settings cannot be read
	 */
	public static void start(Scenario scenario, InputStream settings) throws Exception {
		Configuration configuration = JAXBContext.newInstance(Configuration.class).createUnmarshaller()
				.unmarshal(new StreamSource(settings), Configuration.class).getValue();
		MainPolicy mainPolicy = configuration.getMainPolicy();

		TeMIPActionsFactory actionsFactory = new TeMIPActionsFactory();
		actionsFactory.setName(mainPolicy.getActionsFactoryName());
		actionsFactory.setActionReference(mainPolicy.getActionReference());
		actionsFactory.setBooleans(mainPolicy.getBooleans());
		actionsFactory.setLongs(mainPolicy.getLongs());
		actionsFactory.setStrings(mainPolicy.getStrings());
		actionsFactory.computeLongs();
		actionsFactory.computeBooleans();
		actionsFactory.computeStrings();

		scenario.getGlobals().put(PD_Service_Util.GENERAL_BEHAVIOR, new GeneralBehaviorDefault(mainPolicy));
		scenario.getGlobals().put(PD_Service_Util.ACTIONS_FACTORY, actionsFactory);
		for (ProblemPolicy problemPolicy : configuration.getProblemPolicy()) {
			scenario.getProblems().getMap().put(problemPolicy.getName(), new ProblemContext(problemPolicy.getName(), new ProblemDefault(problemPolicy)));
		}
	}
}
