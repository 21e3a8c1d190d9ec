/*
 * Wraps a port type operation: its input and output, each null when absent, and its faults. The
 * faults reuse the input wrapper, since each only refers to a message.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.List;

public class WsdlDefPortTypeOperation extends WsdlDefElement {
  public WsdlDefPortTypeOperation(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public WsdlDefPortTypeInput getInput() {
    return child("input", WsdlDefPortTypeInput::new);
  }

  public WsdlDefPortTypeOutput getOutput() {
    return child("output", WsdlDefPortTypeOutput::new);
  }

  public List<WsdlDefPortTypeInput> getFaults() {
    return children("fault", WsdlDefPortTypeInput::new);
  }
}
