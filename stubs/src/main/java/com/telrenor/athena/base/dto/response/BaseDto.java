package com.telrenor.athena.base.dto.response;

/** Stand-in for the transport library's root of all DTOs. */
public class BaseDto {}
