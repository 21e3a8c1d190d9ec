/*
 * Builds the operation metadata for one WSDL port and passes it to a bytecode generator that emits
 * the port's methods. When the type data initializes, indexOperations walks the binding's
 * operations and resolves each one against the port type. It turns the operation's messages into
 * input and output info and stores the result by operation name in binding order. Operations using
 * "encoded" bodies or unsupported part counts are dropped. generateCode turns that map into method
 * definitions: first a generic "document_literal" entry, then one per operation, plus a
 * header-taking overload when the operation has SOAP header type data.
 */
package gw.internal.xml.ws;

import gw.internal.xml.XmlElementTypeDataImpl;
import gw.internal.xml.XmlSchemaProperty;
import gw.internal.xml.XmlSchemaUtil;
import gw.internal.xml.XmlTypeInstanceTypeDataImpl;
import gw.internal.xml.codegen.GeneratedFileInfo;
import gw.internal.xml.codegen.XmlCodegenModule;
import gw.internal.xml.schema.XmlSchemaComplexContent;
import gw.internal.xml.schema.XmlSchemaComplexContentRestriction;
import gw.internal.xml.schema.XmlSchemaComplexType;
import gw.internal.xml.schema.XmlSchemaContentModel;
import gw.internal.xml.schema.XmlSchemaType;
import gw.internal.xml.typeref.ParameterizedTypeRef;
import gw.internal.xml.util.LockingLazyVar;
import gw.internal.xml.ws.opinfo.WsdlOperationInfo;
import gw.internal.xml.ws.opinfo.WsdlOperationInputInfo;
import gw.internal.xml.ws.opinfo.WsdlOperationOutputInfo;
import gw.internal.xml.ws.paraminfo.AnonymousElementException;
import gw.internal.xml.ws.paraminfo.ArrayWsdlOperationParameterInfo;
import gw.internal.xml.ws.paraminfo.WsdlOperationParameterInfo;
import gw.internal.xml.ws.wsdl.WsdlDefBinding;
import gw.internal.xml.ws.wsdl.WsdlDefBindingInput;
import gw.internal.xml.ws.wsdl.WsdlDefBindingOperation;
import gw.internal.xml.ws.wsdl.WsdlDefBindingOutput;
import gw.internal.xml.ws.wsdl.WsdlDefGwAddress;
import gw.internal.xml.ws.wsdl.WsdlDefPart;
import gw.internal.xml.ws.wsdl.WsdlDefPort;
import gw.internal.xml.ws.wsdl.WsdlDefPortType;
import gw.internal.xml.ws.wsdl.WsdlDefPortTypeInput;
import gw.internal.xml.ws.wsdl.WsdlDefPortTypeOperation;
import gw.internal.xml.ws.wsdl.WsdlDefPortTypeOutput;
import gw.internal.xml.ws.wsdl.WsdlDefService;
import gw.internal.xml.ws.wsdl.WsdlDefSoapBody;
import gw.internal.xml.ws.wsdl.WsdlDefSoapOperation;
import gw.xml.TypeRef;
import gw.xml.util.Pair;
import gw.xsd.w3c.xmlschema.types.complex.AnyType;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Relies on the superclass calling doInit before the operation map is read; getWsdlOperationInfo
 * forces this through maybeInit.
 */
public class WsdlPortTypeDataImpl extends WsdlTypeDataImpl
{
  protected final WsdlDefPort _wsdlDefPort;
  protected final WsdlDefService _wsdlDefService;
  // this object is not completely populated (fields have default values) until the init method on it
  // has been called.
  protected final Map<String, WsdlOperationInfo> _wsdlOperationInfoByOperationName = new LinkedHashMap<String, WsdlOperationInfo>();
  /**
   * The endpoint address is resolved from the port on the first getAddress call and then reused
   * through the LockingLazyVar.
   */
  private final LockingLazyVar<String> _address = new LockingLazyVar<String>() {
    protected String init() {
      return extractAddress( _wsdlDefPort );
    }
  };
  /**
   * Supplied by the creator of this object and consulted only in addOperations; an operation with
   * an entry here gets a second method definition that takes a trailing headers parameter.
   */
  protected final Map<WsdlDefBindingOperation, WsdlSoapHeadersTypeDataImpl> _soapHeadersTypeDataByBindingOperation;
  /**
   * Holds the names of all public methods of WsdlPortImpl, including inherited ones, with
   * overloads collapsed into one name; the bytecode generator receives this set.
   */
  protected static final Set<String> _wsdlPortImplMethodNames = new HashSet<String>();
  static
  {
    for( Method method : WsdlPortImpl.class.getMethods() )
    {
      _wsdlPortImplMethodNames.add( method.getName() );
    }
  }

