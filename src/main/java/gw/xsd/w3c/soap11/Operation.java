/*
 * Element class for soap:operation, created under its fixed QName and listed in util's schema
 * access.
 */
package gw.xsd.w3c.soap11;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class Operation extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/soap/", "operation", "soap");

  public Operation() {
    super($QNAME);
  }
}
