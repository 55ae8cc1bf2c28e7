/*
 * Runs a cascading province, city and area pick over place data parsed from a JSON asset, stacking
 * one full-screen picker dialog per level on the host's fragment manager. Each level's pick stores
 * the chosen Place and clears the deeper choices. It then either opens the next level with that
 * place's children or reports a code and a joined name to the listener and dismisses every dialog
 * opened so far. Callers build it with from(...), set a listener, then call show(); while no
 * listener is set, a final pick neither reports nor dismisses.
 */
package com.bribenix.widget.areapicker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bribenix.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AreaPicker {

    /**
     * The manager, host and dialogs are held weakly so the picker does not keep a finished screen
     * alive; a Fragment host uses its child manager and an Activity host its support manager.
     */
    private final WeakReference<FragmentManager> fragmentManager;
    private WeakReference<Fragment> fragment;
    private WeakReference<FragmentActivity> activity;
    private WeakReference<AreaPickerFragment> provinceFragment;
    private WeakReference<AreaPickerFragment> cityFragment;
    private WeakReference<AreaPickerFragment> areaFragment;
    private OnFullAreaPickedListener listener;

    //for picker result
    private Place province;
    private Place city;
    private Place area;

    public AreaPicker(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
        this.fragmentManager = new WeakReference<>(fragment.getChildFragmentManager());
    }

    public AreaPicker(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
        this.fragmentManager = new WeakReference<>(activity.getSupportFragmentManager());
    }

    public static AreaPicker from(Fragment fragment) {
        return new AreaPicker(fragment);
    }

    public static AreaPicker from(FragmentActivity activity) {
        return new AreaPicker(activity);
    }

    public AreaPicker setListener(OnFullAreaPickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (getContext() != null) {
            // The asset is read whole and parsed as a list of Place whose nested place lists hold
            // the next level down; nothing is shown without a context.
            final String s = Utils.loadJsonFromAssets(getContext(), "BRCity.json");
            Gson gson = new Gson();
            ArrayList<Place> placeList = gson.fromJson(s, new TypeToken<List<Place>>() {
            }.getType());
            showProvince(placeList);
        }
    }

    private void showProvince(final ArrayList<Place> placeList) {
        final AreaPickerFragment provincePicker = AreaPickerFragment.getProvince(placeList);
        provinceFragment = new WeakReference<>(provincePicker);
        provincePicker.setOnPlacePickedListener(new AreaPickerFragment.OnPlacePickedListener() {
            @Override
            public void onPlacePicked(int position, Place place) {
                //show next level or dismiss
                province = place;
                city = null;
                area = null;
                // Children are looked up by the tapped position in this level's list, so that
                // position must index the same list the dialog shows.
                ArrayList<Place> nextPlaceList = placeList.get(position).getPlaceList();
                if (nextPlaceList != null && !nextPlaceList.isEmpty()) {
                    showCity(nextPlaceList);
                } else {
                    if (listener != null && province != null) {
                        listener.onPickedFullArea(province.getCode(), province.getName());
                        provinceFragment.get().dismiss();
                    }
                }
            }
        });
        provincePicker.show(fragmentManager.get(), null);
    }

    private void showCity(final ArrayList<Place> placeList) {
        final AreaPickerFragment cityPicker = AreaPickerFragment.getCity(placeList);
        cityFragment = new WeakReference<>(cityPicker);
        cityPicker.setOnPlacePickedListener(new AreaPickerFragment.OnPlacePickedListener() {
            @Override
            public void onPlacePicked(int position, Place place) {
                city = place;
                area = null;
                ArrayList<Place> nextPlaceList = placeList.get(position).getPlaceList();
                if (nextPlaceList != null && !nextPlaceList.isEmpty()) {
                    showArea(nextPlaceList);
                } else {
                    if (listener != null && province != null && city != null) {
                        // For example, province "A" and city "B" give "AB", reported with the
                        // city's code.
                        String areaName = province.getName() + city.getName();
                        listener.onPickedFullArea(city.getCode(), areaName);
                        provinceFragment.get().dismiss();
                        cityFragment.get().dismiss();
                    }
                }
            }
        });
        cityPicker.show(fragmentManager.get(), null);
    }

    private void showArea(ArrayList<Place> placeList) {
        final AreaPickerFragment areaPicker = AreaPickerFragment.getArea(placeList);
        areaFragment = new WeakReference<>(areaPicker);
        areaPicker.setOnPlacePickedListener(new AreaPickerFragment.OnPlacePickedListener() {
            @Override
            public void onPlacePicked(int position, Place place) {
                area = place;
                if (listener != null && province != null && city != null && area != null) {
                    String areaName;
                    // When province and city share a name it is written once: "X", "X", "Y" gives
                    // "XY", while "P", "C", "Y" gives "PCY".
                    if (province.getName().equals(city.getName())) {
                        areaName = city.getName() + area.getName();
                    } else {
                        areaName = province.getName() + city.getName() + area.getName();
                    }
                    listener.onPickedFullArea(area.getCode(), areaName);
                    // All three dialogs were stacked on one manager, so each is dismissed to get
                    // back to the host.
                    provinceFragment.get().dismiss();
                    cityFragment.get().dismiss();
                    areaFragment.get().dismiss();
                }
            }
        });
        areaPicker.show(fragmentManager.get(), null);
    }

    /**
     * An activity host wins; for a fragment host the fragment's current context is used, which is
     * null while the fragment is not attached.
     */
    private Context getContext() {
        if (activity != null) {
            return activity.get();
        }

        if (fragment != null) {
            return fragment.get().getContext();
        }

        return null;
    }

    /**
     * Receives the code of the deepest level picked and the display name joined from the picked
     * names.
     */
    public interface OnFullAreaPickedListener {
        void onPickedFullArea(String code, String pickedResult);
    }
}
