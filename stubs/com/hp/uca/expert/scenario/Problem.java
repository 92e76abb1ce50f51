/* Stand-in for what the engine knows of a configured problem: its name. */
package com.hp.uca.expert.scenario;

/**
 * A configured problem, as groups and the scenario hold it.
 */
public interface Problem {

  /** @return the problem name */
  String getName();
}
