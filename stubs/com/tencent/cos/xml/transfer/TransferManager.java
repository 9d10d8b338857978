/*
 * Stand-in for Tencent COS's transfer manager (the COS Android SDK is not served by Maven Central):
 * upload starts sending a file or bytes to an object at once and hands back the running task.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;

public class TransferManager {

    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Uploads the file at srcPath; uploadId (a multipart upload to go on with) is not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(service, bucket, cosPath, new File(srcPath), null).start();
    }

    public COSXMLUploadTask upload(String bucket, String cosPath, byte[] bytes) {
        return new COSXMLUploadTask(service, bucket, cosPath, null, bytes).start();
    }
}
