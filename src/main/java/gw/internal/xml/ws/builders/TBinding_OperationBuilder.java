/*
 * Builds a WSDL binding operation element by attaching SOAP 1.1 child elements through small
 * XmlElementBuilder instances. Each with_ method creates a child builder, sets its attributes,
 * adds it with withChild and returns this builder cast back for chaining. Input and output
 * children each carry a nested SOAP body element with use="literal".
 */
package gw.internal.xml.ws.builders;

import gw.internal.xml.schemabuilder.XmlElementBuilder;
import gw.xsd.w3c.soap11.Body;
import gw.xsd.w3c.soap11.Operation;
import gw.xsd.w3c.wsdl.anonymous.elements.TBindingOperation_Input;
import gw.xsd.w3c.wsdl.anonymous.elements.TBindingOperation_Output;
import gw.xsd.w3c.wsdl.anonymous.elements.TBinding_Operation;

public class TBinding_OperationBuilder extends XmlElementBuilder<TBinding_OperationBuilder, TBinding_Operation> {

  public TBinding_OperationBuilder() {
    super(TBinding_Operation.class);
  }

  public TBinding_OperationBuilder with_Name(String name) {
    return withAttributeValue("name", name);
  }

  /**
   * The argument named name becomes the soapAction attribute of a SOAP 1.1 operation child.
   */
  public TBinding_OperationBuilder with_Soap11Action(String name) {
    XmlElementBuilder<?, Operation> operation = new XmlElementBuilder<XmlElementBuilder, Operation>(Operation.class) {
    };
    operation.withAttributeValue("soapAction", name);
    return (TBinding_OperationBuilder) withChild(operation);
  }

  /**
   * Adds an input child named name, containing a body element with use="literal"; every call
   * appends another input, and repeats are not checked here.
   */
  public TBinding_OperationBuilder with_Input(String name) {
    XmlElementBuilder<?, TBindingOperation_Input> input = new XmlElementBuilder<XmlElementBuilder, TBindingOperation_Input>(TBindingOperation_Input.class) {
    };
    input.withAttributeValue("name", name);
    XmlElementBuilder<?, Body> bodyElementBuilder = new XmlElementBuilder<XmlElementBuilder, Body>(Body.class) {
    };
    bodyElementBuilder.withAttributeValue("use", "literal");
    input.withChild(bodyElementBuilder);
    return (TBinding_OperationBuilder) withChild(input);
  }

  /**
   * Mirrors with_Input for the output child, again with a literal body nested inside.
   */
  public TBinding_OperationBuilder with_Output(String name) {
    XmlElementBuilder<?, TBindingOperation_Output> output = new XmlElementBuilder<XmlElementBuilder, TBindingOperation_Output>(TBindingOperation_Output.class) {
    };
    output.withAttributeValue("name", name);
    XmlElementBuilder<?, Body> bodyElementBuilder = new XmlElementBuilder<XmlElementBuilder, Body>(Body.class) {
    };
    bodyElementBuilder.withAttributeValue("use", "literal");
    output.withChild(bodyElementBuilder);
    return (TBinding_OperationBuilder) withChild(output);
  }
}
