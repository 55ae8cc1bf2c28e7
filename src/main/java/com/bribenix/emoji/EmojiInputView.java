/*
 * Shows a grid of emoji images taken from Emoji.EmojiIcons and reports each tap to a listener.
 * onFinishInflate finds the grid in the inflated children and attaches the inner adapter and this
 * view as the item-click handler. The adapter makes each cell square, using the grid's column
 * width, which it reads through the static getGridView accessor. A tap at position p reads
 * Emoji.EmojiPatterns[p] and Emoji.EmojiIcons[p], so the two arrays are indexed together. Until
 * inflation finishes, gridView and adapter stay null and setSelection does nothing.
 */
package com.bribenix.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribenix.chat.R;

import com.sellevia.adapter.SharedViewHolder;

/**
 * Grid of emoji images from Emoji; a tapped cell is reported as its name and drawable id
 * through OnEmojiClickListener.
 */
public class EmojiInputView extends RelativeLayout implements AdapterView.OnItemClickListener{

    /**
     * Created in onFinishInflate; null for an instance built in code and never inflated from a
     * layout.
     */
    public EmojiGridAdapter adapter;
    public GridView gridView;
    public OnEmojiClickListener listener;

    public class EmojiGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Emoji.EmojiIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return Emoji.EmojiIcons[position];
        }

        @Override
        public long getItemId(int position) {
            // The drawable resource id itself serves as the item id, so the ids are the same as
            // the values getItem returns.
            return Emoji.EmojiIcons[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SharedViewHolder holder = SharedViewHolder.get(parent.getContext(), R.layout.item_emoji,
                    convertView, parent);

            ImageView emo = (ImageView) holder.findView(R.id.emoji_view);
            // A position outside the icon array leaves the recycled image unchanged instead of
            // throwing.
            if (position >= 0 && position < Emoji.EmojiIcons.length) {
                emo.setImageResource(Emoji.EmojiIcons[position]);
            }

            // gridView is non-null here because this adapter is only attached after
            // onFinishInflate assigns it; width and height both use the column width, so every
            // cell is square.
            int columnWidth = getGridView(EmojiInputView.this).getColumnWidth();
            holder.getItemView().setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
            return holder.getItemView();
        }
    }

    public interface OnEmojiClickListener{
        /**
         * emoname and resId come from Emoji.EmojiPatterns and Emoji.EmojiIcons at the same index,
         * so the two arrays must stay aligned.
         */
        void onEmojiClick(String emoname, int resId);
    }

    public EmojiInputView(Context context) {
        super(context);
    }

    public static GridView getGridView(EmojiInputView view) {
        return view.gridView;
    }

    public EmojiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain R.id.emojiGridView; the constructors do no setup, so this is the
        // only place the grid is wired.
        gridView = findViewById(R.id.emojiGridView);
        adapter = new EmojiGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setSelection(0);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The grid's position is used directly as an index into both arrays, so EmojiPatterns
            // must be at least as long as EmojiIcons.
            listener.onEmojiClick(Emoji.EmojiPatterns[position], Emoji.EmojiIcons[position]);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being reported.
     */
    public void setOnItemClickListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    public void setSelection(int pos) {
        if (gridView != null) {
            gridView.setSelection(pos);
        }
    }
}
