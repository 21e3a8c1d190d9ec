package gw.internal.xml.ws;

import gw.xml.ws.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;

public abstract class WebservicesResponse {
  public abstract int getResponseCode() throws IOException;

  /**
   * The SOAP envelope, also for an error status such as a fault's 500.
   */
  public abstract InputStream getInputStream() throws IOException;

  /**
   * Several values of one name are joined with ", ".
   */
  public abstract HttpHeaders getHttpHeaders();
}
