/*
 * Hosts the combined search screen and acts as the search field's TextWatcher: each edit scrolls
 * the list to the top, shows or hides the tip, and hands the text to the delegate. The listener
 * given to the delegate turns each MultipleSearchVO into one flat row list of contact, group and
 * chat sections, each with a header and at most three entries. A closing entrance row offers to
 * search further. Its navigation methods open other screens, reading the search field when called
 * so they use the text shown at that moment. A scroll listener gives focus back to the field when
 * the list settles at its top.
 */
package com.bribenix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.base.BaseTouchActivity;
import com.bribenix.chat.R;
import com.bribenix.info.DynamicDetailActivity;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.DynamicPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;
import com.bribenix.bribenix_sdk_android.model.vo.MultipleSearchVO;

import java.util.ArrayList;
import java.util.List;

import com.bribenix.utils.Utils;
import com.bribenix.adapter.SearchMultipleAdapter;
import com.bribenix.adapter.binder.DividerBinder;
import com.bribenix.adapter.binder.LoadingBinder;
import com.bribenix.adapter.binder.HeaderBinder;
import com.bribenix.adapter.binder.EntranceBinder;

/**
 * Only afterTextChanged does any work; the other two TextWatcher methods are empty.
 */
public class SearchMultipleActivity extends BaseTouchActivity<SearchMultipleDelegate> implements TextWatcher {

