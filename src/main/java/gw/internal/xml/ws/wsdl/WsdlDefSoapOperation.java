/*
 * Wraps a soap:operation element; a missing soapAction attribute reads as the empty string, so
 * getSoapAction never returns null.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

public class WsdlDefSoapOperation extends WsdlDefElement {
  public WsdlDefSoapOperation(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public String getSoapAction() {
    String soapAction = _element.getAttributeValue("soapAction");
    return soapAction == null ? "" : soapAction;
  }
}
