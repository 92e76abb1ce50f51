/* Stand-in for the engine's table of the scenario's problems. */
package com.hp.uca.expert.scenario;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The problems of a scenario, by name.
 */
public class Problems {

  private final Map<String, Problem> map = new LinkedHashMap<>();

  /** @return the problems by name, live */
  public Map<String, Problem> getMap() {
    return map;
  }
}
