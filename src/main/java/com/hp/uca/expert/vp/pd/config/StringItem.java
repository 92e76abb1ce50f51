package com.hp.uca.expert.vp.pd.config;

/**
 * A String configuration item: a key and its value.
 */
public class StringItem {

  /**
   * the key
   */
  private String key;

  /**
   * the value
   */
  private String value;

  /**
   * @return the key
   */
  public String getKey() {
    return this.key;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return this.value;
  }
}
