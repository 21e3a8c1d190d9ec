/*
 * Class for wsdl:operation in a port type; operations inside a binding map to TBinding_Operation
 * instead.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TPortType_Operation extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "operation", "wsdl");

  public TPortType_Operation() {
    super($QNAME);
  }
}
