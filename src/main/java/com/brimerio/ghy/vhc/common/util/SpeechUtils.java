package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 描述：语音播报（系统 TextToSpeech，中文）
 */
public class SpeechUtils implements TextToSpeech.OnInitListener {

    private static SpeechUtils instance;
    private final TextToSpeech textToSpeech;
    private boolean ready = false;
    // 引擎初始化完成前要播报的文字，初始化成功后播出
    private String pending;

    private SpeechUtils(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized SpeechUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechUtils(context);
        }
        return instance;
    }

    @Override
    public synchronized void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
            ready = true;
            if (pending != null) {
                textToSpeech.speak(pending, TextToSpeech.QUEUE_FLUSH, null, null);
                pending = null;
            }
        }
    }

    public synchronized void speak(String text) {
        if (ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            pending = text;
        }
    }
}
