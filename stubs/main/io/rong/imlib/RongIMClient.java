/*
 * Stand-in for the RongCloud IM SDK (an IM service that can't be had here). It keeps each
 * conversation's messages in this process, with ids from 1, and delivers every callback on the
 * main looper. The signed-in user is the part of the token before ':' (tokens are issued by the
 * app's chat server). Pictures are uploaded by HTTP POST of their bytes to the file server that
 * the system property rong.fileServer names (default http://127.0.0.1:18080/rong/file), whose
 * answer {"url": ...} becomes the remote address. Another member's message comes in through
 * receive(), which stubs/run's OtherMember calls.
 */
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED("not connected"), TOKEN_INCORRECT("token incorrect"), UPLOAD_FAILED("upload failed");

		private final String message;

		ErrorCode(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	public interface ConnectCallback {
		void onTokenIncorrect();

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public abstract static class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public abstract static class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public abstract static class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode code);

		public abstract void onProgress(Message message, int progress);

		public abstract void onSuccess(Message message);
	}

	private static final RongIMClient instance = new RongIMClient();
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static final Map<String, List<Message>> conversations = new HashMap<String, List<Message>>();
	private static int lastId;
	private static String userId;
	private static OnReceiveMessageListener receiveListener;

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void connect(final String token, final ConnectCallback callback) {
		main.post(new Runnable() {
			@Override
			public void run() {
				// Only the token's form is checked in this stub: any token with at least one
				// character before ':' signs in as that part, so "alice:x" gives user alice, while
				// ":x" or a token with no ':' gives onTokenIncorrect. RongCloud instead has its
				// server check the token.
				if (token == null || token.indexOf(':') < 1) {
					callback.onTokenIncorrect();
					return;
				}
				userId = token.substring(0, token.indexOf(':'));
				callback.onSuccess(userId);
			}
		});
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	private static List<Message> conversation(Conversation.ConversationType type, String targetId) {
		synchronized (conversations) {
			String key = type + ":" + targetId;
			if (!conversations.containsKey(key)) {
				conversations.put(key, new ArrayList<Message>());
			}
			return conversations.get(key);
		}
	}

	private static Message store(Conversation.ConversationType type, String targetId, String sender, MessageContent content) {
		Message message = new Message();
		message.setTargetId(targetId);
		message.setSenderUserId(sender);
		message.setContent(content);
		message.setSentTime(System.currentTimeMillis());
		message.setReceivedTime(message.getSentTime());
		List<Message> messages = conversation(type, targetId);
		synchronized (conversations) {
			message.setMessageId(++lastId);
			messages.add(message);
		}
		return message;
	}

	/** Messages newest first, each seen from the signed-in user. */
	private static List<Message> newestFirst(Conversation.ConversationType type, String targetId, int beforeId, int count) {
		List<Message> found = new ArrayList<Message>();
		List<Message> messages = conversation(type, targetId);
		synchronized (conversations) {
			for (int i = messages.size() - 1; i >= 0 && found.size() < count; i--) {
				Message message = messages.get(i);
				if (beforeId <= 0 || message.getMessageId() < beforeId) {
					message.setMessageDirection(message.getSenderUserId().equals(userId)
							? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
					found.add(message);
				}
			}
		}
		return found;
	}

	private static <T> void answer(final ResultCallback<T> callback, final T result) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					callback.onError(ErrorCode.NOT_CONNECTED);
				} else {
					callback.onSuccess(result);
				}
			}
		});
	}

	public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
			ResultCallback<List<Message>> callback) {
		answer(callback, newestFirst(type, targetId, 0, count));
	}

	public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
			ResultCallback<List<Message>> callback) {
		answer(callback, newestFirst(type, targetId, oldestMessageId, count));
	}

	/** objectName: the kind of message, e.g. "RC:TxtMsg"; this stand-in keeps all kinds together. */
	public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
			int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
		answer(callback, newestFirst(type, targetId, oldestMessageId, count));
	}

	public void sendMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content,
			String pushContent, String pushData, final SendMessageCallback sendCallback,
			final ResultCallback<Message> resultCallback) {
		// In this stub pushContent and pushData are ignored, so no notification text goes
		// anywhere. RongCloud uses pushContent as the push notification shown to recipients who
		// are offline.
		main.post(new Runnable() {
			@Override
			public void run() {
				if (userId == null) {
					sendCallback.onError(0, ErrorCode.NOT_CONNECTED);
					resultCallback.onError(ErrorCode.NOT_CONNECTED);
					return;
				}
				Message message = store(type, targetId, userId, content);
				message.setMessageDirection(Message.MessageDirection.SEND);
				sendCallback.onSuccess(message.getMessageId());
				resultCallback.onSuccess(message);
			}
		});
	}

	public void sendImageMessage(final Conversation.ConversationType type, final String targetId, final ImageMessage content,
			String pushContent, String pushData, final SendImageMessageCallback callback) {
		final Message attached = new Message();
		attached.setTargetId(targetId);
		attached.setSenderUserId(userId);
		attached.setContent(content);
		attached.setMessageDirection(Message.MessageDirection.SEND);
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onAttached(attached);
			}
		});
		new Thread() {
			@Override
			public void run() {
				final String url = userId == null ? null : upload(content.getLocalUri());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url == null) {
							callback.onError(attached, userId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.UPLOAD_FAILED);
							return;
						}
						content.setRemoteUri(Uri.parse(url));
						// In this stub onProgress is called once, with 100, only after the whole
						// upload has finished. RongCloud reports progress repeatedly while the
						// picture is still uploading.
						callback.onProgress(attached, 100);
						Message message = store(type, targetId, userId, content);
						message.setMessageDirection(Message.MessageDirection.SEND);
						callback.onSuccess(message);
					}
				});
			}
		}.start();
	}

	/** The address the file server gives the picture, or null. */
	private static String upload(Uri picture) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					System.getProperty("rong.fileServer", "http://127.0.0.1:18080/rong/file")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			InputStream in = new FileInputStream(new File(picture.getPath()));
			OutputStream out = conn.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream reply = conn.getInputStream();
			for (int n; (n = reply.read(buf)) > 0; ) {
				answer.write(buf, 0, n);
			}
			reply.close();
			return new JSONObject(answer.toString("UTF-8")).getString("url");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Another member's message reaches the service: it is kept and handed to the listener. */
	static void receive(final Conversation.ConversationType type, final String targetId, final String sender,
			final MessageContent content) {
		main.post(new Runnable() {
			@Override
			public void run() {
				Message message = store(type, targetId, sender, content);
				message.setMessageDirection(Message.MessageDirection.RECEIVE);
				if (receiveListener != null) {
					// In this stub left is always 0, because each message is handed over on its
					// own. RongCloud uses left for the number of messages still waiting to be
					// delivered in the same batch.
					receiveListener.onReceived(message, 0);
				}
			}
		});
	}
}
