/*
 * Single-method callback that receives an ImageView with two float ratios to apply a transform.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageTransformCallback {
    void transform(ImageView imageView, float currentRatio, float bottomRatio);
}
