package gw.xml.ws;

import gw.lang.Autocreate;
import gw.xml.XmlElement;
import gw.xml.XmlParseOptions;
import gw.xml.XmlSerializationOptions;
import gw.xsd.guidewire.soapheaders_ref.Guidewire;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to configure settings for an instance of a WSDL proxy.
 */
public final class WsdlConfig {

  /**
   * Null by default, which means there is no override.
   */
  private String _serverOverrideUrl;
  /**
   * These defaults are fresh non-null instances, so their getters work without any setup. The
   * setters do not check for null and will overwrite them with whatever is passed.
   */
  private Http _http = new Http() ;
  private Guidewire _guidewire = new Guidewire() ;
  private XmlSerializationOptions _xmlSerializationOptions = new XmlSerializationOptions();
  private XmlParseOptions _xmlParseOptions = new XmlParseOptions();
  /**
   * Null means no call timeout, per the accessors below. Zero and negative values are stored
   * unchanged, with no checks.
   */
  private Long _callTimeout;
  /**
   * Final with no setter. Callers add SOAP headers by changing the list that
   * getRequestSoapHeaders() hands out.
   */
  private final List<XmlElement> _requestSoapHeaders = new ArrayList<XmlElement>();
  /**
   * Null means no transform is applied. The response transform below follows the same rule.
   */
  private StreamTransform _requestTransform;
  private StreamTransform _responseTransform;

  public WsdlConfig() {
  }

  /**
   * @return an override for the URL of the server for this web service.
   */
  public String getServerOverrideUrl() {
    return _serverOverrideUrl;
  }

  /**
   * Sets an override for the URL of the server for this web service.
   *
   * @param serverOverrideUrl the override
   */
  public void setServerOverrideUrl(String serverOverrideUrl) {
    _serverOverrideUrl = serverOverrideUrl;
  }

  /**
   * Sets an override for the URL of the server for this web service.
   *
   * @param serverOverrideUrl the override
   * @return this instance
   */
  public WsdlConfig withServerOverrideUrl(String serverOverrideUrl) {
    _serverOverrideUrl = serverOverrideUrl;
    return this;
  }

  /**
   * @return settings for the HTTP protocol
   */
  public Http getHttp() {
    return _http;
  }

  /**
   * Replaces the whole Http object, including its request headers and authentication. Changes made
   * through an Http reference fetched earlier no longer reach this config.
   */
  public void setHttp(Http http) {
    _http = http;
  }
  
  public Guidewire getGuidewire() {
    // Returns the instance created at construction unless setGuidewire has replaced it.
    return _guidewire;
  }

  public void setGuidewire(Guidewire guidewire) {
    _guidewire = guidewire;
  }

  /**
   * Sets settings for the HTTP protocol.
   *
   * @param http the settings
   * @return this instance
   */
  public WsdlConfig withHttp(Http http) {
    // Does the same as setHttp but returns this, so calls can be chained. The other with* methods
    // follow this pattern for their fields.
    _http = http;
    return this;
  }

  /**
   * @return settings for XML Serialization.
   */
  public XmlSerializationOptions getXmlSerializationOptions() {
    return _xmlSerializationOptions;
  }

  /**
   * Sets settings for XML Serialization.
   *
   * @param xmlSerializationOptions the settings.
   */
  public void setXmlSerializationOptions(XmlSerializationOptions xmlSerializationOptions) {
    _xmlSerializationOptions = xmlSerializationOptions;
  }

  /**
   * Sets settings for XML Serialization.
   *
   * @param xmlSerializationOptions the settings.
   * @return this instance
   */
  public WsdlConfig withXmlSerializationOptions(XmlSerializationOptions xmlSerializationOptions) {
    _xmlSerializationOptions = xmlSerializationOptions;
    return this;
  }

  /**
   * @return settings for parsing XML.
   */
  public XmlParseOptions getXmlParseOptions() {
    return _xmlParseOptions;
  }

  /**
   * Sets settings for parsing XML.
   *
   * @param xmlParseOptions the settings.
   */
  public void setXmlParseOptions(XmlParseOptions xmlParseOptions) {
    _xmlParseOptions = xmlParseOptions;
  }

  /**
   * Sets settings for parsing XML.
   *
   * @param xmlParseOptions the settings.
   * @return this instance
   */
  public WsdlConfig withXmlParseOptions(XmlParseOptions xmlParseOptions) {
    _xmlParseOptions = xmlParseOptions;
    return this;
  }

  /**
   * @return The timeout, or {@code null} if no timeout
   */
  public Long getCallTimeout() {
    return _callTimeout;
  }
  
  /**
   * Sets the timeout on web service calls. A null value specifies no timeout.
   * 
   * @param callTimeout the timeout, or {@code null} to specify no timeout
   */
  public void setCallTimeout(Long callTimeout) {
    _callTimeout = callTimeout;
  }
  
  /**
   * Sets the timeout on web service calls. A null value specifies no timeout.
   * 
   * @param callTimeout the timeout, or {@code null} to specify no timeout
   * @return this instance
   */
  public WsdlConfig withCallTimeout(Long callTimeout) {
    _callTimeout = callTimeout;
    return this;
  }
  
  /**
   * Returns the live list, not a copy, so additions made through it change this config directly.
   */
  public List<XmlElement> getRequestSoapHeaders() {
    return _requestSoapHeaders;
  }

  /**
   * @return the stream-level transform applied to the outgoing SOAP request body, or {@code null} if
   * no transform is registered.
   */
  public StreamTransform getRequestTransform() {
    return _requestTransform;
  }

