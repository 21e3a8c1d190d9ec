/*
 * Wraps a service's port and remembers the service wrapper that listed it. It resolves its binding
 * attribute to the WSDL's top-level binding. It reads two address forms: the soap:address location
 * and the address extension in the library's own namespace.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class WsdlDefPort extends WsdlDefElement {
  private final WsdlDefService _service;

  public WsdlDefPort(WsdlIndex index, XmlElement element, WsdlDefService service) {
    super(index, element);
    _service = service;
  }

  public QName getQName() {
    return getQNameInTargetNamespace();
  }

  public WsdlDefService getService() {
    return _service;
  }

  public WsdlDefBinding getBinding() {
    // Throws IllegalArgumentException when no binding with that local name exists.
    return definition("binding", _element.getAttributeQNameValue("binding"), WsdlDefBinding::new);
  }

  /**
   * The location of the soap:address, or null.
   */
  public String getLocation() {
    XmlElement address = soapChild("address");
    return address == null ? null : address.getAttributeValue("location");
  }

  public WsdlDefGwAddress getGwAddress() {
    XmlElement address = _element.getChild(WsdlDefGwAddress.QNAME);
    return address == null ? null : new WsdlDefGwAddress(_index, address);
  }
}
