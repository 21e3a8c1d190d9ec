/*
 * SOAP 1.1 envelope element class; generated async methods use it as their response envelope type.
 */
package gw.xsd.w3c.soap11_envelope;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class Envelope extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/soap/envelope/", "Envelope", "soapenv");

  public Envelope() {
    super($QNAME);
  }
}
