/*
 * Shows a fixed list of seven profile rows (avatar, number, nickname, gender, area, company,
 * position) in a RecyclerView and opens an editor or picker when a row is tapped. setupView wires
 * the list and then registers a delegate listener. Each BasicPO the delegate delivers is turned
 * into display strings in a static description map, and then the adapter is refreshed. Row
 * constants also serve as adapter positions and as keys into two static maps, so the static
 * block's item map fixes both the row count and each row's layout flags. The avatar row's icon is
 * tagged with the profile's number so the asynchronous avatar callback can find that ImageView
 * again.
 */
package com.bribenix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.avatar.AvatarLoader;
import com.bribenix.chat.R;
import com.bribenix.info.BasicProfileContract;
import com.bribenix.info.BasicProfileDelegate;
import com.bribenix.info.editor.AvatarPickerActivity;
import com.bribenix.info.editor.CompanyEditorActivity;
import com.bribenix.info.editor.GenderPickerActivity;
import com.bribenix.info.editor.NicknameEditorActivity;
import com.bribenix.info.editor.PositionEditorActivity;
import com.bribenix.bribenix_sdk_android.model.po.BasicPO;
import com.bribenix.bribenix_sdk_android.utils.MqUtils;
import com.bribenix.ui.LinearItemDecoration;
import com.bribenix.utils.Utils;
import com.bribenix.widget.areapicker.AreaPicker;

import java.util.HashMap;

public class FragmentTabBasicInfo extends FragmentTabBase<BasicProfileDelegate> implements AvatarLoader.LoadedCallback {
    private static final String TAG = "FragmentTabBasicInfo";

    /**
     * Each constant is the key of its row in both static maps and also that row's adapter
     * position. The values must therefore stay 0 to 6 with no gaps, since getItemCount returns the
     * item map's size and onClick switches on the layout position.
     */
    private static final int BASIC_INFO_AVATAR = 0;
    private static final int BASIC_INFO_MQ = 1;
    private static final int BASIC_INFO_NICKNAME = 2;
    private static final int BASIC_INFO_GENDER = 3;
    private static final int BASIC_INFO_AREA = 4;
    private static final int BASIC_INFO_CORP = 5;
    private static final int BASIC_INFO_TITLE = 6;

    /**
     * Per-row layout flags, filled once in the static block; being static, both maps are shared by
     * every instance of this fragment.
     */
    private static HashMap<Integer, BasicInfoItemInfo> mBasicInfoItemsMap = new HashMap<>();
    /**
     * Per-row description text, refilled by prepareInfoData on each profile load; a row with no
     * entry yet binds an empty string.
     */
    private static HashMap<Integer, String> mBasicInfoDesMap = new HashMap<>();

    private BasicInfoListAdapter mBasicInfoListAdapter;

    /**
     * Last profile delivered by the delegate; while it is null the avatar row loads no image and
     * avatar callbacks are dropped.
     */
    private BasicPO mBasicPo;

    private RecyclerView mBasicInfoList;

    static {
        // 头像
        mBasicInfoItemsMap.put(BASIC_INFO_AVATAR, new BasicInfoItemInfo(R.string.basic_info_avatar, false, true, true));
        // Marsqin号
        mBasicInfoItemsMap.put(BASIC_INFO_MQ, new BasicInfoItemInfo(R.string.basic_info_mq, true, false, false));
        // 昵称
        mBasicInfoItemsMap.put(BASIC_INFO_NICKNAME, new BasicInfoItemInfo(R.string.basic_info_nickname, true, false, true));
        // 性别
        mBasicInfoItemsMap.put(BASIC_INFO_GENDER, new BasicInfoItemInfo(R.string.basic_info_gender, true, false, true));
        // 地区
        mBasicInfoItemsMap.put(BASIC_INFO_AREA, new BasicInfoItemInfo(R.string.basic_info_area, true, false, true));
        // 公司
        mBasicInfoItemsMap.put(BASIC_INFO_CORP, new BasicInfoItemInfo(R.string.basic_info_corp, true, false, true));
        // 职位
        mBasicInfoItemsMap.put(BASIC_INFO_TITLE, new BasicInfoItemInfo(R.string.basic_info_title, true, false, true));
    }

