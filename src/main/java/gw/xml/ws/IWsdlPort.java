package gw.xml.ws;

import javax.xml.namespace.QName;

import org.slf4j.Logger;

/**
 * Interface for all WSDL client proxies (i.e. WSDL ports).
 */
public interface IWsdlPort {

  /**
   * The name of the default logger category.
   */
  String DEFAULT_LOGGER_CATEGORY_NAME = "XML";

  /**
   * The name of the default sub-logger category.
   */
  String DEFAULT_SUBLOGGER_CATEGORY_NAME = "Runtime";

  /**
   * @return the QName of the WSDL port this proxy represents.
   */
  QName getPortQName();

  /**
   * @return the QName of the WSDL service containing this port.
   */
  QName getServiceQName();

  /**
   * @return configuration settings for this port.
   */
  WsdlConfig getConfig();

  /**
   * @return a logger to use for this port.
   */
  Logger getLogger();

  /**
   * Sets the logger to use for this port.
   *
   * @param logger the logger
   */
  void setLogger(Logger logger);

}
