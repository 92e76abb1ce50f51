package com.hp.uca.expert.vp.pd.config;

/**
 * A boolean configuration item: a key and its value.
 */
public class BooleanItem {

  /**
   * the key
   */
  private String key;

  /**
   * the value
   */
  private boolean value;

  /**
   * @return the key
   */
  public String getKey() {
    return this.key;
  }

  /**
   * @return the value
   */
  public boolean isValue() {
    return this.value;
  }
}
