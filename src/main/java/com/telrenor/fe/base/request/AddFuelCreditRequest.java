/*
 * Request body with Lombok accessors; equals and hashCode compare only these three fields, not
 * those inherited from BaseRequestDTO.
 */
package com.telrenor.fe.base.request;

import com.rivigo.vyom.payment.client.dto.common.enums.ClientEnum;
import com.telrenor.athena.base.dto.BaseRequestDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** Credit to add to a user's fuel wallet. */
@Data
@EqualsAndHashCode(callSuper = false)
public class AddFuelCreditRequest extends BaseRequestDTO {
  private Integer userId;
  private Float amount;
  private ClientEnum clientId;
}
