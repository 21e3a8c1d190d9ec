package gw.internal.xml.schema;

public class XmlSchemaComplexContent extends XmlSchemaContentModel {
  private final Object _content;

  /**
   * The content is an XmlSchemaComplexContentRestriction, or the xs:extension element.
   */
  public XmlSchemaComplexContent(Object content) {
    _content = content;
  }

  public Object getContent() {
    return _content;
  }
}
