/*
 * Sends text, image and voice messages to a group conversation through RongIMClient and reports
 * each outcome, keyed by messageTag, to the BaseActivity callbacks. Text goes out directly. Image
 * and voice work runs on a new thread: images are saved to the cache directory as a full-quality
 * JPEG plus a thumbnail, and voice data is copied to a cache file whose length getDuration
 * measures. The image and voice callbacks also update the caller's MsgEntity list and adapter, so
 * the chat list shows the result.
 */
package com.ht.rong.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import com.ht.chat.entity.MsgEntity;
import com.ht.chat.keyboard.adapter.ChatMsgAdapter;
import com.ht.chat.uploadingimg.ProcessImageView;
import com.ht.rong.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class RongSendMessage {

	/**
	 * 发送文字消息
	 * @param targetId 目标id
	 * @param messageContent 消息内容
	 * @param messageTag 消息标识
	 */
	public static void sendTextMessage(final BaseActivity ac,final String messageTag, String targetId,String messageContent) {
		TextMessage myTextMessage = TextMessage.obtain(messageContent);
		// The activity learns the outcome only from the ResultCallback below: true with the stored
		// message, or false with the error code.
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, targetId, myTextMessage, null, null, new RongIMClient.SendMessageCallback() {

							@Override
							public void onSuccess(Integer messageId) {
							}
							@Override
							public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
							}
						}, new RongIMClient.ResultCallback<Message>() {
							@Override
							public void onSuccess(Message message) {
								ac.sendTextMessageCallBack(messageTag,true,message,null);
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								ac.sendTextMessageCallBack(messageTag,false,null,errorCode);
							}
						});
		
		return;
	}
	
	/**
	 * 发送图片
	 * @param targetId 目标id
	 * @param bmpSource 要发送的图片
	 * @param messageTag 消息标识
	 * @param mDataArrays 数据集合
	 * @param mAdapter 数据适配器
	 * @param mListView 主界面
	 * @param length 与 i 一起确定该消息在数据集合中的位置
	 * @param i 与 length 一起确定该消息在数据集合中的位置
	 */
	public static void sendImage(final BaseActivity ac,final String messageTag,final Bitmap bmpSource,final String targetId,final ChatMsgAdapter mAdapter,final List<MsgEntity> mDataArrays,final ListView mListView, final int length, final int i) {

		Runnable run = new Runnable() {
			@Override
			public void run() {
				// Named by the message's tag, so image sends at the same time keep their own files.
				File imageFileSource = new File(ac.getCacheDir(), messageTag + "-source.jpg");
				File imageFileThumb = new File(ac.getCacheDir(), messageTag + "-thumb.jpg");

				// 将Bitmap转成File
				try {
					imageFileSource.createNewFile();
					FileOutputStream fosSource = new FileOutputStream(imageFileSource);
					bmpSource.compress(Bitmap.CompressFormat.JPEG, 100, fosSource);

					// 开始缩放
					Matrix m = new Matrix();
					// Fits the image into a 160x160 box keeping its aspect ratio, so 1600x1200
					// becomes 160x120 and 400x800 becomes 80x160; the result is saved at quality
					// 60.
					m.setRectToRect(new RectF(0, 0, bmpSource.getWidth(), bmpSource.getHeight()), new RectF(0, 0, 160, 160), Matrix.ScaleToFit.CENTER);
					Bitmap bmpThumb = Bitmap.createBitmap(bmpSource, 0, 0, bmpSource.getWidth(), bmpSource.getHeight(), m, true);

					imageFileThumb.createNewFile();
					FileOutputStream fosThumb = new FileOutputStream(imageFileThumb);
					bmpThumb.compress(Bitmap.CompressFormat.JPEG, 60, fosThumb);

					// Both bitmaps are recycled here, so the caller must not draw or reuse
					// bmpSource after calling sendImage.
					bmpSource.recycle();
					bmpThumb.recycle();
				} catch (IOException e) {
					e.printStackTrace();
				}

				
				// Refers to the cached files by file URI, thumbnail first and full image second.
				ImageMessage imgMsg = ImageMessage.obtain(Uri.fromFile(imageFileThumb), Uri.fromFile(imageFileSource));

				RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.GROUP, targetId, imgMsg, null, null, new RongIMClient.SendImageMessageCallback() {

					@Override
					public void onAttached(Message message) {
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode code) {
						ac.sendImageCallBack(messageTag, 0,  0, message, code);
						Toast.makeText(ac, "发送失败", Toast.LENGTH_LONG).show();
						// The entry is addressed from the end of the list: with 10 entries, length
						// 3 and i 1 it replaces index 10-(3-1)=8. On failure it becomes an entry
						// with an empty tag and a false flag.
						mDataArrays.set(mDataArrays.size()-(length-i),new MsgEntity(message, false, "", null, false));
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onProgress(Message message, int progress) {
						// A progress of 0 is skipped, and the row's progress view is found by the
						// message tag, so a row that is not currently shown is not updated.
						if(progress!=0&&mListView.findViewWithTag(messageTag)!=null){	
							((ProcessImageView)mListView.findViewWithTag(messageTag)).setProgress(progress);
						}
						// Reports state 1 with 100 on every progress event, whatever the real
						// progress value.
						ac.sendImageCallBack(messageTag,1, 100, message, null);
					}

					@Override
					public void onSuccess(Message message) {
						// On success the entry keeps the tag and a true flag.
						mDataArrays.set(mDataArrays.size()-(length-i),new MsgEntity(message,false, messageTag, null, true));
						mAdapter.notifyDataSetChanged();
						ac.sendImageCallBack(messageTag, 1,  100, message, null);
					}
				});
			}
		};

		new Thread(run).start();
	}
	
	
	/**
	 * 发送语音消息
	 * @param targetId 目标id
	 * @param is 语音数据流
	 */
	public static void sendVoice(final BaseActivity ac,final String messageTag,final InputStream is,final String targetId,final ListView mListView,final ChatMsgAdapter adapter,final List<MsgEntity> mDataArrays){
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					// One fixed file name, so each voice send overwrites the previous recording in
					// the cache.
					File voiceFile = new File(ac.getCacheDir(), "voice.amr");
					
					try {
						OutputStream os = new FileOutputStream(voiceFile);	  
					    byte[] buffer = new byte[1024];	//读写缓存  
					    while(true){	    		   
					       int bytesRead = is.read(buffer);		/*  
		      		        * 将语音数据写入缓存文件  
		      		        * 注
		      		        * : read()返回值  
		      		       *  1.返回值为实际读取的字节数  
		      		       *  2.返回值为-1时表示读取完毕  
		      		       *  3.通过返回值可以判断是否读取完毕              */  
					       if(bytesRead == -1)break;	      
					       os.write(buffer, 0, bytesRead);	               
					    }  
					    is.close();	   
					    os.flush();   
					    os.close(); 				   
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					 
					// getDuration gives milliseconds and integer division truncates, so 2500 ms
					// becomes 2 s, and anything under 1000 ms becomes 0, which is raised to 1
					// below.
					int timeLenth = getDuration(ac, voiceFile.getPath())/1000;
					if(timeLenth<1){
						timeLenth=1;
					}
					final VoiceMessage vocMsg = VoiceMessage.obtain(Uri.fromFile(voiceFile), timeLenth);
					
					RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, targetId, vocMsg, null, null, new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer messageId) {
						}
						@Override
						public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
							
						}
						
					}, new RongIMClient.ResultCallback<Message>() {
							@Override
							public void onSuccess(Message message) {
								ac.sendVoiceCallBack(messageTag,true, message,null);
								// A local copy of the sent voice message, marked as outgoing from
								// Constants.USERID, is appended, and the list is re-bound and
								// scrolled to its last row.
								Message me = new Message();
								me.setContent(vocMsg);
								me.setSenderUserId(Constants.USERID);
								me.setMessageDirection(Message.MessageDirection.SEND);
								MsgEntity entity = new MsgEntity(me, false, "", null,true);
								mDataArrays.add(entity);
								mListView.setAdapter(adapter);
				            	adapter.notifyDataSetChanged();
				            	mListView.setSelection(mListView.getCount());
							}
							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								ac.sendVoiceCallBack(messageTag,false, null, errorCode);
							}
						});
				} catch (Exception e) {
					
			         // Any exception in the voice work, including one from getDuration, ends here,
			         // and the activity gets no callback.
			         e.printStackTrace();
			     }
			}
	    };
	    new Thread(run).start();
		
	}
	/**
	 * 计算语音时长
	 * @param context 上下文
	 * @param uriPath uri路径
	 * @return 时长（毫秒）
	 */
	static int getDuration(BaseActivity context,String uriPath) {
		// MediaPlayer.create returns null if the file cannot be opened, which would throw here.
		MediaPlayer player =MediaPlayer.create(context,Uri.parse(uriPath));
 	    // Milliseconds; the player exists only to read this value and is released straight after.
 	    int duration = player.getDuration();
 	    player.release();
 	    return duration;
 	}
	
}
