/*
 * Element class under the XML Schema anyType QName, with the xs prefix.
 */
package gw.xsd.w3c.xmlschema.types.complex;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class AnyType extends XmlElement {
  public static final QName $QNAME = new QName("http://www.w3.org/2001/XMLSchema", "anyType", "xs");

  public AnyType() {
    super($QNAME);
  }
}
