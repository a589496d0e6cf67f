package com.telrenor.athena.base.exception;

/** Stand-in for the transport library's exception: any failed call made by TransportService. */
public class TransportException extends Exception {

  public TransportException(String message, Throwable cause) {
    super(message, cause);
  }
}
