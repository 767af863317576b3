/*
 * Body of an HTTP POST seen three ways: as a readable stream, as bytes written to an output, and
 * as its content type.
 */
package com.ug.sdk.common.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request body for HttpPost.execute().
 */
public interface IHttpEntity {
    InputStream getContent();

    void writeTo(OutputStream out) throws IOException;

    String getContentType();
}
