/*
 * Class for wsdl:input inside a binding operation; Definitions maps to it only under
 * TBinding_Operation.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TBindingOperation_Input extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "input", "wsdl");

  public TBindingOperation_Input() {
    super($QNAME);
  }
}
