/*
 * Wraps an HTTP entity whose body is gzip-compressed so that readers get the decompressed stream
 * instead.
 */
package com.wiyun.game.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class GzipHttpEntity extends HttpEntityWrapper {

    public GzipHttpEntity(HttpEntity he) {
        super(he);
    }

    @Override
    public InputStream getContent() throws IOException {
        return new GZIPInputStream(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, because the decompressed size differs from the wrapped
        // entity's.
        return -1;
    }
}
