package com.hp.uca.expert.vp.pd.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings file: the main policy and the policy of each problem.
 */
public class Configuration {

  /**
   * the main policy
   */
  private MainPolicy mainPolicy = new MainPolicy();

  /**
   * the policy of each problem
   */
  private List<ProblemPolicy> problemPolicy = new ArrayList<ProblemPolicy>();

  /**
   * @return the main policy
   */
  public MainPolicy getMainPolicy() {
    return this.mainPolicy;
  }

  /**
   * @return the problem policies, live
   */
  public List<ProblemPolicy> getProblemPolicy() {
    return this.problemPolicy;
  }
}
