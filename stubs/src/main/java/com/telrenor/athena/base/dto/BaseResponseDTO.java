package com.telrenor.athena.base.dto;

import lombok.Data;

/** Stand-in for the transport library's base of responses: the code is zero on success. */
@Data
public class BaseResponseDTO {
  private int code;
}
