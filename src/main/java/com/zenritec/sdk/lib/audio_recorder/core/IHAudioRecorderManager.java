/*
 * Records 16 kHz mono 16-bit PCM from the microphone into a WAV file and plays such files back,
 * all through one shared instance. start launches a RecordTask that reads the AudioRecord in
 * buffer-sized chunks, passes each chunk and its volume to the Callback, and appends it to a file
 * whose 44-byte header is written first and given its lengths when the file is closed. The
 * volatile flags are the only signal between the caller's thread and the background loops: stop
 * and pause clear isRecording, restart reopens the same file to append, and clearing isPlaying
 * ends playback. Playback of WAV streams the bytes after the header through an AudioTrack, while
 * other types go to mMediaPlayer. The recorder reads into buffer; playback has a buffer of its own.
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

import com.zenritec.sdk.lib.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Only one instance is kept in the static field, so every caller shares the same recorder, player,
 * flags and path.
 */
public class IHAudioRecorderManager {
    private Handler mHandler;
    private AudioRecord recorder = null;
    public PlayBackTask mPlayBackTask;
    private RecordTask mRecordTask;
    private AudioTrack player = null;
    private MediaPlayer mMediaPlayer = null;
    private byte[] buffer = null;

    // 采样参数
    private static int FREQUENCY = 16000;
    private static int CHANNELS = 1;
    private static int BITS = 16;
    /**
     * Length in milliseconds of one read chunk, which sets the base buffer size.
     */
    private static int INTERVAL = 200;
    // 状态
    public volatile boolean isRecording = false;
    private volatile boolean isPlaying = false;
    public volatile boolean mIsRecordPaused = false;

    /**
     * When true, RecordTask reopens the existing file and writes after its end instead of deleting
     * it and writing a fresh header.
     */
    public volatile boolean mIsReStartRecord = false;

    private volatile boolean mIsRecordStopRequested = false;

    //回调
    private Callback mCallback;
    private IHRecordStopCallback mRecordStopCallback;
    // 文件路径
    private String path = null;
    private Context mContext;
    private static IHAudioRecorderManager instance;

    //录音时，释放AudioFocus
    private boolean bMute;
    //wav格式
    private static String WAV_TYPE = "wav";
    //录音类型
    private String mAudioType = WAV_TYPE;

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public static IHAudioRecorderManager getInstance() {
        return getInstance(null);
    }


    public static IHAudioRecorderManager getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * 音频输出格式
     *
     * @param context   上下文
     * @param audioType 音频格式，为空时使用wav
     * @return 单例
     */
    public static IHAudioRecorderManager getInstance(Context context, String audioType) {
        // Later calls return the existing instance and ignore their context and audioType, so the
        // format is fixed by the first call.
        if (instance == null) {
            instance = new IHAudioRecorderManager(context, audioType);
        }
        return instance;
    }

