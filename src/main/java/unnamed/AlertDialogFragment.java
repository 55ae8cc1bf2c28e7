/*
 * Shows a non-cancelable dialog whose title, description, negative text, request code, receiver id
 * and permissions travel in the fragment arguments. newInstance packs them through
 * DialogBuilder.toBundle, and onCreateDialog rebuilds a DialogBuilder from that same bundle, so
 * the values survive the fragment being recreated. onAttach collects RationaleCallbacks and
 * PermissionCallbacks from the parent fragment and from the host context, and a
 * DialogClickListener hands button clicks to them. showSafely declines to show once instance state
 * has been saved.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import unnamed.PermissionHelper.PermissionCallbacks;
import unnamed.PermissionHelper.RationaleCallbacks;

public class AlertDialogFragment extends DialogFragment {

    public static AlertDialogFragment newInstance(
            String dialogTitle,
            String dialogDescription,
            String dialogNegativeText,
            int dialogRequestCode,
            int dialogCodeReceiverId,
            String[] dialogPermissions) {

        AlertDialogFragment negativeAlertDialogFragment = new AlertDialogFragment();

        DialogBuilder dialogBuilder = new DialogBuilder(
                dialogTitle,
                dialogDescription,
                dialogNegativeText,
                dialogRequestCode,
                dialogCodeReceiverId,
                dialogPermissions
        );

        negativeAlertDialogFragment.setArguments(dialogBuilder.toBundle());
        return negativeAlertDialogFragment;
    }

    /**
     * Set by onSaveInstanceState; showSafely checks it on every API level, including those below
     * 26 where isStateSaved cannot be asked.
     */
    private boolean dismissed = false;

    private RationaleCallbacks positiveListener;
    private PermissionCallbacks negativeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getParentFragment needs API 17; the parent is checked first and the context second, so
        // when both implement an interface the context's implementation is the one kept.
        if (Build.VERSION.SDK_INT >= 17 && getParentFragment() != null) {
            if (getParentFragment() instanceof RationaleCallbacks) {
                positiveListener = (RationaleCallbacks) getParentFragment();
            }
            if (getParentFragment() instanceof PermissionCallbacks) {
                negativeListener = (PermissionCallbacks) getParentFragment();
            }
        }

        if (context instanceof RationaleCallbacks) {
            positiveListener = (RationaleCallbacks) context;
        }
        if (context instanceof PermissionCallbacks) {
            negativeListener = (PermissionCallbacks) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches cannot dismiss the dialog, so it closes through its
        // buttons.
        setCancelable(false);
        DialogBuilder dialogBuilder = new DialogBuilder(getArguments());
        DialogClickListener errorListener = new DialogClickListener(this, dialogBuilder, positiveListener, negativeListener);
        return dialogBuilder.createDialog(getActivity(), errorListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        positiveListener = null;
    }

    /**
     * 保存状态后不再显示对话框
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.dismissed = true;
        super.onSaveInstanceState(outState);
    }

    public void showSafely(FragmentManager fragmentManager, String tag) {
        // Committing a show after state is saved throws IllegalStateException, so the call returns
        // without showing instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && fragmentManager.isStateSaved()) {
            return;
        }

        if (dismissed) {
            return;
        }

        super.show(fragmentManager, tag);
    }
}
