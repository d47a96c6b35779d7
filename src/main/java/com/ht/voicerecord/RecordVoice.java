/*
 * Drives a hold-to-talk voice message. A press starts recording AMR audio into a timestamped .3gp
 * file under the app's data directory while a dialog animates a volume icon; sliding the finger up
 * far enough switches the dialog to its cancel view, and release either deletes the file or sends
 * it to the group through RongSendMessage. actionIsDown must come first, since it creates the
 * dialog, both layouts, the timer and the file path that actionIsMove, actionIsUp and
 * actionIsCancel use. A Timer thread ticks every 150 ms and a Handler carries each tick to the
 * thread that built it.
 */
package com.ht.voicerecord;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ht.chat.entity.MsgEntity;
import com.ht.chat.keyboard.adapter.ChatMsgAdapter;
import com.ht.rong.BaseActivity;
import com.ht.rong.utils.Constants;
import com.ht.rong.utils.RongSendMessage;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecordVoice {
	private Context context;
	private File pathFile;
	private String fileName;
	private String filePath;
	private String voiceFile;
	private AlertDialog dialog;

	/**
	 * Recorder start time in milliseconds; it also names the output file.
	 */
	private long startRecode;
	private long pressTime;
	private float touchY;
	private float moveY;

	private Timer mTimer;

	private ImageView imageView;
	/**
	 * Steps through the volume icons 1 to 8 and wraps back to 0 after 8.
	 */
	private int iconViewTimes = 0;
	/**
	 * Elapsed seconds since the press, rounded up; set only once more than a second has passed.
	 */
	private int timeLength = 0;

	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer = null;

	private ListView mListView;
	private ChatMsgAdapter adapter;
	private RelativeLayout showRecode;
	private RelativeLayout showCancel;

	private List<MsgEntity> mDataArrays;

	public RecordVoice(Context con, ListView listView, ChatMsgAdapter mAdapter,
			List<MsgEntity> mData) {
		this.context = con;
		this.mListView = listView;
		this.adapter = mAdapter;
		this.mDataArrays = mData;
       
	}

	/**
	 * 长按说话按钮按下后处理函数。。。
	 */
	@SuppressLint("SdCardPath")
	public void actionIsDown(MotionEvent event) {
		// 记录点击按钮时的时间
		pressTime = System.currentTimeMillis();
		touchY = event.getY();
		initDialog();
		mShowRecode();
	}
    /**
     * 说话结束后操作
     */
	public void actionIsUp() {
		// The cancel layout is visible only when the finger last sat past the threshold in
		// actionIsMove, so releasing there discards the recording.
		if (showCancel.getVisibility() == View.VISIBLE) {
			closeDialog();
			stopRecording();
			deleteTheVoice();
		} else {
			closeDialog();
			stopRecording();
			try {
				// 这里进行录音的发送操作   
				File file = new File(voiceFile);
				InputStream in = new FileInputStream(file);
				// The press time in milliseconds goes with the voice stream as a string.
				RongSendMessage.sendVoice(((BaseActivity) context), pressTime + "", in, Constants.GROUP_ID, mListView, adapter,
						mDataArrays);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1; the stream is not closed here.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		byte[] buffer = new byte[4096];

		int n = 0;

		while (-1 != (n = input.read(buffer))) {

			output.write(buffer, 0, n);

		}

		return output.toByteArray();

	}


	public void actionIsMove(MotionEvent event) {
		// 此处需要计算手指移动的距离 获得距离所对应的坐标
		moveY = event.getY();
		// View Y grows downward, so a positive difference means the finger moved up; touchY 800
		// and moveY 650 give 150, which is over 100, so the cancel view shows.
		if (touchY - moveY > 100) {
			mShowCancel();
		} else {
			mShowRecode();
		}
	}

	/**
	 * 录音取消后的操作
	 */
	public void actionIsCancel() {
		closeDialog();
		stopRecording();
		deleteTheVoice();
	}

	/**
	 * 录音取消后删除对应的文件
	 */
	private void deleteTheVoice() {
		File file = new File(voiceFile);
		   if(file.exists()){
			   file.delete();
			 }   
		
	}

	/**
	 * 初始化显示对话框
	 */
	@SuppressLint({ "NewApi", "InflateParams", "SdCardPath" })
	private void initDialog() {

		// show() comes first so the dialog's window exists; its size is then set to 400 by 400
		// pixels and the custom layout replaces the default content.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = 400;
		params.height = 400;
		dialog.getWindow().setAttributes(params);
		View view = LayoutInflater.from(context).inflate(
				UZResourcesIDFinder.getResLayoutID("alert_layout"), null);
		dialog.setContentView(view);

		imageView = (ImageView) view.findViewById(UZResourcesIDFinder
				.getResIdID("img"));
		showRecode = (RelativeLayout) view.findViewById(UZResourcesIDFinder
				.getResIdID("showRecord"));
		showCancel = (RelativeLayout) view.findViewById(UZResourcesIDFinder
				.getResIdID("showCancel"));

		// 改变录音图片
		updateIconView();

		// 开始录音
		startRecording();

	}

	/**
	 * 显示正在录音的界面layout
	 */
	private void mShowRecode() {
		showRecode.setVisibility(View.VISIBLE);
		showCancel.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示取消录音的界面layout
	 */
	private void mShowCancel() {
		showCancel.setVisibility(View.VISIBLE);
		showRecode.setVisibility(View.INVISIBLE);
	}

	/**
	 * 取消按钮后关闭dialog
	 */
	private void closeDialog() {
		// Cancelling the timer stops the ticks that would otherwise keep updating the icon after
		// the dialog is gone.
		dialog.dismiss();
		mTimer.cancel();
	}

	/**
	 * 设置图片更改的定时操作
	 */
	@SuppressLint("HandlerLeak")
	public void updateIconView() {
		mTimer = new Timer();

		// Created on the thread calling updateIconView, so icon changes run there even though the
		// TimerTask fires on the Timer's own thread.
		Handler handleProgress = new Handler() {
			public void handleMessage(Message msg) {
				iconViewTimes++;
				switch (iconViewTimes) {
				case 1:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_1"));
					break;
				case 2:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_2"));
					break;
				case 3:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_3"));
					break;
				case 4:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_4"));
					break;
				case 5:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_5"));
					break;
				case 6:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_6"));
					break;
				case 7:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_7"));
					break;
				case 8:
					imageView.setImageResource(UZResourcesIDFinder
							.getResDrawableID("rc_ic_volume_8"));
					break;
				default:
					break;
				}
				if (iconViewTimes == 8) {
					iconViewTimes = 0;
				}
			}
		};

		TimerTask mTimerTask = new TimerTask() {
			public void run() {
				long mTime = System.currentTimeMillis();
				long time = mTime - pressTime;
				// Rounds up to whole seconds: 2300 ms gives 2 + 1 = 3, and 3000 ms gives exactly
				// 3. At or below 1000 ms timeLength keeps its previous value.
				if (time > 1000) {
					if ((time % 1000) == 0) {
						time = time / 1000;
					} else {
						time = (time / 1000) + 1;
					}
					timeLength = (int) time;
				}
				handleProgress.sendEmptyMessage(0);
			}
		};
		// No initial delay and a 150 ms period, so the eight icons cycle every 1.2 seconds.
		mTimer.schedule(mTimerTask, 0, 150);
	}

	/**
	 * 开始录音，这个方法的返回值是 boolean类型的，表示是否成功启动录音
	 * 
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public boolean startRecording() {
		boolean flag = false;
		try {
			// 获取记录开始时的时间
			startRecode = System.currentTimeMillis();
			filePath = "/data/data/" + context.getPackageName() + "/recoding/";
			fileName = startRecode + ".3gp";
			pathFile = new File(filePath);
			voiceFile = filePath + fileName;
			mRecorder = null;
			// 创建录音目录
			if (!pathFile.exists()) {
				// mkdir creates only the recoding directory itself, not any missing parent.
				pathFile.mkdir();
			}

			// Create new recode media
			mRecorder = new MediaRecorder();
			// set audio source
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// set audio Format
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// set path
			mRecorder.setOutputFile(voiceFile);
			// set audio encoder
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// MediaRecorder is configured in order: source, then format, then output file and
			// encoder, before prepare and start; any failure along the way leaves flag false.
			mRecorder.prepare();
			mRecorder.start();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		try {
			if (mRecorder != null) {
				// stop throws if nothing was recorded, for example on a very short press; the
				// recorder is then released in the catch.
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 开始播放录音
	 * 
	 * @param fileName
	 */
	public void startPlaying(String fileName) {
		// A null or empty path, or a player that is still playing, makes the call do nothing, so
		// repeated taps don't start overlapping playback.
		if (fileName == null || fileName.equals("")) {

		} else {
			if (mPlayer != null && mPlayer.isPlaying()) {

			} else {
				// Each call that passes the guards creates a new MediaPlayer and stores it in
				// mPlayer for the next isPlaying check.
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(fileName);
					mPlayer.prepare();
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// 在播放完毕被回调

						}
					});
					mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(MediaPlayer mp,
								int width, int height) {

						}
					});
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mPlayer.start();
						}
					});
				} catch (IOException e) {
				}
			}

		}

	}

}
