/*
 * Wraps a binding operation's output, reading soap:body and soap:header as the input does.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

public class WsdlDefBindingOutput extends WsdlDefBindingInput {
  public WsdlDefBindingOutput(WsdlIndex index, XmlElement element) {
    super(index, element);
  }
}
