package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

/**
 * The port's address extension in the library's own namespace; it takes precedence over
 * soap:address.
 */
public class WsdlDefGwAddress extends WsdlDefElement {
  public static final QName QNAME = new QName("urn:ws:address", "address");

  public WsdlDefGwAddress(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public String getLocation() {
    return _element.getAttributeValue("location");
  }
}
