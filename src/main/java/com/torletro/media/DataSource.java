package com.torletro.media;

import java.util.Map;

/**
 * Where a media stream is read from: a path or URL and the headers passed with it. Headers such
 * as "CL-Use-FFmpeg-Extractor" or "CL-Content-Type" tell the extractor how to open the source.
 */
public final class DataSource {
    public final String path;
    public final Map<String, String> headers;

    private DataSource(DataSourceBuilder builder) {
        path = builder.path;
        headers = builder.headers;
    }

    public static final class DataSourceBuilder {
        public final String path;
        public Map<String, String> headers;

        public DataSourceBuilder(String path) {
            this.path = path;
        }

        public DataSourceBuilder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public DataSource build() {
            return new DataSource(this);
        }
    }
}
