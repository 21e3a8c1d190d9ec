package gw.internal.xml.schema;

/**
 * The content of a complex type, as its complexContent or simpleContent child gives it.
 */
public abstract class XmlSchemaContentModel {
}
