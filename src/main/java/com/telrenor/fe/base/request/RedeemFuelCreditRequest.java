/*
 * Same three fields as the add request; the tests leave clientId null, so a redeem can target the
 * user's wallet without a client.
 */
package com.telrenor.fe.base.request;

import com.rivigo.vyom.payment.client.dto.common.enums.ClientEnum;
import com.telrenor.athena.base.dto.BaseRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** Credit to redeem from a user's fuel wallet. */
@Data
@EqualsAndHashCode(callSuper = false)
public class RedeemFuelCreditRequest extends BaseRequestDTO {
  private Integer userId;
  private Float amount;
  private ClientEnum clientId;
}
