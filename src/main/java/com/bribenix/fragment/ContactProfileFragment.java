/*
 * Shows a contact's profile page: a header with a basic-info list, call and chat actions and an
 * empty marker, above a dynamic list supplied by ContactDetailAdapter. onViewCreated hands that
 * adapter to the delegate, registers a listener and then calls doContactVo(); onLoad fills or
 * hides the basic-info list, and onFailure hides the actions. Basic-info labels and values live in
 * two static maps keyed 0 to 5, which BasicInfoListAdapter reads by row position. The header's
 * call and chat buttons go through makeCall(), which posts a prepare event and then a start event
 * 200 ms later, or through goChat(), which starts a chat activity by intent action.
 */
package com.bribenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.adapter.DynamicPageAdapter;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactProfileContract;
import com.bribenix.contact.ContactProfileDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.eventbus.PrepareCallEvent;
import com.bribenix.bribenix_sdk_android.eventbus.StartCallEvent;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;
import com.bribenix.widget.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ContactProfileFragment extends FragmentBase<ContactProfileDelegate> {

    public static final String ARG_SHOW_CALL_AND_CHAT = "ARG_SHOW_CALL_AND_CHAT";
    private static final String TAG = "MQContactProfile";

    /**
     * Label string resource for each basic-info row, keyed by row position. Its size, six, is the
     * basic-info list's item count.
     */
    private static HashMap<Integer, Integer> mBasicInfoItemsMap;
    /**
     * Display text for each row, keyed like mBasicInfoItemsMap and refilled by showBasicInfo().
     * Because it is static, every instance of this fragment reads and overwrites the same values.
     */
    private static HashMap<Integer, String> mBasicInfoDesMap;
    private static final int BASIC_INFO_MQ = 0;
    private static final int BASIC_INFO_NICKNAME = 1;
    private static final int BASIC_INFO_GENDER = 2;
    private static final int BASIC_INFO_AREA = 3;
    private static final int BASIC_INFO_CORP = 4;
    private static final int BASIC_INFO_TITLE = 5;

    static {
        mBasicInfoItemsMap = new HashMap<>();
        mBasicInfoItemsMap.put(BASIC_INFO_MQ, R.string.basic_info_mq);
        mBasicInfoItemsMap.put(BASIC_INFO_NICKNAME, R.string.basic_info_nickname);
        mBasicInfoItemsMap.put(BASIC_INFO_GENDER, R.string.basic_info_gender);
        mBasicInfoItemsMap.put(BASIC_INFO_AREA, R.string.basic_info_area);
        mBasicInfoItemsMap.put(BASIC_INFO_CORP, R.string.basic_info_corp);
        mBasicInfoItemsMap.put(BASIC_INFO_TITLE, R.string.basic_info_title);
        mBasicInfoDesMap = new HashMap<>();
    }

    /**
     * Same as the four-argument factory with showCallAndChat set to true.
     */
    public static ContactProfileFragment getInstance(boolean showBasic, boolean showDynamicDetail, String mqNumber) {
        return getInstance(showBasic, showDynamicDetail, true, mqNumber);
    }

    /**
     * Packs the flags and number into the arguments bundle. Of these keys, only
     * ARG_SHOW_CALL_AND_CHAT is read in this class.
     */
    public static ContactProfileFragment getInstance(boolean showBasic, boolean showDynamicDetail, boolean showCallAndChat, String mqNumber) {
        ContactProfileFragment fragment = new ContactProfileFragment();

        Bundle args = new Bundle();

        args.putBoolean("ARG_SHOW_BASIC", showBasic);
        args.putBoolean("ARG_SHOW_DYNAMIC_DETAIL", showDynamicDetail);
        args.putBoolean(ARG_SHOW_CALL_AND_CHAT, showCallAndChat);
        args.putString("ARG_MQ_NUMBER", mqNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built and configured before init() binds it to the recycler view with id
        // contact_detail_recycler_view.
        boolean showDynamicDetail = getVmDelegate().showDynamicDetail();
        ContactDetailAdapter adapter = new ContactDetailAdapter(R.layout.layout_contact_detail);
        adapter.canShowDetails(showDynamicDetail);
        getVmDelegate().init(R.id.contact_detail_recycler_view, adapter);

        // Read once here and captured by the listener below. If the bundle lacks the key it reads
        // as false, which hides call and chat.
        boolean showCallAndChat = getArguments().getBoolean(ARG_SHOW_CALL_AND_CHAT);

        getVmDelegate().startObserve(new ContactProfileContract.Listener() {
            @Override
            public void onLoad(BaseViewHolder headerViewHolder, ContactVO vo) {
                TextView callContactBasicProfileView = headerViewHolder.findView(R.id.contact_detail_basic_profile);
                RecyclerView basicInfoList = headerViewHolder.findView(R.id.basic_info_list);
                // With basic data, the placeholder text view is hidden and the list is shown and
                // filled. Without it, the placeholder stays and the list is hidden.
                if (vo.basicPo != null) {
                    callContactBasicProfileView.setVisibility(View.GONE);
                    basicInfoList.setVisibility(View.VISIBLE);
                    showBasicInfo(basicInfoList, vo.basicPo);
                } else {
                    callContactBasicProfileView.setVisibility(View.VISIBLE);
                    basicInfoList.setVisibility(View.GONE);
                }
                // Runs after each load, so the buttons stay hidden on every reload when the
                // fragment was built with showCallAndChat false.
                if (!showCallAndChat) {
                    headerViewHolder.setGone(R.id.action_call, true);
                    headerViewHolder.setGone(R.id.action_chat, true);
                }
            }

            @Override
            public void onFailure() {
                // The header holder or the activity may be absent when a failure arrives, so each
                // is null-checked before its views are hidden.
                if (getVmDelegate().getHeaderViewHolder() != null) {
                    getVmDelegate().getHeaderViewHolder().setGone(R.id.action_call, true);
                    getVmDelegate().getHeaderViewHolder().setGone(R.id.action_chat, true);
                }
                if (getActivity() != null) {
                    // Hides the host activity's view with this id, if the activity's layout has
                    // one.
                    View right = getActivity().findViewById(com.chad.library.R.id.right);
                    if (right != null) {
                        right.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Called last, after the adapter is bound and the listener is registered.
        getVmDelegate().doContactVo();
    }

    @Override
    public ViewModelStoreOwner bvViewModelStoreOwner() {
        // Scopes the delegate's view model to the host activity rather than to this fragment.
        return requireActivity();
    }

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. FragmentBase.onCreateView returns this view as the fragment
        // root.
        mRoot = inflater.inflate(R.layout.fragment_contact_profile, null);
        return mRoot;
    }

    @Override
    public void showEmpty(String action, boolean show) {
        BaseViewHolder holder = getVmDelegate().getHeaderViewHolder();
        // Reacts only to the contact page action. show true makes the empty marker visible and
        // false hides it; other actions are ignored.
        if (holder != null && "ACTION_PAGE_CONTACT".equals(action)) {
            holder.setGone(R.id.contact_detail_empty, !show);
        }
    }

    private void showBasicInfo(RecyclerView listView, BasicPO basicPO) {
        // The values are stored before the adapter is created or notified, so each bind reads the
        // new text. Example: position 1 binds the basic_info_nickname label to getNickName()'s
        // result.
        mBasicInfoDesMap.put(BASIC_INFO_MQ, MqUtils.mqNumberToDisplay(basicPO.mqNumber));
        mBasicInfoDesMap.put(BASIC_INFO_NICKNAME, basicPO.getNickName(listView.getContext()));
        mBasicInfoDesMap.put(BASIC_INFO_GENDER, basicPO.getGender(listView.getContext()));
        mBasicInfoDesMap.put(BASIC_INFO_AREA, basicPO.getAddress(listView.getContext()));
        mBasicInfoDesMap.put(BASIC_INFO_CORP, basicPO.getCompany(listView.getContext()));
        mBasicInfoDesMap.put(BASIC_INFO_TITLE, basicPO.getPosition(listView.getContext()));
        // On the first load the list gets its layout manager, divider and adapter. Later loads
        // only notify, because the static maps already hold the new values.
        if (listView.getAdapter() == null) {
            listView.setLayoutManager(new LinearLayoutManager(getContext()));
            BasicInfoListAdapter adapter = new BasicInfoListAdapter();
            listView.addItemDecoration(new RecyclerViewDivider(listView.getContext(), LinearLayoutManager.VERTICAL, -1, 1, new ArrayList<>(), adapter));
            listView.setAdapter(adapter);
        } else {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Guards run in order: detached fragment returns silently, missing contact or no network shows
     * no_network, an active call shows not_support_call_during_call. Otherwise the call is
     * started.
     */
    private void makeCall() {
        if (getActivity() == null) {
            return;
        }
        ContactVO contactVo = getVmDelegate().getContactVo();
        if (contactVo != null) {
            final ChatContact chatContact = new ChatContact(contactVo);
            if (NetworkUtils.isConnected(getActivity())) {
                if (!MqUtils.isInCall()) {
                    // PrepareCallEvent is posted now and StartCallEvent 200 ms later on mHandler.
                    // If the view is destroyed inside that delay, removeRunnable() drops the
                    // pending start.
                    EventBus.getDefault().post(new PrepareCallEvent(chatContact));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new StartCallEvent(chatContact));
                        }
                    }, 200);
                } else {
                    showToast(R.string.not_support_call_during_call);
                }
            } else {
                showToast(R.string.no_network);
            }
        } else {
            showToast(R.string.no_network);
        }
    }

    /**
     * Starts the chat screen through an implicit intent with this action. The contact goes in
     * "chatContact" and its number in "chatToken". A missing contact shows no_network.
     */
    private void goChat() {
        ContactVO vo = getVmDelegate().getContactVo();
        if (vo != null) {
            Intent intent = new Intent("com.bribenix.chat.startChat");
            intent.putExtra("chatContact", new ChatContact(vo));
            intent.putExtra("chatToken", vo.contactPo.mqNumber);
            //noinspection ConstantConditions
            bvContext().startActivity(intent);
        } else {
            showToast(R.string.no_network);
        }
    }

    /**
     * Adapter for the page's main list. Each header holder gets its call and chat click listeners
     * once, when the holder is created.
     */
    private class ContactDetailAdapter extends DynamicPageAdapter implements View.OnClickListener {

        public ContactDetailAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
            // View type 0 is the header holding the call and chat actions
            if (viewType == 0) {
                View action = viewHolder.getView(R.id.action_call);
                if (action != null) {
                    action.setOnClickListener(this::onClick);
                }

                action = viewHolder.getView(R.id.action_chat);
                if (action != null) {
                    action.setOnClickListener(this::onClick);
                }
            }
            return viewHolder;
        }

        /**
         * Accepts the flag from onViewCreated; its body is empty.
         */
        public void canShowDetails(boolean show) {
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id. Any other id does nothing.
            switch (v.getId()) {
                case R.id.action_call:
                    makeCall();
                    break;
                case R.id.action_chat:
                    goChat();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Caches the label and value text views of one basic-info row, so binding needs no lookups.
     */
    private static class BasicInfoListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView desView;
        public BasicInfoListViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            desView = itemView.findViewById(R.id.item_des);
        }
    }

    private class BasicInfoListAdapter extends RecyclerView.Adapter<BasicInfoListViewHolder> {

        BasicInfoListAdapter() {
        }

        @Override
        public BasicInfoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the fragment root's context to inflate each row into the list without attaching
            // it.
            View root = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.layout_basic_info_item_simple, parent, false);
            return new BasicInfoListViewHolder(root);
        }

        @Override
        public void onBindViewHolder(BasicInfoListViewHolder holder, int position) {
            // Rejects positions outside 0 to 5. Valid positions are used directly as keys of the
            // static maps.
            if (!isValidPosition(position)) {
                return;
            }
            int name = mBasicInfoItemsMap.get(position);
            String des = mBasicInfoDesMap.get(position);
            holder.nameView.setText(name);
            // A null value from the map is shown as an empty string.
            holder.desView.setText(des != null ? des : "");
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mBasicInfoItemsMap.size();
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < getItemCount();
        }
    }
}
