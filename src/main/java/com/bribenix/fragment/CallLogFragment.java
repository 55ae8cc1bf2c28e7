/*
 * Shows call history as a list read from the chat content provider through a CursorLoader. The
 * query keeps only call messages whose token contains the current filter text, newest first. The
 * loader hands its Cursor to mCursor, and the adapter counts and binds rows from that one shared
 * cursor by position. Tapping a row posts a prepare-call event and, 200 ms later, a start-call
 * event; the info button opens contact details; a long press records the row's Chat and opens a
 * delete menu. A clear-all button and an empty view are shown or hidden depending on whether the
 * cursor has rows.
 */
package com.bribenix.fragment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bribenix.BribenixApp;
import com.bribenix.avatar.AvatarLoader;
import com.bribenix.call.DialPadDelegate;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;
import com.bribenix.bribenix_sdk_android.eventbus.PrepareCallEvent;
import com.bribenix.bribenix_sdk_android.eventbus.StartCallEvent;
import com.bribenix.bribenix_sdk_android.utils.NetworkUtils;
import com.bribenix.ui.BribeNixPopupMenu;
import com.bribenix.utils.Utils;
import com.bribenix.widget.RecyclerViewDivider;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.Call;

/**
 * The loader callbacks below fill mCursor; showAlertDialog, showContextPopupMenu and mMenuIndex
 * come from FragmentBase.
 */
