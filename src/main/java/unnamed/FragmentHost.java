package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/** A container in which fragments are placed. */
public abstract class FragmentHost {
    public abstract View findViewById(int id);

    public abstract boolean isReady();

    /** Creates a fragment by class name with the given arguments. */
    @Deprecated
    public Fragment instantiateFragment(Context context, String className, Bundle arguments) {
        // Delegates to the platform helper; the arguments bundle is attached to the new fragment.
        return Fragment.instantiate(context, className, arguments);
    }
}
