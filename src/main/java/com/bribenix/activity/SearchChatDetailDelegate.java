/*
 * Builds the detail list of one chat's matching messages. The constructor binds a
 * SearchChatAdapter to the recycler view with a vertical layout. doChatSearch stores the key in
 * the adapter and asks SearchViewModel for detail results. observe reads the chat shared by
 * SearchChatDelegate, turns it into a ChatContact and observes the results filed under that
 * contact's token. Each result becomes a header row followed by the messages with dividers between
 * them, and a tap on a message calls goChatDetail with the contact and that message's id.
 */
package com.bribenix.activity;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bribenix.adapter.SearchChatAdapter;
import com.bribenix.adapter.binder.DividerBinder;
import com.bribenix.adapter.binder.HeaderBinder;
import com.bribenix.base.BaseMultipleDelegate;
import com.bribenix.bribenix_sdk_android.arch.ui.BaseView;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.feature.search.SearchViewModel;
import com.bribenix.bribenix_sdk_android.model.vo.ChatSearchVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;
import com.bribenix.chat.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The matching messages of the chat picked in the search, handed over in
 * SearchChatSharedViewModel: the chat's name as the header, then the messages; a message opens
 * the chat at that message.
 */
public class SearchChatDetailDelegate extends BaseMultipleDelegate<SearchViewModel, SearchChatDetailContract.Listener>
        implements SearchChatDetailContract.Delegate {

    public SearchChatDetailDelegate(BaseView bv) {
        super(bv);
        init(R.id.search_remote_recycler_view, new SearchChatAdapter());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(bvContext()));
    }

    @Override
    public SearchChatAdapter getAdapter() {
        return (SearchChatAdapter) super.getAdapter();
    }

    @Override
    public void doChatSearch(String key) {
        getAdapter().setKey(key);
        getViewModel().doChatSearchDetail(key);
    }

    @Override
    public void observe() {
        MultipleSearchVO.Chat chat = getSharedViewModel(SearchChatSharedViewModel.class).getSharedValue();
        // Uses contact when it is set, otherwise group, so the shared chat must have one of the
        // two set.
        ChatContact contact = chat.contact != null ? new ChatContact(chat.contact) : new ChatContact(chat.group);
        getViewModel().listChatSearchDetail(contact.token).observe(bvLifecycleOwner(), new Observer<ChatSearchVO>() {
            @Override
            public void onChanged(ChatSearchVO vo) {
                List<Object> rows = new ArrayList<>();
                rows.add(new HeaderBinder.HeaderItem(chat.contact != null
                        ? chat.contact.getShowName(bvContext()) : chat.group.getShowName(bvContext())));
                for (ChatSearchVO.Chat message : vo.chatList) {
                    // rows already holds the header, so a size above 1 means a message came before
                    // this one. For example, two messages give header, message, divider, message.
                    if (rows.size() > 1) {
                        rows.add(new DividerBinder.DividerItem());
                    }
                    rows.add(message);
                }
                getAdapter().setList(rows);
            }
        });
        getAdapter().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Object item = adapter.getItem(position);
                // Header and divider rows are ignored. Only message rows open the chat, passing
                // the tapped message's id as the scroll target.
                if (item instanceof ChatSearchVO.Chat && null != viewListener) {
                    viewListener.goChatDetail(contact, ((ChatSearchVO.Chat) item).id);
                }
            }
        });
    }
}
