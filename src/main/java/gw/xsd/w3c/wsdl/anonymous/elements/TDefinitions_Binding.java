/*
 * Class for a top-level wsdl:binding. It has setters for the name attribute, stored as text, and
 * the type attribute, stored as a QName simple value rather than text.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.internal.xml.XmlSimpleValueInternals;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TDefinitions_Binding extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "binding", "wsdl");

  public TDefinitions_Binding() {
    super($QNAME);
  }

  public void setName(String name) {
    setAttributeValue("name", name);
  }

  public void setType(QName type) {
    setAttributeSimpleValue("type", XmlSimpleValueInternals.QNAME_INSTANCE.makeSimpleValue(type));
  }
}
