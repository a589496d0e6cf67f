/*
 * Response body that pairs the inherited BaseResponseDTO fields with one supply wallet transaction
 * detail.
 */
package com.telrenor.fe.client.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.telrenor.athena.base.dto.BaseResponseDTO;
import com.telrenor.athena.base.dto.SupplyWalletTransactionDetailDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A null detail is left out of the JSON, and equals and hashCode ignore the inherited
 * BaseResponseDTO fields.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class SupplyWalletTransactionResponseDto extends BaseResponseDTO {

    /**
     * Lombok's generated getter and setter expose this as the JSON property
     * supplyWalletTransactionDetailDto.
     */
    SupplyWalletTransactionDetailDto supplyWalletTransactionDetailDto;


}
