package com.telrenor.fe.client.dto;

import com.telrenor.athena.base.dto.BaseRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** Sets the status of the supply wallet transaction with this number. */
@Data
@EqualsAndHashCode(callSuper = false)
public class SupplyWalletTransactionUpdateDto extends BaseRequestDTO {
  private String transactionNo;
  private String status;
}
