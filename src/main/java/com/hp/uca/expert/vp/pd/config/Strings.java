package com.hp.uca.expert.vp.pd.config;

import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The String configuration items.
 */
public class Strings {

  /**
   * the items
   */
  @XmlElement(name = "string")
  private List<StringItem> items = new ArrayList<StringItem>();

  /**
   * @return the items, live
   */
  public List<StringItem> getString() {
    return this.items;
  }
}
