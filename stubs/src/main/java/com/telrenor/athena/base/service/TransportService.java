/*
 * Sends each call through one RestTemplate with the given headers and query parameters, and turns
 * any RuntimeException, a non-2xx answer included, into TransportException. Registering a service
 * only puts its URL into that error's message; each call uses the URL it is given.
 */
package com.telrenor.athena.base.service;

import com.telrenor.athena.base.exception.TransportException;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Stand-in for the transport library's TransportService: plain HTTP through a RestTemplate, where
 * every failed call, a non-2xx answer included, becomes TransportException.
 */
@Service
public class TransportService {

  private final RestTemplate restTemplate = new RestTemplate();
  /** Service name to the URL or name it was registered with; unregistered names work as well. */
  private final Map<String, String> services = new ConcurrentHashMap<>();

  public void registerService(String url, String serviceName) {
    services.put(serviceName, url);
  }

  public <T> T executeGet(
      Class<T> classType,
      String url,
      Map<String, String> queryParams,
      Map<String, String> headers,
      String serviceName)
      throws TransportException {
    return execute(url, queryParams, HttpMethod.GET, null, headers, classType, serviceName);
  }

  public <T> T executePost(
      String url, Object body, Map<String, String> headers, Class<T> classType, String serviceName)
      throws TransportException {
    return execute(url, Collections.emptyMap(), HttpMethod.POST, body, headers, classType, serviceName);
  }

  private <T> T execute(
      String url,
      Map<String, String> queryParams,
      HttpMethod method,
      Object body,
      Map<String, String> headers,
      Class<T> classType,
      String serviceName)
      throws TransportException {
    HttpHeaders httpHeaders = new HttpHeaders();
    if (headers != null) {
      headers.forEach(httpHeaders::add);
    }
    try {
      UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(url);
      queryParams.forEach(builder::queryParam);
      return restTemplate
          .exchange(builder.build().encode().toUri(), method, new HttpEntity<>(body, httpHeaders), classType)
          .getBody();
    } catch (RuntimeException e) {
      throw new TransportException(
          String.format("%s %s of service [%s] failed: %s",
              method, url, services.getOrDefault(serviceName, serviceName), e.getMessage()),
          e);
    }
  }
}
