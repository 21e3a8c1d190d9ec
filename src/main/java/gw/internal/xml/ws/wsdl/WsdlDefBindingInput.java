/*
 * Wraps a binding operation's input and reads its SOAP extensions: the soap:body of either SOAP
 * namespace, and the element QNames of the message parts that its soap:header children name,
 * looked up among the WSDL's top-level messages.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class WsdlDefBindingInput extends WsdlDefElement {
  public WsdlDefBindingInput(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public WsdlDefSoapBody getSoapBody() {
    XmlElement soapBody = soapChild("body");
    return soapBody == null ? null : new WsdlDefSoapBody(_index, soapBody);
  }

  /**
   * The elements of the message parts that the soap:header children name.
   */
  public List<QName> getSoapHeaderElementNames() {
    List<QName> names = new ArrayList<>();
    // SOAP 1.1 headers are collected before SOAP 1.2 ones.
    for (String ns : new String[]{SOAP11, SOAP12}) {
      for (XmlElement header : _element.getChildren(new QName(ns, "header"))) {
        // Throws IllegalArgumentException when the named message is absent; a part name that
        // matches no part adds nothing.
        WsdlDefMessage message = definition("message", header.getAttributeQNameValue("message"), WsdlDefMessage::new);
        message.getParts().stream().filter(part -> part.getName().equals(header.getAttributeValue("part")))
                .forEach(part -> names.add(part.getElementName()));
      }
    }
    return names;
  }
}