    /**
     * Any failure during setup is only logged, which can leave recorder or player null; start
     * rebuilds the recorder when it is missing or uninitialized.
     */
    private IHAudioRecorderManager(Context context, String audioType) {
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
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        } catch (Throwable throwable) {
            L.e(throwable.getMessage());
        }

    }

    //初始化录音默认格式wav
    private void initAudioRecorderWav() {
        // With the defaults this is 1 * 16000 * 16 * 200 / 1000 / 8 = 6400 bytes, i.e. 200 ms of
        // audio, raised to the device minimum when that is larger.
        int bufferSize = CHANNELS * FREQUENCY * BITS * INTERVAL / 1000 / 8;
        int bufSize = AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufSize > bufferSize) {
            bufferSize = bufSize;
        }
        buffer = new byte[bufferSize];
        // The constructor does not throw on a bad configuration but leaves the state
        // uninitialized, which start checks before recording.
        recorder = new AudioRecord(//
                MediaRecorder.AudioSource.DEFAULT,//
                FREQUENCY,//
                AudioFormat.CHANNEL_IN_MONO,//
                AudioFormat.ENCODING_PCM_16BIT,//
                bufferSize);
    }

    //初始化播放默认格式wav
    private void initAudioPlayerWav() {
        int bufferSize = CHANNELS * FREQUENCY * BITS * INTERVAL / 1000 / 8;
        int bufSize = AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufSize > bufferSize) {
            bufferSize = bufSize;
        }
        // Replaces the array created for the recorder with one of the same size, so reads and
        // playback writes use the same length.
        buffer = new byte[bufferSize];

        // 准备播放
        if (null == player) {
            // Created only once; its internal buffer is the same byte length as one read chunk,
            // and it is driven in streaming mode by playBackFile.
            player = new AudioTrack(//
                    AudioManager.STREAM_MUSIC, // 类别,音频流
                    FREQUENCY,// 采样频率
                    AudioFormat.CHANNEL_OUT_MONO, // 输出通道数
                    AudioFormat.ENCODING_PCM_16BIT, // 编码制式
                    buffer.length,
                    AudioTrack.MODE_STREAM // 模式
            );
        }
    }

    /**
     * Returns false only when release throws; a null recorder counts as success.
     */
    protected boolean releaseRecorder() {
        try {
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
            return true;
        } catch (Exception e) {
            L.e(e.getMessage());
            return false;
        }
    }

    protected void releasePlayer() {
        if (null != player) {
            player.release();
            player = null;
        }
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void finalize() {
        releaseRecorder();
        releasePlayer();
        // Clearing the static field lets a later getInstance build a new object.
        instance = null;
    }

    public String getRecordFilePath() {
        return this.path;
    }

    /**
     * 开始录音
     *
     * @param path     文件路径
     * @param callback 录音字节流回调
     */
    public void start(String path, Callback callback) {
        // Non-WAV instances never record, so path and callback stay unchanged.
        if (!WAV_TYPE.equals(mAudioType)) {
            return;
        }
        this.path = path;
        this.mCallback = callback;
        if (this.mRecordTask != null) {
            // cancel(true) makes isCancelled() true, which ends the old task's read loop before
            // the new task starts.
            this.mRecordTask.cancel(true);
        }
        this.mRecordTask = new RecordTask();
        // Clearing isPlaying makes a running playBackFile loop stop after its current chunk.
        this.isPlaying = false;
        this.mIsRecordPaused = false;
        this.mIsRecordStopRequested = false;
        this.mIsReStartRecord = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        if (mPlayBackTask != null) {
            mPlayBackTask.cancel(true);
        }
        // 录音器不存在或未初始化时重新初始化
        if (recorder == null || recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            if (WAV_TYPE.equals(mAudioType)) {
                releaseRecorder();
                initAudioRecorderWav();
            }
        }
        // isRecording becomes true only inside the background task, so right after start it may
        // still read false.
        mRecordTask.execute(path);
    }

    //停止录音
    public void stop(final IHRecordStopCallback recordStopCallback) {
        // After a pause the callback is run here; otherwise RecordTask's cleanup runs it with the
        // file path once its loop has ended.
        mRecordStopCallback = recordStopCallback;
        this.mIsRecordStopRequested = true;
        this.isRecording = false;
        this.mIsReStartRecord = false;
        try {
            if (null != this.recorder) {
                // Failures here are only logged; clearing isRecording above is what ends the loop.
                this.recorder.stop();
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        if (mIsRecordPaused) {
            finishPausedRecord();
        }
    }

    private void finishPausedRecord() {
        mIsRecordPaused = false;
        try {
            if (path != null && new File(path).exists()) {
                closeRandomAccessFile(new RandomAccessFile(path, "rw"));
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        IHRecordStopCallback callback = takeRecordStopCallback();
        if (callback != null) {
            callback.onStopFinish(getRecordFilePath());
        }
    }

    private synchronized IHRecordStopCallback takeRecordStopCallback() {
        IHRecordStopCallback callback = mRecordStopCallback;
        mRecordStopCallback = null;
        return callback;
    }


    //录音暂停
    public void pause() {
        // The task's cleanup sees mIsRecordPaused and closes the file with its header lengths
        // unpatched; they are written when a resumed task later ends without a pause, or by stop.
        this.mIsRecordStopRequested = true;
        this.isRecording = false;
        this.mIsRecordPaused = true;
    }

    //继续录音
    public void restart() {
        mIsRecordPaused = false;
        mIsRecordStopRequested = false;
        // Requires a path from an earlier start; the new task appends to that file rather than
        // overwriting it.
        mIsReStartRecord = true;
        mRecordTask = new RecordTask();
        mRecordTask.execute(path);
    }

    /**
     * 停止录音
     */
    public void cancel() {
        this.stop(null);
    }


    /**
     * 播放录音文件
     *
     * @param handler 播放回调
     */
    public void playback(Handler handler) {
        if (null != handler) {
            this.mHandler = handler;
        }

        // WAV playback runs in a background task, while any other type is played by calling
        // playBackFile on the caller's thread.
        if (WAV_TYPE.equals(mAudioType)) {
            mPlayBackTask = new PlayBackTask();
            mPlayBackTask.execute(path);
        } else {
            try {
                playBackFile(path);
            } catch (Throwable throwable) {
                L.e(throwable.getMessage());
            }
        }

    }

    /**
     * 播放本地录音
     *
     * @param path    文件路径
     * @param handler 回调
     */
    public void playWithPath(String path, Handler handler) {
        if (null != handler) {
            this.mHandler = handler;
        }
        // Clearing the flag ends a playback loop still running before the new task starts.
        this.isPlaying = false;
        if (null != this.mPlayBackTask) {
            mPlayBackTask.cancel(true);
        }

        this.mPlayBackTask = new PlayBackTask();
        this.mPlayBackTask.execute(path);
    }

    public void stopPlay() {
        // The playback loop checks the flag before each chunk, so playback stops within one
        // buffer.
        isPlaying = false;
        if (mPlayBackTask != null) {
            mPlayBackTask.cancel(false);
        }
    }

    /**
     * 打开文件
     *
     * @param path 文件路径
     * @throws IOException 文件打开或写入异常
     */
    private RandomAccessFile openRandomAccessFile(String path) throws IOException {
        RandomAccessFile accessFile;
        File f = new File(path);
        // An old file is deleted so the recording starts empty; the parent directories are created
        // only when the file did not exist.
        if (f.exists()) {
            f.delete();
        } else {
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        accessFile = new RandomAccessFile(f, "rw");

        // RandomAccessFile writes big-endian, so each numeric field is byte-reversed to the
        // little-endian order WAV expects; the fields land at offsets 0 to 43, with the two size
        // fields at 4 and 40.
        if (WAV_TYPE.equals(mAudioType)) {
            // 写入44字节的WAV头，长度字段先填0，结束时更新
            accessFile.writeBytes("RIFF");
            accessFile.writeInt(0);
            accessFile.writeBytes("WAVE");
            accessFile.writeBytes("fmt ");
            // Size of the fmt chunk (16), followed by format code 1 for uncompressed PCM.
            accessFile.writeInt(Integer.reverseBytes(16));
            accessFile.writeShort(Short.reverseBytes((short) 1));
            accessFile.writeShort(Short.reverseBytes((short) CHANNELS));
            accessFile.writeInt(Integer.reverseBytes(FREQUENCY));
            // Byte rate is 1 * 16000 * 16 / 8 = 32000; block align is 2 bytes and bits per sample
            // is 16.
            accessFile.writeInt(Integer.reverseBytes((CHANNELS * FREQUENCY * BITS / 8)));
            accessFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS / 8)));
            accessFile.writeShort(Short.reverseBytes((short) (CHANNELS * BITS)));
            accessFile.writeBytes("data");
            accessFile.writeInt(0);
        }
        return accessFile;
    }

    /**
     * 写文件流到文件
     *
     * @param file     目标文件
     * @param buffer   文件流
     * @param offset   文件流的偏移量
     * @param lenght   文件流的长度
     * @throws IOException IO异常
     */
    private void writeToRandomAccessFile(RandomAccessFile file, byte[] buffer, int offset, int lenght) throws IOException {
        //IO 异常
        try {
            // A failed write is logged and rethrown, which ends the record loop.
            file.write(buffer, offset, lenght);
        } catch (Exception e) {
            L.e(e.getMessage());
            throw e;
        }

    }

    /**
     * 更新头文件，写入长度等
     *
     * @param file 文件
     * @throws IOException 文件写入异常
     */
    private void closeRandomAccessFile(RandomAccessFile file) throws IOException {
        if (WAV_TYPE.equals(mAudioType)) {
            // 音频数据的长度
            try {
                file.seek(4);//第4-7字节以小端顺序表示文件剩余部分的长度
                // For a file of 44 + 32000 bytes this writes 32036 at offset 4 and 32000 at offset
                // 40, the data length after the header.
                file.writeInt(Integer.reverseBytes((int) (file.length() - 8)));
                file.seek(40);//第40-43字节是音频数据的长度
                file.writeInt(Integer.reverseBytes((int) (file.length() - 44)));
            } catch (Exception e) {
                L.e(e.getMessage());
            } finally {
                /*
				 * 关闭文件流.
				 */
                file.close();
            }
        }

    }

    /**
     * 录音任务
     */
    private class RecordTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... params) {
            RandomAccessFile accessFile = null;

            try {
                // With a null path and no restart, no file is opened; audio is still read and sent
                // to the callback but nothing is saved.
                if (path != null && !mIsReStartRecord) {
                    accessFile = openRandomAccessFile(path);
                } else if (mIsReStartRecord) {
                    File f = new File(path);

                    accessFile = new RandomAccessFile(f, "rw");
                    // Seeking to the current length makes the new chunks follow the data written
                    // before the pause.
                    accessFile.seek(accessFile.length());
                }
                // 开始录音
                recorder.startRecording();
                // 当前录音状态
                isRecording = true;
                // 音频数据
                int read = 0;
                // Ends when stop or pause clears isRecording, or when start cancels this task.
                while (isRecording && !mIsRecordStopRequested && !isCancelled()) {
                    // 采样当前数据
                    read = recorder.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        //回调音频流和音量
                        if (mCallback != null && isRecording) {
                            // The callback receives the shared buffer, which the next read
                            // overwrites, so only the first len bytes are valid and only during
                            // the call.
                            mCallback.run(buffer, read, AudioUtil.calculateVolume(buffer));
                        }
                        // 写入音频数据
                        if (accessFile != null && WAV_TYPE.equals(mAudioType)) {
                            writeToRandomAccessFile(accessFile, buffer, 0, read);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(e.getMessage());
            } finally {
                // Runs on every exit, including exceptions, so callers never see a stale recording
                // state.
                isRecording = false;
                try {
                    if (null != recorder) {
                        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                            recorder.stop();
                        }
                    }

                    // 暂停时只关闭文件、不更新头，继续录音时追加写入
                    if (!mIsRecordPaused && accessFile != null) {
                        // Closing here patches the WAV header lengths; a paused recording skips
                        // this so it can be continued.
                        closeRandomAccessFile(accessFile);
                    } else if (accessFile != null) {
                        accessFile.close();
                    }
                } catch (Exception e) {
                    L.e(e.getMessage());
                }

                //录音结束后，恢复音频焦点
                if (bMute) {
                    AudioUtil.muteAudioFocus(mContext, false);
                }

                // Fires at most once per stop, and is cleared so a later task does not run it
                // again; a pause does not set it.
                IHRecordStopCallback callback = takeRecordStopCallback();
                if (callback != null) {
                    callback.onStopFinish(getRecordFilePath());
                }
            }
            return null;
        }
    }

    /**
     * 播放
     */
    public class PlayBackTask extends AsyncTask<String, Integer, Void> {
        private boolean mEndNotified;

        @Override
        protected Void doInBackground(String... params) {
            // An empty path skips playback, but onPostExecute still runs and sends the end
            // message.
            if (TextUtils.isEmpty(params[0])) {
                return null;
            }
            mEndNotified = !isCancelled() && null != player;
            return !isCancelled() ? playBackFile(params[0]) : null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A task replaced by playWithPath must not stop the track the new task plays on.
            if (mPlayBackTask != this) {
                return;
            }
            isPlaying = false;
            if (null != player) {
                player.stop();
            }
            if (null != mMediaPlayer) {
                mMediaPlayer.stop();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // 通知播放结束

            if (mHandler != null && WAV_TYPE.equals(mAudioType) && !mEndNotified) {
                // Message 8 marks the end of playback; it is skipped when playBackFile's cleanup
                // has already sent it.
                mHandler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * 播放文件
     *
     * @param path 文件路径
     */
    public Void playBackFile(String path) {

        RandomAccessFile accessFile = null;

        try {
            if (!TextUtils.isEmpty(path)) {
                accessFile = new RandomAccessFile(path, "r");
                // The loop below runs only while this flag stays true, so stop and playWithPath
                // calls can end it from another thread.
                this.isPlaying = true;
                if (WAV_TYPE.equals(mAudioType)) {
                    // 跳过44字节的WAV头
                    accessFile.seek(44);
                    // 开始播放
                    this.player.play();// 开始播放
                    int cur = 0;
                    // Its own buffer, so a recording running meanwhile keeps the shared one.
                    byte[] playBuffer = new byte[buffer.length];
					/*
					 * 循环读取音频数据并写入播放器.
					 */
                    while (this.isPlaying && !(mPlayBackTask != null && mPlayBackTask.isCancelled()) && ((cur = accessFile.read(playBuffer, 0, playBuffer.length)) != -1)) {
                        // cur is the byte count actually read, so the last partial chunk is
                        // written without stale bytes from the previous read.
                        this.player.write(playBuffer, 0, cur);
                    }

                    this.player.flush();
                    this.player.stop();
                } else {
                    try {
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                        }
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isPlaying = false;
                                if (mHandler != null) {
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
                        // Resetting returns the MediaPlayer to its idle state, which setDataSource
                        // requires.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(path);
                        mMediaPlayer.prepare();
                        // start returns at once; completion is reported later by the listener
                        // above, which clears isPlaying and sends message 8.
                        mMediaPlayer.start();

                    } catch (Exception e) {
                        L.e(e.getMessage());
                    }
                }

                this.isPlaying = false;
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        } catch (Throwable throwable) {
            L.e(throwable.getMessage());
        } finally {
            if (null != accessFile) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    L.e(e.getMessage());
                }
            }
            // Guarantees the flag is false on every exit path, including failures to open the
            // file.
            this.isPlaying = false;
            // 停止播放对象
            if (null != this.player) {
                this.player.stop();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(8);
                }
            }
        }
        return null;
    }


    /**
     * 录音回调
     */
    public interface Callback {
        /**
         * bytes is the shared record buffer, len the number of valid bytes read, and volume the
         * value AudioUtil computes from that buffer.
         */
        void run(byte[] bytes, int len, double volume);
    }
}
