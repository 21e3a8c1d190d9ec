/*
 * Wraps a soap:body element, exposing its use attribute and the part names it lists.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.Arrays;
import java.util.List;

public class WsdlDefSoapBody extends WsdlDefElement {
  public WsdlDefSoapBody(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public String getUse() {
    return _element.getAttributeValue("use");
  }

  /**
   * The part names of the parts attribute, or null without one.
   */
  public List<String> getParts() {
    String parts = _element.getAttributeValue("parts");
    // A blank attribute gives an empty list, which differs from null; e.g. " a  b " is trimmed and
    // split on whitespace runs into [a, b].
    return parts == null ? null : parts.isBlank() ? List.of() : Arrays.asList(parts.trim().split("\\s+"));
  }
}
