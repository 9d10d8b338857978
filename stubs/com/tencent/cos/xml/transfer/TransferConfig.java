/*
 * Stand-in for Tencent COS's transfer settings (the COS Android SDK is not served by Maven Central): the
 * code only builds the default one; every upload is a single PUT.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