  /**
   * Only stores references; operations are indexed later by doInit, not here.
   */
  public WsdlPortTypeDataImpl( WsdlIndex wsdlIndex, String typeName, WsdlDefPort wsdlDefPort,
          WsdlDefService wsdlDefService, Map<WsdlDefBindingOperation, WsdlSoapHeadersTypeDataImpl> soapHeadersTypeDataByBindingOperation )
  {
    super( wsdlIndex, typeName );
    _wsdlDefPort = wsdlDefPort;
    _wsdlDefService = wsdlDefService;
    _soapHeadersTypeDataByBindingOperation = soapHeadersTypeDataByBindingOperation;
  }

  /**
   * Checks and converts each operation in order, and any failing check skips just that operation.
   * Output is converted before input, and a null result from either conversion drops the
   * operation. The soap:body part list decides which message parts count.
   */
  private void indexOperations()
  {
    WsdlDefBinding binding = _wsdlDefPort.getBinding();
    WsdlDefPortType portType = binding.getPortType();
    List<WsdlDefBindingOperation> list = binding.getBindingOperations();
    for(WsdlDefBindingOperation bindingOp : list)
    {
      // A binding operation with no same-named port type operation is silently left out.
      WsdlDefPortTypeOperation wsdlPortTypeOperation = portType.getOperationByName( bindingOp.getOperationName() );
      if(wsdlPortTypeOperation == null) {
        continue;
      }

      WsdlDefBindingInput bindingInput = bindingOp.getBindingInput();
      WsdlDefBindingOutput bindingOutput = bindingOp.getBindingOutput();

      // The input body and the output body are checked separately, and an "encoded" use on either
      // side excludes the whole operation.
      if(bindingInput != null) {
        WsdlDefSoapBody inputSoapBody = bindingInput.getSoapBody();
        if(inputSoapBody != null) {
          // "encoded" bindings are not supported
          if("encoded".equals( inputSoapBody.getUse() ) ) {
            continue;
          }
        }
      }

      if(bindingOutput != null) {
        WsdlDefSoapBody outputSoapBody = bindingOutput.getSoapBody();
        if(outputSoapBody != null) {
          // "encoded" bindings are not supported
          if("encoded".equals( outputSoapBody.getUse() ) ) {
            continue;
          }
        }
      }

      String operationName = wsdlPortTypeOperation.getName();

      WsdlDefPortTypeInput wsdlPortTypeInput = wsdlPortTypeOperation.getInput();
      // Without a binding input, a null soap body is passed, so every part of the input message is
      // used.
      List<WsdlDefPart> inputParts = getIncludedParts( wsdlPortTypeInput.getMessage()
              .getParts(), bindingInput == null ? null : bindingInput.getSoapBody() );
      String soapAction = getSoapAction( bindingOp );
      WsdlOperationOutputInfo wsdlOperationOutputInfo = null;
      // Output info stays null unless both the port type and the binding declare an output; a null
      // output later becomes a void return type.
      if( wsdlPortTypeOperation.getOutput() != null && bindingOutput != null ) {
        WsdlDefSoapBody bindingOutputSoapBody = bindingOutput.getSoapBody();
        WsdlDefPortTypeOutput wsdlPortTypeOutput = wsdlPortTypeOperation.getOutput();
        List<WsdlDefPart> outputParts = getIncludedParts( wsdlPortTypeOutput.getMessage()
                .getParts(), bindingOutputSoapBody );
        wsdlOperationOutputInfo = convertOutputToReturnType( wsdlPortTypeOperation, outputParts, getSchemaIndex() );
        // A null here means the output message did not have exactly one included part.
        if(wsdlOperationOutputInfo == null) {
          continue;
        }
      }

      WsdlOperationInputInfo wsdlOperationInputInfo = convertInputParametersXMLType( wsdlPortTypeOperation, inputParts, getSchemaIndex() );
      if(wsdlOperationInputInfo == null) {
        continue;
      }

      WsdlOperationInfo wsdlOperationInfo = new WsdlOperationInfo( _wsdlDefPort, operationName, soapAction, wsdlOperationInputInfo,
              wsdlOperationOutputInfo, bindingOp );

      // The LinkedHashMap keeps binding order, and that order decides the order of generated
      // methods and which duplicate normalized name gets a suffix.
      if(_wsdlOperationInfoByOperationName.put( operationName, wsdlOperationInfo ) != null) {
        throw new IllegalStateException("Unexpected duplicate operation name: " + operationName);
      }
    }
  }

