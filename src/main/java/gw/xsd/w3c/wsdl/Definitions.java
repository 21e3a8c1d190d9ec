/*
 * Typed root of a WSDL document. parse reads bytes with the caller's options plus this class's
 * schema access, so that known WSDL children come back as their typed classes. getTypes then
 * returns the wsdl:types children.
 */
package gw.xsd.w3c.wsdl;

import gw.xml.XmlElement;
import gw.xml.XmlParseOptions;
import gw.xml.XmlSchemaAccess;
import gw.xsd.w3c.wsdl.anonymous.elements.*;

import java.util.List;

import javax.xml.namespace.QName;

public class Definitions extends XmlElement {
  public static final QName $QNAME = new QName("http://schemas.xmlsoap.org/wsdl/", "definitions", "wsdl");
  // input, output and operation stand in both bindings and port types: the binding ones by parent
  private static final XmlSchemaAccess SCHEMA_ACCESS = new XmlSchemaAccess()
          .with(Definitions.class).with(TDefinitions_Types.class).with(TDefinitions_Binding.class)
          .with(TPortType_Operation.class).with(TOperation_Input.class).with(TOperation_Output.class)
          .with(TOperation_Fault.class).with(TMessage_Part.class).with(TService_Port.class)
          .within(TDefinitions_Binding.class, TBinding_Operation.class)
          .within(TBinding_Operation.class, TBindingOperation_Input.class)
          .within(TBinding_Operation.class, TBindingOperation_Output.class);

  public Definitions() {
    super($QNAME);
  }

  public static Definitions parse(byte[] bytes, XmlParseOptions options) {
    // A root other than wsdl:definitions would not map to this class, so the cast would fail with
    // ClassCastException.
    return (Definitions) XmlElement.parse(bytes, options.withAdditionalSchema(SCHEMA_ACCESS));
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public List<TDefinitions_Types> getTypes() {
    // Raw cast, because getChildren is typed for plain XmlElements; the entries are
    // TDefinitions_Types only because the schema access maps types elements to that class.
    return (List) getChildren(TDefinitions_Types.$QNAME);
  }
}
