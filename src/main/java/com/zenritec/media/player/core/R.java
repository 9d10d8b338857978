package com.zenritec.media.player.core;

public final class R {

    private R() {
    }
}