  @Override
  protected void doInit()
  {
    indexOperations();
  }

  @Override
  public List<GeneratedFileInfo> generateCode( XmlCodegenModule module )
  {
    // getAddress here triggers the lazy address lookup. getOperations reads the map as
    // indexOperations left it, so doInit must already have run.
    return new WsdlPortBytecodeGenerator()
            .setName( getName() )
            .setAddress( getAddress() )
            .setPortQName(_wsdlDefPort.getQName())
            .setServiceQName(_wsdlDefService.getQName())
            .setPackageName( getSchemaIndex().getPackageName() )
            .setOperations( getOperations() )
            .setWsdlPortImplMethodNames( _wsdlPortImplMethodNames )
            .setSoapVersion( getWsdlDefPort().getBinding().getSoapBinding().getSoapVersion() )
            .generate();
  }

  /**
   * The generic entry is registered first, so it always claims "document_literal". An operation
   * whose normalized name is also "document_literal" becomes "document_literal_2".
   */
  private List<WsdlPortBytecodeGenerator.OperationDefinition> getOperations()
  {
    List<WsdlPortBytecodeGenerator.OperationDefinition> operations = new ArrayList<WsdlPortBytecodeGenerator.OperationDefinition>();
    Set<String> usedMethodNames = new HashSet<String>();
    addOperations( operations, usedMethodNames, "document_literal", "document_literal", null );

    for( Map.Entry<String, WsdlOperationInfo> entry : _wsdlOperationInfoByOperationName.entrySet() )
    {
      String operationName = entry.getKey();
      WsdlOperationInfo wsdlOperationInfo = entry.getValue();
      // Names are normalized with case preserved, so two operations may normalize to the same
      // string; getUniqueMethodName then gives the later one a numeric suffix.
      String methodName = XmlSchemaUtil.normalizeName( operationName, XmlSchemaUtil.NormalizationMode.PRESERVECASE );
      addOperations( operations, usedMethodNames, operationName, methodName, wsdlOperationInfo );
    }

    return operations;
  }

  /**
   * A null WsdlOperationInfo stands for the generic XmlElement entry. When header type data
   * exists, the headers variant reuses the same unique method name, producing an overload that
   * differs only in the extra last parameter.
   */
  private void addOperations( List<WsdlPortBytecodeGenerator.OperationDefinition> operations, Set<String> usedMethodNames, String operationName, String methodName, WsdlOperationInfo wsdlOperationInfo )
  {
    String uniqueMethodName = getUniqueMethodName( usedMethodNames, methodName );
    operations.add( getOperationDefinition( operationName, wsdlOperationInfo, uniqueMethodName, null ) );

    if( wsdlOperationInfo != null )
    {
      WsdlSoapHeadersTypeDataImpl wsdlSoapHeadersTypeData = _soapHeadersTypeDataByBindingOperation.get( wsdlOperationInfo.getWsdlDefBindingOperation() );
      if( wsdlSoapHeadersTypeData != null )
      {
        operations.add( getOperationDefinition( operationName, wsdlOperationInfo, uniqueMethodName, wsdlSoapHeadersTypeData ) );
      }
    }
  }

