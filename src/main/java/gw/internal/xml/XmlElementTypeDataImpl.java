/*
 * Describes one global schema element and writes its class as bytecode with ASM. generateCode
 * emits a subclass of XmlElement. Its static initializer builds the element's QName into $QNAME,
 * and its no-arg constructor passes that field to XmlElement's QName constructor. The class is
 * returned as a single class file whose path comes from the type name. The element's property
 * model, built from the element's schema type, is created only when it is first asked for.
 */
package gw.internal.xml;

import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.schema.XmlSchemaElement;
import gw.internal.xml.util.LockingLazyVar;
import gw.internal.xml.ws.WsdlIndex;
import gw.internal.xml.ws.WsdlTypeDataImpl;
import gw.xml.TypeRef;
import gw.xml.XmlElement;

import java.util.List;

import javax.xml.namespace.QName;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

import static gw.internal.xml.codegen.bytecode.AnnotationUtils.defineGeneratedAnnotation;
import static gw.internal.xml.codegen.bytecode.ByteCodeUtils.pushQName;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getInternalName;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getMethodDescriptor;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.newClassWriter;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.toFile;
import static org.objectweb.asm.Opcodes.*;

/**
 * Type data of a global element. It generates the element's class: an XmlElement with $QNAME and
 * a no-arg constructor.
 */
public class XmlElementTypeDataImpl extends WsdlTypeDataImpl {
  private final XmlSchemaElement _schemaElement;
  /**
   * The property map comes from the schema type only when getXmlTypeInstanceTypeData is called,
   * not when this object is constructed.
   */
  private final LockingLazyVar<XmlTypeInstanceTypeDataImpl> _xmlTypeInstanceTypeData = new LockingLazyVar<>() {
    protected XmlTypeInstanceTypeDataImpl init() {
      return new XmlTypeInstanceTypeDataImpl(_schemaElement.getType());
    }
  };

  public XmlElementTypeDataImpl(WsdlIndex index, String name, XmlSchemaElement schemaElement) {
    super(index, name);
    _schemaElement = schemaElement;
  }

  public XmlSchemaElement getSchemaElement() {
    return _schemaElement;
  }

  public XmlTypeInstanceTypeDataImpl getXmlTypeInstanceTypeData() {
    return _xmlTypeInstanceTypeData.get();
  }

  @Override
  protected void doInit() {
  }

  @Override
  public List<GeneratedFileInfo> generateCode(XmlCodegenModule module) {
    // A dotted type name such as a.b.Foo becomes the internal name a/b/Foo that the class file
    // uses.
    String internalName = getInternalName(TypeRef.parse(getName()));
    String qnameDescriptor = Type.getDescriptor(QName.class);
    ClassWriter cw = newClassWriter();
    // This uses the Java 8 class format. ACC_SUPER gives invokespecial its modern superclass-call
    // behavior.
    cw.visit(V1_8, ACC_PUBLIC + ACC_SUPER, internalName, null, Type.getInternalName(XmlElement.class), null);
    defineGeneratedAnnotation(cw);
    cw.visitField(ACC_PUBLIC + ACC_STATIC + ACC_FINAL, "$QNAME", qnameDescriptor, null, null).visitEnd();

    // The static initializer runs once when the class loads, so all instances share one QName
    // object.
    MethodVisitor mv = cw.visitMethod(ACC_STATIC, "<clinit>", "()V", null, null);
    mv.visitCode();
    pushQName(mv, _schemaElement.getQName());
    mv.visitFieldInsn(PUTSTATIC, internalName, "$QNAME", qnameDescriptor);
    mv.visitInsn(RETURN);
    // The -1 values are ignored, because a writer that computes frames also computes the maximum
    // stack and locals.
    mv.visitMaxs(-1, -1);
    mv.visitEnd();

    mv = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
    mv.visitCode();
    // The constructor loads this and the static QName, then calls super(QName), because every
    // constructor must call a superclass constructor.
    mv.visitVarInsn(ALOAD, 0);
    mv.visitFieldInsn(GETSTATIC, internalName, "$QNAME", qnameDescriptor);
    mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(XmlElement.class), "<init>", getMethodDescriptor(void.class, QName.class), false);
    mv.visitInsn(RETURN);
    mv.visitMaxs(-1, -1);
    mv.visitEnd();
    // toFile finishes the class and puts it at a/b/Foo.class for a type named a.b.Foo.
    return List.of(toFile(cw, getName()));
  }
}
