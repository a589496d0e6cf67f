package com.telrenor.fastag.client.dto.response;

import com.telrenor.athena.base.dto.BaseResponseDTO;

/** Stand-in for the FASTag library's answer to a recharge. */
public class RechargeResponse extends BaseResponseDTO {}
