/* Stand-in for the engine's callback class: calls a static method once an action is answered. */
package com.hp.uca.common.callback;

import java.lang.reflect.Method;

/**
 * A method to call, with its target and arguments.
 */
public class Callback {

  private final Method method;
  private final Object target;
  private final Object[] args;

  /**
   * @param method the method to call
   * @param target the object to call it on, null for a static method
   * @param args its arguments
   */
  public Callback(Method method, Object target, Object[] args) {
    this.method = method;
    this.target = target;
    this.args = args;
  }

  /**
   * Calls the method.
   * @throws Exception what the method throws
   */
  public void invoke() throws Exception {
    method.invoke(target, args);
  }
}
