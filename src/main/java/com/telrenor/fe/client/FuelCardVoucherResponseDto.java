package com.telrenor.fe.client;

import com.telrenor.athena.base.dto.BaseResponseDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/** The code is zero on success; the voucher is then set. */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class FuelCardVoucherResponseDto extends BaseResponseDTO {
  private FuelCardVoucher fuelCardVoucher;
}
