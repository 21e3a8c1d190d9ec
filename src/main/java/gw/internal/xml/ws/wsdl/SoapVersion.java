/*
 * SOAP version of a binding; it picks the envelope and HTTP headers.
 */
package gw.internal.xml.ws.wsdl;

public enum SoapVersion {
  SOAP_11, SOAP_12
}
