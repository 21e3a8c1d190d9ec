/*
 * Class for wsdl:fault, registered by Definitions with plain with(), not tied to a parent.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TOperation_Fault extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "fault", "wsdl");

  public TOperation_Fault() {
    super($QNAME);
  }
}
