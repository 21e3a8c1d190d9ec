/*
 * SOAP 1.2 envelope element class, created under its fixed QName with the env prefix.
 */
package gw.xsd.w3c.soap12_envelope;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class Envelope extends XmlElement {
  public static final QName $QNAME = new QName("http://www.w3.org/2003/05/soap-envelope", "Envelope", "env");

  public Envelope() {
    super($QNAME);
  }
}
