/*
 * Holds a complex-content restriction's base type QName, read from its base attribute or set to
 * xs:anyType.
 */
package gw.internal.xml.schema;

import javax.xml.namespace.QName;

public class XmlSchemaComplexContentRestriction {
  private final QName _baseTypeName;

  public XmlSchemaComplexContentRestriction(QName baseTypeName) {
    _baseTypeName = baseTypeName;
  }

  public QName getBaseTypeName() {
    return _baseTypeName;
  }
}