  /**
   * Registers a stream-level transform to be applied to the outgoing SOAP request body.
   *
   * @param requestTransform the transform, or {@code null} to clear
   */
  public void setRequestTransform(StreamTransform requestTransform) {
    _requestTransform = requestTransform;
  }

  /**
   * @return the stream-level transform applied to the incoming SOAP response body, or {@code null}
   * if no transform is registered.
   */
  public StreamTransform getResponseTransform() {
    return _responseTransform;
  }

  /**
   * Registers a stream-level transform to be applied to the incoming SOAP response body.
   *
   * @param responseTransform the transform, or {@code null} to clear
   */
  public void setResponseTransform(StreamTransform responseTransform) {
    _responseTransform = responseTransform;
  }

  public static class Http {

    /**
     * Starts null. Nothing in this class creates it, unlike _headers.
     */
    private Authentication _authentication;
    /**
     * Final and created here, so getRequestHeaders() always returns the same non-null object.
     * Headers are changed on it in place.
     */
    private final HttpHeaders _headers = new HttpHeaders();


    /**
     * @return request headers to be set for calls to the service
     */
    public HttpHeaders getRequestHeaders() {
      return _headers;
    }

    /**
     * @return settings for HTTP authentication.
     */
    @Autocreate
    public Authentication getAuthentication() {
      return _authentication;
    }

    /**
     * Sets settings for HTTP authentication.
     *
     * @param authentication the settings
     */
    public void setAuthentication(Authentication authentication) {
      _authentication = authentication;
    }

    /**
     * Sets settings for HTTP authentication.
     *
     * @param authentication the settings
     * @return this instance
     */
    public Http withAuthentication(Authentication authentication) {
      _authentication = authentication;
      return this;
    }

    /**
     * Sets a request header for calls to the service.
     *
     * @param name the header name
     * @param value the header value
     * @return this instance
     */
    public Http withRequestHeader(String name, String value) {
      // Writes through to the same HttpHeaders object that getRequestHeaders() returns. The result
      // for a repeated name depends on HttpHeaders.setHeader.
      _headers.setHeader(name, value);
      return this;
    }

    public static class Authentication {

      /**
       * Starts null. Basic and Digest are kept independently, and nothing here stops both from
       * being set.
       */
      @Autocreate
      private Basic _basic;

      @Autocreate
      private Digest _digest;

      /**
       * @return settings for HTTP basic authentication
       */
      @Autocreate
      public Basic getBasic() {
        return _basic;
      }

      /**
       * Sets settings for HTTP basic authentication.
       *
       * @param basic the settings
       */
      public void setBasic(Basic basic) {
        _basic = basic;
      }

      /**
       * Sets settings for HTTP basic authentication.
       *
       * @param basic the settings
       * @return this instance
       */
      public Authentication withBasic(Basic basic) {
        _basic = basic;
        return this;
      }

      /**
       * @return settings for HTTP digest authentication.
       */
      @Autocreate
      public Digest getDigest() {
        return _digest;
      }

      /**
       * Sets settings for HTTP digest authentication.
       *
       * @param digest the settings
       */
      public void setDigest(Digest digest) {
        _digest = digest;
      }

      /**
       * Sets settings for HTTP digest authentication.
       *
       * @param digest the settings
       * @return this instance
       */
      public Authentication withDigest(Digest digest) {
        _digest = digest;
        return this;
      }

      /**
       * Plain holder; the username and password are kept exactly as given, including null or empty
       * values.
       */
      public static class Basic {

        private String _username;
        private String _password;

        /**
         * @return the username for HTTP basic authentication.
         */
        public String getUsername() {
          return _username;
        }

        /**
         * Sets the username for HTTP basic authentication.
         *
         * @param username the username
         */
        public void setUsername(String username) {
          _username = username;
        }

        /**
         * Sets the username for HTTP basic authentication.
         *
         * @param username the username
         * @return this instance
         */
        public Basic withUsername(String username) {
          _username = username;
          return this;
        }

        /**
         * @return the password for HTTP basic authentication.
         */
        public String getPassword() {
          return _password;
        }

        /**
         * Sets the password for HTTP basic authentication.
         *
         * @param password the password
         */
        public void setPassword(String password) {
          _password = password;
        }

        /**
         * Sets the password for HTTP basic authentication.
         *
         * @param password the password
         * @return this instance
         */
        public Basic withPassword(String password) {
          _password = password;
          return this;
        }
      }

      /**
       * Same shape as Basic, but kept separately for digest authentication.
       */
      public static class Digest {

        private String _username;
        private String _password;

        /**
         * @return the username for HTTP digest authentication.
         */
        public String getUsername() {
          return _username;
        }

        /**
         * Sets the username for HTTP digest authentication.
         *
         * @param username the username
         */
        public void setUsername(String username) {
          _username = username;
        }

        /**
         * Sets the username for HTTP digest authentication.
         *
         * @param username the username
         * @return this instance
         */
        public Digest withUsername(String username) {
          _username = username;
          return this;
        }

        /**
         * @return the password for HTTP digest authentication.
         */
        public String getPassword() {
          return _password;
        }

        /**
         * Sets the password for HTTP digest authentication.
         *
         * @param password the password
         */
        public void setPassword(String password) {
          _password = password;
        }

        /**
         * Sets the password for HTTP digest authentication.
         *
         * @param password the password
         * @return this instance
         */
        public Digest withPassword(String password) {
          _password = password;
          return this;
        }
      }
    }
  }

}
