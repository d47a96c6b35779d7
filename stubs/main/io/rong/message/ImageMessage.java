/* Stand-in for the RongCloud IM SDK (an IM service that can't be had here). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
	private Uri thumUri;
	private Uri localUri;
	private Uri remoteUri;

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage message = new ImageMessage();
		message.thumUri = thumUri;
		message.localUri = localUri;
		return message;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	/** Where the picture was uploaded; null until it is. */
	public Uri getRemoteUri() {
		return remoteUri;
	}

	/** Set by the IM service once the picture is uploaded. */
	public void setRemoteUri(Uri remoteUri) {
		this.remoteUri = remoteUri;
	}
}
