/*
 * Forwards its own text edits to a single replaceable listener through one TextWatcher added at
 * construction.
 */
package com.bribenix.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The dial pad's number field. Text changes go to one OnChangedListener: onTextChanged with the
 * TextWatcher arguments while the text changes, then onChanged with the new text.
 */
public class DialerInputLayout extends AppCompatEditText {

    public interface OnChangedListener {
        void onChanged(CharSequence s);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private OnChangedListener onChangedListener;

    public DialerInputLayout(Context context) {
        this(context, null);
    }

    public DialerInputLayout(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform EditText look when the view is inflated from
        // XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DialerInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is read at each change, so it may be set or replaced at any time; edits
        // made while it is null are not reported.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onChangedListener != null) {
                    // Runs during the change, before afterTextChanged, so for one edit
                    // onTextChanged comes before onChanged.
                    onChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onChangedListener != null) {
                    // Passes the live Editable itself, not a copy, so a listener that keeps it
                    // also sees later edits.
                    onChangedListener.onChanged(s);
                }
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }
}
