/*
 * Serves random-access reads of an asset to a media player by first copying the asset's bytes into
 * a temporary file and then reading from that copy. getSize must run before readAt: it returns the
 * descriptor's length and, when that length is positive, makes the copy that readAt seeks into.
 * close releases the descriptor, closes the open copy and deletes the temporary file.
 */
package com.zenritec.media.player.source;

import android.content.res.AssetFileDescriptor;

import com.zenritec.media.player.log.IHMediaLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AssetMediaDataSource implements MediaDataSource{
    private static final String TAG = "AssetMediaDataSource";

    private AssetFileDescriptor mDescriptor;

    /**
     * Name prefix for the temporary copy, built from the descriptor's start offset and length; the
     * fixed "Asset_" start also meets the three-character minimum that File.createTempFile
     * requires.
     */
    private String mTempPrefix = null;
    private File mTempFile = null;
    /**
     * Read-only handle on the copy; it is null until getSize has copied the asset, and null again
     * after close.
     */
    private RandomAccessFile mMediaFile = null;

    public AssetMediaDataSource(AssetFileDescriptor mFileDescriptor) {
        this.mDescriptor = mFileDescriptor;
        mTempPrefix = "Asset_" + mFileDescriptor.getStartOffset() + "_" + mFileDescriptor.getLength() + "_";
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        int readLen = -1;
        // A position past the end yields -1. A position exactly at the end passes this check, and
        // the clamp below turns size into zero.
        if(position > mDescriptor.getLength()) {
            return -1;
        }
        // Trims the request to the bytes left, then to the buffer length. For example, length
        // 1000, position 900 and size 4096 give size 100.
        if(size + position >= mDescriptor.getLength()) {
            size = (int) (mDescriptor.getLength() - position);
            if(size > buffer.length) {
                size = buffer.length;
            }
        }
        // If getSize has not yet created mMediaFile, the seek throws; the catch logs it and -1 is
        // returned, the same value as end of data.
        try {
            mMediaFile.seek(position);
            readLen = mMediaFile.read(buffer, offset, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readLen;
    }


    @Override
    public long getSize() throws IOException {
        long totalLen = mDescriptor.getLength();
        // Copies only once and only for a positive length, so a descriptor reporting zero or a
        // negative unknown length is returned as is, with no copy made.
        if(totalLen > 0 && mMediaFile == null) {
            createMediaFile();
        }
        return totalLen;
    }

    private void createMediaFile() throws IOException {

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // Created outside the try, so a failure to create the temporary file reaches the caller
        // directly.
        mTempFile = File.createTempFile(mTempPrefix,null);
        IHMediaLog.i(TAG, mTempFile.getName());
        try {
            in = new BufferedInputStream(mDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(mTempFile));
            byte[] buffer = new byte[4096];
            int n = 0;
            while ( -1 != (n = in.read(buffer)) ) {
                out.write(buffer, 0, n);
            }
            //设置其退出的时候自动删除
            mTempFile.deleteOnExit();
            // Opened while out may still hold its last buffered bytes; closing out in the finally
            // block flushes them to the file before getSize returns.
            mMediaFile = new RandomAccessFile(mTempFile, "r");
        }catch (Exception e) {
            // IOExceptions remove the partial copy, propagate to the caller and leave mMediaFile
            // null. Any other failure is logged and the partial copy removed, so the next getSize
            // starts the copy over.
            if(e instanceof IOException) {
                deleteTempFile();
                throw (IOException)e;
            } else {
                e.printStackTrace();
                deleteTempFile();
            }
        }finally {
            if(out != null) {
                try {
                    out.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(in != null) {
                try {
                    in.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Each resource is set to null after closing, so a second close skips it; the temporary
        // file is deleted last, after its handle is closed.
        if(mDescriptor != null) {
            try {
                mDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDescriptor = null;
        }

        if(mMediaFile != null) {
            try {
                mMediaFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaFile = null;
        }
        deleteTempFile();
    }

    private void deleteTempFile() {
        try {
            // mTempFile is kept after deletion, so this exists check is what makes repeated calls
            // do nothing.
            if (mTempFile != null && mTempFile.exists()) {
                if (!mTempFile.delete()) {
                    IHMediaLog.e(TAG, "Delete file fail : " + mTempFile.getAbsolutePath());
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
