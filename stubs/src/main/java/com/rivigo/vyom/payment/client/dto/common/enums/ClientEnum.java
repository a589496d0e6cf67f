package com.rivigo.vyom.payment.client.dto.common.enums;

import com.fasterxml.jackson.annotation.JsonValue;

/** Stand-in for the payment library's clients; the value is what the wire carries. */
public enum ClientEnum {
  VYOM("vyom"),
  FASTAG("fastag");

  private final String value;

  ClientEnum(String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }
}
