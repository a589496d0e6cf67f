/*
 * Wallet balance as a Float; equals and hashCode ignore fields inherited from BaseResponseDTO.
 */
package com.telrenor.fe.base.response;

import com.telrenor.athena.base.dto.BaseResponseDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetFuelWalletBalanceResponse extends BaseResponseDTO {
  private Float balance;
}
