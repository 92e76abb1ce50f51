package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.scenario.Problem;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;

/**
 * A configured problem: its name and the implementation that decides for it.
 */
public class ProblemContext implements Problem {

	/**
	 * the problem name
	 */
	private final String name;

	/**
	 * the problem implementation
	 */
	private final ProblemInterface problem;

	/**
	 * @param name
	 *            the problem name
	 * @param problem
	 *            the problem implementation
	 */
	public ProblemContext(String name, ProblemInterface problem) {
		this.name = name;
		this.problem = problem;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the problem implementation
	 */
	public ProblemInterface getProblem() {
		return problem;
	}
}
