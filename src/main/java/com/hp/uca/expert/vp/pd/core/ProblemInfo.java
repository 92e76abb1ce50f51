package com.hp.uca.expert.vp.pd.core;

/**
 * What an alarm gives for one problem entity: the group name, the entity and the full problem key.
 */
public class ProblemInfo {

	/**
	 * the group name, &lt;p&gt;problemName&lt;/p&gt;&lt;e&gt;problemEntity&lt;/e&gt;
	 */
	private final String groupName;

	/**
	 * the problem entity
	 */
	private final String problemEntity;

	/**
	 * the full problem key, problemName@problemKey
	 */
	private final String fullProblemKey;

	/**
	 * @param groupName
	 *            the group name
	 * @param problemEntity
	 *            the problem entity
	 * @param fullProblemKey
	 *            the full problem key
	 */
	public ProblemInfo(String groupName, String problemEntity, String fullProblemKey) {
		this.groupName = groupName;
		this.problemEntity = problemEntity;
		this.fullProblemKey = fullProblemKey;
	}

	/**
	 * @return the group name
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @return the problem entity
	 */
	public String getProblemEntity() {
		return problemEntity;
	}

	/**
	 * @return the full problem key
	 */
	public String getFullProblemKey() {
		return fullProblemKey;
	}

	@Override
	public String toString() {
		return fullProblemKey;
	}
}
