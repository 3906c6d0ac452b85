package com.brimerio.ghy.vhc.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音：通过MediaRecorder从麦克风录到原始文件，结束时写出供上传的mp3路径文件。
 * MediaRecorder没有MP3编码器，写出的是AAC(ADTS)音频流，沿用调用方的mp3文件名，MediaPlayer可直接播放。
 */
public class AudioRecorder2Mp3Util {

    /** cleanFile的标志：删除原始录音文件 */
    public static final int RAW = 0x0001;

    private Context mContext;
    private String rawPath;
    private String mp3Path;
    private MediaRecorder mRecorder;

    public AudioRecorder2Mp3Util(Context context) {
        this.mContext = context;
    }

    public void setPath(String rawPath, String mp3Path) {
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /**
     * 开始录音，成功返回true
     */
    public boolean startRecording() {
        // A second start while a recording is running returns false and leaves the running
        // recorder untouched.
        if (mRecorder != null) {
            return false;
        }
        // The recorder cannot create its output file unless the parent directory already exists.
        new File(rawPath).getParentFile().mkdirs();
        // The Context constructor exists only from API 31; older versions must use the no-argument
        // one.
        mRecorder = Build.VERSION.SDK_INT >= 31 ? new MediaRecorder(mContext) : new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare, then start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(rawPath);
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The recorder is released and set to null on failure so that a later startRecording
            // call is allowed.
            mRecorder.release();
            mRecorder = null;
            return false;
        }
    }

    /**
     * 停止录音并写出mp3路径的文件，成功返回true
     */
    public boolean stopRecordingAndConvertFile() {
        if (mRecorder == null) {
            return false;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时stop会失败，此时没有可用的录音
            e.printStackTrace();
            return false;
        } finally {
            // This runs whether stop succeeds or fails, so the recorder is always freed and a new
            // recording can start.
            mRecorder.release();
            mRecorder = null;
        }
        File raw = new File(rawPath);
        if (!raw.exists()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(raw);
            OutputStream out = new FileOutputStream(mp3Path);
            byte[] buffer = new byte[8192];
            int len;
            // The raw bytes are copied unchanged; no transcoding happens here.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 按标志删除文件：RAW删除原始录音文件
     */
    public void cleanFile(int cleanFlag) {
        // Only the RAW bit is checked and other bits are ignored; nothing is deleted before
        // setPath is called.
        if ((cleanFlag & RAW) != 0 && rawPath != null) {
            new File(rawPath).delete();
        }
    }
}
