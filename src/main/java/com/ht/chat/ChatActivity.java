/*
 * Group chat screen built on RongIM helper classes. It loads the newest 20 messages on open and 20
 * older ones on a pull from the top. It sends text at once and sends images picked from the
 * gallery or the camera, while RecordVoice records voice. All messages live in mDataArrays, which
 * is shared with the adapter and with RecordVoice. That list is changed by sending, by incoming
 * messages posted to myHandler with what 100, and by the history and picture callbacks. Because
 * those holders keep the same instance, the list is always modified in place, followed by
 * notifyDataSetChanged.
 */
package com.ht.chat;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ht.chat.entity.MsgEntity;
import com.ht.chat.keyboard.adapter.ChatMsgAdapter;
import com.ht.imageloader.AddPicActivity;
import com.ht.imageutils.ImageUtil;
import com.ht.rong.BaseActivity;
import com.ht.rong.utils.Constants;
import com.ht.rong.utils.RongGetHistoryMessage;
import com.ht.rong.utils.RongSendMessage;
import com.ht.voicerecord.RecordVoice;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class ChatActivity extends BaseActivity implements View.OnClickListener
{

    private PullToRefreshListView pullToRefreshListView;
    private ListView mListView;
    private ChatMsgAdapter mAdapter;
    /**
     * Ordered oldest first; index 0 is the anchor used to request older history.
     */
    private List<MsgEntity> mDataArrays = new ArrayList<MsgEntity>();
    private Button mBtnSend;
    private Button recordVoice;
    private EditText mEditTextContent;
    private ImageView btnBack;

    /**
     * Static and set in each onCreate, so it holds the most recently created chat screen.
     */
    public static Context context;

    private ImageView addPicFromCamera;
    private ImageView addPicFromPhotos;

    private RecordVoice record;

    @SuppressLint({ "HandlerLeak", "ShowToast" })
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(UZResourcesIDFinder.getResLayoutID("layout_chat"));
        context = this;
        TextView headTVChat = (TextView) findViewById(UZResourcesIDFinder
                .getResIdID("headTVChat"));
        headTVChat.setText(Constants.GROUP_NAME);

        // myHandler is a base-class field; built here on the main thread, so its list and adapter
        // updates run there. For what 100, msg.obj must be a RongIM Message.
        myHandler = new Handler()
        {
            @Override
            public void handleMessage(android.os.Message msg)
            {
                switch (msg.what)
                {
                // a message received from the chat group
                case 100:

                    mDataArrays.add(new MsgEntity((Message) msg.obj, false,
                            "", null, true));
                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the newest row; with 21 rows this selects position 20.
                    mListView.setSelection(mListView.getCount() - 1);
                    break;

                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initView() must come first because initData() attaches the adapter to mListView.
        initView();
        initData();
    }

    public void initView()
    {
        pullToRefreshListView = (PullToRefreshListView) findViewById(UZResourcesIDFinder
                .getResIdID("pullToRefreshListView"));
        mListView = pullToRefreshListView.getRefreshableView();
        mBtnSend = (Button) findViewById(UZResourcesIDFinder
                .getResIdID("chat_send_btn"));
        mBtnSend.setOnClickListener(this);

        mEditTextContent = (EditText) findViewById(UZResourcesIDFinder
                .getResIdID("et_sendmessage"));

        btnBack = (ImageView) findViewById(UZResourcesIDFinder
                .getResIdID("btnBackChat"));
        btnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Both pull directions are enabled, but only a pull from the top loads older messages.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {

                        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                        {
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params)
                                {
                                    // Needs at least one message as the anchor; it requests 20
                                    // messages before the oldest shown message id. With an empty
                                    // list nothing is requested.
                                    if (mDataArrays.size() > 0)
                                    {
                                        RongGetHistoryMessage
                                                .getHistoryMessages(
                                                        ChatActivity.this,
                                                        Constants.GROUP_ID,
                                                        mDataArrays.get(0)
                                                                .getMessage()
                                                                .getMessageId(),
                                                        20);
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result)
                                {
                                    // Ends the refresh as soon as the request call returns;
                                    // setHistoryMessageList ends it again when older messages
                                    // arrive.
                                    pullToRefreshListView.onRefreshComplete();
                                }
                            }.execute();
                        } else
                        {
                            // A pull from the bottom loads nothing; this task only stops the
                            // refresh indicator.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params)
                                {

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result)
                                {
                                    pullToRefreshListView.onRefreshComplete();
                                }
                            }.execute();
                        }
                    }

                });

        recordVoice = (Button) findViewById(UZResourcesIDFinder
                .getResIdID("recordVoiceId"));
        // Maps each touch phase to RecordVoice and switches the button background. record is
        // created later in initData(), before any touch can arrive.
        recordVoice.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    recordVoice
                            .setBackgroundResource(UZResourcesIDFinder
                                    .getResDrawableID("voice_rcd_btn_pressed"));
                    record.actionIsDown(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    recordVoice.setBackgroundResource(UZResourcesIDFinder
                            .getResDrawableID("voice_rcd_btn_nor"));

                    record.actionIsUp();
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    recordVoice.setBackgroundResource(UZResourcesIDFinder
                            .getResDrawableID("voice_rcd_btn_nor"));

                    record.actionIsCancel();
                }
                // A move also restores the normal background, so the pressed look lasts only until
                // the finger moves.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    recordVoice.setBackgroundResource(UZResourcesIDFinder
                            .getResDrawableID("voice_rcd_btn_nor"));

                    record.actionIsMove(event);
                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }
        });

        addPicFromPhotos = (ImageView) findViewById(UZResourcesIDFinder
                .getResIdID("picPhoto"));
        addPicFromCamera = (ImageView) findViewById(UZResourcesIDFinder
                .getResIdID("picTake"));

        addPicFromPhotos.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent();

                    intent.setClass(ChatActivity.this, AddPicActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 1987 marks the gallery pick; the camera uses 1988.
                    startActivityForResult(intent, 1987);

                } catch (ActivityNotFoundException ex)
                {
                }
            }
        });

        addPicFromCamera.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the camera writes the photo to the given URI rather
                    // than returning a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                    startActivityForResult(intent, 1988);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    public void initData()
    {

        // The adapter holds this same list instance, so in-place changes show after
        // notifyDataSetChanged().
        mAdapter = new ChatMsgAdapter(this, mDataArrays, mListView);
        mListView.setAdapter(mAdapter);

        RongGetHistoryMessage.getLatestMessages(this, Constants.GROUP_ID, 20);
        // RecordVoice gets the same list, adapter and list view, so the voice messages it adds
        // appear in this chat.
        record = new RecordVoice(context, mListView, mAdapter, mDataArrays);



    }


    @Override
    public void onClick(View v)
    {
        // The send button is the only view this listener is attached to.
        if (v.getId() == UZResourcesIDFinder.getResIdID("chat_send_btn"))
        {
            send();

        }
    }

    private void send()
    {
        String contString = mEditTextContent.getText().toString();
        // Rejects empty and whitespace-only input, e.g. "   " sends nothing.
        if (contString.length() > 0 && !contString.trim().equals(""))
        {

            Message message = new Message();
            TextMessage textMessage = new TextMessage(contString);
            message.setContent(textMessage);
            // The sent time in milliseconds doubles as the tag string passed to sendTextMessage.
            message.setSentTime((new Date()).getTime());
            message.setSenderUserId(Constants.USERID);
            message.setMessageDirection(Message.MessageDirection.SEND);

            // Shown at the end of the list before the send is attempted; the send callbacks below
            // leave it unchanged.
            mDataArrays.add(new MsgEntity(message, false, "", null, true));

            mAdapter.notifyDataSetChanged();
            mEditTextContent.setText("");
            mListView.setSelection(mListView.getCount() - 1);

            RongSendMessage.sendTextMessage(this,message.getSentTime()+"", Constants.GROUP_ID, contString);

        }
    }

    /**
     * Updates only rows currently present in the list view, found through the tags "name"+tag and
     * "head"+tag. The name "default" is shown as the fixed anonymous-user label.
     */
    @Override
    public void setPicAndName(String tag, Bitmap result, String name)
    {

        if (mListView.findViewWithTag("name" + tag) != null)
        {

            String s = name;

            if (name.equals("default"))
            {
                s = "匿名用户";
            }
            ((TextView) mListView.findViewWithTag("name" + tag)).setText(s);
        }

        if (mListView.findViewWithTag("head" + tag) != null)
        {
            ((ImageView) mListView.findViewWithTag("head" + tag))
                    .setImageBitmap(result);
        }

    }

    /**
     * Send results are ignored; the message was already added to the list when it was sent.
     */
    @Override
    public void sendTextMessageCallBack(String tag, Boolean bool,
            Message message, RongIMClient.ErrorCode errorCode)
    {

    }

    @Override
    public void sendImageCallBack(String tag, int state, int schedule,
            Message message, RongIMClient.ErrorCode errorCode)
    {

    }

    @Override
    public void sendVoiceCallBack(String tag, Boolean bool, Message message,
            RongIMClient.ErrorCode errorCode)
    {

    }

    /**
     * Each picture path becomes one outgoing image message that is shown at once with its local
     * file URI. The image is then sent as a scaled-down bitmap, together with its index and the
     * total count.
     */
    @Override
    public void getPic(ArrayList<String> picList)
    {


        if (picList != null && picList.size() > 0)
        {
            for (int i = 0; i < picList.size(); i++)
            {
                Message message = new Message();
                ImageMessage imageMessage = new ImageMessage();
                message.setContent(imageMessage);

                long time = (new Date()).getTime();

                message.setMessageDirection(Message.MessageDirection.SEND);

                // The index i keeps the tags distinct when several pictures share the same
                // millisecond, e.g. "image" + time + USERID + "0" and "image" + time + USERID +
                // "1".
                String upLoadingTag = "image" + time + Constants.USERID + i;

                mDataArrays.add(new MsgEntity(message, true, upLoadingTag, Uri
                        .fromFile(new File(picList.get(i))), true));
                mAdapter.notifyDataSetChanged();

                Bitmap littleBit = ImageUtil.getSmallBitmap(picList.get(i));

                RongSendMessage.sendImage(this, upLoadingTag, littleBit,
                        Constants.GROUP_ID,mAdapter,mDataArrays,mListView, picList.size(),i);

            }
            mListView.setSelection(mListView.getCount());
        }

    }
    
    @Override
    public void setHistoryMessageList(int type,List<Message> messageList)
	{
        // A null list leaves the chat unchanged.
        if (messageList != null)
        {
            // type 1 replaces the list with the latest messages
            if (type == 1)
            {

                mDataArrays.clear();
                // The incoming list is read back to front, so [c, b, a] is stored as a, b, c.
                for (int i = 0; i < messageList.size(); i++)
                {
                    mDataArrays
                            .add(new MsgEntity(messageList
                                    .get(messageList.size() - 1 - i), false,
                                    "", null, true));
                }

                mAdapter.notifyDataSetChanged();
            }
            else
            {

                // Older messages go in front of the current ones, and the shared list is then
                // refilled in place rather than replaced.
                List<MsgEntity> newDataArrays = new ArrayList<MsgEntity>();
                for (int i = 0; i < messageList.size(); i++)
                {
                    newDataArrays.add(new MsgEntity(messageList.get(messageList
                            .size() - 1 - i), false, "", null, true));
                }

                newDataArrays.addAll(mDataArrays);
                mDataArrays.clear();
                mDataArrays.addAll(newDataArrays);

                mAdapter.notifyDataSetChanged();

                pullToRefreshListView.onRefreshComplete();
                // Keeps the previously first message in view: after 20 older messages arrive, it
                // sits at position 20.
                mListView.setSelection(messageList.size());
            }

        }

	}

}
