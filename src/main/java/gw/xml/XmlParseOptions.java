/*
 * Collects schema accesses in the order they are added; parse consults them to choose each
 * element's class.
 */
package gw.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Options for parsing XML: the schemas whose element classes the parsed elements take.
 */
public class XmlParseOptions {
  private final List<XmlSchemaAccess> _additionalSchemas = new ArrayList<>();

  public XmlParseOptions withAdditionalSchema(XmlSchemaAccess schemaAccess) {
    _additionalSchemas.add(schemaAccess);
    return this;
  }

  public List<XmlSchemaAccess> getAdditionalSchemas() {
    return _additionalSchemas;
  }

  XmlElement newElement(XmlElement parent, QName name) {
    // The first schema access that returns a class wins. The class is built through its declared
    // no-argument constructor, and a reflective failure becomes IllegalStateException naming the
    // class. With no match, a plain XmlElement is returned.
    for (XmlSchemaAccess schemaAccess : _additionalSchemas) {
      Class<? extends XmlElement> type = schemaAccess.getElementClass(parent, name);
      if (type != null) {
        try {
          return type.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(type.getName(), e);
        }
      }
    }
    return new XmlElement(name);
  }
}
