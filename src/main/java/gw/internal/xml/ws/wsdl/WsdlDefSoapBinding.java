/*
 * Wraps a soap:binding element; its namespace decides the version, and anything but the SOAP 1.2
 * namespace counts as SOAP 1.1.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

public class WsdlDefSoapBinding extends WsdlDefElement {
  public WsdlDefSoapBinding(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public SoapVersion getSoapVersion() {
    return _element.getQName().getNamespaceURI().equals(SOAP12) ? SoapVersion.SOAP_12 : SoapVersion.SOAP_11;
  }
}
