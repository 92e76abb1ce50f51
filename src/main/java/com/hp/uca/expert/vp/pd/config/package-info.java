/**
 * Settings of problem detection, as bound from the XML settings file: each element binds the field
 * of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package com.hp.uca.expert.vp.pd.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
