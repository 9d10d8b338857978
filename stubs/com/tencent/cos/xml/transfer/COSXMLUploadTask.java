/*
 * Stand-in for Tencent COS's upload task (the COS Android SDK is not served by Maven Central): on its
 * own thread it PUTs the file or bytes to the object, reporting progress and states; the outcome waits
 * for a result listener when none is set yet. pause and cancel stop the request; resume sends it anew.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Every upload here is a single PUT of the whole body, where the COS transfer manager splits large
 * files into a multipart upload, so a pause here keeps none of what was already sent.
 */
public class COSXMLUploadTask extends COSXMLTask {

    /**
     * This result adds no eTag field; the SDK's upload result carries one besides the base status,
     * headers and URL.
     */
    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final CosXmlService service;
    private final CosXmlRequest request;
    private final File file;
    private final byte[] bytes;
    private volatile Call call;
    private Consumer<CosXmlResultListener> outcome;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, File file, byte[] bytes) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.file = file;
        this.bytes = bytes;
    }

    COSXMLUploadTask start() {
        Thread thread = new Thread(this::send, "cos-upload");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void send() {
        synchronized (this) {
            if (state != TransferState.WAITING && state != TransferState.RESUMED_WAITING) {
                return;
            }
            setState(TransferState.IN_PROGRESS);
        }
        long total = file != null ? file.length() : bytes.length;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(bytes)) {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        CosXmlProgressListener listener = progressListener;
                        if (listener != null) {
                            listener.onProgress(sent, total);
                        }
                    }
                }
            }
        };
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        try {
            call = service.newCall("PUT", request, "", body);
            if (state == TransferState.IN_PROGRESS) {
                service.execute(call, result);
                finish(TransferState.COMPLETED, l -> l.onSuccess(request, result));
            }
        } catch (CosXmlClientException e) {
            if (state == TransferState.IN_PROGRESS) {
                finish(TransferState.FAILED, l -> l.onFail(request, e, null));
            }
        } catch (CosXmlServiceException e) {
            finish(TransferState.FAILED, l -> l.onFail(request, null, e));
        }
    }

    private synchronized void finish(TransferState newState, Consumer<CosXmlResultListener> outcome) {
        setState(newState);
        this.outcome = outcome;
        deliver();
    }

    private synchronized void deliver() {
        CosXmlResultListener listener = resultListener;
        if (outcome != null && listener != null) {
            Consumer<CosXmlResultListener> o = outcome;
            outcome = null;
            o.accept(listener);
        }
    }

    @Override
    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        super.setCosXmlResultListener(listener);
        deliver();
    }

    @Override
    public synchronized void pause() {
        if (state == TransferState.WAITING || state == TransferState.IN_PROGRESS) {
            setState(TransferState.PAUSED);
            stopCall();
        }
    }

    /**
     * Unlike the SDK, which goes on from the parts already uploaded, resume re-reads the file from
     * its first byte, so progress counts up from zero again.
     */
    @Override
    public synchronized void resume() {
        if (state == TransferState.PAUSED) {
            setState(TransferState.RESUMED_WAITING);
            start();
        }
    }

    @Override
    public synchronized void cancel() {
        if (state != TransferState.COMPLETED && state != TransferState.FAILED) {
            setState(TransferState.CANCELED);
            stopCall();
        }
    }

    private void stopCall() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