  /**
   * Set.add returns false for a name already present, and it records the name it accepts. Example:
   * with {foo, foo_2} used, "foo" fails, "foo_2" fails, and "foo_3" is added and returned.
   */
  protected static String getUniqueMethodName( Set<String> usedMethodNames, String methodName )
  {
    int suffix = 2;
    String uniqueMethodName = methodName;
    while( !usedMethodNames.add( uniqueMethodName ) )
    {
      uniqueMethodName = methodName + "_" + suffix++;
    }
    return uniqueMethodName;
  }

  /**
   * The return type comes from the output info, or is void when there is none. The parameters come
   * from the input's parameter infos, in their stored order.
   */
  private WsdlPortBytecodeGenerator.OperationDefinition getOperationDefinition( String operationName, WsdlOperationInfo wsdlOperationInfo, String methodName, WsdlSoapHeadersTypeDataImpl wsdlSoapHeadersTypeData )
  {
    List<TypeRef> parameterList = new ArrayList<TypeRef>();
    TypeRef returnType;
    if( wsdlOperationInfo == null )
    {
      // The generic entry takes one XmlElement and returns one XmlElement.
      returnType = TypeRef.XMLELEMENT;
      parameterList.add(TypeRef.XMLELEMENT);
    }
    else
    {
      WsdlOperationOutputInfo outputInfo = wsdlOperationInfo.getWsdlOperationOutputInfo();
      if(outputInfo == null )
      {
        returnType = TypeRef.pVOID;
      }
      else
      {
        returnType = outputInfo.getReturnType();
      }

      for(Pair<WsdlOperationParameterInfo, Boolean> parameterInfo : wsdlOperationInfo.getWsdlOperationInputInfo().getParameterInfos()) {
        TypeRef type = parameterInfo.getFirst().getType();
        // The Boolean in each pair is the child property's plural flag, so a repeating element
        // becomes List<T>.
        if(parameterInfo.getSecond()) {
          // this parameter is an array
          type = new ParameterizedTypeRef(TypeRef.LIST, type);
        }

        parameterList.add( type );
      }

      if( wsdlSoapHeadersTypeData != null )
      {
        // The headers type is always the last parameter, found by parsing the header type data's
        // name as a type reference.
        parameterList.add( TypeRef.parse( wsdlSoapHeadersTypeData.getName() ) );
      }
    }
    return new WsdlPortBytecodeGenerator.OperationDefinition( operationName, returnType, parameterList, methodName );
  }

  /**
   * The port's own location is the baseline. A configured override address comes next, and the
   * port's GW address is used only when there is no override. Whichever of those two exists goes
   * through substituteProductCode and replaces the baseline only if the result is non-null.
   * Example: location "X", no override, GW location "Y" gives the substituted "Y", or "X" if
   * substitution returns null. A null port gives null.
   */
  protected String extractAddress( WsdlDefPort port )
  {
    String uri = null;
    if( port != null )
    {
      String locationString = port.getLocation();
      if( locationString != null )
      {
        uri = locationString;
      }

      locationString = getOverrideAddress();
      WsdlDefGwAddress gwAddress = port.getGwAddress();
      if(locationString == null && gwAddress != null)
      {
        locationString = gwAddress.getLocation();
      }

      if(locationString != null)
      {
        String gwUri = WsiAdditions.getInstance()
                .substituteProductCode(locationString);
        if(gwUri != null) {
          uri = gwUri;
        }


      }
    }
    return uri;
  }

  /**
   * The override is looked up by service QName, port QName and the schema resource's relative URI,
   * with the service taken from the port itself.
   */
  private String getOverrideAddress() {
    URI resourceURI = getSchemaIndex().getSchemaResource().getRelativeUri();
    return WsiAdditions.getInstance().getOverrideAddress( getWsdlDefPort().getService().getQName(),
            getWsdlDefPort().getQName(), resourceURI );
  }

