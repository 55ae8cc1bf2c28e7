/*
 * Lists call-log entries in a RecyclerView backed by a Cursor, and acts on those rows.
 * onCreateLoader builds a cf that queries chats whose message_type is "call" and whose token
 * contains tokenFilter, newest first. onStart hands id 0 and this fragment to ze, and the two a
 * callbacks receive a Cursor: one swaps it into the cursor field and refreshes the adapter, the
 * other closes it. The adapter reads that cursor live and builds a Chat for each bound row.
 * Clicking a row places a call, the info button opens the contact, and a long click stores the
 * row's Chat in chat for the single delete menu entry.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.BribenixApp;
import com.bribenix.call.DialPadDelegate;
import com.bribenix.chat.R;
import com.bribenix.contact.ContactDetailActivity;
import com.bribenix.bribenix_sdk_android.chat.Chat;
import com.bribenix.bribenix_sdk_android.chat.ChatContact;

import java.util.ArrayList;

import org.linphone.core.Call;

public class CallLogFragment extends BaseProfileFragment<DialPadDelegate> implements ze.a<Cursor> {
    /**
     * Read directly by the adapter on every count and bind, so it is checked for null and closed
     * each time.
     */
    public Cursor cursor;
    public RecyclerView recyclerView;
    public CallLogAdapter adapter;
    public View emptyView;
    public View clearAllButton;
    /**
     * Substring matched against token; "A" becomes the LIKE pattern %A%.
     */
    public String tokenFilter = "A";

    /**
     * Row chosen by the last long click; the delete confirmation acts on it.
     */
    public Chat chat;
    /**
     * Set in onCreateContentView before the adapter is created, so bound rows always have a
     * format.
     */
    public String timeFormat = null;


    public class CallLogAdapter extends RecyclerView.Adapter<CallLogViewHolder> implements AvatarLoader.AvatarLoadListener {

        public int textColor; //default text color
        public int missedColor;
        /**
         * Avatar loads since the last refresh; refreshRunnable resets it.
         */
        public int avatarLoadCount = 0;
        public Handler handler = new Handler();
        public Time startTime = new Time();
        public Time endTime = new Time();

        public Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                avatarLoadCount = 0;
                notifyDataSetChanged();
            }
        };

        public CallLogAdapter() {
            TypedValue typedValue = new TypedValue();
            // Needs an attached activity; the adapter is built in onCreateContentView.
            getActivity().getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            textColor = getActivity().getResources().getColor(typedValue.resourceId);
            missedColor = getActivity().getResources().getColor(R.color.bribenix_color_red);
        }

        @Override
        public int getItemCount() {
            if (null != cursor && !cursor.isClosed()) {
                return cursor.getCount();
            } else {
                return 0;
            }
        }

        @Override
        public void onAvatarLoaded(String path, Bitmap bitmap) {
            // Debounces refreshes. Each load cancels the pending refresh; the fifth load since the
            // last refresh posts it at once, and earlier ones delay it by 200 ms. Three avatars
            // arriving 50 ms apart cause one refresh, 200 ms after the third.
            avatarLoadCount++;
            handler.removeCallbacks(refreshRunnable);
            if (avatarLoadCount >= 5) {
                handler.post(refreshRunnable);
            } else {
                handler.postDelayed(refreshRunnable, 200);
            }
        }

        @Override
        public void onBindViewHolder(CallLogViewHolder holder, int pos) {
            if (!isValidPosition(pos)) {
                return;
            }

            if (null == cursor || cursor.isClosed()) {
                return;
            }
            if (cursor.moveToPosition(pos)) {
                // A fresh Chat is read from the cursor's current row on every bind. Type "out", in
                // any case, gets the outgoing icon, and every other type gets the incoming one. A
                // failed move leaves the holder showing its previous row.
                Chat chat = new Chat(cursor);

                //bind data to viewHolder
                holder.typeIcon.setImageResource("out".equalsIgnoreCase(chat.type) ? R.drawable.ic_call_outgoing
                        : R.drawable.ic_call_incoming);

                //Set chat to root and token to btn
                holder.root.setTag(chat);
                // The root's tag feeds click and long click; the info button's tag is the bare
                // token that openContact needs.
                holder.infoButton.setTag(chat.token);

                // The lookup by token may miss. Then the avatar path is null and the spaced token
                // is shown as the name.
                ChatContact contact = BribenixApp.getInstance().contactMap.get(chat.token);
                AvatarLoader2.loadAvatar(holder.avatar, 31, chat.token, contact != null ? contact.contactPo.avatarPath : null, this);

                String name = "";
                holder.numberText.setText(chat.getSpacedToken());
                if (contact != null) {
                    name = contact.getShowName(BribenixApp.appContext);
                }
                holder.nameText.setText(TextUtils.isEmpty(name) ?
                        chat.getSpacedToken() : name);
                String dateText = AvatarLoader2.formatChatTime(startTime, endTime, BribenixApp.appContext, chat.timeStamp, true);
                holder.dateText.setText(dateText);
                // The date and the time texts are formatted separately from the same timestamp,
                // the time with timeFormat.
                holder.timeText.setText(DateFormat.format(timeFormat, chat.timeStamp));

                // Color is reset on every bind because recycled holders keep the color of their
                // previous row.
                int color = textColor;
                if ("in".equalsIgnoreCase(chat.type)) {
                    // Only incoming rows are checked, so outgoing calls are never shown in red.
                    // Empty text has no status and leaves the default color.
                    int callType = TextUtils.isEmpty(chat.messageText) ? -1 : el.b(chat.messageText).d("status");

                    if (Call.Status.Missed.toInt() == callType) {
                        color = missedColor; // set red color
                    }
                }
                holder.numberText.setTextColor(color);
            }
        }

        @Override
        public CallLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CallLogViewHolder holder = new CallLogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_call_log_item,
                    parent, false));

            // Focus is mirrored into the selected state, so selection-based styling follows focus.
            holder.root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setSelected(hasFocus);
                }
            });
            return holder;
        }

        /**
         * True only for 0 <= pos < getItemCount(); with no open cursor, every position is invalid.
         */
        public final boolean isValidPosition(int pos) {
            if (pos < 0 || pos >= getItemCount()) {
                return false;
            }
            return true;
        }
    }

    public final void placeCall(Chat chat) {
        if (null == chat) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(BribenixApp.appContext)) {
            // The contact is built from the token alone, and both events carry the same instance.
            final ChatContact contact = new ChatContact(chat.token);
            EventBus.d().b(new StartChatEvent(contact));
            //post the second event 200ms later
            Runnable starter = new Runnable() {
                @Override
                public void run() {
                    EventBus.d().b(new ContactHolder(contact));
                }
            };
            // Posted on the main looper, so the second event goes out on the main thread whatever
            // thread placeCall runs on.
            new Handler(Looper.getMainLooper()).postDelayed(starter, 200);
        } else {
            Toast.makeText(BribenixApp.appContext, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public final void openContact(String token) {
        // Skips when detached, since the activity is needed to start the detail screen.
        if (getActivity() == null) {
            return;
        }
        ContactDetailActivity.start(getActivity(), token);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The format string is chosen on each view creation from the system 12/24-hour setting.
        if (android.text.format.DateFormat.is24HourFormat(BribenixApp.appContext)) {
            timeFormat = getString(R.string.today_24h_fmt);
        } else {
            timeFormat = getString(R.string.today_12h_fmt);
        }
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        clearAllButton = view.findViewById(R.id.clear_all);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation first. The positive button passes the content
                // resolver to Chat.processCallMessages, and the negative does nothing.
                showConfirmDialog(getString(R.string.clear_call_log_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Chat.processCallMessages(getActivity().getContentResolver());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                });
            }
        });
        emptyView = view.findViewById(R.id.empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.call_log_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CallLogAdapter();
        recyclerView.setAdapter(adapter);

        ItemDividerDecoration decoration = new ItemDividerDecoration(getContext(), DividerItemDecoration.VERTICAL, -1, 1, new ArrayList(), adapter);
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public ArrayList<OptionsMenu.MenuItem> buildMenuItems(boolean isFromLongClick) {
        ArrayList<OptionsMenu.MenuItem> menuItemList = new ArrayList<>();

        // idArray maps menu positions to action ids and is rebuilt on each call, so here position
        // 0 maps to action 1.
        if (null == idArray) {
            idArray = new ArrayList<>();
        } else {
            idArray.clear();
        }

        menuItemList.add(new OptionsMenu.MenuItem(-1, R.string.menu_delete));
        idArray.add(1);
        return menuItemList;
    }

    /**
     * Just delete
     **/
    @Override
    public void onMenuItemSelected(boolean isFromLongClick, int position) {
        super.onMenuItemSelected(isFromLongClick, position);
        // position indexes idArray as filled by buildMenuItems; action 1 is delete.
        switch (idArray.get(position)) {

            case 1:
                showConfirmDialog(getString(R.string.delete_call_log_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the Chat stored by the last long click.
                                Chat.deleteWithFiles(getActivity().getContentResolver(), Chat.ChatColumns.CONTENT_URI, chat);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //do nothing
                            }
                        });

                break;

            default:
                break;
        }
    }

    public class CallLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View root;
        public ImageView typeIcon;
        public ImageView avatar;
        public TextView numberText;
        public TextView nameText;
        public TextView dateText;
        public TextView timeText;
        public View infoButton;

        public CallLogViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            typeIcon = itemView.findViewById(R.id.call_type);
            avatar = itemView.findViewById(R.id.avatar);
            numberText = itemView.findViewById(R.id.mq_number);
            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.date);
            timeText = itemView.findViewById(R.id.time);
            infoButton = itemView.findViewById(R.id.btn_info);

            // Both the row and the info button route to onClick, which dispatches on the view id.
            itemView.setOnClickListener(this::onClick);
            itemView.setOnLongClickListener(longClickListener);
            infoButton.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_info:
                    // The instanceof checks make clicks on views without the expected tag do
                    // nothing.
                    if (view.getTag() instanceof String) {
                        openContact((String) view.getTag());
                    }
                    break;
                // Matches the row only if the inflated item root has the id item_call_log.
                case R.id.item_call_log:
                    if (view.getTag() instanceof Chat) {
                        placeCall((Chat) view.getTag());
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Field initializers run right after super(itemView) and before the rest of the
         * constructor body, so this listener is already set when the constructor registers it.
         */
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores the row's Chat for onMenuItemSelected before the menu opens.
                chat = (Chat) v.getTag();
                showOptionsMenu(v, true);
                return true;
            }
        };

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same id 0 that onStart passes.
        ze.a(this).a(0);
    }

    @Override
    public void a(df<Cursor> loader, Cursor data) {
        // Ignores redelivery of the same cursor, and results that arrive before the adapter
        // exists.
        if (cursor != data && null != adapter) {
            // Count under the old cursor, taken before the swap so the two can be compared.
            int itemCount = adapter.getItemCount();

            cursor = data;

            // Exactly one row fewer is treated as a single removal at the focused row. With 10
            // rows and row 4 focused, a new cursor of 9 rows animates the removal of 4; going from
            // 10 rows to 8 refreshes everything.
            if (itemCount - adapter.getItemCount() == 1) {

                int curFocusPos = recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild());

                // A negative focus position falls back to a full refresh.
                if (adapter.getItemCount() < curFocusPos) {
                    curFocusPos = -1;
                }

                if (curFocusPos >= 0) {
                    adapter.notifyItemRemoved(curFocusPos);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } else {
                adapter.notifyDataSetChanged();
            }

            // Shows the empty view and hides clear-all when there are no rows, and the reverse
            // otherwise.
            if (emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    clearAllButton.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    clearAllButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void a(df<Cursor> loader) {
        // The cursor is closed and dropped, so the adapter refresh that follows sees zero rows.
        if (null != cursor) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            cursor = null;
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public df<Cursor> onCreateLoader(int id, Bundle arg1) {
        // Newest calls come first; tokenFilter is wrapped in % so it matches anywhere in the
        // token.
        return new cf(BribenixApp.appContext,
                Chat.ChatColumns.CONTENT_URI,
                Chat.ChatColumns.PROJECTION,
                "message_type=? AND token LIKE ?",
                new String[]{
                        "call",
                        "%" + tokenFilter + "%"},
                "time_stamp DESC");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, with id 0, null arguments and this fragment as the callbacks.
        ze.a(this).a(0, null, this);
    }

}
