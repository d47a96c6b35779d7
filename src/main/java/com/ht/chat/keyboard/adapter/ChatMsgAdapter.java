/*
 * Renders the chat list: each MsgEntity becomes one row from a single layout holding a left
 * (received) and a right (sent) half, and the message direction decides which half is visible.
 * getView reuses or inflates the row, looks up every child view into the ViewHolder, then
 * setMessage fills the visible half. setMessage shows a time header when the gap to the previous
 * message is over a minute, starts a head-image load, and hands the content to MessageShow by
 * type: text, image (or the placeholder for an outgoing image still uploading) or voice. The
 * context must be a ChatActivity, because it is cast for the loaders.
 */
package com.ht.chat.keyboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ht.chat.ChatActivity;
import com.ht.chat.entity.MsgEntity;
import com.ht.chat.uploadingimg.ProcessImageView;
import com.ht.chat.utils.MessageShow;
import com.ht.imageload.asynctask.LoadHeadImageAsynctask;
import com.ht.rong.utils.Constants;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak" })
public class ChatMsgAdapter extends BaseAdapter {

	// Read by position in getView and setMessage, including the entry before each row for the
	// time-gap check.
	private List<MsgEntity> messages;// 消息对象数组
	private LayoutInflater mInflater;// 视图容器
	private Context context;
	// Tags of the playing voice views; Java passes these strings by value to each voice
	// MessageShow, so whatever that instance records stays in its own copies.
	private String playingImageViewTag = null;
	private String playingTextViewTag = null;
	// Handed to MessageShow so image and voice code can find row views by tag.
	private ListView listView;
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 收到对方的消息
		int IMVT_TO_MSG = 1;// 自己发送出去的消息
	}

	public ChatMsgAdapter(Context context, List<MsgEntity> messages,ListView listView) {
		this.messages = messages;// 得到所有消息列表
		mInflater = LayoutInflater.from(context);// 得到解析器
		this.context = context;
		this.listView = listView;
	}

	public int getCount() {
		return messages.size();
	}// 得到消息集合长度

	public Object getItem(int position) {
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// Two types are declared, but both directions share one layout and getView switches halves by
	// visibility, so any recycled row fits any item.
	public int getViewTypeCount() {
		return 2;
	}// 每次选择模板的种类

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// RECEIVE selects the left half; any other direction selects the right half.
		Message entity = messages.get(position).getMessage();
		Message.MessageDirection isComMsg = entity.getMessageDirection();// 得到哪位发起了通信
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			// Inflated with a null parent, so layout params on the XML root are not applied to the
			// row.
			convertView = mInflater.inflate(UZResourcesIDFinder.getResLayoutID("chatting_item_msg_text"), null);// 得到当前界面的view
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 // Child views are looked up on every call, reused row or not, so the holder always points
		 // at this row's current views.
		 RelativeLayout leftChat = (RelativeLayout)convertView.findViewById(UZResourcesIDFinder.getResIdID("leftChat"));
		 RelativeLayout rightChat = (RelativeLayout)convertView.findViewById(UZResourcesIDFinder.getResIdID("rightChat"));
		 viewHolder.sendTime = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("sendTime"));
		 viewHolder.iv_userheadleft = (ImageView)convertView.findViewById(UZResourcesIDFinder.getResIdID("iv_userheadleft"));
		 viewHolder.userNameLeft = (TextView)convertView.findViewById(UZResourcesIDFinder.getResIdID("userNameLeft"));
		 viewHolder.contentTextLeft = (TextView)convertView.findViewById(UZResourcesIDFinder.getResIdID("contentTextLeft"));
		 viewHolder.contentImageLeft = (ImageView)convertView.findViewById(UZResourcesIDFinder.getResIdID("contentImageLeft"));
		 viewHolder.iv_userheadRight = (ImageView)convertView.findViewById(UZResourcesIDFinder.getResIdID("iv_userheadRight"));
		 viewHolder.contentTextRight = (TextView) convertView.findViewById(UZResourcesIDFinder.getResIdID("contentTextRight"));
		 viewHolder.contentImageRight = (ProcessImageView) convertView.findViewById(UZResourcesIDFinder.getResIdID("contentImageRight"));
		 viewHolder.linerVoiceLeft = (LinearLayout) convertView.findViewById(UZResourcesIDFinder.getResIdID("contentLinLeft"));
		 viewHolder.contentVoiceLeft = (ImageView)convertView.findViewById(UZResourcesIDFinder.getResIdID("contentVoiceLeft"));
		 viewHolder.voiceLenthLeft = (TextView)convertView.findViewById(UZResourcesIDFinder.getResIdID("voiceLenthLeft"));
		 viewHolder.linerVoiceRight = (LinearLayout) convertView.findViewById(UZResourcesIDFinder.getResIdID("contentLinRight"));
		 viewHolder.contentVoiceRight = (ImageView)convertView.findViewById(UZResourcesIDFinder.getResIdID("contentVoiceRight"));
		 viewHolder.voiceLenthRight = (TextView)convertView.findViewById(UZResourcesIDFinder.getResIdID("voiceLenthRight"));
		 if(isComMsg.equals(Message.MessageDirection.RECEIVE))
		 {
			 leftChat.setVisibility(View.VISIBLE);
			 rightChat.setVisibility(View.GONE);
		 }
		 else
		 {
			 leftChat.setVisibility(View.GONE);
			 rightChat.setVisibility(View.VISIBLE);
		 }
		 // Called after the visibility switch; it fills the half matching the same direction test.
		 setMessage(entity, viewHolder,position);
		return convertView;

	}

	
	// Fills one row. The time header shows only when position > 0 and this message was sent more
	// than 60000 ms after the previous one: previous at 1,000,000 and this at 1,070,000 gives
	// 70,000 > 60,000, so it shows; the first row never shows one. Received rows label it with
	// received time, sent rows with sent time, while the gap always uses sent times.
	@SuppressLint("SimpleDateFormat")
	public void setMessage(Message entity,  ViewHolder viewHolder,int position)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (entity.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
			if (position>0&&entity.getSentTime()-messages.get(position-1).getMessage().getSentTime()>60000) {
				viewHolder.sendTime.setText(sdf.format(new Date(entity.getReceivedTime())));
				viewHolder.sendTime.setVisibility(View.VISIBLE);
			}else
			{
				viewHolder.sendTime.setVisibility(View.GONE);
			}
			// Both tags end in sentTime+senderId, the same key passed to LoadHeadImageAsynctask,
			// with a name or head prefix per view.
			viewHolder.userNameLeft.setTag("name"+entity.getSentTime()+entity.getSenderUserId());
			viewHolder.iv_userheadleft.setTag("head"+entity.getSentTime()+entity.getSenderUserId());
			// A new head-image task starts on every bind, including each rebind of a recycled row;
			// the cast requires the context to be a ChatActivity.
			LoadHeadImageAsynctask mAsynctask = new LoadHeadImageAsynctask(entity.getSenderUserId(), entity.getSentTime()+entity.getSenderUserId(), (ChatActivity)context);
			mAsynctask.execute(Constants.BASE_URL);
			if (entity.getContent() instanceof TextMessage)
			{
				MessageShow messageShow = new MessageShow(viewHolder.contentTextLeft, viewHolder.contentImageLeft, viewHolder.linerVoiceLeft, entity, context);
				messageShow.showTextMessage();
			}else if (entity.getContent() instanceof ImageMessage)
			{
				// Received images pass true for upload success, so when a thumbnail Uri exists it
				// is loaded and tapping can open the full image.
				MessageShow messageShow = new MessageShow(listView, viewHolder.contentTextLeft, viewHolder.contentImageLeft, viewHolder.linerVoiceLeft, entity, context,true);
				messageShow.showImageMessage();
			}
			else if (entity.getContent() instanceof VoiceMessage)
			{
				// voice type 1: received message
				MessageShow messageShow = new MessageShow(listView, playingImageViewTag, playingTextViewTag, viewHolder.contentTextLeft, viewHolder.contentImageLeft, viewHolder.linerVoiceLeft, viewHolder.contentVoiceLeft, viewHolder.voiceLenthLeft, entity, context, 1);
				messageShow.showVoiceMessage();
			}
		}
		else
		{
			if (position>0&&entity.getSentTime()-messages.get(position-1).getMessage().getSentTime()>60000) {
				viewHolder.sendTime.setText(sdf.format(new Date(entity.getSentTime())));
				viewHolder.sendTime.setVisibility(View.VISIBLE);
			}else
			{
				viewHolder.sendTime.setVisibility(View.GONE);
			}
			// Sent rows start the same head task, but only the right head view is tagged, since
			// the right half has no name view.
			LoadHeadImageAsynctask mAsynctask = new LoadHeadImageAsynctask(entity.getSenderUserId(), entity.getSentTime()+entity.getSenderUserId(), (ChatActivity)context);
			mAsynctask.execute(Constants.BASE_URL);
			
			viewHolder.iv_userheadRight.setTag("head"+entity.getSentTime()+entity.getSenderUserId());
			if (entity.getContent() instanceof TextMessage)
			{
				MessageShow messageShow = new MessageShow(viewHolder.contentTextRight, viewHolder.contentImageRight, viewHolder.linerVoiceRight, entity, context);
				messageShow.showTextMessage();
			}else if (entity.getContent() instanceof ImageMessage)
			{
				// While isUpLoading is true the row shows the placeholder tagged with
				// getUpLoadingTag at progress 0; once false, the progress overlay is hidden and
				// the image is shown, or the failure picture when isUploadSuccess is false.
				if (messages.get(position).getIsUpLoading())
				{
					MessageShow.sendPicLoading(context,viewHolder.contentTextRight,viewHolder.linerVoiceRight,viewHolder.contentImageRight, messages.get(position).getUpLoadingTag(),entity,listView, messages.get(position).getUri());			
				}
				else
				{
					viewHolder.contentImageRight.notShowProgress();
					MessageShow messageShow = new MessageShow(listView, viewHolder.contentTextRight, viewHolder.contentImageRight, viewHolder.linerVoiceRight, entity, context,messages.get(position).isUploadSuccess());
					messageShow.showImageMessage();
				}
			}
			else if (entity.getContent() instanceof VoiceMessage)
			{
				// voice type 2: sent message
				MessageShow messageShow = new MessageShow(listView, playingImageViewTag, playingTextViewTag, viewHolder.contentTextRight, viewHolder.contentImageRight, viewHolder.linerVoiceRight, viewHolder.contentVoiceRight, viewHolder.voiceLenthRight, entity, context, 2);
				messageShow.showVoiceMessage();
			}
			
		}
	}
	

	// Cache of a row's child views; getView refills every field on each bind, and setMessage uses
	// only the half that matches the direction.
	public final class ViewHolder {
		public TextView sendTime;
		public ImageView iv_userheadleft;
		public TextView userNameLeft;
		public TextView contentTextLeft;
		public ImageView contentImageLeft;
		public ImageView iv_userheadRight;
		public TextView contentTextRight;
		public ProcessImageView contentImageRight;
		public LinearLayout linerVoiceLeft;
		public ImageView contentVoiceLeft;
		public TextView voiceLenthLeft;
		public LinearLayout linerVoiceRight;
		public ImageView contentVoiceRight;
		public TextView voiceLenthRight;
	}
}
