package com.hp.uca.expert.vp.pd.config;

/**
 * A long configuration item: a key and its value.
 */
public class LongItem {

  /**
   * the key
   */
  private String key;

  /**
   * the value
   */
  private long value;

  /**
   * @return the key
   */
  public String getKey() {
    return this.key;
  }

  /**
   * @return the value
   */
  public long getValue() {
    return this.value;
  }
}
