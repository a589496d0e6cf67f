/*
 * Answer to a redeem-credit call, with no fields beyond BaseResponseDTO's.
 */
package com.telrenor.fe.base.response;

import com.telrenor.athena.base.dto.BaseResponseDTO;

public class RedeemFuelCreditResponse extends BaseResponseDTO {}
