/*
 * Emits short bytecode sequences for ASM method visitors: the return opcode that fits a type, int
 * constants, and construction of a QName.
 */
package gw.internal.xml.codegen.bytecode;

import gw.xml.TypeRef;

import javax.xml.namespace.QName;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class ByteCodeUtils {
  /** RETURN for void, IRETURN/LRETURN/FRETURN/DRETURN for primitives, ARETURN otherwise. */
  public static int getReturnInstruction(TypeRef type) {
    // getOpcode adapts IRETURN to the descriptor's type, so J gives LRETURN and V gives RETURN.
    return Type.getType(ClassDefinitionUtils.getDescriptor(type)).getOpcode(Opcodes.IRETURN);
  }

  /** Pushes an int constant with the shortest instruction. */
  public static void pushValue(MethodVisitor mv, int value) {
    if (value >= -1 && value <= 5) {
      // ICONST_M1 through ICONST_5 are consecutive opcodes, so ICONST_0 + value picks the right
      // one; for example, -1 gives ICONST_M1.
      mv.visitInsn(Opcodes.ICONST_0 + value);
    }
    else if (value == (byte) value) {
      mv.visitIntInsn(Opcodes.BIPUSH, value);
    }
    else if (value == (short) value) {
      mv.visitIntInsn(Opcodes.SIPUSH, value);
    }
    else {
      mv.visitLdcInsn(value);
    }
  }

  /** Pushes new QName(namespace, localPart). */
  public static void pushQName(MethodVisitor mv, QName qName) {
    mv.visitTypeInsn(Opcodes.NEW, "javax/xml/namespace/QName");
    mv.visitInsn(Opcodes.DUP);
    mv.visitLdcInsn(qName.getNamespaceURI());
    mv.visitLdcInsn(qName.getLocalPart());
    // DUP kept a copy of the new reference for the constructor to consume, so one QName is left on
    // the stack.
    mv.visitMethodInsn(Opcodes.INVOKESPECIAL, "javax/xml/namespace/QName", "<init>", "(Ljava/lang/String;Ljava/lang/String;)V", false);
  }
}
