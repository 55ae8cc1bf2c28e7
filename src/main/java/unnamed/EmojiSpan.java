/*
 * Draws an emoji glyph as a text replacement span, scaled so its height matches the paint's font.
 * getSize computes the scale and width from the glyph metadata and copies the paint's metrics so
 * line height is kept; subclasses do the drawing.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public abstract class EmojiSpan extends ReplacementSpan {
    public final Paint.FontMetricsInt fontMetrics;
    public final GlyphMetadata metadata;
    public short width;
    public float scale;

    public EmojiSpan(GlyphMetadata m) {
        fontMetrics = new Paint.FontMetricsInt();
        // Width stays -1 until getSize first runs.
        width = -1;
        scale = 1.0F;
        Preconditions.checkNotNull(m, "metadata cannot be null");
        metadata = m;
    }

    public final GlyphMetadata getMetadata() {
        return metadata;
    }

    public final int getWidth() {
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence charsequence, int i, int j, Paint.FontMetricsInt fontMetricsInt) {
        paint.getFontMetricsInt(fontMetrics);
        // Scale maps glyph height to font height. For example, ascent -40 and descent 10 give 50;
        // with a glyph height of 100 the scale is 0.5, so a glyph width of 72 becomes 36.
        scale = ((float) Math.abs(fontMetrics.descent - fontMetrics.ascent) * 1.0F) / (float) metadata.getHeight();
        metadata.getHeight();
        // The scaled width is truncated and stored in a short.
        width = (short) (int) ((float) metadata.getWidth() * scale);
        // The line metrics are copied from the paint so the emoji keeps the surrounding text's
        // line height.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = this.fontMetrics.ascent;
            fontMetricsInt.descent = this.fontMetrics.descent;
            fontMetricsInt.top = this.fontMetrics.top;
            fontMetricsInt.bottom = this.fontMetrics.bottom;
        }
        return this.width;
    }
}
