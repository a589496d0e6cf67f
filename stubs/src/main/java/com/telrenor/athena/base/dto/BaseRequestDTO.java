package com.telrenor.athena.base.dto;

import com.telrenor.athena.base.dto.response.BaseDto;

/** Stand-in for the transport library's base of request bodies. */
public class BaseRequestDTO extends BaseDto {}
