/*
 * Reads a WSDL binding element: the portType named by its type attribute, its operation children
 * and its SOAP binding child. WsdlPortImpl takes the SOAP version through getSoapBinding.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.List;

public class WsdlDefBinding extends WsdlDefElement {
  public WsdlDefBinding(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public WsdlDefPortType getPortType() {
    return definition("portType", _element.getAttributeQNameValue("type"), WsdlDefPortType::new);
  }

  public List<WsdlDefBindingOperation> getBindingOperations() {
    return children("operation", WsdlDefBindingOperation::new);
  }

  /**
   * Null for a binding that is not SOAP.
   */
  public WsdlDefSoapBinding getSoapBinding() {
    XmlElement soapBinding = soapChild("binding");
    return soapBinding == null ? null : new WsdlDefSoapBinding(_index, soapBinding);
  }
}
