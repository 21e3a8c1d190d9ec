/*
 * Class for wsdl:types; Definitions.getTypes returns one of these for each types element.
 */
package gw.xsd.w3c.wsdl.anonymous.elements;

import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class TDefinitions_Types extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "types", "wsdl");

  public TDefinitions_Types() {
    super($QNAME);
  }
}
