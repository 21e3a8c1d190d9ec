/*
 * Wraps a WSDL port type. Lookup by name scans the operations in document order and returns the
 * first match, or null if none has that name.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.List;

public class WsdlDefPortType extends WsdlDefElement {
  public WsdlDefPortType(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public List<WsdlDefPortTypeOperation> getOperations() {
    return children("operation", WsdlDefPortTypeOperation::new);
  }

  public WsdlDefPortTypeOperation getOperationByName(String name) {
    return getOperations().stream().filter(op -> op.getName().equals(name)).findFirst().orElse(null);
  }
}
