package gw.xsd.guidewire.soapheaders_ref;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

/**
 * The header element that each WsdlConfig holds; a call sends it in the SOAP header when it has content.
 */
public class Guidewire extends XmlElement {
  public static final QName $QNAME = new QName("urn:ws:soapheaders-ref", "Headers", "hdr");

  public Guidewire() {
    super($QNAME);
  }
}
