/*
 * Reads and writes application/x-protobuf bodies with protostuff schemas derived from each class
 * at run time, and claims support for every class.
 */
package com.telrenor.athena.base.http;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;
import io.protostuff.runtime.RuntimeSchema;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;

/**
 * Stand-in for the transport library's converter of application/x-protobuf bodies, done by
 * protostuff with schemas derived from the classes at run time.
 */
public class ProtostuffHttpMessageConverter extends AbstractHttpMessageConverter<Object> {

  public ProtostuffHttpMessageConverter() {
    super(new MediaType("application", "x-protobuf"));
  }

  @Override
  protected boolean supports(Class<?> clazz) {
    return true;
  }

  @Override
  protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
    return read(RuntimeSchema.getSchema(clazz), inputMessage);
  }

  private static <T> T read(Schema<T> schema, HttpInputMessage inputMessage) throws IOException {
    T message = schema.newMessage();
    ProtostuffIOUtil.mergeFrom(inputMessage.getBody(), message, schema);
    return message;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws IOException {
    Schema<Object> schema = (Schema<Object>) RuntimeSchema.getSchema(object.getClass());
    ProtostuffIOUtil.writeTo(outputMessage.getBody(), object, schema, LinkedBuffer.allocate());
  }
}
