/*
 * Wraps one service call in a FutureTask whose function receives this object, so the call can
 * store the response envelope and headers here while it runs. claim() lets only the first of
 * start(), get() or the timed get() start the task: start() and the timed get() run it on a new
 * daemon thread, while the untimed get() runs it in the caller's thread. Later callers wait on the
 * same result. Failures reach the caller unwrapped, as a RuntimeException or Error, through
 * rethrow. The envelope getters wait for the call but swallow its runtime failure, so a fault's
 * envelope can still be read.
 */
package gw.internal.xml.ws;

import gw.xml.XmlElement;
import gw.xml.ws.AsyncResponse;
import gw.xml.ws.HttpHeaders;
import gw.xml.ws.StreamTransform;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

/**
 * A call that runs on its own thread once started; get() runs it in the caller's thread when
 * nothing started it.
 */
public class AsyncResponseImpl<T, E extends XmlElement> implements AsyncResponse<T, E> {
  private final FutureTask<T> _task;
  private E _requestEnvelope;
  /**
   * Volatile because the task thread writes it and other threads read it.
   */
  private volatile E _responseEnvelope;
  private volatile HttpHeaders _responseHttpHeaders;
  private StreamTransform _requestTransform;
  private StreamTransform _responseTransform;
  private boolean _started;

  public AsyncResponseImpl(E requestEnvelope, Function<AsyncResponseImpl<T, E>, T> call) {
    _requestEnvelope = requestEnvelope;
    // The lambda captures this, but the call only runs once the task is started, after
    // construction has finished.
    _task = new FutureTask<>(() -> call.apply(this));
  }

  /**
   * Synchronized so that two threads calling start or get together cannot both see the task
   * unclaimed.
   */
  private synchronized boolean claim() {
    boolean first = !_started;
    _started = true;
    return first;
  }

  @Override
  public void start() {
    if (claim()) {
      Thread thread = new Thread(_task, "AsyncResponse");
      // A daemon thread, so a pending call does not keep the JVM alive.
      thread.setDaemon(true);
      thread.start();
    }
  }

  @Override
  public T get() {
    if (claim()) {
      _task.run();
    }
    try {
      return _task.get();
    }
    catch (InterruptedException | ExecutionException e) {
      throw rethrow(e);
    }
  }

  @Override
  public T get(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException {
    // Starting the task on its own thread is what lets the timeout apply. A timeout leaves the
    // call running, so a later get still gets its result.
    start();
    try {
      return _task.get(timeout, unit);
    }
    catch (ExecutionException e) {
      throw rethrow(e);
    }
  }

  private static RuntimeException rethrow(Exception e) {
    // For example, an ExecutionException caused by an IllegalStateException rethrows that
    // IllegalStateException. A checked cause, or an InterruptedException itself, is wrapped in a
    // RuntimeException, and an Error is thrown as is.
    Throwable cause = e instanceof ExecutionException ? e.getCause() : e;
    if (cause instanceof Error) {
      throw (Error) cause;
    }
    return cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
  }

  /**
   * Waits for the call to end, whether or not it failed: a fault has a response envelope too.
   */
  @Override
  public E getResponseEnvelope() {
    try {
      get();
    }
    catch (RuntimeException ignored) {
    }
    return _responseEnvelope;
  }

  @Override
  public E getResponseEnvelope(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException {
    try {
      get(timeout, unit);
    }
    catch (RuntimeException ignored) {
    }
    return _responseEnvelope;
  }

  @Override
  public E getRequestEnvelope() {
    return _requestEnvelope;
  }

  @Override
  public void setRequestEnvelope(E element) {
    _requestEnvelope = element;
  }

  @Override
  public void setResponseEnvelope(E element) {
    _responseEnvelope = element;
  }

  @Override
  public HttpHeaders getResponseHttpHeaders() {
    return _responseHttpHeaders;
  }

  void setResponseHttpHeaders(HttpHeaders headers) {
    _responseHttpHeaders = headers;
  }

  @Override
  public StreamTransform getRequestTransform() {
    return _requestTransform;
  }

  @Override
  public void setRequestTransform(StreamTransform transform) {
    _requestTransform = transform;
  }

  @Override
  public StreamTransform getResponseTransform() {
    return _responseTransform;
  }

  @Override
  public void setResponseTransform(StreamTransform transform) {
    _responseTransform = transform;
  }
}
