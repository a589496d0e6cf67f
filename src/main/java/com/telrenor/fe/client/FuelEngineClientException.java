/*
 * Checked error of the fuel engine client; the two-argument constructor keeps the underlying
 * failure as its cause.
 */
package com.telrenor.fe.client;

public class FuelEngineClientException extends Exception {

  public FuelEngineClientException(String message) {
    super(message);
  }

  public FuelEngineClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
