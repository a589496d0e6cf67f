package com.telrenor.fe.base.response;

import com.telrenor.athena.base.dto.BaseResponseDTO;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** One page of a fuel wallet's entries, in the order they were made. */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetFuelWalletStatementResponse extends BaseResponseDTO {
  private List<Entry> entries;

  /** An amount added to or redeemed from the wallet, and which of the two it was. */
  @Data
  public static class Entry {
    private Float amount;
    private String type;
  }
}
