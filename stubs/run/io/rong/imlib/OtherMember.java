/*
 * Stand-in for another member of a RongCloud group (another phone): what they write reaches the
 * IM stand-in, which hands it to this phone's receive listener.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class OtherMember {
	public static void say(String userId, String groupId, String text) {
		RongIMClient.receive(Conversation.ConversationType.GROUP, groupId, userId, TextMessage.obtain(text));
	}
}