  /**
   * When the soap:body names parts, only message parts whose names it lists are kept, in message
   * order. Example: parts [a, b, c] with body parts {c, a} give [a, c]. An empty body list gives
   * an empty result. Without a body part list, the message's list is returned unchanged.
   */
  private List<WsdlDefPart> getIncludedParts( List<WsdlDefPart> parts, WsdlDefSoapBody soapBody )
  {
    if( soapBody != null && soapBody.getParts() != null)
    {
      List<WsdlDefPart> includedParts = new ArrayList<WsdlDefPart>( parts.size() );
      for( WsdlDefPart part : parts )
      {
        if( soapBody.getParts().contains( part.getName() ) )
        {
          includedParts.add( part );
        }
      }
      return includedParts;
    }
    return parts;
  }

  public String getAddress()
  {
    return _address.get();
  }

  public WsdlDefService getWsdlDefService()
  {
    return _wsdlDefService;
  }

  public WsdlDefPort getWsdlDefPort()
  {
    return _wsdlDefPort;
  }

  /**
   * Returns null for names never indexed, including operations skipped during indexing.
   */
  public WsdlOperationInfo getWsdlOperationInfo( String operationName )
  {
    maybeInit();
    return _wsdlOperationInfoByOperationName.get( operationName );
  }

  /**
   * A binding operation without soap:operation gets an empty SOAP action, not null.
   */
  private static String getSoapAction( WsdlDefBindingOperation bindingOp )
  {
    WsdlDefSoapOperation wsdlSoapOperation = bindingOp.getSoapOperation();
    return wsdlSoapOperation == null? "" : wsdlSoapOperation.getSoapAction();
  }

  /**
   * Only a single included part is handled; any other count logs to stderr and returns null, so
   * the caller drops the operation. Unwrapping is tried only for element types without attributes
   * or wildcards. Otherwise the whole response element becomes the return value, with the parent
   * element used.
   */
  private static WsdlOperationOutputInfo convertOutputToReturnType( WsdlDefPortTypeOperation op, List<WsdlDefPart> parts, WsdlIndex wsdl )
  {
    WsdlOperationOutputInfo outputInfo = null;
    if( parts.size() == 1 )
    {
      WsdlDefPart part = parts.get( 0 );
      QName elementName = part.getElementName();
      XmlElementTypeDataImpl typeData = part.getSchemaIndex().getTypeDataByXmlSchemaElementQName( elementName );
      if( hasNoAnys( typeData ) )
      {
        //If there are any Types defined in the Response Message we can get back to them by peeling off the <OperationName>Response
        //part, but we also need to check if there is a subtype associated with the result
        // grab the elements contained by the response tag
        outputInfo = getUnwrappedReturnTypeIfPossible( op, part.getSchemaIndex(), elementName, typeData );
      }
      if( outputInfo == null )
      {
        try
        {
          outputInfo = new WsdlOperationOutputInfo( typeData, elementName );
          outputInfo.setUseParentElement(true);
        }
        catch( AnonymousElementException ex )
        {
          // An anonymous response element cannot be represented at all, so the operation name is
          // added to the error and it is rethrown instead of skipping the operation.
          throw new RuntimeException( "On '" + op.getName() + "'", ex );
        }
      }
    }
    else
    {
      System.err.println( "In WSDL " + wsdl.getPackageName() + ", operation " + op.getName()
                          + " was ignored since multiple output parts are not supported" );
    }
    return outputInfo;
  }