public class CallLogFragment extends FragmentBase<DialPadDelegate> implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "MQ.CallLog";
    private RecyclerView mCallLogRecyclerView;
    private CallLogAdapter mCallLogAdapter;
    private Cursor mCursor;
    /**
     * Substring matched against the token column with LIKE; it starts as "A", and setFilter turns
     * null into an empty string, which matches any non-null token.
     */
    private String mFilter = "A";
    /**
     * Chat of the last long-pressed row, which the delete confirmation acts on.
     */
    private Chat mCurrentChat;
    private static final int CONTEXT_MENU_ITEM_DELETE = 1;
    /**
     * Pattern for the time column, picked from the system 12/24-hour setting.
     */
    private String mTimeFormat;
    private View mClearAllView;
    private View mEmptyView;

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The format is chosen each time the view is created, so a later change to the system
        // setting applies only after the view is rebuilt.
        if (DateFormat.is24HourFormat(BribenixApp.appContext)) {
            mTimeFormat = getString(R.string.today_24h_fmt);
        } else {
            mTimeFormat = getString(R.string.today_12h_fmt);
        }
        View rootView = inflater.inflate(R.layout.fragment_call_log, container, false);
        mClearAllView = rootView.findViewById(R.id.clear_all);
        mClearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(getString(R.string.clear_call_log_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button hands the clear to Chat.processCallMessages; the
                        // negative listener below does nothing.
                        Chat.processCallMessages(getActivity().getContentResolver());
                    }
                },new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            }
        });
        mEmptyView = rootView.findViewById(R.id.empty);
        mCallLogRecyclerView = (RecyclerView) rootView.findViewById(R.id.call_log_recycler_view);
        mCallLogRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCallLogAdapter = new CallLogAdapter();
        mCallLogRecyclerView.setAdapter(mCallLogAdapter);
        // Adds a white divider of width 1 between rows of the vertical list.
        RecyclerViewDivider divider = new RecyclerViewDivider(getContext(), LinearLayoutManager.VERTICAL, Color.WHITE, 1, new ArrayList<Integer>(), mCallLogAdapter);
        mCallLogRecyclerView.addItemDecoration(divider);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses loader 0 if it already exists, so calling it on every onStart does not
        // restart the query.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying loader 0 can trigger onLoaderReset, which clears mCursor.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    public void setFilter(String filter) {
        mFilter = filter == null ? "" : filter;
        // restartLoader builds a new query through onCreateLoader, which reads mFilter, so the
        // filter has to be assigned before this call.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Returns 0 before setupView has created the adapter.
     */
    public int getCallLogCount(){
        if(mCallLogAdapter != null)
            return mCallLogAdapter.getItemCount();
        return 0;
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows whose message_type is "call" and whose token contains mFilter, ordered by
        // time_stamp descending. For example, filter "12" gives the pattern "%12%", which matches
        // a token such as "51234"; a "%" or "_" inside the filter also acts as a wildcard.
        return new CursorLoader(BribenixApp.appContext, Chat.ChatColumns.CHAT_URI,
                Chat.ChatColumns.PROJECTION, "message_type=? AND token LIKE ?",
                new String[]{"call", "%" + mFilter + "%"}, "time_stamp DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Skips a redelivery of the same cursor and any result that arrives before the adapter
        // exists.
        if(mCursor != data && mCallLogAdapter != null) {
            // oldCount has to be read before mCursor is replaced, because getItemCount reads from
            // the cursor.
            int oldCount = mCallLogAdapter.getItemCount();
            mCursor = data;
            // A drop of exactly one row is treated as a single deletion. For example, 10 rows
            // before and 9 after animates removal of the focused position instead of redrawing the
            // whole list.
            if (oldCount - mCallLogAdapter.getItemCount() == 1) {
                // When no row has focus, the position comes back as -1, which falls through to a
                // full refresh.
                int focusItem = mCallLogRecyclerView.getChildAdapterPosition(mCallLogRecyclerView.getFocusedChild());
                // A focused position greater than the new count is reset to -1 so it is not passed
                // to notifyItemRemoved.
                if (mCallLogAdapter.getItemCount() < focusItem) {
                    focusItem = -1;
                }
                if(focusItem >= 0){
                    mCallLogAdapter.notifyItemRemoved(focusItem);
                }else
                    mCallLogAdapter.notifyDataSetChanged();
            } else {
                mCallLogAdapter.notifyDataSetChanged();
            }

            // The clear-all button is hidden whenever the list is empty and shown whenever it has
            // rows.
            if(mEmptyView != null){
                if(mCallLogAdapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mClearAllView.setVisibility(View.GONE);
                }else{
                    mEmptyView.setVisibility(View.GONE);
                    mClearAllView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Ignores a null chat; without a network connection it only shows a toast.
     */
    private void startCall(Chat chat) {
        if (chat == null)
            return;
        if (NetworkUtils.isConnected(BribenixApp.appContext)) {
            ChatContact chatContact = new ChatContact(chat.token);
            EventBus.getDefault().post(new PrepareCallEvent(chatContact));
            // StartCallEvent is posted on the main looper 200 ms after PrepareCallEvent, with the
            // same ChatContact built from the row's token.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new StartCallEvent(chatContact));
                }
            }, 200);
        } else {
            Toast.makeText(BribenixApp.appContext, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void goContactDetails(String token){
        // Returns without doing anything when the fragment is not attached to an activity.
        if(getActivity() == null)
            return;
        ContactDetailActivity.start(getActivity(), token);
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping mCursor makes getItemCount report 0 before the refresh below.
        if (mCursor != null) {
            if (!mCursor.isClosed())
                mCursor.close();
            mCursor = null;
        }
        if (mCallLogAdapter != null) {
            mCallLogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected ArrayList<BribeNixPopupMenu.MenuItem> getContextMenuItems(boolean shift) {
        // mMenuIndex maps each popup position to an action id and is rebuilt on every call, so
        // position 0 always maps to the single Delete entry.
        ArrayList<BribeNixPopupMenu.MenuItem> menuItems = new ArrayList<>();
        if (mMenuIndex != null)
            mMenuIndex.clear();
        else
            mMenuIndex = new ArrayList<>();
        menuItems.add(new BribeNixPopupMenu.MenuItem(-1, R.string.menu_delete));
        mMenuIndex.add(CONTEXT_MENU_ITEM_DELETE);
        return menuItems;
    }

    @Override
    public void onMenuSelected(boolean context, int index) {
        super.onMenuSelected(context, index);
        // index is a popup position, which is translated through mMenuIndex back to the action id
        // added in getContextMenuItems.
        if (CONTEXT_MENU_ITEM_DELETE == mMenuIndex.get(index)) {
            showAlertDialog(getString(R.string.delete_call_log_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes mCurrentChat, the Chat stored by the last long press, together with
                    // its files.
                    Chat.deleteWithFiles(getActivity().getContentResolver(), com.bribenix.bribenix_sdk_android.chat.Chat.ChatColumns.CHAT_URI, mCurrentChat);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    /**
     * Holds one row's views; the row view carries its Chat as its tag and the info button carries
     * the token string, and onClick reads these back.
     */
    private class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemView;
        ImageView itemCallTypeView;
        ImageView itemAvatarView;
        TextView itemNumberView;
        TextView itemNameView;
        TextView itemDateView;
        TextView itemTimeView;
        View itemInfoView;

        public CallLogViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            itemCallTypeView = (ImageView) itemView.findViewById(R.id.call_type);
            itemAvatarView = (ImageView) itemView.findViewById(R.id.avatar);
            itemNumberView = (TextView) itemView.findViewById(R.id.mq_number);
            itemNameView = (TextView) itemView.findViewById(R.id.name);
            itemDateView = (TextView) itemView.findViewById(R.id.date);
            itemTimeView = (TextView) itemView.findViewById(R.id.time);
            itemInfoView = itemView.findViewById(R.id.btn_info);
            // The row and the info button share one click handler, which dispatches on the view
            // id.
            itemView.setOnClickListener(this::onClick);
            itemView.setOnLongClickListener(longClickListener);
            itemInfoView.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Matches the row root, whose tag is the Chat set in onBindViewHolder.
                case R.id.item_call_log:
                    if (v.getTag() instanceof Chat) {
                        startCall((Chat) v.getTag());
                    }
                    break;
                case R.id.btn_info:
                    // The tag is the token string set in onBindViewHolder.
                    if(v.getTag() instanceof String){
                        goContactDetails((String)v.getTag());
                    }
                    break;
            }
        }

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores the row's Chat for the delete action before the popup opens; returning
                // true consumes the long press so no click follows.
                mCurrentChat = (Chat) v.getTag();
                showContextPopupMenu(v, true);
                return true;
            }
        };
    }

    /**
     * Binds rows straight from mCursor by position and refreshes itself in batches as avatars
     * finish loading.
     */
    private class CallLogAdapter extends RecyclerView.Adapter<CallLogViewHolder> implements AvatarLoader.LoadedCallback {
        /**
         * Number of avatar loads since the last batched refresh.
         */
        private int count = 0;
        /**
         * The no-argument Handler binds to the looper of the thread that creates it, which is the
         * main thread here because the adapter is built in setupView.
         */
        private Handler handler = new Handler();
        /**
         * Scratch Time objects reused for every date formatted in onBindViewHolder.
         */
        private Time mThen = new Time();
        private Time mNow = new Time();
        private int missedTextColor;
        private int defaultTextColor;

        @Override
        public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CallLogViewHolder holder = new CallLogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_call_log_item, parent, false));
            // Copies focus into the selected state, so selector drawables keyed on selection
            // follow keyboard or D-pad focus.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setSelected(hasFocus);
                }
            });
            return holder;
        }

        public CallLogAdapter() {
            TypedValue typedValue = new TypedValue();
            // Needs an attached activity, so the adapter can only be built while the fragment is
            // attached, as it is in setupView.
            Resources.Theme theme = getActivity().getTheme();
            // Resolves the theme's primary text color for normal rows; missed incoming calls use
            // the red color instead.
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue,true);
            defaultTextColor = getActivity().getResources().getColor(typedValue.resourceId);
            missedTextColor = getActivity().getResources().getColor(R.color.bribenix_color_red);
        }

        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Resets the batch counter before the full refresh.
                count = 0;
                notifyDataSetChanged();
            }
        };

        @Override
        public void onBindViewHolder(CallLogViewHolder holder, int position) {

            // Guards against positions that no longer exist after the cursor has changed.
            if (!isValidPosition(position))
                return;
            if (mCursor != null) {
                if (mCursor.isClosed())
                    return;
                if (mCursor.moveToPosition(position)) {
                    Chat chat = new Chat(mCursor);
                    // A type of "out", in any letter case, shows the outgoing icon; any other type
                    // shows the incoming icon.
                    holder.itemCallTypeView.setImageResource("out".equalsIgnoreCase(chat.type) ?
                            R.drawable.ic_call_outgoing : R.drawable.ic_call_incoming);
                    holder.itemView.setTag(chat);
                    holder.itemInfoView.setTag(chat.token);
                    // Looks up the contact by token in the app-wide map; when there is none, the
                    // avatar path is null and the name falls back to the spaced token.
                    ChatContact chatContact = BribenixApp.getInstance().contactMap.get(chat.token);
                    // Passing this adapter as the callback routes every finished avatar load to
                    // onAvatarLoaded.
                    Utils.setContactAvatar(holder.itemAvatarView, 31, chat.token,
                            chatContact != null ? chatContact.contactPo.avatarPath : null, this);
                    holder.itemNumberView.setText(chat.getSpacedToken());
                    String name = chatContact != null ? chatContact.getShowName(BribenixApp.appContext) : "";
                    holder.itemNameView.setText(TextUtils.isEmpty(name) ? chat.getSpacedToken() : name);
                    // The date text reuses the shared mThen and mNow Time objects rather than
                    // allocating new ones per row.
                    String dateStr = Utils.formatTimeStampStringExtend(mThen, mNow, BribenixApp.appContext, chat.timeStamp, true);
                    holder.itemDateView.setText(dateStr);
                    holder.itemTimeView.setText(android.text.format.DateFormat.format(mTimeFormat, chat.timeStamp));
                    int numberColor = defaultTextColor;
                    // Only incoming calls can be colored as missed: the message text is parsed as
                    // JSON and its "status" is compared with Linphone's Missed status value.
                    if("in".equalsIgnoreCase(chat.type)){
                        JSONObject jsonObject = JSONObject.parseObject(chat.messageText);
                        // Empty text or JSON without a "status" key leaves the default color.
                        Integer status = jsonObject != null ? jsonObject.getInteger("status") : null;
                        if(status != null && Call.Status.Missed.toInt() == status){
                            numberColor = missedTextColor;
                        }
                    }
                    holder.itemNumberView.setTextColor(numberColor);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 when no cursor is loaded or the cursor is closed, which keeps binding from
            // touching a closed cursor.
            return (mCursor != null && !mCursor.isClosed()) ? mCursor.getCount() : 0;
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < getItemCount();
        }

        // Batches list refreshes: refresh at once after 5 loaded avatars, otherwise after a short delay
        @Override
        public void onAvatarLoaded(String token, Bitmap bitmap) {
            // Each load cancels any pending refresh. For example, four loads 50 ms apart give one
            // refresh 200 ms after the fourth. A fifth load instead posts the refresh for the next
            // handler turn, and that refresh resets count to 0.
            count++;
            handler.removeCallbacks(refreshRunnable);
            if (count >= 5) {
                handler.post(refreshRunnable);
            } else {
                handler.postDelayed(refreshRunnable, 200L);
            }
        }
    }
}
