/*
 * Stand-in for in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView
 * (AlphabetIndex-Fast-Scroll-RecyclerView, not on Maven Central): a RecyclerView with an index bar
 * along its right edge. The sections come from the adapter when it implements SectionIndexer
 * (updateSections reads them again); touching or dragging on the bar scrolls to the section under
 * the finger and shows its letter in a preview box in the middle of the list.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private boolean indexBarVisible = true;
    private float indexBarAlpha = 0.6f;
    private boolean indexBarStroke = true;
    private int indexBarTextColor = Color.WHITE;
    private float indexBarWidth;
    private float indexTextSize;
    private float previewAlpha = 0.4f;
    private final float margin;

    private Object[] sections = new Object[0];
    private int currentSection = -1;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indexBarWidth = dp(20);
        indexTextSize = sp(12);
        margin = dp(5);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
        invalidate();
    }

    public void setIndexBarTransparentValue(float alpha) {
        indexBarAlpha = alpha;
        invalidate();
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        indexBarStroke = visible;
        invalidate();
    }

    /** colorRes: a color resource id. */
    public void setIndexBarTextColor(int colorRes) {
        indexBarTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** width in pixels. */
    public void setIndexbarWidth(float width) {
        indexBarWidth = width;
        invalidate();
    }

    /** size in sp. */
    public void setIndexTextSize(int size) {
        indexTextSize = sp(size);
        invalidate();
    }

    public void setPreviewTransparentValue(float alpha) {
        previewAlpha = alpha;
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        updateSections();
    }

    /** Reads the sections from the adapter again, after its data changed. */
    public void updateSections() {
        Object[] found = null;
        if (getAdapter() instanceof SectionIndexer) {
            found = ((SectionIndexer) getAdapter()).getSections();
        }
        sections = found != null ? found : new Object[0];
        invalidate();
    }

    private RectF barRect() {
        return new RectF(getWidth() - margin - indexBarWidth, margin, getWidth() - margin, getHeight() - margin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!indexBarVisible || sections.length == 0) {
            return;
        }
        RectF bar = barRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) (255 * indexBarAlpha));
        canvas.drawRoundRect(bar, dp(5), dp(5), paint);
        if (indexBarStroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(255);
            canvas.drawRoundRect(bar, dp(5), dp(5), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indexBarTextColor);
        paint.setTextSize(indexTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float step = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            float y = bar.top + step * i + (step + indexTextSize) / 2 - paint.descent() / 2;
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), y, paint);
        }
        if (dragging && currentSection >= 0) {
            float size = dp(50);
            RectF box = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                    (getWidth() + size) / 2, (getHeight() + size) / 2);
            paint.setColor(Color.BLACK);
            paint.setAlpha((int) (255 * previewAlpha));
            canvas.drawRoundRect(box, dp(5), dp(5), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(sp(30));
            canvas.drawText(String.valueOf(sections[currentSection]), box.centerX(),
                    box.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onBar(event)) {
                    break;
                }
                dragging = true;
                scrollToSection(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    break;
                }
                scrollToSection(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    break;
                }
                dragging = false;
                currentSection = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean onBar(MotionEvent event) {
        return indexBarVisible && sections.length > 0 && barRect().contains(event.getX(), event.getY());
    }

    private void scrollToSection(float y) {
        RectF bar = barRect();
        int section = (int) ((y - bar.top) / (bar.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        currentSection = section;
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() != null) {
            getLayoutManager().scrollToPosition(position);
        }
        invalidate();
    }
}
