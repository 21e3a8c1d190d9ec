/*
 * Immutable record of one operation on a port: its name, SOAP action, binding operation and input
 * and output infos. WsdlPortImpl reads the action for the HTTP headers, builds the request with
 * the input info and reads the result with the output info. The output info may be null, and the
 * call then returns null.
 */
package gw.internal.xml.ws.opinfo;

import gw.internal.xml.ws.wsdl.WsdlDefBindingOperation;
import gw.internal.xml.ws.wsdl.WsdlDefPort;

public class WsdlOperationInfo {
  private final WsdlDefPort _port;
  private final String _operationName;
  private final String _soapAction;
  private final WsdlOperationInputInfo _inputInfo;
  private final WsdlOperationOutputInfo _outputInfo;
  private final WsdlDefBindingOperation _bindingOperation;

  public WsdlOperationInfo(WsdlDefPort port, String operationName, String soapAction, WsdlOperationInputInfo inputInfo,
                           WsdlOperationOutputInfo outputInfo, WsdlDefBindingOperation bindingOperation) {
    _port = port;
    _operationName = operationName;
    _soapAction = soapAction;
    _inputInfo = inputInfo;
    _outputInfo = outputInfo;
    _bindingOperation = bindingOperation;
  }

  public String getOperationName() {
    return _operationName;
  }

  public String getSoapAction() {
    return _soapAction;
  }

  public WsdlOperationInputInfo getWsdlOperationInputInfo() {
    return _inputInfo;
  }

  public WsdlOperationOutputInfo getWsdlOperationOutputInfo() {
    return _outputInfo;
  }

  public WsdlDefBindingOperation getWsdlDefBindingOperation() {
    return _bindingOperation;
  }
}
