/*
 * One open page of the page timing (LogWorkerExecutor): its name and start and end times in ms.
 */
package com.zenritec.sdk.lib.statistics.model;

public class IHPage {
    private String name;
    private long start;
    private long end;

    public IHPage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
