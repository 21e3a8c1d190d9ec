/*
 * Wraps a top-level WSDL message, listing its wsdl:part children in document order as part
 * wrappers.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.List;

public class WsdlDefMessage extends WsdlDefElement {
  public WsdlDefMessage(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public List<WsdlDefPart> getParts() {
    return children("part", WsdlDefPart::new);
  }
}
