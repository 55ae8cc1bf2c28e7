/*
 * Finishes the given activity whenever the dialog it listens to is cancelled or clicked with any
 * button, so the dialog cannot go away while leaving the activity open.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final Activity activity;

    public DialogDismissListener(Activity activity) {
        this.activity = activity;
    }

    public final void finishActivity() {
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finishActivity();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        finishActivity();
    }

}
