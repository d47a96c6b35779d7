/*
 * Wraps the iFlytek SpeechRecognizer for dictation. The constructor registers the app id with
 * SpeechUtility, creates the recognizer and sets a cloud engine, UTF-8 text and WAV recording to
 * LoadPath. startListening clears the text buffer and starts a session; each result is parsed with
 * JsonParser and appended, and the last one sends the whole text to the listener's Success, while
 * init and recognizer errors go to Error. setMessageListener is needed before startListening,
 * since the callbacks and startListening call the listener with no null check.
 */
package com.ht.xunfei.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

/**
 * 语音听写服务
 */

public class TraslateService {

    /**
     * Recording path under the external storage root; XunFeiModule also sends it with each success
     * result.
     */
    public static final String LoadPath = Environment.getExternalStorageDirectory() + "/wi/asr.wav";

    /**
     * 语音识别器
     */
    private SpeechRecognizer speechRecognizer;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Collects parsed text for one session; startListening replaces it.
     */
    private StringBuffer resultString;

    private MessageListener messageListener;


    /**
     * 初始化监听器
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Any nonzero init code is reported as an error.
            if (code != 0) {
                messageListener.Error("语音听写未配置appid");
            }
        }
    };

    /**
     * 识别听写监听.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (null != results) {
                String text = JsonParser.parseGrammarResult(results.getResultString());
                resultString.append(text);
            }
            // Only the last result calls Success, carrying all text appended during the session.
            if (isLast) {
                messageListener.Success(resultString.toString());
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.d("结束说话", "结束说话");
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d("开始说话", "开始说话");
        }

        @Override
        public void onError(SpeechError speechError) {
            // Errors without a message are not reported.
            if (speechError != null) {
                if (speechError.getMessage() != null) {
                    messageListener.Error(speechError.getMessage());
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    public TraslateService(Context context,String appId) {
        this.context = context;
        StringBuffer param = new StringBuffer();
        // The parameter string has the form "appid=" followed by the id.
        param.append("appid="+appId);
        SpeechUtility.createUtility(context, param.toString());
        speechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
        setValue();
    }

    /**
     * 开始语音识别
     */
    public void startListening() {
        // A new buffer per session keeps earlier text out of this result.
        resultString = new StringBuffer();
        int ret = speechRecognizer.startListening(mRecognizerListener);
        // A nonzero return code means the session did not start.
        if (ret != 0) {
            messageListener.Error("语音听写实例化失败");
        }

    }

    public void stopListening(){
        // Stops only while a session is listening.
        if (speechRecognizer!=null&&speechRecognizer.isListening()){
            speechRecognizer.stopListening();
        }
    }

    /**
     * 取消并销毁语音识别
     */
    public void cancelSpeech() {
        // The recognizer is destroyed but the field keeps it; XunFeiModule drops this service
        // afterwards and later starts create a new one.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
    }

    /**
     * 参数设置
     */
    private void setValue() {
        speechRecognizer.setParameter("text_encoding", "utf-8");
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("audio_format", "wav");
        // 音频保存路径
        speechRecognizer.setParameter("asr_audio_path", LoadPath);
    }

    /**
     * 监听处理
     */
    public interface MessageListener {
        void Error(String message);

        void Success(String message);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
