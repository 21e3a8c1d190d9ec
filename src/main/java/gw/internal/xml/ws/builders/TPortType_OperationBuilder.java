/*
 * Builds a WSDL port type operation element. with_Input, with_Output and with_Fault each append an
 * anonymous child builder of the matching kind, giving it a name attribute and a message
 * attribute. The message is a QName simple value built from the given namespace and local name.
 */
package gw.internal.xml.ws.builders;

import gw.internal.xml.XmlSimpleValueInternals;
import gw.internal.xml.schemabuilder.XmlElementBuilder;
import gw.xsd.w3c.wsdl.anonymous.elements.TOperation_Fault;
import gw.xsd.w3c.wsdl.anonymous.elements.TOperation_Input;
import gw.xsd.w3c.wsdl.anonymous.elements.TOperation_Output;
import gw.xsd.w3c.wsdl.anonymous.elements.TPortType_Operation;

import javax.xml.namespace.QName;

public class TPortType_OperationBuilder extends XmlElementBuilder<TPortType_OperationBuilder, TPortType_Operation> {

  public TPortType_OperationBuilder() {
    super(TPortType_Operation.class);
  }

  public TPortType_OperationBuilder with_Name(String name) {
    return withAttributeValue("name", name);
  }

  /**
   * The message argument is the local part of the referenced message QName, not a full qualified
   * name.
   */
  public TPortType_OperationBuilder with_Input(String name, String namespace, String message) {
    return (TPortType_OperationBuilder) withChild(new XmlElementBuilder<XmlElementBuilder, TOperation_Input>(TOperation_Input.class) {
    }.withAttributeValue("name", name)
      .withAttributeSimpleValue("message", XmlSimpleValueInternals.QNAME_INSTANCE.makeSimpleValue(new QName(namespace, message))));
  }
  public TPortType_OperationBuilder with_Output(String name, String namespace, String message) {
    return (TPortType_OperationBuilder) withChild(new XmlElementBuilder<XmlElementBuilder, TOperation_Output>(TOperation_Output.class) {
    }.withAttributeValue("name", name)
      .withAttributeSimpleValue("message", XmlSimpleValueInternals.QNAME_INSTANCE.makeSimpleValue(new QName(namespace, message))));
  }
  /**
   * Faults use the same name-plus-message shape as input and output; repeated calls append several
   * fault children.
   */
  public TPortType_OperationBuilder with_Fault(String name, String namespace, String message) {
    return (TPortType_OperationBuilder) withChild(new XmlElementBuilder<XmlElementBuilder, TOperation_Fault>(TOperation_Fault.class) {
    }.withAttributeValue("name", name)
      .withAttributeSimpleValue("message", XmlSimpleValueInternals.QNAME_INSTANCE.makeSimpleValue(new QName(namespace, message))));
  }

}
