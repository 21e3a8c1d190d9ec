/*
 * Wraps a WSDL service, qualifying its name by the target namespace and listing its ports, each
 * built with this service as its owner.
 */
package gw.internal.xml.ws.wsdl;

import gw.internal.xml.ws.WsdlIndex;
import gw.xml.XmlElement;

import java.util.List;

import javax.xml.namespace.QName;

public class WsdlDefService extends WsdlDefElement {
  public WsdlDefService(WsdlIndex index, XmlElement element) {
    super(index, element);
  }

  public QName getQName() {
    return getQNameInTargetNamespace();
  }

  public List<WsdlDefPort> getPorts() {
    return children("port", (index, e) -> new WsdlDefPort(index, e, this));
  }
}
