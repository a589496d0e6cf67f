/*
 * Carries a list of supply wallet transaction details; equals and hashCode compare only that list,
 * not fields inherited from BaseResponseDTO.
 */
package com.telrenor.fe.client.dto;

import com.telrenor.athena.base.dto.BaseResponseDTO;
import com.telrenor.athena.base.dto.SupplyWalletTransactionDetailDto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** One page of a user's supply wallet transactions. */
@Data
@EqualsAndHashCode(callSuper = false)
public class SupplyWalletStatementResponseDto extends BaseResponseDTO {
  private List<SupplyWalletTransactionDetailDto> transactions;
}
