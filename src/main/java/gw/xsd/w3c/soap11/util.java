/*
 * Schema access listing this package's four SOAP 1.1 WSDL element classes.
 */
package gw.xsd.w3c.soap11;

import gw.xml.XmlSchemaAccess;

public final class util {
  public static final XmlSchemaAccess SchemaAccess = new XmlSchemaAccess()
          .with(Binding.class).with(Operation.class).with(Body.class).with(Address.class);
}
