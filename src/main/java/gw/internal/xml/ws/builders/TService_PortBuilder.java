/*
 * Builds a WSDL service port: the name and binding are set as named properties, and with_11Address
 * appends a SOAP 1.1 address child whose location attribute holds the given endpoint string.
 */
package gw.internal.xml.ws.builders;

import gw.internal.xml.schemabuilder.XmlElementBuilder;
import gw.xsd.w3c.soap11.Address;
import gw.xsd.w3c.wsdl.anonymous.elements.TService_Port;

import javax.xml.namespace.QName;

public class TService_PortBuilder extends XmlElementBuilder<TService_PortBuilder, TService_Port> {

  public TService_PortBuilder() {
    super(TService_Port.class);
  }

  public TService_PortBuilder with_Name(String name) {
    return withPropertyValue("Name", name);
  }

  /**
   * The binding is passed as a QName, so it must carry the namespace of the binding it refers to.
   */
  public TService_PortBuilder with_Binding(QName binding) {
    return withPropertyValue("Binding", binding);
  }

  public TService_PortBuilder with_11Address(String addr) {
    XmlElementBuilder<?, Address> address = new XmlElementBuilder<XmlElementBuilder, Address>(Address.class) {
    };
    address.withAttributeValue("location", addr);
    return (TService_PortBuilder) withChild(address);
  }
}
