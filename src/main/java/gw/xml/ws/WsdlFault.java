package gw.xml.ws;

import gw.xml.XmlElement;

/**
 * A SOAP fault; generated fault classes extend it.
 */
public class WsdlFault extends RuntimeException {
  /**
   * SOAP 1.2 names; the SOAP 1.1 codes Client and Server map to Sender and Receiver.
   */
  public enum FaultCode {
    VersionMismatch, MustUnderstand, DataEncodingUnknown, Sender, Receiver
  }

  private FaultCode _code;
  private XmlElement _detail;

  public WsdlFault() {
  }

  public WsdlFault(Throwable cause) {
    super(cause);
  }

  public WsdlFault(String message) {
    super(message);
  }

  public WsdlFault(String message, Throwable cause) {
    super(message, cause);
  }

  public FaultCode getCode() {
    return _code;
  }

  public void setCode(FaultCode code) {
    _code = code;
  }

  public XmlElement getDetail() {
    return _detail;
  }

  public void setDetail(XmlElement detail) {
    _detail = detail;
  }
}
