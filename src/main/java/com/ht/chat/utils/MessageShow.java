/*
 * Fills one chat bubble from a Rong message and, for voice clips, plays them with an animated icon
 * and a seconds counter. Each constructor prepares the fields of one kind: the short one for
 * showTextMessage, the one with isUploadSuccess for showImageMessage, and the one with voice views
 * and type for showVoiceMessage; another show method on such an instance finds the fields it needs
 * null or false. A voice tap resets the previously playing row found by tag in the ListView, then
 * startPlayRecord builds a MediaPlayer whose prepared callback starts two Timers; their Handlers
 * change the icon every 150 ms and the counter every second, and completion cancels both.
 */
package com.ht.chat.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ht.chat.ChatActivity;
import com.ht.chat.uploadingimg.ProcessImageView;
import com.ht.imageload.asynctask.LoadChatImageAsynctask;
import com.ht.rong.BaseActivity;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MessageShow {
	private TextView contentText;
	public TextView sendTime;
	private ImageView contentImage;
	private ListView listView;
	private LinearLayout linerVoice;
	private Message entity;
	private Context context;
	private boolean isUploadSuccess;
	private ImageView contentVoice;
	private TextView voiceLenth;
	/**
	 * Drives the three-frame icon animation; created in initUiImg and cancelled on completion or
	 * reset.
	 */
	private Timer mTimerUpDateImg;  
	/**
	 * Drives the per-second counter; created in initUiS and cancelled with the icon timer.
	 */
	private Timer mTimerUpDateS;  
	/**
	 * Current animation frame, cycling 1 to 3 and back to 0; sViewTimes is the count of seconds
	 * shown in the label.
	 */
	private int iconViewTimes = 0;  
	private int sViewTimes = 0;   
	/**
	 * Wall-clock start of playback, from which initUiImg derives timeLength.
	 */
	private long playStartTime;
	private int timeLength = 0;
	private MediaPlayer mPlayer = null; //声音对象 
	/**
	 * Tags of the voice views that last started playing, used to find and reset them on the next
	 * tap; cleared to null on completion.
	 */
	private String playingImageViewTag = null;
	private String playingTextViewTag = null;
	/**
	 * Duration of the clip this instance last started; resetPlayRecord writes it back into the
	 * label.
	 */
	private int voiceLong = 0;
	// 1: received voice message, 2: sent voice message
	private int voiceType = 0;
	
	
	/**
	 * Image constructor: isUploadSuccess decides between loading the thumbnail and showing the
	 * failure picture.
	 */
	public MessageShow(ListView listView,TextView contentText , ImageView contentImage , LinearLayout linerVoice, Message entity, Context context,boolean isUploadSuccess)
	{
		this.listView = listView;
		this.contentText = contentText;
		this.contentImage = contentImage;
		this.linerVoice = linerVoice;
		this.entity = entity;
		this.context = context;
		this.isUploadSuccess = isUploadSuccess;
	}
	
	/**
	 * Text constructor; listView stays null and isUploadSuccess false.
	 */
	public MessageShow(TextView contentText , ImageView contentImage , LinearLayout linerVoice, Message entity, Context context)
	{
		this.contentText = contentText;
		this.contentImage = contentImage;
		this.linerVoice = linerVoice;
		this.entity = entity;
		this.context = context;
	}
	
	/**
	 * Voice constructor; the playing tags seed this instance's record of what played before.
	 */
	public MessageShow(ListView listView, String playingImageViewTag, String playingTextViewTag,TextView contentText , ImageView contentImage , LinearLayout linerVoice,ImageView contentVoice,TextView voiceLenth, Message entity, Context context,int voiceType)
	{
		this.listView = listView;
		this.playingImageViewTag = playingImageViewTag;
		this.playingTextViewTag = playingTextViewTag;
		this.contentText = contentText;
		this.contentImage = contentImage;
		this.linerVoice = linerVoice;
		this.contentVoice = contentVoice;
		this.voiceLenth = voiceLenth;
		this.entity = entity;
		this.context = context;
		this.voiceType = voiceType;
	}
	
	
	public void showTextMessage()
	{
		TextMessage textMessage= (TextMessage) entity.getContent();
		// The text goes through FaceConversionUtil, which returns the SpannableString that is
		// displayed.
		SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, textMessage.getContent());
		contentText.setText(spannableString);
		contentText.setTag(String.valueOf(entity.getReceivedTime()));
		contentImage.setVisibility(View.GONE);
		linerVoice.setVisibility(View.GONE);
		contentText.setVisibility(View.VISIBLE);		
	}
	
	public void showImageMessage()
	{
		final ImageMessage imageMessage= (ImageMessage) entity.getContent();
		contentText.setVisibility(View.GONE);
		linerVoice.setVisibility(View.GONE);
		contentImage.setVisibility(View.VISIBLE);
		// With no thumbnail Uri nothing is loaded and no click handler is set, so the view keeps
		// whatever image it already had.
		if (imageMessage.getThumUri()!=null) {
			LoadChatImageAsynctask cmAsynctask;
			// A non-empty tag already on the view, such as the upload tag set by sendPicLoading,
			// is kept and passed to the loader; otherwise a key from sent time and sender id is
			// set, so loader and view share one tag.
			if (contentImage.getTag()!=null&&!contentImage.getTag().equals("")) {
				cmAsynctask= new LoadChatImageAsynctask(contentImage.getTag().toString(), (ChatActivity)context,listView);
			}
			else
			{
				contentImage.setTag("image"+entity.getSentTime()+entity.getSenderUserId());
				cmAsynctask= new LoadChatImageAsynctask("image"+entity.getSentTime()+entity.getSenderUserId(), (ChatActivity)context , listView);
			}
			// Only successful uploads load the thumbnail and get a click handler; the click opens
			// the remote Uri through showPic when it is non-empty, so the context must also be a
			// BaseActivity.
			if (isUploadSuccess) {
				cmAsynctask.execute(imageMessage.getThumUri().toString());
				contentImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (imageMessage.getRemoteUri()!=null&&!imageMessage.getRemoteUri().toString().equals("")) {
							((BaseActivity)context).showPic(imageMessage.getRemoteUri().toString());
						}	
					}
				});
			}
			else
			{
				contentImage.setImageResource(UZResourcesIDFinder.getResDrawableID("pictures_no"));
			}
		}
	}

	/**
	 * Shows the outgoing image placeholder: hides text and voice, tags the view, resets progress
	 * to 0 and sets the default picture; only the view arguments are used.
	 */
	public static void sendPicLoading(Context context,TextView contentTextRight,LinearLayout linerVoiceRight,ProcessImageView contentImageRight,String tag,Message entity,ListView listView,Uri uri)
	{
		contentTextRight.setVisibility(View.GONE);
		linerVoiceRight.setVisibility(View.GONE);
		contentImageRight.setVisibility(View.VISIBLE);
		contentImageRight.setTag(tag);
		contentImageRight.setProgress(0);
		contentImageRight.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_picture_normal"));
	}
	public void showVoiceMessage()
	{
		final VoiceMessage voiceMessage= (VoiceMessage) entity.getContent();
		contentText.setVisibility(View.GONE);
		contentImage.setVisibility(View.GONE);
		linerVoice.setVisibility(View.VISIBLE);
		// Duration is wrapped in single quotes, so 5 is shown as '5'.
		voiceLenth.setText(String.format("'%s'",voiceMessage.getDuration()));
		// These tags equal what the click stores as the playing tags, so a later tap can find this
		// row's views with findViewWithTag.
		voiceLenth.setTag(entity.getSenderUserId() + "-len" + "-"+ entity.getSentTime());
		contentVoice.setTag(entity.getSenderUserId() + "-image" + "-"+ entity.getSentTime());
		linerVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Taps are ignored while this instance's player is playing; otherwise the previous
				// clip's views are reset, this clip's tags are recorded and playback starts.
				if (mPlayer == null || !mPlayer.isPlaying())
				{
					if (playingTextViewTag != null && playingImageViewTag != null) {
						// findViewWithTag returns null for rows no longer in the list, and
						// resetPlayRecord skips null views; found views are reset using this row's
						// voiceType.
						resetPlayRecord((ImageView) listView.findViewWithTag(playingImageViewTag), (TextView) listView.findViewWithTag(playingTextViewTag), voiceType);
					}
					playingTextViewTag = entity.getSenderUserId() + "-len" + "-"+ entity.getSentTime();
					playingImageViewTag = entity.getSenderUserId() + "-image" + "-"+ entity.getSentTime();	
					voiceLong = voiceMessage.getDuration();
					startPlayRecord(voiceMessage, contentVoice, voiceLenth, voiceType); 
				}			
			}		
		});	
	}
	
	/**
	 * Cancels whichever timers exist and restores the idle icon (receive for type 1, sent for type
	 * 2, unchanged otherwise) and the duration label from voiceLong.
	 */
	public void resetPlayRecord(ImageView imageView, TextView textView, int voiceType) 
	{
		if (mTimerUpDateImg != null) mTimerUpDateImg.cancel();
		if (mTimerUpDateS != null) mTimerUpDateS.cancel();
		if (imageView != null)
		{
			if (voiceType == 1) 
			{
				imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_receive"));	
			}
			else if (voiceType == 2)
			{
				imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_sent"));
			}
		}
		if (textView != null) 
		{
			textView.setText(String.format("'%s'", voiceLong));
		}  
	}

	private void startPlayRecord(VoiceMessage voiceMessage , ImageView imageView, TextView textView, int voiceType)
	{
		try
		{
			
			if (mPlayer != null) 
			{
				mPlayer.stop(); 
				mPlayer.release();
			}   
			// Any older player is stopped, released and replaced, and the new player is prepared
			// synchronously. The prepared listener is set after prepare() has returned, so whether
			// onPrepared still fires, and starts playback and the animations, rests on the
			// platform.
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(context, voiceMessage.getUri());
			mPlayer.prepare();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{ 
				public void onCompletion(MediaPlayer mp) 
				{
					// On completion the timers stop, the player is released, the playing tags are
					// cleared so the next tap skips the reset, and the icon and duration label
					// return to idle.
					mTimerUpDateImg.cancel();
					mTimerUpDateS.cancel();
					mp.release();
					mPlayer = null;
					playingTextViewTag = null;
					playingImageViewTag = null;
					if (voiceType == 1) {
						imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_receive"));	
					}else if (voiceType == 2) {
						imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_sent"));
					}
					textView.setText(String.format("'%s'",voiceMessage.getDuration()));
				}
			});
			mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() 
			{
				public void onVideoSizeChanged(MediaPlayer mp , int width, int height) 
				{

				}
			});
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				public void onPrepared(MediaPlayer mp)
				{
					mPlayer.start();
					playStartTime = System.currentTimeMillis();
					initUiImg(imageView, voiceType);
					initUiS(textView);
					
				}
			});
		}
		catch (IOException e)
		{
			// On IOException from setDataSource or prepare the error is only logged, and the
			// listeners after the failing call are never set, so nothing plays.
			Log.d("ssss", e.toString());
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that calls this method. The task
	 * runs every 150 ms from time zero, so the three frames cycle every 450 ms until the timer is
	 * cancelled.
	 */
	@SuppressLint("HandlerLeak")
	private void initUiImg(final ImageView imageView, final int voiceType)
	{
		mTimerUpDateImg = new Timer();  
        
		
          android.os.Handler handleProgress = new android.os.Handler() {   
              public void handleMessage(android.os.Message msg) 
              {   
            	  // Frames advance 1, 2, 3 and the counter wraps to 0 after frame 3; type 1 uses
            	  // the receive frames and any other type the sent frames.
            	  iconViewTimes++;   
            	  switch (iconViewTimes) 
            	  {
            	  case 1:
            		  if (voiceType == 1) 
					{
							imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_receive_play1"));	
					}
					else
					{
							imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_sent_play1"));
					}
            		  break;
            	  case 2:
            		  if (voiceType == 1) 
					{
							imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_receive_play2"));	
					}
					else
					{
							imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_sent_play2"));
					}
            		  break;
            	  case 3:
            		  if (voiceType == 1) 
					{
							imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_receive_play3"));	
					}
					else
					{
							imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("rc_ic_voice_sent_play3"));
					}
            		  break;
            	  default:
            		  break;
            	  }		 
            	  if (iconViewTimes == 3) {
            		  iconViewTimes=0;
            	  }
              }        
          };   
          
          TimerTask mTimerTask = new TimerTask() {   
              @Override
              public void run() 
              {
            	   // timeLength is elapsed time rounded up to whole seconds once past one second:
            	   // 2300 ms gives 2 + 1 = 3, while 2000 ms gives exactly 2; up to 1000 ms it
            	   // keeps its old value.
            	   long lenth = System.currentTimeMillis() - playStartTime;
            	   if(lenth > 1000)
            	   {
            		   if (lenth%1000 == 0)
            		   {
            			   lenth = lenth/1000;
            		   }
            		   else
            		   {
            			   lenth = (lenth/1000) + 1;
            		   }
            		   timeLength = (int)lenth;
            	   }
                   // The timer thread only posts; the view change happens in the Handler.
                   handleProgress.sendEmptyMessage(0);            
              }  
          };       
          //发送消息没到一定时间发送给主线程更新软件界面  
          mTimerUpDateImg.schedule(mTimerTask, 0,150);  
	}
	

	/**
	 * Starts the label at '0' and, after a 1000 ms delay, adds one each second, so it counts
	 * wall-clock seconds since start rather than the player's position.
	 */
	@SuppressLint("HandlerLeak")
	private void initUiS(final TextView textView)
	{
		textView.setText(String.format("'%s'",0));
		sViewTimes = 0;
		mTimerUpDateS = new Timer();  
		

		android.os.Handler handleProgress = new android.os.Handler() 
		{                
			public void handleMessage(android.os.Message msg) 
			{        
				sViewTimes++;        
				textView.setText(String.format("'%s'",sViewTimes));
			}        
		};   

		TimerTask mTimerTask = new TimerTask() 
		{   
			@Override
			public void run() 
			{  
				handleProgress.sendEmptyMessage(0);            
			}  
		};       
		//发送消息没到一定时间发送给主线程更新软件界面   
		mTimerUpDateS.schedule(mTimerTask, 1000,1000);
	}
}
