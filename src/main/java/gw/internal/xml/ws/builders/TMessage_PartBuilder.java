/*
 * Builds a WSDL message part: with_Name sets the name attribute, and with_Element sets the element
 * attribute as a QName simple value.
 */
package gw.internal.xml.ws.builders;

import gw.internal.xml.XmlSimpleValueInternals;
import gw.internal.xml.schemabuilder.XmlElementBuilder;
import gw.xsd.w3c.wsdl.anonymous.elements.TMessage_Part;

import javax.xml.namespace.QName;

public class TMessage_PartBuilder extends XmlElementBuilder<TMessage_PartBuilder, TMessage_Part> {

  public TMessage_PartBuilder() {
    super(TMessage_Part.class);
  }

  public TMessage_PartBuilder with_Name(String name) {
    return withAttributeValue("name", name);
  }

  /**
   * The QName is built from namespace and local name only, with no prefix supplied.
   */
  public TMessage_PartBuilder with_Element(String namespace, String typeName) {
    return (TMessage_PartBuilder) withAttributeSimpleValue("element",
      XmlSimpleValueInternals.QNAME_INSTANCE.makeSimpleValue(new QName(namespace, typeName)));
  }
}
