/*
 * Forwards each incoming message to the registered chat activity's myHandler as an
 * android.os.Message with what 100 and the message in obj; the activity is held in a static field
 * set by setChatActivity.
 */
package com.ht.rong.utils;

import com.ht.rong.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	public static BaseActivity chatActivity;
    /**
     * 收到消息的处理，转发给聊天界面的handler。
     * @param message 收到的消息实体。
     * @param left    剩余未拉取消息数目。
     * @return 始终返回 false。
     */
    @Override
    public boolean onReceived(final Message message, int left) {
    	try {
			final android.os.Message mes = new android.os.Message();
			mes.what = 100;
			mes.obj =message;
			
			// If no activity is registered, this throws and the message is dropped once the stack
			// trace prints.
			chatActivity.myHandler.sendMessage(mes);
		} catch (Exception e) {
			e.printStackTrace();
		}
    
        return false;
    }
    public void setChatActivity(BaseActivity activity) {
		chatActivity = activity;
	}
   
}
