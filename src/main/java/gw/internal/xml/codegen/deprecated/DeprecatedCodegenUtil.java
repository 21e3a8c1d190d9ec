package gw.internal.xml.codegen.deprecated;

import gw.internal.xml.codegen.CodegenRuntimeSupport;
import gw.internal.xml.util.LockingLazyVar;
import gw.internal.xml.ws.WsdlTypeDataImpl;
import gw.xml.annotation.GwXmlApi;
import gw.xml.annotation.RenamedTo;

import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Helpers for the generators that emit Java source.
 */
public class DeprecatedCodegenUtil {
  private static final Set<String> KEYWORDS = Set.of("abstract", "assert", "boolean", "break", "byte", "case", "catch",
          "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally",
          "float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new",
          "package", "private", "protected", "public", "return", "short", "static", "strictfp", "super", "switch",
          "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile", "while", "_",
          "true", "false", "null");

  public static void addCommonClassAnnotations(CodegenWriter out) {
    out.println("@javax.annotation.processing.Generated(\"gw.internal.xml.codegen\")");
  }

  public static void makeQNameStaticField(CodegenWriter out, String fieldName, QName qName) {
    out.println("  public static final javax.xml.namespace.QName " + fieldName + " = new javax.xml.namespace.QName("
            + stringLiteral(qName.getNamespaceURI()) + ", " + stringLiteral(qName.getLocalPart()) + ");");
  }

  public static void makeTypeStaticField(String packageName, WsdlTypeDataImpl typeData, String fieldName, Class<?> typeDataClass, CodegenWriter out) {
    out.println("  public static final " + LockingLazyVar.class.getName() + "<" + typeDataClass.getName() + "> " + fieldName + " = "
            + CodegenRuntimeSupport.class.getName() + ".typeData(" + stringLiteral(packageName) + ", " + stringLiteral(typeData.getName()) + ");");
  }

  public static String stringLiteral(String value) {
    StringBuilder sb = new StringBuilder("\"");
    for (char c : value.toCharArray()) {
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default: sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  /** Reserved words, including the literals true, false and null. */
  public static boolean isJavaKeyword(String name) {
    return KEYWORDS.contains(name);
  }

  /** Only in debug mode (system property gw.xml.codegen.debug). */
  public static void addBackwardsCompatibilityReference(CodegenWriter out, String name) {
    if (Boolean.getBoolean("gw.xml.codegen.debug")) {
      out.println("  @" + RenamedTo.class.getName() + "(" + stringLiteral(name) + ")");
    }
  }

  public static void addVerifiedApi(CodegenWriter out) {
    out.println("  @" + GwXmlApi.class.getName());
  }
}
