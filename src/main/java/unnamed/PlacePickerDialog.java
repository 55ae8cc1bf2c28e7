/*
 * Full-screen dialog that lists places so the user can pick a province, city or area. A factory
 * stores the action and the place list in the fragment arguments, and onViewCreated reads them
 * back to choose the title and fill the list adapter. Clicking a row reports its index and place
 * to the listener, which must be set before the view is created. The left button dismisses the
 * dialog.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.adapter.BaseListAdapter;
import com.bribenix.widget.areapicker.Place;

import java.util.ArrayList;

public class PlacePickerDialog extends BaseDialogFragment {

    /**
     * The click handler calls this at click time, so it sees whatever listener the field holds at
     * that moment.
     */
    public static OnPlacePickedListener getOnPlacePickedListener(PlacePickerDialog placePickerDialog) {
        return placePickerDialog.listener;
    }

    public PlaceListAdapter adapter;

    public static PlacePickerDialog newProvinceInstance(ArrayList<Place> list) {

        return newInstance(list, ACTION_PROVINCE);
    }

    public static PlacePickerDialog newCityInstance(ArrayList<Place> list) {

        return newInstance(list, ACTION_CITY);
    }

    public static PlacePickerDialog newAreaInstance(ArrayList<Place> list) {

        return newInstance(list, ACTION_AREA);
    }

    private static final String ACTION_PROVINCE = "ACTION_PROVINCE";
    private static final String ACTION_CITY = "ACTION_CITY";
    private static final String ACTION_AREA = "ACTION_AREA";

    private static final String ARG_ACTION = "ARG_ACTION";
    private static final String ARG_PLACE_LIST = "ARG_PLACE_LIST";

    /**
     * Storing the action and list in the arguments lets them survive fragment re-creation.
     * onViewCreated relies on both keys being present.
     */
    public static PlacePickerDialog newInstance(ArrayList<Place> list, String action) {
        PlacePickerDialog dialog = new PlacePickerDialog();
        Bundle args = new Bundle();
        args.putString(ARG_ACTION, action);
        args.putParcelableArrayList(ARG_PLACE_LIST, list);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The window exists only once the dialog has been created, so the slide animation is set
        // here and skipped when there is no dialog or window.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.DialogAnimationSlide);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built to take effect, which is why it is called
        // in onCreate.
        setStyle(0, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_area_picker, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        TextView titleView = view.findViewById(com.vivo.push.R.id.title);
        ImageView rightView = view.findViewById(R.id.right);
        if (rightView != null) {
            // INVISIBLE keeps the view's layout space, unlike GONE.
            rightView.setVisibility(View.INVISIBLE);
        }
        ImageView leftView = view.findViewById(R.id.left);
        if (leftView != null) {
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PlaceListAdapter();
        recyclerView.setAdapter(adapter);

        ArrayList<Integer> disabledTypes = new ArrayList<>();
        ItemDividerDecoration decoration = new ItemDividerDecoration(getContext(),
                RecyclerView.VERTICAL, Color.WHITE, 1, disabledTypes, adapter);

        recyclerView.addItemDecoration(decoration);

        String action = getArguments().getString(ARG_ACTION);

        // A switch on a null String throws NullPointerException, so this needs arguments from
        // newInstance. An unknown action leaves the layout's title text unchanged.
        switch (action) {
            default:
                break;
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

        ArrayList<Place> areaList = getArguments().getParcelableArrayList(ARG_PLACE_LIST);

        adapter.submitList(areaList);

        // This is checked only once. A listener set after the view is created gets no clicks,
        // while one replaced later is picked up through the accessor at click time.
        if (listener != null) {
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener<Place>() {
                @Override
                public void onItemClick(BaseListAdapter<Place> adapter, View view, int index) {

                    // The dialog stays open after a pick. The listener receives the clicked index
                    // and the item the adapter holds at that index.
                    getOnPlacePickedListener(PlacePickerDialog.this).onPlacePicked(index, adapter.getItem(index));
                }
            });
        }
    }

    public OnPlacePickedListener listener;

    public void setOnPlacePickedListener(OnPlacePickedListener l) {
        listener = l;
    }

    public interface OnPlacePickedListener {

        void onPlacePicked(int index, Place area);
    }
}
