/*
 * Holds a string as bytes in a chosen charset and serves them as a request body, either written to
 * an OutputStream or read from a fresh InputStream, together with a matching Content-Type value.
 */
package com.ug.sdk.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringEntity implements IHttpEntity {
    private byte[] content;
    private String contentType;

    public StringEntity(String content) throws UnsupportedEncodingException {
        this(content, "UTF-8");
    }

    public StringEntity(String content, String charset) throws UnsupportedEncodingException {
        this(content,"text/plain", charset);
    }

    public StringEntity(String content, String mimeType, String charset) throws UnsupportedEncodingException {
        if (content == null) {
            throw new IllegalArgumentException("content may not be null");
        }
        this.content = content.getBytes(charset);
        // For example, new StringEntity("hi") yields "text/plain; charset=UTF-8"; a null mimeType
        // falls back to text/plain.
        contentType = (mimeType == null ? "text/plain" : mimeType) + "; charset=" + (charset == null ? "UTF-8" : charset);
    }

    @Override
    public InputStream getContent() {
        // Returns a new stream on each call, so the body can be read more than once.
        return new ByteArrayInputStream(content);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        out.flush();
    }

    @Override
    public String toString() {
        try {
            // Always decodes as UTF-8, whatever charset encoded the bytes.
            return new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
