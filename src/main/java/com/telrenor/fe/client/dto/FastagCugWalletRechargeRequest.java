/*
 * Holds the request body for a FASTag CUG wallet recharge as a mutable bean; because it is a
 * BaseRequestDTO, it can be sent through the client's generic POST helper.
 */
package com.telrenor.fe.client.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.rivigo.vyom.payment.client.dto.common.enums.ClientEnum;
import com.telrenor.athena.base.dto.BaseRequestDTO;

/**
 * Fields left null are omitted from the serialized JSON instead of being written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FastagCugWalletRechargeRequest extends BaseRequestDTO {
  /**
   * An Integer here, unlike the String user ids the other client calls take.
   */
  private Integer userId;
  private ClientEnum clientId;
  private Float amount;
  private Long customerId;
  private String transactionNo;

  public Integer getUserId() {
    return userId;
  }

  public ClientEnum getClientId() {
    return clientId;
  }

  public Float getAmount() {
    return amount;
  }

  public Long getCustomerId() {
    return customerId;
  }

  public String getTransactionNo() {
    return transactionNo;
  }

  public void setUserId(final Integer userId) {
    this.userId = userId;
  }

  public void setClientId(final ClientEnum clientId) {
    this.clientId = clientId;
  }

  public void setAmount(final Float amount) {
    this.amount = amount;
  }

  public void setCustomerId(final Long customerId) {
    this.customerId = customerId;
  }

  public void setTransactionNo(final String transactionNo) {
    this.transactionNo = transactionNo;
  }
}
