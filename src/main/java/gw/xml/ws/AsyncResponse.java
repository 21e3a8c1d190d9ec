package gw.xml.ws;

import gw.xml.XmlElement;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The Interface AsyncResponse.
 *
 * @param <T> the generic type of return value
 * @param <E> the generic type of the request and response envelopes
 */
public interface AsyncResponse<T, E extends XmlElement> {

  public E getRequestEnvelope();

  public void setRequestEnvelope(E element);

  public void setResponseEnvelope(E element);

  public E getResponseEnvelope();

  /**
   * Bounded form of getResponseEnvelope(); a TimeoutException means no response envelope arrived
   * within the given time.
   */
  public E getResponseEnvelope(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException;

  public T get();

  /**
   * Bounded form of get(); the same timeout and interrupt rules apply as for the envelope variant.
   */
  public T get(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException;

  public void start();

  public HttpHeaders getResponseHttpHeaders();

  /**
   * Optionally set by consuming code before {@link #start()} to register a stream-level transform
   * applied to the outgoing SOAP request body. Mirrors
   * {@link gw.xml.ws.WsdlConfig#getRequestTransform()}.
   */
  public StreamTransform getRequestTransform();

  /**
   * Takes effect only if called before start(), as the getter's contract states.
   */
  public void setRequestTransform(StreamTransform transform);

  /**
   * Optionally set by consuming code before {@link #start()} to register a stream-level transform
   * applied to the incoming SOAP response body. Mirrors
   * {@link gw.xml.ws.WsdlConfig#getResponseTransform()}.
   */
  public StreamTransform getResponseTransform();

  public void setResponseTransform(StreamTransform transform);
}