    @Override
    public void onAvatarLoaded(String tag, Bitmap bitmap) {
        // The callback's tag is only checked for being non-empty. The target view is looked up by
        // the current profile's number, which onBindViewHolder set as the icon's tag. A recycled
        // bitmap is skipped because it can no longer be drawn.
        if (mBasicInfoList != null && !TextUtils.isEmpty(tag) && bitmap != null && !bitmap.isRecycled()) {
            if (mBasicPo != null) {
                ImageView avatarView = mBasicInfoList.findViewWithTag(mBasicPo.mqNumber);
                if (avatarView != null) {
                    avatarView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_tab_basic_info, null);
        mBasicInfoList = mRoot.findViewById(R.id.basic_info_list);

        mBasicInfoList.setLayoutManager(new LinearLayoutManager(getContext()));
        mBasicInfoListAdapter = new BasicInfoListAdapter();
        mBasicInfoList.setAdapter(mBasicInfoListAdapter);

        LinearItemDecoration itemDecoration = new LinearItemDecoration(getActivity(),
                1, 0, mBasicInfoListAdapter);
        mBasicInfoList.addItemDecoration(itemDecoration);

        // The adapter must already exist here, because every profile load ends in
        // notifyDataSetChanged on it; the listener is registered before observeUserBasic is
        // called.
        setupModelObserver();
        getVmDelegate().observeUpdateAddress();
        return mRoot;
    }

    public static FragmentTabBasicInfo newInstance() {
        Log.d(TAG, "newInstance");
        FragmentTabBasicInfo fragment = new FragmentTabBasicInfo();

        return fragment;
    }

    private void setupModelObserver() {
        getVmDelegate().startObserve(new BasicProfileContract.Listener() {
            @Override
            public void onLoad(BasicPO aBasicPO) {
                prepareInfoData(aBasicPO);
            }
        });
        getVmDelegate().observeUserBasic();
    }

    private void prepareInfoData(BasicPO aBasicPO) {
        mBasicPo = aBasicPO;

        // The avatar row's description stays empty, and its showDes flag is false anyway; the
        // number is formatted through MqUtils, and the other fields are read with the activity as
        // context.
        mBasicInfoDesMap.put(BASIC_INFO_AVATAR, "");
        mBasicInfoDesMap.put(BASIC_INFO_MQ, MqUtils.mqNumberToDisplay(aBasicPO.mqNumber));
        mBasicInfoDesMap.put(BASIC_INFO_NICKNAME, aBasicPO.getNickName(getActivity()));
        mBasicInfoDesMap.put(BASIC_INFO_GENDER, aBasicPO.getGender(getActivity()));
        mBasicInfoDesMap.put(BASIC_INFO_AREA, aBasicPO.getAddress(getActivity()));
        mBasicInfoDesMap.put(BASIC_INFO_CORP, aBasicPO.getCompany(getActivity()));
        mBasicInfoDesMap.put(BASIC_INFO_TITLE, aBasicPO.getPosition(getActivity()));

        // Rebinding every row also starts the avatar load, now that mBasicPo is set.
        mBasicInfoListAdapter.notifyDataSetChanged();
    }

    private class BasicInfoListAdapter extends RecyclerView.Adapter<BasicInfoListViewHolder> {
        @Override
        public BasicInfoListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BasicInfoListViewHolder(LayoutInflater.from(mRoot.getContext())
                    .inflate(R.layout.layout_basic_info_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(BasicInfoListViewHolder basicInfoListViewHolder, int position) {
            // Rejects positions outside 0 to size minus 1; with contiguous keys, every valid
            // position has an entry in the item map.
            if (!isValidPosition(position)) {
                return;
            }
            basicInfoListViewHolder.nameView.setText(mBasicInfoItemsMap.get(position).nameRes);

            // INVISIBLE rather than GONE is used below, so a hidden icon, indicator or description
            // still takes its space and all rows line up.
            BasicInfoItemInfo itemInfo = mBasicInfoItemsMap.get(position);

            // 头像
            basicInfoListViewHolder.iconView.setVisibility(itemInfo.showImage ? View.VISIBLE : View.INVISIBLE);

            // 指示器
            basicInfoListViewHolder.indicatorView.setVisibility(itemInfo.showIndicator ? View.VISIBLE : View.INVISIBLE);

            // 描述
            basicInfoListViewHolder.desView.setVisibility(itemInfo.showDes ? View.VISIBLE : View.INVISIBLE);
            String des = mBasicInfoDesMap.get(position);
            basicInfoListViewHolder.desView.setText(des == null ? "" : des);

            // Only the avatar row (position 0, showImage true) loads an image, and only once a
            // profile exists. The tag set here is what onAvatarLoaded searches for, and the method
            // reference sends any loaded bitmap through that lookup.
            if (basicInfoListViewHolder.iconView.getVisibility() == View.VISIBLE
                    && position == BASIC_INFO_AVATAR && mBasicPo != null) {
                basicInfoListViewHolder.iconView.setTag(mBasicPo.mqNumber);
                Utils.setContactAvatar(basicInfoListViewHolder.iconView,
                        31, mBasicPo.mqNumber, mBasicPo.avatarPath, FragmentTabBasicInfo.this::onAvatarLoaded);
            }
        }

        @Override
        public int getItemCount() {
            // Seven, the number of entries put into the item map by the static block.
            return mBasicInfoItemsMap.size();
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && position < getItemCount();
        }
    }

    /**
     * Holds one row's views; the whole row view is the click target.
     */
    private class BasicInfoListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconView;
        ImageView indicatorView;
        TextView nameView;
        TextView desView;

        public BasicInfoListViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.item_icon);
            indicatorView = itemView.findViewById(R.id.indicator);
            nameView = itemView.findViewById(R.id.item_name);
            desView = itemView.findViewById(R.id.item_des);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The layout position equals the row constant because rows are never inserted or
            // moved. The number row's handler is empty, so tapping that row does nothing.
            switch (this.getLayoutPosition()) {
                case BASIC_INFO_AVATAR:
                    onBasicInfoAvatarClicked();
                    break;
                case BASIC_INFO_MQ:
                    onBasicInfoMqClicked();
                    break;
                case BASIC_INFO_NICKNAME:
                    onBasicInfoNicknameClicked();
                    break;
                case BASIC_INFO_GENDER:
                    onBasicInfoGenderClicked();
                    break;
                case BASIC_INFO_AREA:
                    onBasicInfoAreaClicked();
                    break;
                case BASIC_INFO_CORP:
                    onBasicInfoCorpClicked();
                    break;
                case BASIC_INFO_TITLE:
                    onBasicInfoTitleClicked();
                    break;

            }
        }
    }

    private void onBasicInfoAvatarClicked() {
        // Each editor launch is skipped when the fragment has no activity.
        if (getActivity() != null) {
            AvatarPickerActivity.start(getActivity());
        }
    }

    private void onBasicInfoMqClicked() {

    }

    private void onBasicInfoNicknameClicked() {
        if (getActivity() != null) {
            NicknameEditorActivity.start(getActivity());
        }
    }

    private void onBasicInfoGenderClicked() {
        if (getActivity() != null) {
            GenderPickerActivity.start(getActivity());
        }
    }

    private void onBasicInfoAreaClicked() {
        // The null-activity check is done inside startCityPicker.
        startCityPicker();
    }

    private void onBasicInfoCorpClicked() {
        if (getActivity() != null) {
            CompanyEditorActivity.start(getActivity());
        }
    }

    private void onBasicInfoTitleClicked() {
        if (getActivity() != null) {
            PositionEditorActivity.start(getActivity());
        }
    }

    /**
     * Display flags for one row, in constructor order: name, showDes, showImage, showIndicator.
     * For example, the avatar row is (false, true, true): no text, but an image and an indicator.
     * The number row is (true, false, false): text only.
     */
    private static class BasicInfoItemInfo {

        public int nameRes;
        public boolean showDes;
        public boolean showImage;
        public boolean showIndicator;

        public BasicInfoItemInfo(int nameRes, boolean showDes, boolean showImage, boolean showIndicator) {
            this.nameRes = nameRes;
            this.showDes = showDes;
            this.showImage = showImage;
            this.showIndicator = showIndicator;
        }
    }

    @Override
    protected void onSelected() {

    }

    private void startCityPicker() {
        // AreaPicker is only created while an activity is present. Only the internal name is sent
        // to the delegate; the readable name is just logged, and a null internal name leaves the
        // address unchanged.
        if (getActivity() == null) return;
        AreaPicker.from(this)
                .setListener(new AreaPicker.OnFullAreaPickedListener() {
                    @Override
                    public void onPickedFullArea(String aReadableName, String aInternalName) {
                        Log.d(TAG, "onPickedFullArea: " + aReadableName + " " + aInternalName);
                        if (aInternalName != null) {
                            getVmDelegate().doUpdateAddress(aInternalName);
                        }
                    }
                })
                .show();
    }
}
