/*
 * Static helpers that query a group conversation's messages through RongIMClient and pass the
 * lists to a BaseActivity through setHistoryMessageList, tagging the newest messages as type 1 and
 * older pages as type 2. Results arrive later through the client's callbacks.
 */
package com.ht.rong.utils;

import com.ht.rong.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class RongGetHistoryMessage {

	/**
	 * 获取最新消息
	 * @param ac
	 * @param targetId
	 * @param num
	 */
	public static void getLatestMessages(final BaseActivity ac,String targetId,int num) {
		// Asks for the num newest messages of group targetId; a null list is dropped, so the
		// activity is called only with a real list.
		RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP,targetId,num,  new RongIMClient.ResultCallback<List<Message>>() {
			        @Override
			        public void onSuccess(List<Message> messages) {
			        	if(messages!=null){
			        		ac.setHistoryMessageList(1, messages);
			        	}
			        }
			        
			        @Override
			        public void onError(RongIMClient.ErrorCode e) {
			            // Errors are only printed; the activity is not told.
			            System.out.println(e.getMessage());
			        }
			    });
    }
	/**
	 * 获取历史消息
	 * @param ac
	 * @param targetId
	 * @param oldestMessageId
	 * @param count
	 */
	public static void getHistoryMessages(final BaseActivity ac,String targetId,int oldestMessageId,int count) {
		// Pages back from oldestMessageId, asking for count messages, and passes the list on as
		// type 2 with no null check; errors are ignored.
		RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP,targetId,oldestMessageId,count,  new RongIMClient.ResultCallback<List<Message>>() {
			        @Override
			        public void onSuccess(List<Message> messages) {
			        	ac.setHistoryMessageList(2, messages);
			        }
			        
			        @Override
			        public void onError(RongIMClient.ErrorCode e) {
			        }
			    });
    }
	
	
	public static void getHistoryMessages(String targetId,String objectName,int i,int num) {
	RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP,targetId,objectName,i,num, new RongIMClient.ResultCallback<List<Message>>() {
		        @Override
		        public void onSuccess(List<Message> messages) {
		        	
		        }
		        
		        @Override
		        public void onError(RongIMClient.ErrorCode e) {
		            
		        }
		    });
	
	}

}
