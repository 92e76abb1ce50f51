/* Stand-in for the engine's checked exception. */
package com.hp.uca.common.exception;

/**
 * A checked exception of the engine.
 */
public class UcaException extends Exception {

  private static final long serialVersionUID = 1L;

  /** @param message what went wrong */
  public UcaException(String message) {
    super(message);
  }
}
