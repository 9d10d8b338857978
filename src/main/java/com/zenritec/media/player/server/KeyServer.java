/*
 * Answers /key requests. PlayerCipher turns the key query value into a key and an IV, and only the
 * 16 key bytes go back as an octet-stream body. The IV reaches the player through the key line
 * that RedirectServer writes into the playlist.
 */
package com.zenritec.media.player.server;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

class KeyServer extends ClientServer {

    private static final String TAG = "KeyServer";

    public KeyServer(HttpRequest httpRequest) {
        super(httpRequest);
    }

    @Override
    protected HttpResponse processRequest(HttpRequest httpRequest) throws Exception {
        String url = Uri.parse(httpRequest.url).getQueryParameter("key");
        byte[][] keyAndIV = PlayerCipher.generateKeyAndIV(url);
        if (keyAndIV == null || keyAndIV.length != 2) {
            throw new HttpException("Generate Key and IV error");
        }
        String header = new HttpResponse.HeaderBuilder()
                .setContentType("application/octet-stream")
                .build();
        return new HttpResponse(header.getBytes(StandardCharsets.UTF_8), keyAndIV[0]);
    }

}
