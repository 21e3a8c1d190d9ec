/*
 * Configured through chained setters; generate() then writes one final class that extends
 * WsdlPortImpl, using ASM. Its static initializer fills PORT_QNAME, SERVICE_QNAME and a lazy TYPE
 * that CodegenRuntimeSupport builds from the package and class name, plus ADDRESS when an address
 * is set. Two constructors pass TYPE.get() and a WsdlConfig to WsdlPortImpl. Each operation
 * becomes up to three methods, which pack their arguments into an Object[] and call invoke or
 * invokeAsync with the WSDL operation name. generate sets _internalName, which the helper methods
 * then read.
 */
package gw.internal.xml.ws;

import gw.internal.xml.codegen.CodegenRuntimeSupport;
import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.deprecated.DeprecatedCodegenUtil;
import gw.internal.xml.typeref.ParameterizedTypeRef;
import gw.internal.xml.util.LockingLazyVar;
import gw.internal.xml.ws.wsdl.SoapVersion;
import gw.xml.TypeRef;
import gw.xml.annotation.GwXmlApi;
import gw.xml.annotation.RenamedTo;
import gw.xml.ws.AsyncResponse;
import gw.xml.ws.WsdlConfig;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

import static gw.internal.xml.codegen.bytecode.AnnotationUtils.*;
import static gw.internal.xml.codegen.bytecode.ByteCodeUtils.*;
import static gw.internal.xml.codegen.bytecode.ClassDefinitionUtils.*;
import static org.objectweb.asm.Opcodes.*;

/**
 * Emits as bytecode the port class SourceCodeGeneratingWsdlPortTypeDataImpl emits as source.
 */
public class WsdlPortBytecodeGenerator {
  private static final String QNAME = Type.getDescriptor(QName.class);
  private static final String LAZY = Type.getInternalName(LockingLazyVar.class);
  private static final String URI_DESC = Type.getDescriptor(URI.class);

  /**
   * operationName is the name passed to invoke at run time, and methodName is the base for the
   * generated Java method names.
   */
  public record OperationDefinition(String operationName, TypeRef returnType, List<TypeRef> parameterTypes, String methodName) {
  }

  private String _name;
  private String _address;
  private QName _portQName;
  private QName _serviceQName;
  private String _packageName;
  private List<OperationDefinition> _operations;
  private Set<String> _wsdlPortImplMethodNames;
  private SoapVersion _soapVersion;
  /**
   * Set at the start of generate, so putQName and defineMethod only work during a generate call.
   */
  private String _internalName;

  public WsdlPortBytecodeGenerator setName(String name) { _name = name; return this; }
  public WsdlPortBytecodeGenerator setAddress(String address) { _address = address; return this; }
  public WsdlPortBytecodeGenerator setPortQName(QName portQName) { _portQName = portQName; return this; }
  public WsdlPortBytecodeGenerator setServiceQName(QName serviceQName) { _serviceQName = serviceQName; return this; }
  public WsdlPortBytecodeGenerator setPackageName(String packageName) { _packageName = packageName; return this; }
  public WsdlPortBytecodeGenerator setOperations(List<OperationDefinition> operations) { _operations = operations; return this; }
  public WsdlPortBytecodeGenerator setWsdlPortImplMethodNames(Set<String> names) { _wsdlPortImplMethodNames = names; return this; }
  public WsdlPortBytecodeGenerator setSoapVersion(SoapVersion soapVersion) { _soapVersion = soapVersion; return this; }