    // 输入提醒
    public TextView tipView;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, SearchMultipleActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_multiple);
        setupTitleRes(R.string.search_multiple_tv_title, true, false);

        EditText editText = findViewById(R.id.search_multiple_et_search);
        editText.addTextChangedListener(this);
        tipView = findViewById(R.id.search_multiple_tv_tip);
        // The delegate calls back into this listener; it keeps no copy of the query, so each
        // method reads editText itself.
        getDelegate().startObserve(new SearchMultipleContract.Listener() {

            /**
             * 搜索结果已准备就绪，将搜索结果更新到列表中.
             *
             * @param adapter 适配器
             * @param vo      数据
             */
            @Override
            public void onLoad(SearchMultipleAdapter adapter, MultipleSearchVO vo) {

                // A raw List because it mixes header, loading, divider, data and footer objects;
                // the adapter picks each row's type from the object's class.
                List dest = new ArrayList<>();

                // 联系人最多展示3条
                if (vo.contactList.isLoading()) {
                    dest.add(new HeaderBinder.HeaderItem(bvContext().getString(R.string.shared_contact)));
                    dest.add(new LoadingBinder.LoadingItem());
                } else if (null != vo.contactList.data && !vo.contactList.data.isEmpty()) {
                    dest.add(new HeaderBinder.HeaderItem(bvContext().getString(R.string.shared_contact)));
                    // Example: five contacts give item 0, divider, item 1, divider, item 2, and
                    // the loop stops at i == 2; since 5 > 3 a FooterItem(0) follows. Exactly three
                    // contacts give the same rows but no footer.
                    for (int i = 0; i < vo.contactList.data.size(); i++) {
                        if (i != 0) {
                            dest.add(new DividerBinder.DividerItem());
                        }
                        dest.add(vo.contactList.data.get(i));
                        if (i == 2) {
                            break;
                        }
                    }
                    if (vo.contactList.data.size() > 3) {
                        // The section numbers 0, 1 and 2 must match the switch in
                        // SearchMultipleDelegate's click handler, which opens contact, group or
                        // chat search for them.
                        dest.add(new SearchMultipleAdapter.FooterItem(0));
                    }
                }

                // 群最多展示3条
                if (null != vo.groupList && !vo.groupList.isEmpty()) {
                    dest.add(new HeaderBinder.HeaderItem(bvContext().getString(R.string.shared_group)));
                    for (int i = 0; i < vo.groupList.size(); i++) {
                        if (i != 0) {
                            dest.add(new DividerBinder.DividerItem());
                        }
                        dest.add(vo.groupList.get(i));
                        if (i == 2) {
                            break;
                        }
                    }
                    if (vo.groupList.size() > 3) {
                        dest.add(new SearchMultipleAdapter.FooterItem(1));
                    }
                }
                //聊天记录最多展示3条
                if (null != vo.chatList && !vo.chatList.isEmpty()) {
                    dest.add(new HeaderBinder.HeaderItem(bvContext().getString(R.string.shared_chat_history)));
                    for (int i = 0; i < vo.chatList.size(); i++) {
                        if (i != 0) {
                            dest.add(new DividerBinder.DividerItem());
                        }
                        dest.add(vo.chatList.get(i));
                        if (i == 2) {
                            break;
                        }
                    }
                    if (vo.chatList.size() > 3) {
                        dest.add(new SearchMultipleAdapter.FooterItem(2));
                    }
                }

                // 更多信息Item
                dest.add(new HeaderBinder.HeaderItem(getString(R.string.shared_more_information)));
                String query = editText.getText().toString().trim();
                // Example: for the query "abc" the text is the search_more string, a space, then
                // "abc"; Utils.highlight gets the full text, the query and the primary colour.
                String more = getString(R.string.shared_search_more) + " " + query;
                dest.add(new EntranceBinder.EntranceItem(R.drawable.ic_entrance_search_more,
                        Utils.highlight(more, query, getResources().getColor(R.color.primary_color)),
                        getString(R.string.search_tv_more_dynamic)));

                // setList replaces the whole list on each result rather than merging with earlier
                // rows.
                adapter.setList(dest);
            }

            /**
             * 用户点击群项目，直接打开该群聊天.
             *
             * @param group 具体的群信息
             */
            @Override
            public void goGroupDetail(GroupVO group) {
                // The chat screen is reached by action string, with the ChatContact passed under
                // the "chatContact" key.
                Intent intent = new Intent("com.bribenix.chat.startChat");
                intent.putExtra("chatContact", new ChatContact(group));
                bvContext().startActivity(intent);
            }

            /**
             * 查看聊天详情.
             */
            @Override
            public void goChatSearchDetail() {
                // Before this call the delegate stores the clicked chat in
                // SearchChatSharedViewModel, which is how the selection reaches the next screen.
                SearchChatDetailActivity.start(getActivity(), editText.getText().toString().trim());
            }

            /**
             * 打开与该联系人的聊天页.
             *
             * @param mqNumber 喵洽号
             */
            @Override
            public void goContactDetail(String mqNumber) {
                // Same action and extra key as goGroupDetail, but the ChatContact is built from
                // the contact's number.
                Intent intent = new Intent("com.bribenix.chat.startChat");
                intent.putExtra("chatContact", new ChatContact(mqNumber));
                bvContext().startActivity(intent);
            }

            /**
             * 查看更多聊天记录.
             */
            @Override
            public void goChatSearch() {
                SearchChatActivity.start(getActivity(), editText.getText().toString().trim());
            }

            /**
             * 查看更多联系人.
             */
            @Override
            public void goContactSearch() {
                SearchContactActivity.start(getActivity(), editText.getText().toString().trim());
            }

            /**
             * 查看更多群组.
             */
            @Override
            public void goGroupSearch() {
                SearchGroupActivity.start(getActivity(), editText.getText().toString().trim());
            }

            /**
             * 搜索更多动态.
             */
            @Override
            public void goDynamicSearch() {
                SearchDynamicActivity.start(getActivity(), editText.getText().toString().trim());
            }

            /**
             * 查看动态详情.
             */
            @Override
            public void goDynamicDetail(DynamicPO dynamic) {
                DynamicDetailActivity.startReadOnly(getActivity(), dynamic);
            }
        });

        getDelegate().getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 处于顶部、且松开手指时进行搜索框焦点获取
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)) {
                    // Focus is asked for 120 ms later instead of at once.
                    recyclerView.postDelayed(editText::requestFocus, 120);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 回到最顶端
        RecyclerView.LayoutManager lm = getDelegate().getRecyclerView().getLayoutManager();
        if (lm != null) {
            lm.scrollToPosition(0);
        }

        // The tip is toggled on the raw length, so text made only of spaces hides it.
        tipView.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
        // The untrimmed text goes to the delegate, which clears the list when it is empty.
        getDelegate().doMultipleSearch(s.toString());
    }
}
