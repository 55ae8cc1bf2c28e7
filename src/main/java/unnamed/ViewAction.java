package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * An action performed on a view, with optional arguments.
 */
public interface ViewAction {
    /**
     * Receives the target view and the action's argument object.
     */
    boolean perform(View view, StatefulAction param);

    final class ClickAction extends StatefulAction {
    }

    final class LongPressAction extends StatefulAction {
    }

    final class SwipeAction extends StatefulAction {
    }

    final class ScrollAction extends StatefulAction {
    }

    final class FocusAction extends StatefulAction {
    }

    final class InputAction extends StatefulAction {
    }

    final class TouchAction extends StatefulAction {
    }

    /**
     * Arguments of an action; receiving them does nothing by default.
     */
    abstract class StatefulAction {
        /**
         * None of the action classes here override this, so state given to any of them is ignored.
         */
        public void applyState(Bundle state) {
        }
    }
}
