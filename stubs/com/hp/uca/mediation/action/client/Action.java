/* Stand-in for the mediation's action client: commands sent to an action reference, answered once. */
package com.hp.uca.mediation.action.client;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * An action for the mediation: its commands, its callback and, once executed, its answer.
 */
public class Action {

  private static final AtomicLong NEXT_ID = new AtomicLong();
  private static Consumer<Action> mediation;

  private final String actionId = String.valueOf(NEXT_ID.incrementAndGet());
  private final String actionReference;
  private final ActionRequest.Command command = new ActionRequest.Command();
  private Callback callback;
  private boolean successful;
  private String result;

  /** @param actionReference the mediation the action is for */
  public Action(String actionReference) {
    this.actionReference = actionReference;
  }

  /** @param mediation what executes the actions */
  public static void setMediation(Consumer<Action> mediation) {
    Action.mediation = mediation;
  }

  /** Hands the action to the mediation, which answers it and then runs its callback. */
  public void execute() {
    mediation.accept(this);
  }

  public String getActionId() {
    return actionId;
  }

  public String getActionReference() {
    return actionReference;
  }

  /** Adds a command; a key may repeat. */
  public void addCommand(String key, String value) {
    command.getEntry().add(new ActionRequest.Command.Entry(key, value));
  }

  public ActionRequest.Command getCommand() {
    return command;
  }

  public Callback getCallback() {
    return callback;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * The answer of the mediation.
   * @param successful whether the action succeeded
   * @param result what it gives back, or why it failed
   */
  public void setAnswer(boolean successful, String result) {
    this.successful = successful;
    this.result = result;
  }

  public boolean isSuccessful() {
    return successful;
  }

  public String getResult() {
    return result;
  }
}
