/*
 * Lets the user pick one entry from a list of strings passed in the launching intent, with a check
 * mark on the current choice. The caller supplies the entries, the index checked at start and the
 * title. Each tap moves the check and sets RESULT_OK with the tapped index, but the screen stays
 * open until the user leaves. A missing or empty list closes the screen at once.
 */
package com.bribenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.bribenix.base.AbsActivity;
import com.bribenix.chat.R;

public class CommonListSettingsActivity extends AbsActivity {
    private static final String TAG = "MQ.CommonListSet";

    public static final String INTENT_EXTRA_CHOSEN_ITEM = "chosen_item";
    public static final String INTENT_EXTRA_LIST_ITEMS = "list_items";
    public static final String INTENT_EXTRA_CURRENT_ITEM = "item_current";
    public static final String INTENT_EXTRA_TITLE = "title";

    private int mCurrentItem;
    private ListView mListView;
    private String[] mListItems;
    private ListSettingsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListItems = getIntent().getStringArrayExtra(INTENT_EXTRA_LIST_ITEMS);
        // Returns before setContentView, so no views are built for a screen that is closing.
        if (null == mListItems || 0 == mListItems.length) {
            finish();
            return;
        }
        // Defaults to 0, the first entry; an index outside the list leaves no row checked, since
        // no position equals it.
        mCurrentItem = getIntent().getIntExtra(INTENT_EXTRA_CURRENT_ITEM, 0);
        setContentView(R.layout.activity_list_settings);
        setupTitle(getIntent().getStringExtra(INTENT_EXTRA_TITLE));
        initProgressView();
        mListView = findViewById(R.id.settings_list);
        mAdapter = new ListSettingsAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mCurrentItem = position;
                // Redraws the rows so getView moves the check mark to the new mCurrentItem.
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra(INTENT_EXTRA_CHOSEN_ITEM, position);
                // The activity does not finish here, so a later tap replaces this result and the
                // last tap wins.
                setResult(RESULT_OK, intent);
            }
        });
    }

    @Override
    protected void initProgressView() {
        super.initProgressView();
    }

    private class ListSettingsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mListItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given and keeps its holder in the tag
            // for reuse.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_single_choice, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTitleTv.setText(mListItems[position]);
            holder.mTitleTv.setChecked(mCurrentItem == position);
            return convertView;
        }
    }

    /**
     * Caches the row's CheckedTextView so recycled rows skip the lookup.
     */
    private class ViewHolder {
        View itemView;
        CheckedTextView mTitleTv;

        ViewHolder(View parent) {
            itemView = parent;
            mTitleTv = parent.findViewById(R.id.text);
        }
    }
}
