/*
 * Class for wsdl:part, registered by Definitions with plain with(), not tied to a parent.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TMessage_Part extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "part", "wsdl");

  public TMessage_Part() {
    super($QNAME);
  }
}
