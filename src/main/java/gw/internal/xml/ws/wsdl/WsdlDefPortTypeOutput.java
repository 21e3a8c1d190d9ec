/*
 * Wraps a port type operation's output, resolving its message reference as the input does.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

public class WsdlDefPortTypeOutput extends WsdlDefPortTypeInput {
  public WsdlDefPortTypeOutput(WsdlIndex index, XmlElement element) {
    super(index, element);
  }
}
