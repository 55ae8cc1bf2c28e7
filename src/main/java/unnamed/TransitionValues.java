package unnamed;

import android.transition.Transition;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {

    /**
     * The View with values stored in this TransitionValues object.
     */
    public View view;

    /**
     * The values stored for the view, keyed by name.
     */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * Bookkeeping: Keeps a list of Transitions that target this view.
     */
    public final ArrayList<Transition> transitions = new ArrayList<>();

    public TransitionValues(View view) {
        this.view = view;
    }

    /**
     * @deprecated Use {@link #TransitionValues(View)} instead.
     */
    @Deprecated
    public TransitionValues() {
    }

    @Override
    public boolean equals(Object other) {
        // Equality is the view's identity plus equal value maps; the transitions list is ignored.
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            if (view != that.view) {
                return false;
            }
            if (!values.equals(that.values)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Requires view to be set; the no-arg constructor leaves it null, and toString also calls
        // this.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
