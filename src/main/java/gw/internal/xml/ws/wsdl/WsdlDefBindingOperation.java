/*
 * Wraps a binding's operation element, giving its name, its wsdl:input and wsdl:output as binding
 * wrappers, and its soap:operation extension of either SOAP namespace; each getter returns null
 * when that child is absent.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

public class WsdlDefBindingOperation extends WsdlDefElement {
  public WsdlDefBindingOperation(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public String getOperationName() {
    return getName();
  }

  public WsdlDefBindingInput getBindingInput() {
    return child("input", WsdlDefBindingInput::new);
  }

  public WsdlDefBindingOutput getBindingOutput() {
    return child("output", WsdlDefBindingOutput::new);
  }

  public WsdlDefSoapOperation getSoapOperation() {
    XmlElement soapOperation = soapChild("operation");
    return soapOperation == null ? null : new WsdlDefSoapOperation(_index, soapOperation);
  }
}