  /**
   * Unwraps only when the element's local name is the operation name plus "Response" (operation
   * "getQuote" needs "getQuoteResponse"), the type is not wrappable, and the type has at most one
   * child element. Any other case, or an AnonymousElementException, yields null, so the caller
   * falls back to the full element.
   */
  private static WsdlOperationOutputInfo getUnwrappedReturnTypeIfPossible( WsdlDefPortTypeOperation op, WsdlIndex wsdl,
                                                                    QName elementName, XmlElementTypeDataImpl type )
  {
    WsdlOperationOutputInfo outputInfo = null;
    try
    {
      WsdlOperationOutputInfo unwrappedOutputInfo = new WsdlOperationOutputInfo( type, elementName );
      String operationName = op.getName() + "Response";

      if( operationName.equals( elementName.getLocalPart() ) )
      {
        XmlTypeInstanceTypeDataImpl schemaInfo = wsdl.getTypeDataByXmlSchemaElementQName( elementName ).getXmlTypeInstanceTypeData();
        if( isWrappable( schemaInfo ) )
        {
          // this will cause the normal representation of <OperationName>Response to be returned.
          return null;
        }

        // Adding the unwrap level means the value is read from inside the Response wrapper rather
        // than returned as the wrapper itself.
        if( schemaInfo.getChildElementNames().size() <= 1)
        {
          // this type has a single child element, or none, so we can unwrap this element
          unwrappedOutputInfo.addUnwrapLevel( type, elementName );
          unwrappedOutputInfo.setSchemaInfo(schemaInfo);
          outputInfo = unwrappedOutputInfo;
        }
      }

      if(outputInfo != null) {
        XmlTypeInstanceTypeDataImpl schemaInfo = outputInfo.getSchemaInfo();
        Set<QName> childElementNames = schemaInfo.getChildElementNames();
        if( childElementNames.size() > 0 ) {
          if(childElementNames.size() != 1) {
            // should not happen since we specifically checked for this earlier...
            throw new IllegalStateException("Expected a single child element, but found " + childElementNames);
          }

          QName firstPropertyQName = childElementNames.iterator().next();
          // The child's simple-value property is preferred, and its element property is used only
          // when it has none.
          XmlSchemaProperty childElementSimpleValuePropertyByElementName = schemaInfo.getChildElementSimpleValuePropertyByElementName(firstPropertyQName);
          if(childElementSimpleValuePropertyByElementName == null) {
            childElementSimpleValuePropertyByElementName = schemaInfo.getChildElementPropertyByElementName(firstPropertyQName);
          }

          WsdlOperationParameterInfo paramInfo = WsdlOperationParameterInfo.create(childElementSimpleValuePropertyByElementName);
          // A repeating child is returned as an array parameter built on a new output info that
          // keeps the parent element, rather than unwrapping to a single child.
          if(childElementSimpleValuePropertyByElementName.isPlural()) {
            // create a fresh operation output info, so we can call setUseParentElement on it.
            outputInfo = new WsdlOperationOutputInfo( type, elementName );
            outputInfo.setReturnParameterInfo( new ArrayWsdlOperationParameterInfo(type, elementName, paramInfo ) );
            outputInfo.setUseParentElement(true);
          }
          else {
            outputInfo.setReturnParameterInfo( paramInfo );
          }
        }
        else {
          // no elements in the operation response wrapper element, so this method returns null.
          outputInfo.setReturnParameterInfo(null);
        }
      }
    }
    catch( AnonymousElementException ignored )
    {
      outputInfo = null;
    }
    return outputInfo;
  }

  /**
   * True only when the type declares no attributes and neither it nor any supertype has an xs:any
   * or xs:anyAttribute wildcard, because such content cannot be mapped to fixed parameters.
   */
  private static boolean hasNoAnys( XmlElementTypeDataImpl typeData )
  {
    XmlTypeInstanceTypeDataImpl schemaInfo = typeData.getXmlTypeInstanceTypeData();
    XmlSchemaType xsdType = schemaInfo.getXsdType();
    return schemaInfo.getChildAttributeNames().isEmpty()
           && xsdType.getAnyRecursiveIncludingSupertypes() == null
           && xsdType.getAnyAttributeRecursiveIncludingSupertypes() == null;
  }

  /**
   * With exactly one included part, the parameters are unwrapped when possible; otherwise the
   * whole element is the single input. Any other part count logs to stderr and returns null, so
   * the operation is skipped.
   */
  private static WsdlOperationInputInfo convertInputParametersXMLType(WsdlDefPortTypeOperation op, List<WsdlDefPart> parts, WsdlIndex wsdl )
  {
    if( parts.size() == 1 )
    {
      // Unwrap the 'part' tag
      WsdlDefPart part = parts.get( 0 );
      QName elementName = part.getElementName();
      XmlElementTypeDataImpl typeData = part.getSchemaIndex().getTypeDataByXmlSchemaElementQName( elementName );
      WsdlOperationInputInfo inputInfo = getUnwrappedParametersIfPossible( op, part.getSchemaIndex(), elementName, typeData );
      if( inputInfo == null )
      {
        try
        {
          inputInfo = new WsdlOperationInputInfo( typeData, elementName );
        }
        catch( AnonymousElementException ex )
        {
          throw new RuntimeException( "On '" + op.getName() + "'", ex );
        }
      }
      return inputInfo;
    }

    System.err.println( "In WSDL " + wsdl.getPackageName() + ", operation " + op.getName() +
                        " was ignored since multiple input parts are not supported" );
    return null;
  }

