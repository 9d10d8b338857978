/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file and plays such files back,
 * through one shared instance. start launches a RecordTask that reads the AudioRecord into the
 * shared buffer in a loop. Each chunk goes to the Callback and is appended after a 44-byte header
 * written by fopen; fclose later patches the two size fields. Playback runs playBackFile on a
 * PlayBackTask that streams the file through an AudioTrack, then sends message 8 to mHandler. The
 * volatile flags isRecording, isPlaying, mIsRecordPaused and mIsReStartRecord are how callers on
 * one thread stop or steer loops running on task threads.
 */
package com.zenritec.sdk.lib.audio_recorder.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenritec.sdk.lib.utils.IHDataConvertUtils;
import com.zenritec.sdk.lib.utils.L;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IHAudioRecorder {


    private static String TAG = "IHAudioRecorder";
    private static IHAudioRecorder instance = null;
    private AudioRecord recorder = null;
    private AudioTrack player = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Shared by recording and playback: RecordTask fills it from the recorder and playBackFile
     * fills it from the file, and each init method replaces it.
     */
    private byte[] buffer = null;
    private String path = null;
    /**
     * Set true by RecordTask only after startRecording succeeds; stop and pause clear it, which
     * ends the read loop after its current read.
     */
    public volatile boolean isRecording = false;
    private volatile boolean isPlaying = false;
    public volatile boolean mIsRecordPaused = false;   //判断录音是否是暂停
    public volatile boolean mIsReStartRecord = false; //判断录音是否是重新开始录音
    private Context mContext;

    private static int FREQUENCY = 16000;
    private static int CHANNELS = 1;
    private static int BITS = 16;
    /**
     * Chunk length in milliseconds: 1 × 16000 × 16 × 200 / 1000 / 8 gives 6400 bytes per read
     * unless the platform minimum is larger.
     */
    private static int INTERVAL = 200;
    private static String WAV_TYPE = "wav";
	private boolean bMute;

	/**
	 * Called on the recording thread with the shared buffer, the byte count actually read, and a
	 * volume value; the buffer is overwritten by the next read, so a receiver that keeps the data
	 * must copy it.
	 */
	public interface Callback {
		public void run(byte[] buffer, int length, double volumn);
	}

    private Callback mCallback;
	private Handler mHandler;

	private String mAudioType = WAV_TYPE;   //音频格式类型，默认wav格式

    /**
     * 设置监听器，监听回调
     */
    public void setHandler(Handler h) {
        mHandler = h;
    }


    public static IHAudioRecorder getInstance() {
        return getInstance(null, null);
    }

    public static IHAudioRecorder getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * Lazy singleton without synchronization; context and audioType only take effect on the first
     * call, and later calls return that instance unchanged.
     */
    public static IHAudioRecorder getInstance(Context context, String audioType) {
        if (null == instance) {
            instance = new IHAudioRecorder(context, audioType);
        }
        return instance;
    }

    public PlayBackTask mPlayBackTask;

    private RecordTask mRecordTask;

    /**
     * A null context leaves mContext null, which is later passed to AudioUtil.muteAudioFocus when
     * bMute is set; all failures here are logged and swallowed, so the instance may exist with a
     * null recorder or player.
     */
    private IHAudioRecorder(Context context, String audioType) {
        if (context != null) {
            this.mContext = context;
        }
        try {
			if (!TextUtils.isEmpty(audioType)) {
				mAudioType = audioType;
			}
			if (WAV_TYPE.equals(mAudioType)) {
                initAudioRecorderWav();
				initAudioPlayerWav();
            } else {
                Log.w(TAG, "构造方法不支持视频格式" + mAudioType);
			}

        } catch (Exception e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
        } catch (Throwable e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
		}
    }

    private void initAudioRecorderWav() {
        // Bytes for one INTERVAL of audio; with the defaults this is 6400.
        int bufferBytes = CHANNELS * FREQUENCY * BITS * INTERVAL / 1000 / 8;
        int miniBuffer = AudioRecord.getMinBufferSize(FREQUENCY, CHANNELS > 1 ?
                AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Takes the larger of the platform minimum and the 200 ms size, so a read is never smaller
        // than what AudioRecord requires.
        if (miniBuffer > bufferBytes) {
            buffer = new byte[miniBuffer];
        } else {
            buffer = new byte[bufferBytes];
        }
        // The internal buffer size equals the read buffer length, so one read can drain a full
        // interval.
        this.recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                FREQUENCY, CHANNELS > 1 ? AudioFormat.CHANNEL_IN_STEREO :
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer.length);
    }

    private void initAudioPlayerWav() {
        int bufferBytes = CHANNELS * FREQUENCY * BITS * INTERVAL / 1000 / 8;
        // Sizes the playback buffer from the recorder's input minimum rather than an output
        // minimum; the result is also reassigned to the shared buffer.
        int miniBuffer = AudioRecord.getMinBufferSize(FREQUENCY,
                CHANNELS > 1 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        if (miniBuffer > bufferBytes) {
            buffer = new byte[miniBuffer];
        } else {
            buffer = new byte[bufferBytes];
        }

        // The AudioTrack is built only once; releasePlayer must null it for a later call to
        // rebuild it.
        if (null == player) {
            player = new AudioTrack(
                    AudioManager.STREAM_MUSIC
                    , FREQUENCY
                    , AudioFormat.CHANNEL_OUT_MONO  //单声道
                    , AudioFormat.ENCODING_PCM_16BIT
                    , buffer.length
                    , AudioTrack.MODE_STREAM);
        }
    }

    /**
     * Returns false only when release throws; a null recorder counts as success.
     */
    protected boolean releaseRecorder() {
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
			L.e(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 激活录音器
     */
    protected boolean activeRecorder() {
        // Rebuilds the recorder and the shared buffer for WAV; any other type is refused with
        // false.
        try {
            if (WAV_TYPE.equals(mAudioType)) {
                initAudioRecorderWav();
				return true;
            } else {
                L.w(TAG, "activeRecorder 不支持音频格式" + mAudioType);
                return false;
            }

        } catch (Exception e) {
			L.e(e.getMessage());
            return false;
        }
    }

    protected void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Releases native audio resources and clears the static instance when this object is
     * collected.
     */
    @Override
    protected void finalize() {
        releaseRecorder();
        releasePlayer();
        instance = null;
		Log.e(TAG, "released");
    }

	/**
	 * Only WAV is supported; for any other type it returns at once, leaving the path and callback
	 * unchanged.
	 */
	public void start(String pathName, Callback cb) {
        if (!WAV_TYPE.equals(mAudioType)) {
            L.w(TAG, "start 不支持当前的音频格式" + mAudioType);
			return;
		}
		path = pathName;
		mCallback = cb;

		// Cancels the previous task, but a running read loop exits only when isRecording drops or
		// isCancelled is seen.
		if (mRecordTask != null) {
			mRecordTask.cancel(true);
		}
		mRecordTask = new RecordTask();
        isPlaying = false;
        mIsRecordPaused = false;
        mIsReStartRecord = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
		if (mPlayBackTask != null) {
			mPlayBackTask.cancel(true);
		}
		// Recreates the recorder if release left it null or construction failed.
		if (recorder == null || recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
			releaseRecorder();
			initAudioRecorderWav();
		}
		Log.e(TAG, "start record");
		// Executes on AsyncTask's default serial executor, so this task can start only after
		// earlier tasks on it have finished.
		mRecordTask.execute(pathName);
	}

    /**
     * Clears the flags so the read loop exits; the task's finally block then closes the file and
     * patches the WAV sizes.
     */
    public void stop() {
        isRecording = false;
        mIsReStartRecord = false;
        if (mRecordTask != null) {
            mRecordTask.cancel(false);
        }
        try {
            if (null != recorder) {
                recorder.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
        }
        mCallback = null;
    }

    /**
     * Ends the loop like stop; the task still patches the header sizes and closes the file, and a
     * later restart reopens it and appends.
     */
    public void pause() {
        isRecording = false;
        mIsRecordPaused = true;
        if (mRecordTask != null) {
            mRecordTask.cancel(false);
        }
    }

    /**
     * Starts a new task on the same path; mIsReStartRecord makes that task open the existing file
     * and append after its current end instead of rewriting the header.
     */
    public void restart() {
        mIsRecordPaused = false;
        mIsReStartRecord = true;
        mRecordTask = new RecordTask();
        Log.e(TAG, "restart record");
        mRecordTask.execute(path);
    }


    public void cancel() {
        stop();
    }

    /**
     * WAV files play on a PlayBackTask; other types call playBackFile directly on the caller's
     * thread.
     */
    public void playback(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
        if (WAV_TYPE.equals(mAudioType)) {
            mPlayBackTask = new PlayBackTask();
            Log.e(TAG, "start playback");
            mPlayBackTask.execute(path);
        } else {
            try {
                playBackFile(path);
            } catch (Throwable e) {
                L.e(e.getMessage());
            }

        }
    }

    /**
     * Clears isPlaying so an earlier loop in playBackFile stops, then plays the given path rather
     * than the last recorded one.
     */
    public void playWithPath(String pathName, Handler handler) {
		if (handler != null) {
			mHandler = handler;
		}
		isPlaying = false;

		if (mPlayBackTask != null) {
			mPlayBackTask.cancel(true);
		}
		mPlayBackTask = new PlayBackTask();
		Log.e(TAG, "start playWithPath");
		mPlayBackTask.execute(pathName);
	}

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Clears the flag and cancels the task; the streaming loop sees either at its next
        // iteration and then flushes and stops the track.
        isPlaying = false;
        if (mPlayBackTask != null) {
            mPlayBackTask.cancel(false);
        }
		Log.e(TAG, "stop playback");
	}

    /**
     * Deletes any existing file, creates parent folders, and opens a writer in append mode;
     * returns null if creation or opening fails.
     */
    private FileWriter stringFileOpen(String fileName) {
        FileWriter fos = null;
        File file = new File(fileName);
        File fileParent = null;

        if (file.exists()) {
            file.delete();
        }
        fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        try {
            file.createNewFile();
            fos = new FileWriter(file, true);
        } catch (Exception e) {
			L.e(e.getMessage());
        }
        return fos;
    }

    /**
     * Opens the target for writing from scratch; parent folders are created only when the file did
     * not already exist.
     */
    private RandomAccessFile fopen(String fileName) throws IOException {
        File file = new File(fileName);
        File fileParent = null;

        if (file.exists()) {
            file.delete();
        } else {
            fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
        }

        // Mode "rw" keeps an existing file's bytes but starts writing at offset 0, so the header
        // overwrites the start.
        RandomAccessFile fos = new RandomAccessFile(file, "rw");

        // Writes a 44-byte header: 12 bytes RIFF/size/WAVE, 24 bytes of fmt chunk, 8 bytes of data
        // tag and size; both size fields start at 0.
        if (WAV_TYPE.equals(mAudioType)) {
            fos.writeBytes("RIFF");
            fos.writeInt(0);
            fos.writeBytes("WAVE");
            fos.writeBytes("fmt ");
            // RandomAccessFile writes big-endian, so each numeric field is byte-reversed into the
            // little-endian order WAV requires.
            fos.writeInt(Integer.reverseBytes(16));
            fos.writeShort(Short.reverseBytes((short) 1));
            fos.writeShort(Short.reverseBytes((short) CHANNELS));
            fos.writeInt(Integer.reverseBytes(FREQUENCY));
            // Byte rate 1 × 16000 × 16 / 8 = 32000; the next two fields are block align 2 and 16
            // bits per sample.
            fos.writeInt(Integer.reverseBytes(CHANNELS * FREQUENCY * BITS / 8));
            fos.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
            fos.writeShort(Short.reverseBytes((short) (CHANNELS * BITS)));
            fos.writeBytes("data");
            fos.writeInt(0);
        }

        return fos;
    }


	/**
	 * A write error is logged and rethrown, which ends the record loop.
	 */
	private void fwrite(RandomAccessFile fos, byte[] data, int offset, int length) throws IOException {
        try {
            fos.write(data, offset, length);
        } catch (Exception e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
			throw e;
        }
    }

    private void fwriteString(FileWriter fos, byte[] data, int offset, int length) throws IOException {
        if (data == null) {
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            int[] shortData = IHDataConvertUtils.byteArr2IntArr(data);
            for (int i = 0; i < shortData.length; i++) {
                sb.append(shortData[i]).append(",");
            }
            fos.write(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
        }
    }

    /**
     * Writes the raw signed byte values of the first length bytes as comma-separated text.
     */
    private void fwriteRawBytes(FileWriter fos, byte[] data, int offset, int length) throws IOException {
        if (data == null) {
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < length; i++) {
                sb.append(data[i]).append(",");
            }

            fos.write(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
        }
    }

    /**
     * Fills in the sizes now that the file length is final; a file of 6444 bytes holds 6400 audio
     * bytes, giving 6436 at offset 4 and 6400 at offset 40.
     */
    private void fclose(RandomAccessFile fos) throws IOException {
        if (fos == null) {
            return;
        }
        if (WAV_TYPE.equals(mAudioType)) {
            try {
                fos.seek(4);
                fos.writeInt(Integer.reverseBytes((int) (fos.length() - 8)));
                fos.seek(40);
                fos.writeInt(Integer.reverseBytes((int) (fos.length() - 44)));
            } catch (Exception e) {
                Log.e(TAG, "===>IHAudioRecorder Exception");
				L.e(e.getMessage());
            } finally {
                // Closes the file even when patching fails; for non-WAV types the file is never
                // closed here.
                fos.close();
            }
        } else {
            Log.w(TAG, "fclose 不支持这种格式" + mAudioType);
        }

    }

    public void setbMute(boolean bMute) {
        this.bMute = bMute;
    }

	/**
	 * Runs the capture loop on a background thread; the volatile flags are its only link to stop,
	 * pause and restart.
	 */
	private class RecordTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            RandomAccessFile fos = null;
            try {
                // A fresh recording rewrites the header; a restart appends instead. If path is
                // null and this is no restart, fos stays null and audio goes only to the callback.
                if (path != null && !mIsReStartRecord) {
                    fos = fopen(path);
                } else if (mIsReStartRecord) {
                    File recordFile = new File(path);
                    fos = new RandomAccessFile(recordFile, "rw");
                    fos.seek(fos.length());
                }
                Log.e(TAG, "start record");
                recorder.startRecording();
                isRecording = true;
                Log.e(TAG, " record recording status1 :: " + isRecording);
                // Loops until stop or pause clears isRecording or the task is cancelled; reads
                // returning zero or an error code are skipped.
                while (isRecording && !isCancelled()) {
                    int r = recorder.read(buffer, 0, buffer.length);

                    if (r > 0) {
                        // Rechecks isRecording so no callback fires after stop cleared it
                        // mid-read.
                        if (mCallback != null && isRecording) {
                            mCallback.run(buffer, r, AudioUtil.calculateVolume(buffer));
                        }

                        if (fos != null) {
                            if (WAV_TYPE.equals(mAudioType)) {
                                fwrite(fos, buffer, 0, r);
                            } else {
                                Log.w(TAG, "不支持这种格式 " + mAudioType);
                            }

						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "===>IHAudioRecorder Exception");
				L.e(e.getMessage());
			} finally {
				isRecording = false;
				Log.e(TAG, " record recording status :: " + isRecording);
				try {
					// Stops the device if the loop ended by exception or cancel while it was still
					// recording.
					if (recorder != null && (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED)) {
						recorder.stop();
					}
					Log.e(TAG, "record is stoped");
					// A pause also patches and closes the file; the following restart reopens it.
					if (fos != null) {
						fclose(fos);
					}
				} catch (Exception e) {
					Log.e(TAG, "===>IHAudioRecorder Exception");
					L.e(e.getMessage());
				}
				if (bMute) {
					AudioUtil.muteAudioFocus(mContext, false);
				}
			}

            return null;
        }

    }

	/**
	 * Returns null in every case; message 8 is sent from the finally block whenever the AudioTrack
	 * exists, even when the path is empty or an error occurred.
	 */
	public Void playBackFile(String params) {

        RandomAccessFile fos = null;

        try {

            if (!TextUtils.isEmpty(params)) {
                fos = new RandomAccessFile(params, "r");
                isPlaying = true;
				if (WAV_TYPE.equals(mAudioType)) {
                    // Skips the 44-byte header so only PCM samples reach the track.
                    fos.seek(44);
                    player.play();
					Log.e(TAG, "start playback");

					// Streams one buffer at a time until end of file, until isPlaying is cleared
					// elsewhere or until the task is cancelled.
					while (isPlaying && !(mPlayBackTask != null && mPlayBackTask.isCancelled())) {
						int r = fos.read(buffer, 0, buffer.length);
						if (r == -1) {    //-1 is EOF
							break;
						}
						player.write(buffer, 0, r);
					}
					player.flush();
					player.stop();
                } else {
                    try {
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                        }
                        // The completion listener also sends message 8, separately from the
                        // finally block.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying = false;
                                if (mHandler != null) {
                                    Log.e(TAG, "media player playback task end");
                                    mHandler.sendEmptyMessage(8);
                                }
                            }
                        });
                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                isPlaying = false;
                                return false;
                            }
                        });
                        Log.e(TAG, "===>media player:" + params);
                        Log.e(TAG, "===>media player status1:" + mMediaPlayer.isPlaying());
                        // Reset, set source, prepare and start must run in this order for
                        // MediaPlayer to accept the new file.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(params);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        Log.e(TAG, "===>media player status2:" + mMediaPlayer.isPlaying());
                    } catch (Exception e) {
                        Log.e(TAG, "===>IHAudioRecorder Exception");
						L.e(e.getMessage());
                    }
                }
                // prepare is synchronous and start returns at once, so the flag is cleared here
                // while media playback may still be running.
                isPlaying = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
        } catch (Throwable e) {
            Log.e(TAG, "===>IHAudioRecorder Exception");
			L.e(e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "RandomAccessFile close Exception");
                }
            }
            isPlaying = false;
            if (player != null) {
                player.stop();
                if (null != mHandler) {
                    Log.e(TAG, "playback task end");
                    mHandler.sendEmptyMessage(8);
                    Log.e(TAG, "playback is stop.skegn_stoped");
                } else {
                    Log.e(TAG, "playback is stop.skegn_stoped");
                }
            }
        }
        return null;
    }

    /**
     * Guards against an empty path and a task cancelled before it began, then runs playBackFile on
     * a worker thread.
     */
    public class PlayBackTask extends AsyncTask<String, Integer, Void> {

        private boolean mPlayed;

        @Override
        protected Void doInBackground(String... params) {

            if (TextUtils.isEmpty(params[0])) {
                Log.e(TAG, "play path is null");
                return null;
            }
			if (!isCancelled()) {
				mPlayed = true;
				return playBackFile(params[0]);
			}
			return null;
		}

        /**
         * Stops both players when this is still the current task, so cancellation from start or
         * stopPlay halts audio that is still going.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mPlayBackTask != this) {
                return;
            }
            isPlaying = false;
            if (player != null) {
                player.stop();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            Log.e(TAG, "playback is cancled");
        }

        /**
         * For WAV this sends message 8 only when playBackFile's finally block has not already
         * sent it.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (null != mHandler && WAV_TYPE.equals(mAudioType) && !(mPlayed && player != null)) {    //wav格式录音，使用player播放
                Log.e(TAG, "playback task end");
                mHandler.sendEmptyMessage(8);
            }
        }
    }
}
