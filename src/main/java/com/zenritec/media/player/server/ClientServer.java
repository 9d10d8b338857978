/*
 * Base for the per-connection handlers. run asks the subclass for a response to the parsed
 * request, writes the header bytes and then the body bytes to the client's output stream, flushes
 * it and closes it. An HttpException from processRequest becomes an error response. Any other
 * exception is only printed, so the client receives nothing before the stream is closed.
 */
package com.zenritec.media.player.server;

import java.io.OutputStream;

abstract class ClientServer extends Server {

    private final HttpRequest mHttpRequest;

    public ClientServer(HttpRequest httpRequest) {
        mHttpRequest = httpRequest;
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        try {
            outputStream = mHttpRequest.outputStream;
            HttpResponse httpResponse;
            try {
                httpResponse = processRequest(mHttpRequest);
            } catch (HttpException e) {
                httpResponse = new HttpResponse(e);
            }

            if (httpResponse.header != null && httpResponse.header.length > 0) {
                outputStream.write(httpResponse.header);
            }
            if (httpResponse.body != null && httpResponse.body.length > 0) {
                outputStream.write(httpResponse.body);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(outputStream);
        }
    }

    protected abstract HttpResponse processRequest(HttpRequest httpRequest) throws Exception;

}
