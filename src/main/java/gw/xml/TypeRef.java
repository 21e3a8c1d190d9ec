package gw.xml;

import java.util.Map;

/**
 * A Java type by name; toString gives the Java source form.
 */
public class TypeRef {
  private static final Map<String, String> BOXES = Map.of("void", "java.lang.Void", "boolean", "java.lang.Boolean",
          "byte", "java.lang.Byte", "char", "java.lang.Character", "short", "java.lang.Short", "int", "java.lang.Integer",
          "long", "java.lang.Long", "float", "java.lang.Float", "double", "java.lang.Double");
  public static final TypeRef XMLELEMENT = parse("gw.xml.XmlElement");
  public static final TypeRef pVOID = parse("void");
  public static final TypeRef LIST = parse("java.util.List");

  private final String _name;

  protected TypeRef(String name) {
    _name = name;
  }

  public static TypeRef parse(String name) {
    return new TypeRef(name.trim());
  }

  public String getName() {
    return _name;
  }

  /** Primitives (and void) map to their wrapper class; reference types are returned as is. */
  public TypeRef box() {
    String boxed = BOXES.get(_name);
    return boxed == null ? this : new TypeRef(boxed);
  }

  @Override
  public String toString() {
    return _name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypeRef && toString().equals(o.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }
}
