/*
 * Shows one level of places in a full-screen dialog and forwards a tapped row to a listener. A
 * static factory puts the places and a level tag into the arguments. onViewCreated reads them back
 * to pick the title and fill an AreaListAdapter. It wires row clicks only if a listener was set
 * before the view was created. The header's left button dismisses the dialog and its right button
 * is hidden.
 */
package com.bribenix.widget.areapicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.widget.RecyclerViewDivider;

import java.util.ArrayList;

public class AreaPickerFragment extends DialogFragment {

    /**
     * Argument keys; the ACTION values decide which title the view shows.
     */
    private static final String ARG_ACTION = "ARG_ACTION";
    private static final String ARG_PLACE_LIST = "ARG_PLACE_LIST";

    private static final String ACTION_PROVINCE = "ACTION_PROVINCE";
    private static final String ACTION_CITY = "ACTION_CITY";
    private static final String ACTION_AREA = "ACTION_AREA";

    private AreaListAdapter adapter;
    /**
     * Kept only in memory, not in the arguments, and read once in onViewCreated, so it has to be
     * set before the dialog is shown.
     */
    private OnPlacePickedListener onPlacePickedListener;

    /**
     * Callers obtain instances from the static factories, which set the arguments that
     * onViewCreated reads. The framework uses this constructor when it recreates the fragment.
     */
    public AreaPickerFragment() {
    }

    public static AreaPickerFragment getProvince(ArrayList<Place> placeList) {
        return getInstance(placeList, ACTION_PROVINCE);
    }

    public static AreaPickerFragment getCity(ArrayList<Place> placeList) {
        return getInstance(placeList, ACTION_CITY);
    }

    public static AreaPickerFragment getArea(ArrayList<Place> placeList) {
        return getInstance(placeList, ACTION_AREA);
    }

    private static AreaPickerFragment getInstance(ArrayList<Place> placeList, String action) {
        AreaPickerFragment areaPickerFragment = new AreaPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ACTION, action);
        // The list travels in the arguments as parcelables, so Place must be Parcelable, and the
        // arguments survive the fragment being recreated.
        bundle.putParcelableArrayList(ARG_PLACE_LIST, placeList);
        areaPickerFragment.setArguments(bundle);
        return areaPickerFragment;
    }

    public void setOnPlacePickedListener(OnPlacePickedListener onPlacePickedListener) {
        this.onPlacePickedListener = onPlacePickedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate; it applies the full-screen dialog theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_area_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView titleView = view.findViewById(R.id.title);
        // The header views use ids from another library's resources and may be absent from the
        // layout, hence the null checks.
        ImageView rightView = view.findViewById(com.chad.library.R.id.right);
        if (rightView != null) {
            rightView.setVisibility(View.INVISIBLE);
        }

        ImageView finishIb = view.findViewById(com.chad.library.R.id.left);
        if (finishIb != null) {
            finishIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AreaListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, -1, 1, new ArrayList<Integer>(), adapter));
        // An action other than the three known values leaves the title as the layout sets it.
        String action = getArguments().getString(ARG_ACTION);
        switch (action) {
            case ACTION_PROVINCE:
                titleView.setText(R.string.shared_pick_province);
                break;
            case ACTION_CITY:
                titleView.setText(R.string.shared_pick_city);
                break;
            case ACTION_AREA:
                titleView.setText(R.string.shared_pick_area);
                break;
        }
        ArrayList<Place> placeList = getArguments().getParcelableArrayList(ARG_PLACE_LIST);
        adapter.submitList(placeList);
        // Checked only once here, so a listener set after the view exists never receives clicks.
        if (onPlacePickedListener != null) {
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Place>() {
                @Override
                public void onItemClick(BaseListAdapter<Place> adapter, View view, int position) {
                    // Passes the row position along with the item; AreaPicker uses the position to
                    // index its own copy of the list.
                    onPlacePickedListener.onPlacePicked(position, adapter.getItem(position));
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // The slide animation is set here, once the dialog and its window exist.
                window.setWindowAnimations(R.style.DialogAnimationSlide);
            }
        }
    }

    /**
     * Called with the tapped row's position and its Place.
     */
    public interface OnPlacePickedListener {
        void onPlacePicked(int position, Place place);
    }
}
