/*
 * Translates TypeRef and Class types into the class-file format's internal names, descriptors and
 * generic signatures. It also creates ClassWriters and packages finished classes as
 * GeneratedFileInfo. A primitive name maps to its one-letter descriptor, and any other name
 * becomes L, the slash-separated name and a semicolon. A signature is produced only when a
 * parameterized type is involved, so plain methods carry just their descriptor.
 */
package gw.internal.xml.codegen.bytecode;

import gw.internal.xml.codegen.CodegenRuntimeSupport;
import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.typeref.ParameterizedTypeRef;
import gw.xml.TypeRef;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;

public class ClassDefinitionUtils {
  /**
   * The keys are Java source names; any name not found here is treated as a class name.
   */
  private static final Map<String, String> PRIMITIVE_DESCRIPTORS = Map.of("void", "V", "boolean", "Z", "byte", "B",
          "char", "C", "short", "S", "int", "I", "long", "J", "float", "F", "double", "D");

  /** Computes frames; types the class loader cannot resolve (e.g. other generated classes) merge to Object. */
  public static ClassWriter newClassWriter() {
    return new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
      @Override
      protected String getCommonSuperClass(String type1, String type2) {
        try {
          // The default lookup loads both classes through the class loader.
          return super.getCommonSuperClass(type1, type2);
        }
        catch (RuntimeException e) {
          return "java/lang/Object";
        }
      }
    };
  }

  public static String getInternalName(TypeRef type) {
    return type.getName().replace('.', '/');
  }

  public static String getDescriptor(TypeRef type) {
    String primitive = PRIMITIVE_DESCRIPTORS.get(type.getName());
    return primitive != null ? primitive : "L" + getInternalName(type) + ";";
  }

  public static String getMethodDescriptor(Class<?> returnType, Class<?>... parameterTypes) {
    return Type.getMethodDescriptor(Type.getType(returnType), Arrays.stream(parameterTypes).map(Type::getType).toArray(Type[]::new));
  }

  public static String getMethodDescriptor(TypeRef returnType, TypeRef... parameterTypes) {
    // For example, parameters int and java.lang.String with a void return give
    // (ILjava/lang/String;)V.
    return Arrays.stream(parameterTypes).map(ClassDefinitionUtils::getDescriptor).collect(Collectors.joining("", "(", ")")) + getDescriptor(returnType);
  }

  /** The generic signature, or null when no type is parameterized and the descriptor says it all. */
  public static String getMethodSignatureOrNull(TypeRef returnType, TypeRef... parameterTypes) {
    if (!(returnType instanceof ParameterizedTypeRef) && Arrays.stream(parameterTypes).noneMatch(t -> t instanceof ParameterizedTypeRef)) {
      return null;
    }
    // The format matches the descriptor, except that each parameterized type becomes its internal
    // name followed by its arguments' signatures in angle brackets.
    return Arrays.stream(parameterTypes).map(ClassDefinitionUtils::getSignature).collect(Collectors.joining("", "(", ")")) + getSignature(returnType);
  }

  public static String getSignature(TypeRef type) {
    if (!(type instanceof ParameterizedTypeRef)) {
      return getDescriptor(type);
    }
    return Arrays.stream(((ParameterizedTypeRef) type).getArguments()).map(ClassDefinitionUtils::getSignature)
            .collect(Collectors.joining("", "L" + getInternalName(type) + "<", ">;"));
  }

  /** cw must be a ClassWriter. */
  public static GeneratedFileInfo toFile(ClassVisitor cw, String className) {
    // visitEnd must come before toByteArray, and nothing may be visited on cw after this call.
    cw.visitEnd();
    // The class file path comes from the dotted class name, so a.b.C gives a/b/C.class.
    return new GeneratedFileInfo(((ClassWriter) cw).toByteArray(), CodegenRuntimeSupport.generateClassFilePath(className, "class"), GeneratedFileInfo.Type.CLASS);
  }
}