  /**
   * Follows the wrapper-element pattern. The element's local name must equal the operation name
   * exactly, and its type must have no wildcards or attributes and must not be wrappable. Each
   * child element then becomes one parameter, in the order getChildElementNames iterates, paired
   * with its plural flag. Every other outcome, including an anonymous element, returns null.
   */
  private static WsdlOperationInputInfo getUnwrappedParametersIfPossible(WsdlDefPortTypeOperation op, WsdlIndex wsdl,
                                                                  QName elementName, XmlElementTypeDataImpl typeData )
  {
    WsdlOperationInputInfo inputInfo = null;
    if( hasNoAnys( typeData ) )
    {
      try
      {
        String operationName = op.getName();
        if( !operationName.equals( elementName.getLocalPart() ) )
        {
          return inputInfo;
        }

        inputInfo = new WsdlOperationInputInfo( typeData, elementName );
        XmlTypeInstanceTypeDataImpl schemaInfo = wsdl.getTypeDataByXmlSchemaElementQName( elementName ).getXmlTypeInstanceTypeData();
        inputInfo.setSchemaInfo( schemaInfo );

        if( !isWrappable( schemaInfo ) )
        {
          Set<QName> childElementNames = schemaInfo.getChildElementNames();
          List<Pair<WsdlOperationParameterInfo, Boolean>> paramInfos = new ArrayList<Pair<WsdlOperationParameterInfo, Boolean>>(childElementNames.size());
          for(QName childElementQName : childElementNames) {
            XmlSchemaProperty childElementSimpleValuePropertyByElementName = schemaInfo.getChildElementSimpleValuePropertyByElementName(childElementQName);
            if(childElementSimpleValuePropertyByElementName == null) {
              childElementSimpleValuePropertyByElementName = schemaInfo.getChildElementPropertyByElementName(childElementQName);
            }
            paramInfos.add(new Pair<WsdlOperationParameterInfo, Boolean>(WsdlOperationParameterInfo.create(childElementSimpleValuePropertyByElementName),
                    childElementSimpleValuePropertyByElementName.isPlural()));
          }
          inputInfo.setParameterInfos( paramInfos );
          return inputInfo;
        }

        // wrappable types are not unwrapped
        return null;
      }
      catch( AnonymousElementException ignored )
      {
        inputInfo = null;
      }
    }
    return inputInfo;
  }

  /**
   * Returns false only for a non-mixed complex type whose content model is complex content
   * restricting xs:anyType, which is the plain form that can be split into child parameters.
   * Simple types, mixed types, extensions, other content models and restrictions of other bases
   * all count as wrappable and stay whole.
   */
  private static boolean isWrappable(XmlTypeInstanceTypeDataImpl schemaInfo) {
    if( !(schemaInfo.getXsdType() instanceof XmlSchemaComplexType)) {
      return true;
    }

    if(schemaInfo.isMixed()) {
      return true;
    }

    XmlSchemaComplexType complexSchemaInfo = (XmlSchemaComplexType) schemaInfo.getXsdType();
    XmlSchemaContentModel model = complexSchemaInfo.getContentModel();
    if( ! (model instanceof XmlSchemaComplexContent )) {
      return true;
    }

    XmlSchemaComplexContent complexContent = (XmlSchemaComplexContent) model;
    if(!(complexContent.getContent() instanceof XmlSchemaComplexContentRestriction)) {
      return true;
    }

    XmlSchemaComplexContentRestriction contentRestriction = (XmlSchemaComplexContentRestriction) complexContent.getContent();
    return ! contentRestriction.getBaseTypeName().equals(AnyType.$QNAME);
  }
}
