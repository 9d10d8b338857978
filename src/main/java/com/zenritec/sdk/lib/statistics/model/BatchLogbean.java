/*
 * One stored statistics row as DBLogDataManager reads it back: row id, event id and its key=value& content.
 */
package com.zenritec.sdk.lib.statistics.model;

public class BatchLogbean {
    private final String id;
    private final String eventId;
    private final String content;

    public BatchLogbean(String id, String eventId, String content) {
        this.id = id;
        this.eventId = eventId;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public String getContent() {
        return content;
    }
}
