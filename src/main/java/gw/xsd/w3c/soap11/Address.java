/*
 * Element class for soap:address, created under its fixed QName and listed in this package's util
 * schema access.
 */
package gw.xsd.w3c.soap11;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class Address extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "address", "soap");

  public Address() {
    super($QNAME);
  }
}
