/*
 * Handler for every path the dispatcher doesn't route. It always answers with a 404 status line
 * and no body.
 */
package com.zenritec.media.player.server;

class NotFoundServer extends ClientServer {

    public NotFoundServer(HttpRequest httpRequest) {
        super(httpRequest);
    }

    @Override
    protected HttpResponse processRequest(HttpRequest httpRequest) throws Exception {
        String header = new HttpResponse.HeaderBuilder(404, "Not Found")
                .setContentType("text/html")
                .build();

        return new HttpResponse(header);
    }
}
