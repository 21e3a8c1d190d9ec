/*
 * Generates, as ASM bytecode, a final subclass of WsdlSoapHeaders that gives each SOAP header
 * element typed accessors. The instance generateCode turns each header schema element into a
 * PropertyInfo holding a proper-cased unique name, the element QName and the element type, then
 * hands the list to the static generateCode. That method writes a constructor passing every header
 * QName to the superclass. For each property it also writes get_/set_ methods that delegate to the
 * inherited get(QName)/set(QName, XmlElement), plus a fluent with_ method. The output is one
 * generated class file.
 */
package gw.internal.xml.ws;

import gw.internal.xml.XmlSchemaUtil;
import gw.internal.xml.codegen.CodegenUtil;
import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.schema.XmlSchemaElement;
import gw.lang.SimplePropertyProcessing;
import gw.xml.TypeRef;
import gw.xml.XmlElement;
import gw.xml.annotation.GwXmlApi;
import gw.xml.annotation.RenamedTo;
import gw.xml.ws.WsdlSoapHeaders;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

import static gw.internal.xml.codegen.bytecode.AnnotationUtils.defineAnnotation;
import static gw.internal.xml.codegen.bytecode.AnnotationUtils.defineAnnotationIfDebug;
import static gw.internal.xml.codegen.bytecode.AnnotationUtils.defineGeneratedAnnotation;
import static gw.internal.xml.codegen.bytecode.ByteCodeUtils.getReturnInstruction;
import static gw.internal.xml.codegen.bytecode.ByteCodeUtils.pushValue;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getInternalName;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getMethodDescriptor;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getMethodSignatureOrNull;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.newClassWriter;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.toFile;
import static gw.xml.TypeRef.pVOID;
import static org.objectweb.asm.Opcodes.*;

public class WsdlSoapHeadersTypeDataImpl extends WsdlTypeDataImpl {
  /**
   * Kept in the caller's order, which fixes both the QName array order in the generated
   * constructor and which element keeps its desired name when two names collide.
   */
  protected final List<XmlSchemaElement> _headerElements;
  /**
   * Computed once from WsdlSoapHeaders; a property whose name is in this set gets only the
   * underscore-prefixed accessors, never the plain getX/setX aliases.
   */
  protected static final Set<String> _propertiesToAvoid = CodegenUtil.getPropertiesToAvoid(new Class[]{WsdlSoapHeaders.class});

  public WsdlSoapHeadersTypeDataImpl(String typeName, List<XmlSchemaElement> headerElements, WsdlIndex wsdl) {
    super(wsdl, typeName);
    _headerElements = headerElements;
  }

  /**
   * Nothing to prepare up front; all work is done on demand in generateCode.
   */
  protected void doInit() {
  }

  public List<GeneratedFileInfo> generateCode(XmlCodegenModule module) {
    // Shared by every lambda call so makeUniquePropertyName can see earlier names; the stream is
    // sequential, so an element's final name depends only on the elements before it.
    Set<String> usedPropertyNames = new HashSet<>();
    List<PropertyInfo> propertyInfos = _headerElements.stream().map(headerElement -> {
      QName qName = headerElement.getQName();

      String desiredPropertyName = XmlSchemaUtil.normalizeName(headerElement.getName(), XmlSchemaUtil.NormalizationMode.PROPERCASE);
      String propertyName = XmlSchemaUtil.makeUniquePropertyName(usedPropertyNames, desiredPropertyName);

      // The element's type data name, parsed to a TypeRef, becomes the getter return type, the
      // setter parameter type and the CHECKCAST target.
      String elementTypeName = headerElement.getTypeData().getName();
      TypeRef elementType = TypeRef.parse(elementTypeName);

      return new PropertyInfo(propertyName, qName, elementType);
    }).collect(Collectors.toList());

    return generateCode(getName(), propertyInfos);
  }

  /**
   * Immutable per-header record; its private fields are read directly by the enclosing class's
   * static code, which nested-class access allows.
   */
  public static class PropertyInfo {
    private final String propertyName;
    private final QName qName;
    private final TypeRef type;

