/*
 * Holds the response of a Google in-app billing request: BaseResult plus a nested Result with a
 * proration mode and two payload strings. Its snake_case accessors match the field names.
 */
package com.zenritec.library.accountsdk.google.bean;

import com.zenritec.sdk.lib.account.model.BaseResult;

public class GoogleIABBean extends BaseResult {

    /**
     * Stays null until setResult is called.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {

        /**
         * Defaults to 4 unless a setter overrides it.
         */
        private int proration_mode = 4;
        private String compact_payload;
        private String developer_payload;

        public int getProration_mode() {
            return proration_mode;
        }

        public void setProration_mode(int proration_mode) {
            this.proration_mode = proration_mode;
        }

        public String getCompact_payload() {
            return compact_payload;
        }

        public void setCompact_payload(String compact_payload) {
            this.compact_payload = compact_payload;
        }

        public void setDeveloper_payload(String developer_payload) {
            this.developer_payload = developer_payload;
        }

        public String getDeveloper_payload() {
            return developer_payload;
        }
    }
}