  public List<GeneratedFileInfo> generate() {
    _internalName = getInternalName(TypeRef.parse(_name));
    ClassWriter cw = newClassWriter();
    cw.visit(V1_8, ACC_PUBLIC | ACC_FINAL | ACC_SUPER, _internalName, null, Type.getInternalName(WsdlPortImpl.class), null);
    defineGeneratedAnnotation(cw);
    // The fields are declared without a constant value and assigned in the static initializer
    // below.
    int constant = ACC_PUBLIC | ACC_STATIC | ACC_FINAL;
    cw.visitField(constant, "PORT_QNAME", QNAME, null, null);
    cw.visitField(constant, "SERVICE_QNAME", QNAME, null, null);
    // The generic signature shows LockingLazyVar<WsdlPortTypeDataImpl> to Java compilers, while
    // the descriptor stays raw.
    cw.visitField(constant, "TYPE", "L" + LAZY + ";", "L" + LAZY + "<" + Type.getDescriptor(WsdlPortTypeDataImpl.class) + ">;", null);

    MethodVisitor mv = cw.visitMethod(ACC_STATIC, "<clinit>", "()V", null, null);
    mv.visitCode();
    putQName(mv, "PORT_QNAME", _portQName);
    putQName(mv, "SERVICE_QNAME", _serviceQName);
    mv.visitLdcInsn(_packageName);
    mv.visitLdcInsn(_name);
    // Stores a LockingLazyVar, whose init runs on the first TYPE.get(), which happens in the first
    // constructor call rather than during class initialization.
    mv.visitMethodInsn(INVOKESTATIC, Type.getInternalName(CodegenRuntimeSupport.class), "typeData", getMethodDescriptor(LockingLazyVar.class, String.class, String.class), false);
    mv.visitFieldInsn(PUTSTATIC, _internalName, "TYPE", "L" + LAZY + ";");
    // The field is declared only when there is an address. URI.create runs at class
    // initialization, so a malformed address fails there.
    if (_address != null) {
      cw.visitField(constant, "ADDRESS", URI_DESC, null, null);
      mv.visitLdcInsn(_address);
      mv.visitMethodInsn(INVOKESTATIC, "java/net/URI", "create", "(Ljava/lang/String;)" + URI_DESC, false);
      mv.visitFieldInsn(PUTSTATIC, _internalName, "ADDRESS", URI_DESC);
    }
    endMethod(mv, RETURN);

    // (): super((WsdlPortTypeDataImpl) TYPE.get(), new WsdlConfig()); (WsdlConfig config): ..., config)
    String config = Type.getInternalName(WsdlConfig.class);
    // The withConfig false pass emits () and builds a default WsdlConfig; the true pass emits
    // (WsdlConfig) and loads slot 1.
    for (boolean withConfig : new boolean[]{false, true}) {
      mv = cw.visitMethod(ACC_PUBLIC, "<init>", withConfig ? "(L" + config + ";)V" : "()V", null, null);
      mv.visitCode();
      mv.visitVarInsn(ALOAD, 0);
      mv.visitFieldInsn(GETSTATIC, _internalName, "TYPE", "L" + LAZY + ";");
      mv.visitMethodInsn(INVOKEVIRTUAL, LAZY, "get", "()Ljava/lang/Object;", false);
      // The cast is needed because LockingLazyVar.get is erased to Object.
      mv.visitTypeInsn(CHECKCAST, Type.getInternalName(WsdlPortTypeDataImpl.class));
      if (withConfig) {
        mv.visitVarInsn(ALOAD, 1);
      }
      else {
        mv.visitTypeInsn(NEW, config);
        mv.visitInsn(DUP);
        mv.visitMethodInsn(INVOKESPECIAL, config, "<init>", "()V", false);
      }
      mv.visitMethodInsn(INVOKESPECIAL, Type.getInternalName(WsdlPortImpl.class), "<init>", getMethodDescriptor(void.class, WsdlPortTypeDataImpl.class, WsdlConfig.class), false);
      endMethod(mv, RETURN);
    }

    // Used only as the second type argument of the async return type. SOAP_12 selects the SOAP 1.2
    // envelope, and any other version selects the SOAP 1.1 one.
    TypeRef envelope = TypeRef.parse(_soapVersion == SoapVersion.SOAP_12 ? "gw.xsd.w3c.soap12_envelope.Envelope" : "gw.xsd.w3c.soap11_envelope.Envelope");
    for (OperationDefinition op : _operations) {
      String name = op.methodName();
      // Every operation gets an unannotated _name; a keyword or a name WsdlPortImpl already has gets no bare one.
      defineMethod(cw, op, "_" + name, op.returnType(), false, false);
      // For example, a method name that is a Java keyword gets only its _ and async_ methods.
      if (!DeprecatedCodegenUtil.isJavaKeyword(name) && !_wsdlPortImplMethodNames.contains(name)) {
        defineMethod(cw, op, name, op.returnType(), false, true);
      }
      // The result type is boxed because a type argument must be a reference type.
      defineMethod(cw, op, "async_" + name, new ParameterizedTypeRef(TypeRef.parse(AsyncResponse.class.getName()), op.returnType().box(), envelope), true, true);
    }
    return Collections.singletonList(toFile(cw, _name));
  }

  private void putQName(MethodVisitor mv, String field, QName qName) {
    pushQName(mv, qName);
    mv.visitFieldInsn(PUTSTATIC, _internalName, field, QNAME);
  }

  /**
   * Body: return (ret) invoke(operationName, new Object[]{params...}) (invokeAsync when async); a
   * void result is popped. Parameter and return types are reference types.
   */
  private void defineMethod(ClassWriter cw, OperationDefinition op, String methodName, TypeRef ret, boolean async, boolean api) {
    TypeRef[] params = op.parameterTypes().toArray(new TypeRef[0]);
    MethodVisitor mv = cw.visitMethod(ACC_PUBLIC | ACC_FINAL, methodName, getMethodDescriptor(ret, params), getMethodSignatureOrNull(ret, params), null);
    if (api) {
      if (!async) {
        // Only the bare non-async method is annotated with RenamedTo, naming its _ twin, and it
        // goes through defineAnnotationIfDebug. The _ method gets neither annotation.
        defineAnnotationIfDebug(mv, RenamedTo.class, "_" + methodName);
      }
      defineAnnotation(mv, GwXmlApi.class, null);
    }
    mv.visitCode();
    mv.visitVarInsn(ALOAD, 0);
    mv.visitLdcInsn(op.operationName());
    // For example, two parameters give new Object[2]. Argument i is loaded from slot i+1, since
    // slot 0 is this and each reference parameter takes one slot.
    pushValue(mv, params.length);
    mv.visitTypeInsn(ANEWARRAY, "java/lang/Object");
    for (int i = 0; i < params.length; i++) {
      mv.visitInsn(DUP);
      pushValue(mv, i);
      mv.visitVarInsn(ALOAD, i + 1);
      mv.visitInsn(AASTORE);
    }
    String result = async ? Type.getDescriptor(AsyncResponse.class) : "Ljava/lang/Object;";
    // Called virtually on the generated class, so it resolves to the method inherited from
    // WsdlPortImpl.
    mv.visitMethodInsn(INVOKEVIRTUAL, _internalName, async ? "invokeAsync" : "invoke", "(Ljava/lang/String;[Ljava/lang/Object;)" + result, false);
    // A void method drops invoke's Object result. A non-async method casts the result to its
    // return type, while an async method returns the AsyncResponse unchanged, because the
    // descriptor already matches its erasure.
    if (ret.equals(TypeRef.pVOID)) {
      mv.visitInsn(POP);
    }
    else if (!async) {
      mv.visitTypeInsn(CHECKCAST, getInternalName(ret));
    }
    endMethod(mv, getReturnInstruction(ret));
  }

  private static void endMethod(MethodVisitor mv, int returnInstruction) {
    mv.visitInsn(returnInstruction);
    mv.visitMaxs(-1, -1);
    mv.visitEnd();
  }
}
