/*
 * Stand-in for Tencent COS's service (the COS Android SDK is not served by Maven Central): object
 * requests over HTTP (OkHttp) to the place CosXmlServiceConfig names, each signed with the provider's
 * credentials: header x-cos-security-token carries the session token, Authorization carries the secret
 * id and an HMAC-SHA1 (by the secret key) of "<method>\n<path>". Tags travel as a JSON object at ?tagging.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectTaggingRequest;
import com.tencent.cos.xml.model.object.GetObjectTaggingRequest;
import com.tencent.cos.xml.model.object.GetObjectTaggingResult;
import com.tencent.cos.xml.model.object.PutObjectTaggingRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Tagging travels as JSON here, where COS exchanges it as XML, and requests carry a bare HMAC-SHA1
 * of method and path rather than the COS signature.
 */
public class CosXmlService {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;

    /**
     * The context is neither kept nor used here.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlResult putObjectTagging(PutObjectTaggingRequest request) throws CosXmlClientException, CosXmlServiceException {
        CosXmlResult result = new CosXmlResult();
        execute(newCall("PUT", request, "?tagging", RequestBody.create(new Gson().toJson(request.tags), JSON)), result);
        return result;
    }

    public GetObjectTaggingResult getObjectTagging(GetObjectTaggingRequest request) throws CosXmlClientException, CosXmlServiceException {
        GetObjectTaggingResult result = new GetObjectTaggingResult();
        String body = execute(newCall("GET", request, "?tagging", null), result);
        Map<String, String> tags = new Gson().fromJson(body, new TypeToken<Map<String, String>>() { }.getType());
        tags.forEach((k, v) -> result.tagging.tagSet.tag.add(new GetObjectTaggingResult.Tag(k, v)));
        return result;
    }

    public CosXmlResult deleteObjectTagging(DeleteObjectTaggingRequest request) throws CosXmlClientException, CosXmlServiceException {
        CosXmlResult result = new CosXmlResult();
        execute(newCall("DELETE", request, "?tagging", null), result);
        return result;
    }

    /** A signed request on the object; the caller executes or cancels it. */
    public Call newCall(String method, CosXmlRequest request, String query, RequestBody body) throws CosXmlClientException {
        try {
            QCloudLifecycleCredentials credentials = credentialProvider.getCredentials();
            String url = config.objectUrl(request.bucket, request.cosPath);
            Request.Builder builder = new Request.Builder().url(url + query).method(method, body);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String path = builder.build().url().encodedPath();
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal((method + "\n" + path).getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            // Authorization holds only q-ak and q-signature here; the COS scheme also sends
            // q-sign-algorithm, q-sign-time, q-key-time, q-header-list and q-url-param-list, and
            // signs with a key derived from the key time.
            builder.header("Authorization", "q-ak=" + credentials.getSecretId() + "&q-signature=" + signature);
            builder.header("x-cos-security-token", credentials.getToken());
            return CLIENT.newCall(builder.build());
        } catch (Exception e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, "request not made: " + e, e);
        }
    }

    /** Runs the call, fills the result from the answer and returns the answer's text. */
    public String execute(Call call, CosXmlResult result) throws CosXmlClientException, CosXmlServiceException {
        try (Response response = call.execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new CosXmlServiceException(response.code(), text);
            }
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.headers = response.headers().toMultimap();
            result.accessUrl = call.request().url().newBuilder().query(null).build().toString();
            return text;
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, "no answer: " + e, e);
        }
    }
}
