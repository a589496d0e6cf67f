package com.telrenor.athena.base.dto;

import lombok.Data;

/** Stand-in for the transport library's supply wallet transaction. */
@Data
public class SupplyWalletTransactionDetailDto {
  private String transactionNo;
  private Float amount;
  private String status;
}
