/*
 * Single-field text editor screen. onCreate sets the shared editor layout and title, then
 * setupEditor fills in the hint and the initial text, truncated to maxLength, and wires the action
 * button. The button is enabled while the field has text, or when allowEmptyText() is true and
 * textEmpty is false. A click passes the trimmed text to onSubmit.
 */
package com.bribenix.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.emoji.widget.EmojiAppCompatEditText;

import com.bribenix.chat.R;
import com.bribenix.bribenix_sdk_android.arch.ui.ViewDelegate;

public abstract class BaseEditorActivity<VD extends ViewDelegate<?, ?>> extends BaseTouchActivity<VD> implements View.OnClickListener {

    /**
     * -1 means no limit, since every length check tests maxLength >= 0.
     */
    public int maxLength = -1;

    public EmojiAppCompatEditText editText;

    public View actionButton;

    /**
     * Set only when setEditorText receives an empty string; after that, empty text can't enable
     * the button even if allowEmptyText() is true.
     */
    public boolean textEmpty = false;

    public boolean allowEmptyText() {
        return false;
    }

    public final void setEditorText(String text) {
        if (null == text) {
            return;
        }

        // limit the content length if necessary
        if (maxLength >= 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }

        if (!TextUtils.isEmpty(text)) {
            getEditText().setText(text);
            // Puts the cursor at the end of the inserted text.
            getEditText().setSelection(text.length());
        } else {
            textEmpty = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            onSubmit(getEditText().getText().toString().trim());
        }
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // The LengthFilter also caps typing and pasting, not only text set from code.
        getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_editor);
        setupTitle(getEditorTitle(), true, false);
        setupEditor();
    }

    public final void setupEditor() {
        getEditText().setHint(getEditorHint());
        String initialText = getInitialText();

        // limit the content length if necessary
        if (maxLength >= 0 && getInitialText().length() > maxLength) {
            initialText = getInitialText().substring(0, maxLength);
        }
        getEditText().setText(initialText);

        getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                actionButton.setEnabled(s.length() > 0 || (allowEmptyText() && !textEmpty));
            }
        });

        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);
        // The initial state ignores allowEmptyText(), so an empty starting text leaves the button
        // disabled until the text changes.
        actionButton.setEnabled(getEditText().length() > 0);
    }

    public String getInitialText() {
        return "";
    }

    public abstract String getEditorTitle();

    public abstract String getEditorHint();

    public EditText getEditText() {
        if (null == editText) {
            editText = findViewById(R.id.base_editor_eacet_content);
        }
        return editText;
    }

    public abstract void onSubmit(String text);
}
