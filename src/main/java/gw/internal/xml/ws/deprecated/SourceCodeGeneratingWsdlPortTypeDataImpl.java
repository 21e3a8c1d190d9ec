/*
 * Generates the Java source of a client class for one WSDL port: a final subclass of WsdlPortImpl
 * with QName and type constants, an optional endpoint ADDRESS, two constructors and, for each
 * operation, synchronous and asynchronous methods. These methods pass the operation name and its
 * arguments to the inherited invoke or invokeAsync. Method names are made unique through one set
 * shared by all operations, and parameter names through a separate set for each method. Operations
 * whose binding has SOAP header type data also get overloads that take a headers object as their
 * last parameter. The result is a single UTF-8 source file.
 */
package gw.internal.xml.ws.deprecated;

import gw.internal.xml.XmlSchemaUtil;
import gw.internal.xml.codegen.CodegenRuntimeSupport;
import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.codegen.deprecated.ArgumentList;
import gw.internal.xml.codegen.deprecated.CodegenWriter;
import gw.internal.xml.codegen.deprecated.DeprecatedCodegenUtil;
import gw.internal.xml.typeref.ParameterizedTypeRef;
import gw.internal.xml.util.ClassUtil;
import gw.internal.xml.util.ExceptionUtil;
import gw.internal.xml.ws.WsdlIndex;
import gw.internal.xml.ws.WsdlPortImpl;
import gw.internal.xml.ws.WsdlPortTypeDataImpl;
import gw.internal.xml.ws.WsdlSoapHeadersTypeDataImpl;
import gw.internal.xml.ws.opinfo.WsdlOperationInfo;
import gw.internal.xml.ws.opinfo.WsdlOperationOutputInfo;
import gw.internal.xml.ws.paraminfo.WsdlOperationParameterInfo;
import gw.internal.xml.ws.wsdl.SoapVersion;
import gw.internal.xml.ws.wsdl.WsdlDefBindingOperation;
import gw.internal.xml.ws.wsdl.WsdlDefPort;
import gw.internal.xml.ws.wsdl.WsdlDefService;
import gw.xml.TypeRef;
import gw.xml.XmlElement;
import gw.xml.util.Pair;
import gw.xml.ws.AsyncResponse;
import gw.xml.ws.WsdlConfig;
import gw.xsd.w3c.soap12_envelope.Envelope;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceCodeGeneratingWsdlPortTypeDataImpl extends WsdlPortTypeDataImpl {
  public SourceCodeGeneratingWsdlPortTypeDataImpl(
          WsdlIndex wsdlIndex,
          String typeName,
          WsdlDefPort wsdlDefPort,
          WsdlDefService wsdlDefService,
          Map<WsdlDefBindingOperation, WsdlSoapHeadersTypeDataImpl> soapHeadersTypeDataByBindingOperation) {
    super(wsdlIndex, typeName, wsdlDefPort, wsdlDefService, soapHeadersTypeDataByBindingOperation);
  }

  @Override
  public List<GeneratedFileInfo> generateCode(XmlCodegenModule module) {
    CodegenWriter out = new CodegenWriter();

    // The package and simple name come from the full generated type name and head the file and the
    // class declaration.
    String packageName = ClassUtil.getPackage(getName());
    String nameNoPackage = ClassUtil.getNameNoPackage(getName());

    // package
    out.println("package " + packageName + ";");
    out.println();

    // class
    DeprecatedCodegenUtil.addCommonClassAnnotations(out);
    out.println("public final class " + nameNoPackage + " extends " + WsdlPortImpl.class.getName() + " {");

    // common static fields
    out.println();
    DeprecatedCodegenUtil.makeQNameStaticField(out, "PORT_QNAME", _wsdlDefPort.getQName());
    DeprecatedCodegenUtil.makeQNameStaticField(out, "SERVICE_QNAME", _wsdlDefService.getQName());
    // Both constructors below pass TYPE.get() to the superclass, so this field must be emitted
    // before them.
    DeprecatedCodegenUtil.makeTypeStaticField(getSchemaIndex().getPackageName(), this, "TYPE", WsdlPortTypeDataImpl.class, out);

    // address field (optional)
    String address = getAddress();
    if (address != null) {
      // ADDRESS is final, and the catch branch ends in a throw, so the compiler accepts that
      // ADDRESS is assigned on every path that completes.
      out.println("  public static final java.net.URI ADDRESS;");
      out.println();
      out.println("  static {"); // add a static initializer to "safely" handle URISyntaxException
      out.println("    try {");
      out.println("      ADDRESS = new java.net.URI( " + DeprecatedCodegenUtil.stringLiteral(address) + " );");
      out.println("    }");
      out.println("    catch ( " + URISyntaxException.class.getName() + " ex ) {");
      out.println("      throw " + ExceptionUtil.class.getName() + ".forceThrow( ex );");
      out.println("    }");
      out.println("  }");
    }

    // create the constructors
    out.println();
    out.println("  public " + nameNoPackage + "() {");
    // The no-argument constructor uses a new default WsdlConfig, while the second constructor
    // takes one from the caller.
    out.println("    super( TYPE.get(), new " + WsdlConfig.class.getName() + "() );");
    out.println("  }");

    out.println();
    out.println("  public " + nameNoPackage + "( " + WsdlConfig.class.getName() + " config ) {");
    out.println("    super( TYPE.get(), config );");
    out.println("  }");

    // methods for the operations
    addMethodsForOperations(out);

    // end of class
    out.println();
    out.println("}");

    // finalize the buffer
    byte[] bytes = out.buildResult().getBytes(StandardCharsets.UTF_8);

    // return the file infos
    return Collections.singletonList(
            new GeneratedFileInfo(
                    bytes,
                    CodegenRuntimeSupport.generateClassFilePath(getName(), "java"),
                    GeneratedFileInfo.Type.SOURCE));
  }

  private void addMethodsForOperations(CodegenWriter out) {
    // One set is shared by every operation, so two operation names that normalize to the same
    // method name still end up with distinct names.
    Set<String> usedMethodNames = new HashSet<String>();

    // create a generic "document_literal" method
    addMethodsForOperation(out, "document_literal", null, "document_literal", usedMethodNames);
    for (Map.Entry<String, WsdlOperationInfo> entry : _wsdlOperationInfoByOperationName.entrySet()) {
      String operationName = entry.getKey();
      WsdlOperationInfo wsdlOperationInfo = entry.getValue();
      // Operation names are normalized with their case kept, to form the method names requested
      // from the unique-name step.
      String methodName = XmlSchemaUtil.normalizeName(operationName, XmlSchemaUtil.NormalizationMode.PRESERVECASE);

      addMethodsForOperation(out, operationName, wsdlOperationInfo, methodName, usedMethodNames);
    }
  }

  /**
   * Emits the plain methods under one unique name and, when the binding operation has SOAP header
   * type data, the same methods again under that name with a trailing soapHeaders parameter, so
   * the two sets are overloads of each other.
   */
  private void addMethodsForOperation(
          CodegenWriter out, String operationName, WsdlOperationInfo wsdlOperationInfo, String methodName, Set<String> usedMethodNames) {
    // compute a unique method name
    String uniqueMethodName = getUniqueMethodName(usedMethodNames, methodName);

    // create the methods for the default case
    createOperationMethods(out, operationName, wsdlOperationInfo, uniqueMethodName, null);

    // create the methods for each of the headers used by this operation, if any
    if (wsdlOperationInfo != null) { // "document_literal" does not have any soap headers
      WsdlDefBindingOperation wsdlDefBindingOperation = wsdlOperationInfo.getWsdlDefBindingOperation();
      WsdlSoapHeadersTypeDataImpl wsdlSoapHeadersTypeData = _soapHeadersTypeDataByBindingOperation.get(wsdlDefBindingOperation);
      if (wsdlSoapHeadersTypeData != null) {
        createOperationMethods(out, operationName, wsdlOperationInfo, uniqueMethodName, wsdlSoapHeadersTypeData);
      }
    }
  }

  private void createOperationMethods(CodegenWriter out, String operationName, WsdlOperationInfo wsdlOperationInfo, String methodName, WsdlSoapHeadersTypeDataImpl wsdlSoapHeadersTypeData) {
    // prepare some useful variables
    TypeRef returnType;
    if (wsdlOperationInfo == null) {
      returnType = TypeRef.XMLELEMENT;
    }
    else {
      WsdlOperationOutputInfo outputInfo = wsdlOperationInfo.getWsdlOperationOutputInfo();
      if (outputInfo == null) {
        returnType = TypeRef.pVOID;
      }
      else {
        returnType = outputInfo.getReturnType();
      }
    }

    // prepare the lists of arguments and parameters
    ArgumentList parameterList = new ArgumentList();
    ArgumentList operationArgumentList = new ArgumentList();
    // Reserving soapHeaders first means an input parameter with that name is renamed, for example
    // to soapHeaders2, so it cannot clash with the trailing headers parameter.
    Set<String> usedParameterNames = new HashSet<String>();

    // take soap headers into account to avoid (as much as possible) name clashes
    if (wsdlSoapHeadersTypeData != null) {
      usedParameterNames.add("soapHeaders");
    }

    // compute the unique list of parameters
    if (wsdlOperationInfo == null) { // "document_literal" method with an XmlElement parameter
      parameterList.add("gw.xml.XmlElement document");
      operationArgumentList.add("document");
    }
    else {
      for (Pair<WsdlOperationParameterInfo, Boolean> parameterInfo : wsdlOperationInfo.getWsdlOperationInputInfo().getParameterInfos()) {
        String requestedParameterName = parameterInfo.getFirst().getRequestedParameterName();
        String parameterName = makeUniqueParameterName(usedParameterNames, requestedParameterName);
        TypeRef type = parameterInfo.getFirst().getType();
        // A true second value marks a repeated parameter, which is declared as a List of its type.
        if (parameterInfo.getSecond()) {
          type = new ParameterizedTypeRef(TypeRef.LIST, type);
        }
        parameterList.add(type + " " + parameterName);
        operationArgumentList.add(parameterName);
      }
    }

    // take soap headers into account
    if (wsdlSoapHeadersTypeData != null) {
      parameterList.add(wsdlSoapHeadersTypeData.getName() + " soapHeaders");
      operationArgumentList.add("soapHeaders");
    }

    // add the common arguments of the invoke call
    ArgumentList argumentList = new ArgumentList();
    // The generated call passes the operation name as a string literal followed by one Object
    // array that holds the arguments in declaration order, with soapHeaders last when present.
    argumentList.add(DeprecatedCodegenUtil.stringLiteral(operationName));
    // operation arguments are placed inside an array
    argumentList.add("new java.lang.Object[] {" + operationArgumentList + "}");


    // add the synchronous methods
    out.println();
    // Every operation gets the underscore-prefixed method. The async_ method below still uses
    // the bare name, since async_ plus a keyword is a valid identifier.
    out.println("  public final " + returnType + " _" + methodName + "(" + parameterList + ") {");
    createVoidInvoke(out, returnType, argumentList);

    // A keyword or a name already in _wsdlPortImplMethodNames gets no bare synchronous method.
    if (!_wsdlPortImplMethodNames.contains(methodName) && !DeprecatedCodegenUtil.isJavaKeyword(methodName)) {
      out.println();
      // The bare method comes after the underscore one, has the same body and refers back to it
      // for backward compatibility.
      DeprecatedCodegenUtil.addBackwardsCompatibilityReference(out, "_" + methodName);
      DeprecatedCodegenUtil.addVerifiedApi(out);
      out.println("  public final " + returnType + " " + methodName + "(" + parameterList + ") {");
      createVoidInvoke(out, returnType, argumentList);
    }

    // add the asynchronous methods
    SoapVersion soapVersion = getWsdlDefPort().getBinding().getSoapBinding().getSoapVersion();
    // The async response type names the envelope class that matches the binding's SOAP version:
    // SOAP 1.2 gets the soap12 envelope, and every other version gets the soap11 one.
    Class<? extends XmlElement> soapEnvelopeClass;
    if (soapVersion == SoapVersion.SOAP_12) {
      soapEnvelopeClass = Envelope.class;
    }
    else {
      soapEnvelopeClass = gw.xsd.w3c.soap11_envelope.Envelope.class;
    }
    // The boxed return type is used because generic type arguments cannot be primitive; for
    // example, an int operation yields AsyncResponse with java.lang.Integer as its first argument.
    String asyncReturnType = AsyncResponse.class.getName() + "<" + returnType.box() + "," + soapEnvelopeClass.getName() + ">";
    out.println();
    DeprecatedCodegenUtil.addVerifiedApi(out);
    out.println("  public final " + asyncReturnType + " async_" + methodName + "(" + parameterList + ") {");
    out.println("    return (" + asyncReturnType + ") invokeAsync(" + argumentList + ");");
    out.println("  }");
  }

  /**
   * Writes the body and closing brace of a method the caller has opened. Void operations only call
   * invoke, and the others cast invoke's result to the boxed return type and return it, relying on
   * unboxing when the return type is primitive.
   */
  private void createVoidInvoke(
          CodegenWriter out,
          TypeRef returnType,
          ArgumentList argumentList) {

    if (returnType.equals(TypeRef.pVOID)) {
      out.println("    invoke(" + argumentList + ");");
    }
    else {
      out.println("    return (" + returnType.box() + ") invoke(" + argumentList + ");");
    }
    out.println("  }");
  }

  private String makeUniqueParameterName(Set<String> usedParameterNames, String requestedParameterName) {
    String originalParameterName = XmlSchemaUtil.normalizeName(requestedParameterName, XmlSchemaUtil.NormalizationMode.PRESERVECASE);
    // A keyword gets a leading underscore, so class becomes _class.
    if (DeprecatedCodegenUtil.isJavaKeyword(originalParameterName)) {
      originalParameterName = '_' + originalParameterName;
    }

    String parameterName = originalParameterName;
    int idx = 2;
    // Set.add returns false for a name already taken, so the suffixes 2, 3 and so on are tried in
    // turn; three parameters named value become value, value2 and value3.
    while (!usedParameterNames.add(parameterName)) {
      parameterName = originalParameterName + (idx++);
    }

    return parameterName;
  }

}
