package com.zenritec.sdk.lib.router;

public final class R {

    private R() {

    }
}
