package gw.internal.xml.ws;

import java.net.URI;

import javax.xml.namespace.QName;

/**
 * Address rules of the program that uses the library. The default has no overrides and keeps
 * every location as it is; a program installs its own with setInstance.
 */
public class WsiAdditions {
  private static volatile WsiAdditions _instance = new WsiAdditions();

  public static WsiAdditions getInstance() {
    return _instance;
  }

  public static void setInstance(WsiAdditions instance) {
    _instance = instance;
  }

  /**
   * The location with the program's product code put in, or null to keep the port's own.
   */
  public String substituteProductCode(String location) {
    return location;
  }

  /**
   * Returns the address to use for the port of the service in the resource, or null.
   */
  public String getOverrideAddress(QName service, QName port, URI resource) {
    return null;
  }
}
