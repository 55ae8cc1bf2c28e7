/*
 * Runs a three-step province, city and district picker over area data read from the BRCity.json
 * asset. loadAreas parses the asset with Gson into Place objects and opens the province dialog.
 * Each pick stores the chosen Place and clears the lower levels, then either opens the next dialog
 * with that entry's children or, when there are none, reports a code and joined name to the
 * listener and dismisses the open dialogs. The dialogs and the host fragment are held through weak
 * references.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bribenix.widget.areapicker.Place;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 */

public class PlacePicker {

    public final WeakReference<FragmentManager> fragmentManagerRef;
    public WeakReference<PlacePickerDialog> provinceDialogRef;
    public WeakReference<PlacePickerDialog> cityDialogRef;
    public WeakReference<PlacePickerDialog> districtDialogRef;
    /**
     * getContext3 uses activityRef when it is set, otherwise the fragment's context.
     */
    public WeakReference<Fragment> fragmentRef;
    public WeakReference<FragmentActivity> activityRef;
    public Place selectedProvince;
    public Place selectedCity;
    public Place selectedDistrict;
    public PlacePicker.AreaListener listener;

    public PlacePicker(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        // The child fragment manager ties the dialogs to this fragment rather than to its
        // activity.
        this.fragmentManagerRef = new WeakReference<>(fragment.getChildFragmentManager());
    }

    public static PlacePicker create(Fragment fragment) {
        return new PlacePicker(fragment);
    }

    public void loadAreas() {
        // Without a context nothing is loaded or shown.
        if (this.getContext3() != null) {
            String js = AvatarLoader2.readAssetText(this.getContext3(), "BRCity.json");
            ArrayList areaList = (ArrayList) (new Gson()).fromJson(js, new TypeToken<List<Place>>() {
            }.getType());
            this.showProvinceDialog(areaList);
        }

    }

    /**
     * Picking a province resets the city and district choices, so an earlier deeper pick is not
     * carried into the report.
     */
    public final void showProvinceDialog(final ArrayList<Place> areas) {
        PlacePickerDialog d = PlacePickerDialog.newProvinceInstance(areas);
        provinceDialogRef = new WeakReference(d);
        ((PlacePickerDialog) provinceDialogRef.get()).setOnPlacePickedListener(new PlacePickerDialog.OnPlacePickedListener() {
            @Override
            public void onPlacePicked(int position, Place object) {
                PlacePicker.this.selectedProvince = object;
                PlacePicker.this.selectedCity = null;
                PlacePicker.this.selectedDistrict = null;
                // Children come from the list entry at the picked position; a null or empty list
                // ends the chain here.
                ArrayList cityList = ((Place) areas.get(position)).getPlaceList();
                if (cityList != null && !cityList.isEmpty()) {
                    PlacePicker.this.showCityDialog(cityList);
                } else {
                    // Reports only when a listener is set; with none, the pick is stored and the
                    // dialog stays open.
                    if (listener != null && PlacePicker.this.selectedProvince != null) {
                        PlacePicker.this.listener.onAreaPicked(PlacePicker.this.selectedProvince.getCode(), PlacePicker.this.selectedProvince.getName());
                        ((PlacePickerDialog) provinceDialogRef.get()).dismiss();
                    }
                }

            }
        });
        ((PlacePickerDialog) this.provinceDialogRef.get()).show(this.fragmentManagerRef.get(), (String) null);
    }

    /**
     * Last level: reports the district code with a joined name and closes all three dialogs.
     */
    public final void showDistrictDialog(final ArrayList<Place> areas) {
        PlacePickerDialog d = PlacePickerDialog.newAreaInstance(areas);
        this.districtDialogRef = new WeakReference(d);
        ((PlacePickerDialog) this.districtDialogRef.get()).setOnPlacePickedListener(new PlacePickerDialog.OnPlacePickedListener() {
            @Override
            public void onPlacePicked(int position, Place object) {
                PlacePicker.this.selectedDistrict = object;
                if (listener != null
                        && PlacePicker.this.selectedProvince != null
                        && PlacePicker.this.selectedCity != null && PlacePicker.this.selectedDistrict != null) {
                    String name;
                    // Skips the repeated level when province and city share a name: province A,
                    // city A, district B gives AB, while A, C, B gives ACB.
                    if (PlacePicker.this.selectedProvince.getName().equals(PlacePicker.this.selectedCity.getName())) {
                        name = PlacePicker.this.selectedCity.getName() + PlacePicker.this.selectedDistrict.getName();
                    } else {
                        name = PlacePicker.this.selectedProvince.getName() + PlacePicker.this.selectedCity.getName() + PlacePicker.this.selectedDistrict.getName();
                    }

                    PlacePicker.this.listener.onAreaPicked(PlacePicker.this.selectedDistrict.getCode(), name);
                    ((PlacePickerDialog) PlacePicker.this.provinceDialogRef.get()).dismiss();
                    ((PlacePickerDialog) PlacePicker.this.cityDialogRef.get()).dismiss();
                    ((PlacePickerDialog) PlacePicker.this.districtDialogRef.get()).dismiss();
                }

            }
        });
        ((PlacePickerDialog) this.districtDialogRef.get()).show(this.fragmentManagerRef.get(), (String) null);
    }

    /**
     * A city pick clears only the district; the province choice is kept for the joined name.
     */
    public final void showCityDialog(final ArrayList<Place> areas) {
        PlacePickerDialog d = PlacePickerDialog.newCityInstance(areas);
        this.cityDialogRef = new WeakReference(d);
        ((PlacePickerDialog) this.cityDialogRef.get()).setOnPlacePickedListener(new PlacePickerDialog.OnPlacePickedListener() {
            @Override
            public void onPlacePicked(int position, Place object) {
                PlacePicker.this.selectedCity = object;
                PlacePicker.this.selectedDistrict = null;
                ArrayList districtList = ((Place) areas.get(position)).getPlaceList();
                if (districtList != null && !districtList.isEmpty()) {
                    PlacePicker.this.showDistrictDialog(districtList);
                } else {
                    if (listener != null && PlacePicker.this.selectedProvince != null && PlacePicker.this.selectedCity != null) {
                        // Joins province and city names, so A and C give AC, and reports the
                        // city's code.
                        String name = PlacePicker.this.selectedProvince.getName() + PlacePicker.this.selectedCity.getName();
                        PlacePicker.this.listener.onAreaPicked(PlacePicker.this.selectedCity.getCode(), name);
                        ((PlacePickerDialog) PlacePicker.this.provinceDialogRef.get()).dismiss();
                        ((PlacePickerDialog) PlacePicker.this.cityDialogRef.get()).dismiss();
                    }
                }

            }
        });
        ((PlacePickerDialog) this.cityDialogRef.get()).show(this.fragmentManagerRef.get(), (String) null);
    }


    public interface AreaListener {
        void onAreaPicked(String code, String areaName);
    }

    /**
     * Returns this so it can be chained after create.
     */
    public PlacePicker setListener(PlacePicker.AreaListener listener) {
        this.listener = listener;
        return this;
    }

    public final Context getContext3() {
        if (this.activityRef != null) {
            return (Context) this.activityRef.get();
        } else {
            return this.fragmentRef != null ? ((Fragment) this.fragmentRef.get()).getContext() : null;
        }
    }

}
