package com.nokia.phone.sdk.concept;

import java.util.Hashtable;

/**
 * MIDPConfiguration access is the class that helps to access the configuration.
 */
public class MIDPConfigAccess {

  private static MIDPConfigAccess instance;
  private Hashtable properties;

  private MIDPConfigAccess() {
  }

  /**
   * Gives the singleton instance of MIDPConfigAccess.
   */
  public static MIDPConfigAccess getInstance() {
    if(instance == null) {
      instance = new MIDPConfigAccess();
    }
    return instance;
  }

  // ----------------------------------------------------------------------
  // SYSTEM PROPERTIES

  /**
   * Get system property with given key.
   */
  public String getSystemProperty(String key) {
    if(properties == null) {
      properties = new Hashtable();
    }
    if(!properties.containsKey(key))
      return null;
    return (String)properties.get(key);
  }

  /**
   * Sets system property with given key to be set.
   */
  public void setSystemProperty(String key, String value) {
    if(key == null)
      return;
    
    if(key.trim().equals(""))
      return;
    
    if(properties == null) {
      properties = new Hashtable();
    }
    properties.put(key, value);
  }
}