    public PropertyInfo(String propertyName, QName qName, TypeRef type) {
      this.propertyName = propertyName;
      this.qName = qName;
      this.type = type;
    }
  }

  /**
   * Static so code generation can run from a prebuilt PropertyInfo list without a schema; name is
   * used both as the generated class name and as its return type for with_ methods.
   */
  public static List<GeneratedFileInfo> generateCode(String name, List<PropertyInfo> propertyInfos) {
    TypeRef typeRef = TypeRef.parse(name);
    String internalName = getInternalName(typeRef);

    ClassVisitor cw = newClassWriter();
    // Declares the generated class public and final, targeting Java 8 bytecode, with
    // WsdlSoapHeaders as its superclass.
    cw.visit(V1_8, ACC_PUBLIC + ACC_FINAL + ACC_SUPER, internalName, null, Type.getInternalName(WsdlSoapHeaders.class), null);
    defineGeneratedAnnotation(cw);
    defineAnnotation(cw, SimplePropertyProcessing.class);

    // Generated constructor passes the list of header QNames to the WsdlSoapHeaders constructor
    {
      // Emits the equivalent of super(Arrays.asList(new QName[]{...})); with two headers, an array
      // of length 2 is created and slots 0 and 1 are filled in list order.
      MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", getMethodDescriptor(void.class), null, null);
      mv.visitCode();
      mv.visitVarInsn(ALOAD, 0);
      // With an empty list the array has length 0 and the superclass receives an empty list.
      pushValue(mv, propertyInfos.size());
      mv.visitTypeInsn(ANEWARRAY, Type.getInternalName(QName.class));

      for (int i = 0; i < propertyInfos.size(); i++) {
        PropertyInfo propertyInfo = propertyInfos.get(i);
        // Duplicates the array reference because AASTORE consumes one copy; the other stays on the
        // stack for the next element and finally for Arrays.asList.
        mv.visitInsn(DUP);
        pushValue(mv, i);
        mv.visitTypeInsn(NEW, Type.getInternalName(QName.class));
        // One QName reference is consumed by its constructor call, the duplicate is what AASTORE
        // stores.
        mv.visitInsn(DUP);
        // Namespace, local part and prefix are pushed in the order QName(String, String, String)
        // expects, so the runtime QName rebuilds all three parts.
        mv.visitLdcInsn(propertyInfo.qName.getNamespaceURI());
        mv.visitLdcInsn(propertyInfo.qName.getLocalPart());
        mv.visitLdcInsn(propertyInfo.qName.getPrefix());
        mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(QName.class), "<init>", getMethodDescriptor(void.class, String.class, String.class, String.class), false);
        mv.visitInsn(AASTORE);
      }
      mv.visitMethodInsn(INVOKESTATIC, Type.getInternalName(Arrays.class), "asList", getMethodDescriptor(List.class, Object[].class), false);
      mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(WsdlSoapHeaders.class), "<init>", getMethodDescriptor(void.class, List.class), false);
      mv.visitInsn(RETURN);
      mv.visitMaxs(-1, -1);
      mv.visitEnd();
    }

    for (PropertyInfo propertyInfo : propertyInfos) {
      TypeRef type = propertyInfo.type;
      String propertyName = propertyInfo.propertyName;
      QName qName = propertyInfo.qName;

      // The underscore-prefixed accessors are always emitted, so each header stays reachable even
      // when its plain name collides with an inherited property.
      defineGetMethod(cw, type, "get_" + propertyName, qName, internalName, null);
      defineSetMethod(cw, type, "set_" + propertyName, qName, internalName, null);

      // Plain getX/setX aliases are added only for names that don't clash; they carry the
      // canonical underscore name as their rename target.
      if (!_propertiesToAvoid.contains(propertyName)) {
        defineGetMethod(cw, type, "get" + propertyName, qName, internalName, "get_" + propertyName);
        defineSetMethod(cw, type, "set" + propertyName, qName, internalName, "set_" + propertyName);
      }

      // with_X(value) calls set_X on this and then returns this, typed as the generated class, so
      // header assignments can be chained.
      MethodVisitor withVisitor = cw.visitMethod(ACC_PUBLIC, "with_" + propertyName, getMethodDescriptor(typeRef, type), getMethodSignatureOrNull(typeRef, type), null);
      withVisitor.visitCode();
      withVisitor.visitVarInsn(ALOAD, 0);
      withVisitor.visitVarInsn(ALOAD, 1);
      withVisitor.visitMethodInsn(INVOKEVIRTUAL, internalName, "set_" + propertyName, getMethodDescriptor(pVOID, type), false);
      withVisitor.visitVarInsn(ALOAD, 0);
      withVisitor.visitInsn(ARETURN);
      withVisitor.visitMaxs(-1, -1);
      withVisitor.visitEnd();
    }

    // All header properties live in one class, so the result always holds exactly one file.
    return Collections.singletonList(toFile(cw, name));
  }

  /**
   * Getter body is this.get(new QName(ns, local, prefix)) cast to returnType; a stored element of
   * another type fails the CHECKCAST with a ClassCastException at runtime. When renamedTo is
   * non-null the method is an alias, and its Deprecated, GwXmlApi and RenamedTo annotations are
   * added through defineAnnotationIfDebug.
   */
  private static void defineGetMethod(ClassVisitor cw, TypeRef returnType, String methodName, QName qName, String internalName, String renamedTo) {
    MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, methodName, getMethodDescriptor(returnType), getMethodSignatureOrNull(returnType), null);
    if (renamedTo != null) {
      defineAnnotationIfDebug(mv, Deprecated.class);
      defineAnnotationIfDebug(mv, GwXmlApi.class);
      defineAnnotationIfDebug(mv, RenamedTo.class, renamedTo);
    }
    mv.visitCode();
    mv.visitVarInsn(ALOAD, 0);
    mv.visitTypeInsn(NEW, Type.getInternalName(QName.class));
    mv.visitInsn(DUP);
    mv.visitLdcInsn(qName.getNamespaceURI());
    mv.visitLdcInsn(qName.getLocalPart());
    mv.visitLdcInsn(qName.getPrefix());
    mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(QName.class), "<init>", getMethodDescriptor(void.class, String.class, String.class, String.class), false);
    // Invoked virtually on the generated class, so the call resolves to the get method it inherits
    // from WsdlSoapHeaders.
    mv.visitMethodInsn(INVOKEVIRTUAL, internalName, "get", getMethodDescriptor(XmlElement.class, QName.class), false);
    mv.visitTypeInsn(CHECKCAST, getInternalName(returnType));
    mv.visitInsn(getReturnInstruction(returnType));
    mv.visitMaxs(-1, -1);
    mv.visitEnd();
  }

  /**
   * Setter body is this.set(new QName(ns, local, prefix), value), with the same alias annotations
   * as the getter when renamedTo is non-null.
   */
  private static void defineSetMethod(ClassVisitor cw, TypeRef parameterType, String methodName, QName qName, String internalName, String renamedTo) {
    MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, methodName, getMethodDescriptor(pVOID, parameterType), getMethodSignatureOrNull(pVOID, parameterType), null);
    if (renamedTo != null) {
      defineAnnotationIfDebug(mv, Deprecated.class);
      defineAnnotationIfDebug(mv, GwXmlApi.class);
      defineAnnotationIfDebug(mv, RenamedTo.class, renamedTo);
    }
    mv.visitCode();
    mv.visitVarInsn(ALOAD, 0);
    mv.visitTypeInsn(NEW, Type.getInternalName(QName.class));
    mv.visitInsn(DUP);
    mv.visitLdcInsn(qName.getNamespaceURI());
    mv.visitLdcInsn(qName.getLocalPart());
    mv.visitLdcInsn(qName.getPrefix());
    mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(QName.class), "<init>", getMethodDescriptor(void.class, String.class, String.class, String.class), false);
    // Loads the method's single argument from local slot 1, since slot 0 holds this.
    mv.visitVarInsn(ALOAD, 1);
    mv.visitMethodInsn(INVOKEVIRTUAL, internalName, "set", getMethodDescriptor(void.class, QName.class, XmlElement.class), false);
    mv.visitInsn(RETURN);
    mv.visitMaxs(-1, -1);
    mv.visitEnd();
  }

}
