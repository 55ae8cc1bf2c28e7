/*
 * Shows a contact's profile in a RecyclerView driven by ContactProfileDelegate, with a header
 * holding basic info and call and chat buttons. onViewCreated sets up the detail adapter,
 * registers a ContactObserver and only then asks the delegate for the contact, so the binding
 * callbacks exist before data arrives. The header shows a six-row basic info list built from the
 * static label and value maps when the contact has a BasicPO, or a placeholder text otherwise. The
 * call and chat buttons lead to startCall and startChat, which read the delegate's current
 * ContactVO and either post call events or start a chat activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;
import com.bribenix.contact.ContactProfileDelegate;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseViewHolder;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.model.vo.ContactVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactProfileFragment extends BaseProfileFragment<ContactProfileDelegate> {

    // params
    private static final String ARG_SHOW_CALL_AND_CHAT = "ARG_SHOW_CALL_AND_CHAT";

    // 基本信息条目
    private static HashMap<Integer, Integer> basicInfoLabels = new HashMap<>();
    /**
     * Keyed by the same positions 0 to 5 as basicInfoLabels; being static, it is one map written
     * and read by all instances of the fragment.
     */
    private static HashMap<Integer, String> basicInfoValues = new HashMap<>();

    static {
        // Keys are adapter positions: the row count is this map's size and each row looks up its
        // label by position, so keys must stay contiguous from 0.
        basicInfoLabels.put(0, R.string.basic_info_mq);
        basicInfoLabels.put(1, R.string.basic_info_nickname);
        basicInfoLabels.put(2, R.string.basic_info_gender);
        basicInfoLabels.put(3, R.string.basic_info_area);
        basicInfoLabels.put(4, R.string.basic_info_corp);
        basicInfoLabels.put(5, R.string.basic_info_title);
    }

    /**
     * hasBasic, hasDetail and mqNumber are stored under literal keys, so any code reading them
     * must use the same strings.
     */
    public static ContactProfileFragment newInstance(boolean hasBasic, boolean hasDetail, boolean showCallAndChat, String mqNumber) {
        ContactProfileFragment fragment = new ContactProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean("ARG_SHOW_BASIC", hasBasic);
        args.putBoolean("ARG_SHOW_DYNAMIC_DETAIL", hasDetail);
        args.putBoolean(ARG_SHOW_CALL_AND_CHAT, showCallAndChat);
        args.putString("ARG_MQ_NUMBER", mqNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_profile, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean inflate = getDelegate().showDynamicDetail();
        // init
        ContactDetailAdapter contactDetailAdapter = new ContactDetailAdapter(R.layout.layout_contact_detail);
        contactDetailAdapter.setShowDynamicDetail(inflate);
        getDelegate().init(R.id.contact_detail_recycler_view, contactDetailAdapter);
        // 决定聊天/通话按钮
        final boolean showCallAndChat = getArguments().getBoolean(ARG_SHOW_CALL_AND_CHAT);
        // observe
        getDelegate().startObserve(new ContactObserver() {

            @Override
            public void onBindHeader(BaseViewHolder holder, ContactVO contactVO) {
                TextView basicProfile = holder.findView(R.id.contact_detail_basic_profile);
                RecyclerView basicInfoList = holder.findView(R.id.basic_info_list);
                // With a BasicPO the placeholder is hidden and the list filled; without one the
                // list is hidden and the placeholder shown, so each rebind sets both views.
                if (contactVO.basicPo != null) {
                    basicProfile.setVisibility(View.GONE);
                    basicInfoList.setVisibility(View.VISIBLE);
                    bindBasicInfo(basicInfoList, contactVO.basicPo);
                } else {
                    basicProfile.setVisibility(View.VISIBLE);
                    basicInfoList.setVisibility(View.GONE);
                }
                // 隐藏聊天与通话按钮
                if (!showCallAndChat) {
                    holder.setGone(R.id.action_call, true);
                    holder.setGone(R.id.action_chat, true);
                }
            }

            @Override
            public void onHideActions() {
                // The header holder may not exist yet and the fragment may be detached, so each
                // target is null-checked before hiding; R.id.right is looked up in the activity's
                // layout, not the fragment's.
                if (getDelegate().getHeaderViewHolder() != null) {
                    getDelegate().getHeaderViewHolder().setGone(R.id.action_call, true);
                    getDelegate().getHeaderViewHolder().setGone(R.id.action_chat, true);
                }
                if (getActivity() != null) {
                    View target = getActivity().findViewById(R.id.right);
                    if (target != null) {
                        target.setVisibility(View.GONE);
                    }
                }
            }
        });
        // request
        getDelegate().doContactVo();
    }

    @Override
    public void showEmpty(String whereAction, boolean show) {
        BaseViewHolder headerViewHolder = getDelegate().getHeaderViewHolder();
        // Only the contact page action toggles the empty view; setGone with !show hides it when
        // show is false.
        if (headerViewHolder != null && "ACTION_PAGE_CONTACT".equals(whereAction)) {
            headerViewHolder.setGone(R.id.contact_detail_empty, !show);
        }
    }

    @Override
    public ViewModelStoreOwner bvViewModelStoreOwner() {
        // Returning the activity ties view models obtained through this owner to the activity's
        // ViewModelStore rather than the fragment's.
        return requireActivity();
    }

    // region // about base info list
    private void bindBasicInfo(RecyclerView recyclerView, BasicPO basicPo) {
        // Values are stored before the adapter is created or refreshed, because onBindViewHolder
        // reads this map at bind time and keeps no copy of its own.
        basicInfoValues.put(0, MqNumberFormatter.formatMqNumber(basicPo.mqNumber));
        basicInfoValues.put(1, basicPo.getNickName(recyclerView.getContext()));
        basicInfoValues.put(2, basicPo.getGender(recyclerView.getContext()));
        basicInfoValues.put(3, basicPo.getAddress(recyclerView.getContext()));
        basicInfoValues.put(4, basicPo.getCompany(recyclerView.getContext()));
        basicInfoValues.put(5, basicPo.getPosition(recyclerView.getContext()));

        // The first bind sets the layout manager, divider and adapter; later binds reuse them and
        // only call notifyDataSetChanged, so the divider is not added twice.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            BasicInfoAdapter adapter = new BasicInfoAdapter();
            recyclerView.addItemDecoration(new ItemDividerDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL, -1, 1, new ArrayList<>(), adapter));
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private class BasicInfoAdapter extends RecyclerView.Adapter<BasicInfoViewHolder> {

        @Override
        public BasicInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with rootView's context, which createContentView sets, and passes parent
            // only for layout params without attaching.
            return new BasicInfoViewHolder(LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_basic_info_item_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(BasicInfoViewHolder holder, int position) {
            if (!isValidPosition(position))
                return;

            // basicInfoLabels holds string resource ids, so this is the setText(int) overload; a
            // missing value shows as an empty string.
            holder.nameView.setText(basicInfoLabels.get(position));
            String value = basicInfoValues.get(position);
            holder.desView.setText(value == null ? "" : value);
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // Stays 6 while the static block fills keys 0 to 5; the values map never changes the
            // count.
            return basicInfoLabels.size();
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < getItemCount();
        }
    }

    private static class BasicInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView desView;

        public BasicInfoViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.item_name);
            this.desView = itemView.findViewById(R.id.item_des);
        }
    }
    // endregion // about base info list

    // region // about contact detail list
    private class ContactDetailAdapter extends ContactDetailBase implements View.OnClickListener {

        ContactDetailAdapter(int layoutId) {
            super(layoutId);
        }

        public void setShowDynamicDetail(boolean inflate) {
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id; clicks from any other view do nothing.
            switch (v.getId()) {
                case R.id.action_chat:
                    startChat();
                    break;
                case R.id.action_call:
                    startCall();
                    break;
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder inflate = super.onCreateViewHolder(parent, viewType);
            // Only holders of view type 0 get the call and chat click wiring; each lookup is
            // null-checked, so layouts without these buttons pass through.
            if (viewType == 0) {
                View viewById = inflate.getView(R.id.action_call);
                if (viewById != null) {
                    viewById.setOnClickListener(this::onClick);
                }
                viewById = inflate.getView(R.id.action_chat);
                if (viewById != null) {
                    viewById.setOnClickListener(this::onClick);
                }
            }
            return inflate;
        }
    }
    // endregion // about contact detail list

    // region // about pages jump
    private void startCall() {
        // Returns silently when detached, because the network check and the messages below need
        // the activity.
        if (getActivity() == null)
            return;

        ContactVO contactVo = getDelegate().getContactVo();
        if (contactVo != null) {
            final ChatContact chatContact = new ChatContact(contactVo);
            // A null contact and a missing network show the same no_network message; a call
            // already in progress shows its own message.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // 是否正在通话
                if (!MqNumberFormatter.isInCall()) {
                    // Two events are posted in sequence, CallStartEvent at once and CallDialEvent
                    // later from handler, both carrying the same final ChatContact captured by the
                    // runnable.
                    EventBus.getDefault().post(new CallStartEvent(chatContact));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 延迟 200ms 发送
                            EventBus.getDefault().post(new CallDialEvent(chatContact));
                        }
                    }, 200);
                } else {
                    showMessage(R.string.not_support_call_during_call);
                }
            } else {
                showMessage(R.string.no_network);
            }
        } else {
            showMessage(R.string.no_network);
        }
    }

    private void startChat() {
        ContactVO contactVo = getDelegate().getContactVo();
        if (contactVo != null) {
            // An implicit intent by action string, carrying the ChatContact and the contact's MQ
            // number as chatToken; unlike startCall, there is no network check first.
            Intent intent = new Intent("com.bribenix.chat.startChat");
            // 联系人
            ChatContact chatContact = new ChatContact(contactVo);
            intent.putExtra("chatContact", chatContact);
            // mqNumber
            String mqNumber = contactVo.contactPo.mqNumber;
            intent.putExtra("chatToken", mqNumber);
            bvContext().startActivity(intent);
        } else {
            showMessage(R.string.no_network);
        }
    }
    // endregion // about pages jump
}
