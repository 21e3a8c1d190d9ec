/*
 * Builds a WSDL binding element: the name and type are set as named properties rather than raw
 * attributes. as11Document attaches a SOAP 1.1 binding child marking the binding as document style
 * over the SOAP HTTP transport URI.
 */
package gw.internal.xml.ws.builders;

import gw.internal.xml.schemabuilder.XmlElementBuilder;
import gw.xsd.w3c.soap11.Binding;
import gw.xsd.w3c.wsdl.anonymous.elements.TDefinitions_Binding;

import javax.xml.namespace.QName;

public class TDefinitions_BindingBuilder extends XmlElementBuilder<TDefinitions_BindingBuilder, TDefinitions_Binding> {

  public TDefinitions_BindingBuilder() {
    super(TDefinitions_Binding.class);
  }

  public TDefinitions_BindingBuilder with_Name(String name) {
    return withPropertyValue("Name", name);
  }

  public TDefinitions_BindingBuilder with_Type(QName type) {
    return withPropertyValue("Type", type);
  }

  /**
   * Each call appends another SOAP binding child; it does not replace one added earlier.
   */
  public TDefinitions_BindingBuilder as11Document() {
    XmlElementBuilder<?, Binding> bindingElementBuilder = new XmlElementBuilder<XmlElementBuilder, Binding>(Binding.class) {
    };
    bindingElementBuilder.withAttributeValue("style", "document");
    bindingElementBuilder.withAttributeValue("transport", "http://schemas.xmlsoap.org/soap/http");

    return (TDefinitions_BindingBuilder) withChild(bindingElementBuilder);
  }
}
