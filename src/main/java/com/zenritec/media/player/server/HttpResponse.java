/*
 * Holds a response as raw header bytes and body bytes, which ClientServer writes in that order.
 * String inputs are encoded as UTF-8, and an exception becomes a status line plus a text body
 * holding its stack trace. HeaderBuilder produces the status line, an optional Content-Type line
 * and the blank line that ends the header block.
 */
package com.zenritec.media.player.server;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

class HttpResponse {

    public byte[] header;
    public byte[] body;

    public HttpResponse(byte[] header) {
        this(header, null);
    }

    public HttpResponse(byte[] header, byte[] body) {
        this.header = header;
        this.body = body;
    }

    public HttpResponse(String header) {
        this(header, null);
    }

    public HttpResponse(String header, String body) {
        this(header == null ? null : header.getBytes(StandardCharsets.UTF_8),
                body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    public HttpResponse(Exception e) {
        this(exceptionToHttpResponseHeader(e), exceptionToHttpResponseBody(e));
    }

    public static String exceptionToHttpResponseHeader(Exception e) {
        // An HttpException supplies only its code and keeps the generic message. Any other
        // exception keeps code 500 but puts its own message in the status line.
        int code = 500;
        String message = "Internal Server Error";
        if (e instanceof HttpException) {
            code = ((HttpException) e).getCode();
        } else if (e != null) {
            message = e.getMessage();
        }
        return new HeaderBuilder(code, message)
                .setContentType("text/html")
                .build();
    }

    public static String exceptionToHttpResponseBody(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Needs a non-null exception. The body is the full printed stack trace.
        e.printStackTrace(pw);
        return sw.toString();
    }

    public static class HeaderBuilder {
        private final int mCode;
        private final String mMessage;
        private String mContentType = "text/html";

        public HeaderBuilder(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        public HeaderBuilder() {
            this(200, "OK");
        }

        public HeaderBuilder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        /**
         * Example: code 404, message "Not Found" and type text/html give "HTTP/1.1 404 Not
         * Found\r\nContent-Type: text/html\r\n\r\n". No Content-Length line is ever added.
         */
        public String build() {
            StringBuilder sb = new StringBuilder()
                    .append("HTTP/1.1 ")
                    .append(mCode)
                    .append(" ")
                    .append(mMessage)
                    .append("\r\n");

            if (mContentType != null) {
                sb.append("Content-Type")
                        .append(": ")
                        .append(mContentType)
                        .append("\r\n");
            }

            sb.append("\r\n");

            return sb.toString();
        }
    }

}
