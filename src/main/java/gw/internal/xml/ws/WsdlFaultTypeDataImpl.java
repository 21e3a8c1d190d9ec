/*
 * Type data for one fault part. doInit does nothing, and generateCode writes one final WsdlFault
 * subclass with ASM, named after this type data. The detail class is the generated element class
 * of the part's element, found through the part's schema index. Each constructor passes its
 * arguments to the WsdlFault constructor with the same descriptor before setting the code and the
 * detail.
 */
package gw.internal.xml.ws;

import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.ws.wsdl.WsdlDefPart;
import gw.xml.TypeRef;
import gw.xml.XmlElement;
import gw.xml.ws.WsdlFault;

import java.util.List;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

import static gw.internal.xml.codegen.bytecode.AnnotationUtils.defineGeneratedAnnotation;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getInternalName;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.getMethodDescriptor;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.newClassWriter;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.toFile;
import static org.objectweb.asm.Opcodes.*;

/**
 * Type data of the WsdlFault subclass of one fault part. Its four constructors set the code Sender
 * and a new detail element of the part's element class.
 */
public class WsdlFaultTypeDataImpl extends WsdlTypeDataImpl {
  protected final WsdlDefPart _part;

  public WsdlFaultTypeDataImpl(WsdlIndex wsdlIndex, String typeName, WsdlDefPart part) {
    super(wsdlIndex, typeName);
    _part = part;
  }

  @Override
  protected void doInit() {
  }

  @Override
  public List<GeneratedFileInfo> generateCode(XmlCodegenModule module) {
    String internalName = getInternalName(TypeRef.parse(getName()));
    String faultName = Type.getInternalName(WsdlFault.class);
    // The part's element must have type data in its schema index, because its class name is the
    // type of the detail.
    String detailName = getInternalName(TypeRef.parse(_part.getSchemaIndex().getTypeDataByXmlSchemaElementQName(_part.getElementName()).getName()));
    ClassWriter cw = newClassWriter();
    cw.visit(V1_8, ACC_PUBLIC + ACC_FINAL + ACC_SUPER, internalName, null, faultName, null);
    defineGeneratedAnnotation(cw);
    // message comes before cause, as in the super constructors
    for (Class<?>[] parameters : new Class<?>[][]{{}, {Throwable.class}, {String.class}, {String.class, Throwable.class}}) {
      MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, "<init>", getMethodDescriptor(void.class, parameters), null, null);
      mv.visitCode();
      // Slot 0 is this, followed by one slot per parameter; every parameter is a reference, so
      // each takes one slot. For example, (String, Throwable) loads slots 0, 1 and 2.
      for (int i = 0; i <= parameters.length; i++) {
        mv.visitVarInsn(ALOAD, i);
      }
      mv.visitMethodInsn(INVOKESPECIAL, faultName, "<init>", getMethodDescriptor(void.class, parameters), false);
      mv.visitVarInsn(ALOAD, 0);
      String codeName = Type.getInternalName(WsdlFault.FaultCode.class);
      mv.visitFieldInsn(GETSTATIC, codeName, WsdlFault.FaultCode.Sender.name(), "L" + codeName + ";");
      // Called virtually on the generated class, so it resolves to the inherited setCode.
      mv.visitMethodInsn(INVOKEVIRTUAL, internalName, "setCode", getMethodDescriptor(void.class, WsdlFault.FaultCode.class), false);
      mv.visitVarInsn(ALOAD, 0);
      // NEW, DUP and the constructor call leave one reference for setDetail, so the detail class
      // needs a public no-argument constructor.
      mv.visitTypeInsn(NEW, detailName);
      mv.visitInsn(DUP);
      mv.visitMethodInsn(INVOKESPECIAL, detailName, "<init>", "()V", false);
      mv.visitMethodInsn(INVOKEVIRTUAL, internalName, "setDetail", getMethodDescriptor(void.class, XmlElement.class), false);
      mv.visitInsn(RETURN);
      mv.visitMaxs(-1, -1);
      mv.visitEnd();
    }
    return List.of(toFile(cw, getName()));
  }
}
