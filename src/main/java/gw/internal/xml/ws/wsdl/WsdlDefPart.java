/*
 * Wraps a message part: the QName that its element attribute names, resolved against the prefixes
 * in scope, and the index it was read from.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import javax.xml.namespace.QName;

public class WsdlDefPart extends WsdlDefElement {
  public WsdlDefPart(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public QName getElementName() {
    return _element.getAttributeQNameValue("element");
  }

  public WsdlIndex getSchemaIndex() {
    return _index;
  }
}
