/*
 * Result codes to text in the SDK's language, and request exceptions to the network layer's fail message.
 */
package com.zenritec.sdk.lib.network.core;

import static org.junit.Assert.assertEquals;

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage;
import com.zenritec.sdk.lib.network.core.factory.ZenriTecNetExceptionParser;
import com.zenritec.sdk.lib.utils.IHCoreConfig;
import com.zenritec.sdk.lib.utils.language.IHLanguageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ZenriTecHttpErrorCodeTest {

    /**
     * The language is switched inside try and reset to CN in finally, so the getErrorMsg checks
     * after the block run with CN active.
     */
    @Test
    public void codesGiveTextInTheSdkLanguage() {
        try {
            IHCoreConfig.INSTANCE.setLanguage(IHLanguageType.EN);
            // Code 103 maps to the signature error text in both languages; the token and seq codes
            // are checked one per language.
            assertEquals("Signature error", ZenriTecHttpErrorCode.getErrorMsg(103));
            assertEquals("Invalid token, please log in again", ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.IHERROR_WRONG_TOKEN));
            IHCoreConfig.INSTANCE.setLanguage(IHLanguageType.CN);
            assertEquals("签名错误", ZenriTecHttpErrorCode.getErrorMsg(103));
            assertEquals("seq校验错误", ZenriTecHttpErrorCode.getErrorMsg(ZenriTecHttpErrorCode.NETERROR_SEQ_VERIFY_ERROR));
        } finally {
            IHCoreConfig.INSTANCE.setLanguage(IHLanguageType.CN);
        }
        // For a code with no text of its own, a reason supplied by the caller is returned as is;
        // with no reason the result is "unknown error".
        assertEquals("the caller's reason", ZenriTecHttpErrorCode.getErrorMsg(999, "the caller's reason"));
        assertEquals("unknown error", ZenriTecHttpErrorCode.getErrorMsg(999));
    }

    @Test
    public void exceptionsBecomeFailMessages() {
        IHCoreConfig.INSTANCE.setLanguage(IHLanguageType.EN);
        try {
            // Each case traces an exception to its code and text: an unknown host gives -990
            // "unknown error", an IOException caused by a socket timeout gives -999 with the
            // network-error text, and any other exception gives -1 with its own message, or
            // "Unknown error" if it has none.
            assertFail(-990, "unknown error", new UnknownHostException("api.vendor.example"));
            assertFail(-999, "Network error, please try again", new IOException("read", new SocketTimeoutException()));
            assertFail(-1, "disk gone", new IllegalStateException("disk gone"));
            assertFail(-1, "Unknown error", new IllegalStateException());
            // For a Retrofit HttpException the HTTP status becomes the code and the response's
            // message becomes the text; Response.error gives its response the message
            // "Response.error()".
            assertFail(404, "Response.error()", new HttpException(Response.error(404, ResponseBody.create(null, ""))));
        } finally {
            IHCoreConfig.INSTANCE.setLanguage(IHLanguageType.CN);
        }
    }

    /**
     * Besides code and message, every parsed fail message must keep the exception's localized
     * message as its source.
     */
    private static void assertFail(int code, String message, Throwable e) {
        ZenriTecFailMessage fail = ZenriTecNetExceptionParser.parseException(e);
        assertEquals(code, fail.getCode());
        assertEquals(message, fail.getMessage());
        assertEquals(e.getLocalizedMessage(), fail.getExceptionSource());
    }
}
