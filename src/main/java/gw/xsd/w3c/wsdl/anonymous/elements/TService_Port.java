/*
 * Class for wsdl:port in a service. It has setters for the name attribute and the binding
 * attribute, and the binding is stored as a QName simple value rather than plain text.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.internal.xml.XmlSimpleValueInternals;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TService_Port extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "port", "wsdl");

  public TService_Port() {
    super($QNAME);
  }

  public void setName(String name) {
    setAttributeValue("name", name);
  }

  public void setBinding(QName binding) {
    setAttributeSimpleValue("binding", XmlSimpleValueInternals.QNAME_INSTANCE.makeSimpleValue(binding));
  }
}
