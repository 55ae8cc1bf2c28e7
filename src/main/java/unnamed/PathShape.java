package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * the path shape provider for composing some particular shape
 */
public abstract class PathShape {
    public PathShape() {
    }

    public PathShape(Context context, AttributeSet attrs) {
    }

    /**
     * Builds the shape's outline inside the box given by left, top, right and bottom.
     */
    abstract public Path getPath(float left, float top, float right, float bottom);
}
