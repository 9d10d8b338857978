/*
 * One download as the download API reports it: URL, target path and file name, status, bytes, speed,
 * priority level and front flag. Serializable: the task map is saved whole (UserDownloadTasks).
 */
package com.zenritec.sdk.lib.download.core;

import java.io.Serializable;

/**
 * The fields are package-private and several have setters but no getters, so id, speed,
 * totalBytes, downloadBytes and tag are read only by code in this package through the fields.
 * Until a setter runs, status is null and level and id are 0.
 */
public class IHDownloadTask implements Serializable {
    long downloadBytes;
    String url;
    String fileName;
    boolean isWifiRequried;
    boolean isFront;
    /**
     * This starts true, so a new task counts as having free space until setSpaceFree(false) is
     * called.
     */
    boolean isSpaceFree = true;
    String downloadPath;
    IHDownloadStatus status;
    int level;
    /**
     * The task is serialized whole, so tag must be null or Serializable at that point, or Java
     * serialization throws NotSerializableException.
     */
    Object tag;
    long totalBytes;
    int id;
    float speed;

    public IHDownloadStatus getStatus() { return status; }

    public void setStatus(IHDownloadStatus status) { this.status = status; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public boolean isFront() { return isFront; }

    public void setFront(boolean front) { isFront = front; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    public boolean isWifiRequried() { return isWifiRequried; }

    public void setWifiRequried(boolean wifiRequried) { isWifiRequried = wifiRequried; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getDownloadPath() { return downloadPath; }

    public void setDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }

    public void setId(int id) { this.id = id; }

    public void setSpeed(float speed) { this.speed = speed; }

    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }

    public void setDownloadBytes(long downloadBytes) { this.downloadBytes = downloadBytes; }

    /**
     * The value is stored as given, with no copy and no type check.
     */
    public void setTag(Object tag) { this.tag = tag; }

    public boolean isSpaceFree() { return isSpaceFree; }

    public void setSpaceFree(boolean spaceFree) { isSpaceFree = spaceFree; }
}
