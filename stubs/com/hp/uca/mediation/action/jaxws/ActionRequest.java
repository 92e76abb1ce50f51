/* Stand-in for the mediation's action request: its commands, as key and value entries. */
package com.hp.uca.mediation.action.jaxws;

import java.util.ArrayList;
import java.util.List;

/**
 * An action request.
 */
public class ActionRequest {

  /**
   * The commands of an action, in the order they were added; a key may repeat.
   */
  public static class Command {

    private final List<Entry> entry = new ArrayList<>();

    /** @return the entries, live */
    public List<Entry> getEntry() {
      return entry;
    }

    /**
     * One command.
     */
    public static class Entry {

      private final String key;
      private final String value;

      /**
       * @param key the key
       * @param value the value
       */
      public Entry(String key, String value) {
        this.key = key;
        this.value = value;
      }

      public String getKey() {
        return key;
      }

      public String getValue() {
        return value;
      }
    }
  }
}
