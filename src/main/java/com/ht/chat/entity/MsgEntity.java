/*
 * Holds one chat row: a Rong IM Message plus local upload state for outgoing images, namely
 * whether an upload is running, a tag for the uploading view, the local image Uri and whether the
 * upload succeeded. ChatMsgAdapter reads these fields to choose between the upload placeholder and
 * the normal image display.
 */
package com.ht.chat.entity;

import android.net.Uri;

import io.rong.imlib.model.Message;

public class MsgEntity {
	
	
	private Message message;
	/**
	 * Boxed, and the adapter unboxes it in an if test for outgoing images, so it must be non-null
	 * for those rows.
	 */
	private Boolean isUpLoading;
	private String upLoadingTag;
	private Uri uri;
	private boolean isUploadSuccess;
	
	public MsgEntity(Message message,Boolean isUpLoading, String upLoadingTag,Uri uri,boolean isUploadSuccess) {
		this.message = message;
		this.isUpLoading = isUpLoading;
		this.upLoadingTag = upLoadingTag;
		this.uri = uri;
		this.isUploadSuccess = isUploadSuccess;
	}
	
	public boolean isUploadSuccess() {
		return isUploadSuccess;
	}

	public void setUploadSuccess(boolean isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}

	public Uri getUri()
	{
		return uri;
	}
	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getUpLoadingTag()
	{
		return upLoadingTag;
	}

	public void setUpLoadingTag(String upLoadingTag)
	{
		this.upLoadingTag = upLoadingTag;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Boolean getIsUpLoading()
	{
		return isUpLoading;
	}

	public void setIsUpLoading(Boolean isUpLoading)
	{
		this.isUpLoading = isUpLoading;
	}
}
