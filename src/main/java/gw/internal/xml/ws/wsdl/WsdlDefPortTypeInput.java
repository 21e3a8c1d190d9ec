package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

/**
 * An input, output or fault of a port type operation: a reference to its message.
 */
public class WsdlDefPortTypeInput extends WsdlDefElement {
  public WsdlDefPortTypeInput(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public WsdlDefMessage getMessage() {
    return definition("message", _element.getAttributeQNameValue("message"), WsdlDefMessage::new);
  }
}
