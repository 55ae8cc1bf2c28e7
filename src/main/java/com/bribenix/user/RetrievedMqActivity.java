/*
 * Lists the accounts found by a number lookup and passes the one the user picks on to password
 * setup. The delegate's listener drives the screen: showMqList turns each FindMqDTO.Mq into a
 * ChatContact and gives the list to the adapter. A row click sends that contact's token to
 * doSubmit, and onSubmit opens SetPasswordActivity and closes this screen. Avatars arrive
 * asynchronously, and each row's ImageView is tagged with its token so onAvatarLoaded can find the
 * right view. A BeforeAppKillEvent on the EventBus also closes the screen.
 */
package com.bribenix.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bribenix.BribenixApp;
import com.bribenix.activity.BribeNixBaseDelegateActivity;
import com.bribenix.adapter.BaseListAdapter;
import com.bribenix.adapter.SharedViewHolder;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.dto.user.FindMqDTO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.eventbus.BeforeAppKillEvent;
import com.bribenix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetrievedMqActivity extends BribeNixBaseDelegateActivity<MqResultDelegate> implements AvatarLoader.LoadedCallback {
    public ListView mqList;
    public ContactAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, RetrievedMqActivity.class);
        context.startActivity(starter);
    }

    /**
     * Finds the target view by the tag bindData set on it. A bitmap whose row is off screen, or
     * whose reused view now carries another token, is dropped instead of being drawn into the
     * wrong row. Empty keys and null or recycled bitmaps are ignored.
     */
    @Override
    public void onAvatarLoaded(String mq, Bitmap bitmap) {
        if (mqList != null && !TextUtils.isEmpty(mq) && bitmap != null && !bitmap.isRecycled()) {
            ImageView imageView = (ImageView) mqList.findViewWithTag(mq);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layout variants must provide mq_list, because the lookup below does not depend on
        // which one was chosen.
        setContentView(BribenixApp.isF21Pro() ? R.layout.activity_mq_number_result_f21pro : R.layout.activity_mq_number_result);
        mqList = findViewById(R.id.mq_list);
        adapter = new ContactAdapter();
        mqList.setAdapter(adapter);
        mqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter item is a ChatContact, so this cast holds for any row clicked.
                ChatContact contact = (ChatContact) mqList.getItemAtPosition(position);
                getDelegate().doSubmit(contact.token);
            }
        });

        getDelegate().startObserve(new MqResultContract.Listener() {
            @Override
            public void onFindMqCancel() {
                finish();
            }

            @Override
            public void onSubmit() {
                SetPasswordActivity.start(RetrievedMqActivity.this);
                finish();
            }

            @Override
            public void showMqList(List<FindMqDTO.Mq> list) {
                // Makes one contact per result, in list order. The avatarPath is copied onto
                // contactPo so bindData can hand it to the avatar loader. An empty result gives
                // the adapter an empty list.
                List<ChatContact> contactList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    FindMqDTO.Mq mq = list.get(i);
                    ChatContact contact = new ChatContact(mq.nickName, mq.mqNumber);
                    contact.contactPo.avatarPath = mq.avatarPath;
                    contactList.add(contact);
                }
                adapter.submitList(contactList);
            }
        });

        // EventBus throws if the same subscriber registers twice, so registration is guarded here
        // and undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so finish() is called from there whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBeforeAppKillEvent(BeforeAppKillEvent event) {
        finish();
    }

    /**
     * Binds each ChatContact to an item_mq row with a number line, a nickname line and an avatar.
     */
    public class ContactAdapter extends BaseListAdapter<ChatContact> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = super.getView(position, convertView, parent);
            // Copies focus into the selected state, so a row reached by key navigation draws as
            // selected. The listener is set again on every getView, reused views included.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setSelected(hasFocus);
                }
            });
            return itemView;
        }

        @Override
        public int itemLayoutRes() {
            return R.layout.item_mq;
        }

        @Override
        public void bindData(SharedViewHolder viewHolder, ChatContact item, int position) {
            viewHolder.setText(R.id.line1, getResources().getString(R.string.shared_mq_number_colon) + (MqUtils.mqNumberToDisplay(item.token)));
            // The nickname also goes through mqNumberToDisplay, the same formatter used on the
            // number line.
            viewHolder.setText(R.id.line2, getResources().getString(R.string.shared_nickname_colon) + (MqUtils.mqNumberToDisplay(item.getShowName(getApplicationContext()))));
            ImageView avatar = (ImageView) viewHolder.findView(R.id.avatar);
            // The tag must be set before the load starts, because onAvatarLoaded finds this view
            // by the token.
            avatar.setTag(item.token);
            Utils.setContactAvatar(avatar, 31, item.token, item.contactPo.avatarPath, RetrievedMqActivity.this::onAvatarLoaded);
        }
    }

}
