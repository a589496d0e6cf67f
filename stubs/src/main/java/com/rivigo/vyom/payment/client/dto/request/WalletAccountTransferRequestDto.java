package com.rivigo.vyom.payment.client.dto.request;

import com.telrenor.athena.base.dto.BaseRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** Stand-in for the payment library's transfer from the supply wallet to the user's own account. */
@Data
@EqualsAndHashCode(callSuper = false)
public class WalletAccountTransferRequestDto extends BaseRequestDTO {
  private Integer userId;
  private Float amount;
}
