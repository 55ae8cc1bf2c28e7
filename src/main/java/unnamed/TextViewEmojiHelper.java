/*
 * Prepares a TextView for an extra input filter and a wrapping transformation. At construction it
 * picks a helper that does nothing below API 19, or TextViewHelperApi19 from API 19 on, and the
 * outer class only forwards its three calls to that helper. On API 19 and up, filterInputs adds
 * the helper's TextViewInputFilter once. applyTransformation wraps the view's current
 * transformation in WrappedTransformationMethod unless it is absent, a password mask or already
 * wrapped.
 */
package unnamed;

import android.os.Build;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.TextView;

public final class TextViewEmojiHelper {

    public final TextViewHelperBase helper;

    public TextViewEmojiHelper(TextView textView) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        helper = (Build.VERSION.SDK_INT >= 19) ? new TextViewHelperApi19(textView) : new TextViewHelperBase();
    }

    public void applyTransformation() {
        helper.applyTransformation();
    }

    public InputFilter[] filterInputs(InputFilter[] filters) {
        return helper.filterInputs(filters);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    public static class TextViewHelperBase {

        public void setEnabled(boolean enabled) {
            // stub
        }

        public void applyTransformation() {
            // stub
        }

        public InputFilter[] filterInputs(InputFilter[] filters) {
            return filters;
        }
    }

    public static class TextViewHelperApi19 extends TextViewHelperBase {
        public final TextView textView;

        public final TextViewInputFilter inputFilter;

        public TextViewHelperApi19(final TextView textView) {
            this.textView = textView;
            inputFilter = new TextViewInputFilter(textView);
        }

        @Override
        public void applyTransformation() {
            final TransformationMethod transformationMethod = textView.getTransformationMethod();

            if (transformationMethod == null) {
                return;
            }

            if (transformationMethod instanceof PasswordTransformationMethod) {
                return;
            }

            textView.setTransformationMethod(wrapTransformation(transformationMethod));
        }

        @Override
        public InputFilter[] filterInputs(InputFilter[] filters) {
            final int length = filters.length;
            // If any TextViewInputFilter is already present, the same array is returned, so
            // repeated calls do not stack filters; otherwise a new array one longer is built, so
            // two filters in give three out with this helper's filter last.
            for (int i = 0; i < length; i++) {
                final InputFilter filter = filters[i];
                if (filter instanceof TextViewInputFilter) {
                    return filters;
                }
            }

            final InputFilter[] concat = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, concat, 0, length);
            concat[length] = inputFilter;
            return concat;
        }

        public TransformationMethod wrapTransformation(
                final TransformationMethod transformationMethod) {
            // An already wrapped method is returned as is, so calling applyTransformation twice
            // does not nest wrappers.
            if (transformationMethod instanceof WrappedTransformationMethod) {
                return transformationMethod;
            }

            return new WrappedTransformationMethod(transformationMethod);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Disabling does nothing here; only enabling reapplies the transformation.
            if (enabled) {
                applyTransformation();
            }
        }
    }

}
