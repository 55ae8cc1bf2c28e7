/*
 * Finds emoji sequences in text and attaches EmojiSpan objects to them. It also deletes whole
 * emoji spans when a key press or input-method request would otherwise remove only part of one.
 * emojify walks the text one code point at a time through EmojiMatcher, which descends the
 * metadata repository's tree of code points and tells the loop whether to skip, extend or close a
 * match. A closed match gets a span from the span factory unless the replaceAll flag is false and
 * needToAdd reports that the system font already draws the sequence; GlyphMeasurer supports that
 * check. CodePointUtils converts code-point counts into char offsets for deleteEmojiAround, and
 * none of the static deletion helpers use the matcher.
 */
package unnamed;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import java.util.Arrays;

/**
 * Internal helper class for performing emoji replacement
 */
public final class EmojiSpanEditor {
    /**
     * Supplies the root of the code-point tree that every new EmojiMatcher starts from.
     */
    public final EmojiMetadataRepo metadata;
    public final EmojiSupport.SpanFactory spanFactory;
    /**
     * Passed to EmojiMatcher as its strict mode.
     */
    public final boolean replaceAllEmoji;
    /**
     * Code points exempt from strict mode. The matcher searches this with Arrays.binarySearch, so
     * the array must be sorted ascending.
     */
    public final int[] exceptions;

    public EmojiSpanEditor(EmojiMetadataRepo metadata, EmojiSupport.SpanFactory spanFactory, boolean replaceAllEmoji, int[] exceptions) {
        this.spanFactory = spanFactory;
        this.metadata = metadata;
        this.replaceAllEmoji = replaceAllEmoji;
        this.exceptions = exceptions;
    }

    /**
     * Reused for every glyph check made by this editor.
     */
    public GlyphMeasurer measurer = new GlyphMeasurer();

    /**
     * Spans are added within chars [start, end), with at most maxCount spans in the text in total.
     * replaceAll adds spans even where the font has the glyph. The result is the same object when
     * it is Spannable, a SpannableString copy when spans had to be added, or the original text
     * unchanged.
     */
    public CharSequence emojify(CharSequence text, int start, int end, int maxCount, boolean replaceAll) {
        boolean isEditable = false;
        if (text instanceof EditableSpanWrapper) {
            // Paired with endRead in the finally block, so it is released even if matching throws.
            isEditable = true;
            ((EditableSpanWrapper) text).beginRead();
        }

        try {
            Spannable editable = null;
            if (isEditable || text instanceof Spannable) {
                editable = (Spannable) text;
            } else if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                // A plain Spanned is copied only when an EmojiSpan boundary lies in [start-1,
                // end+1]. Otherwise the copy is made later, and only if a span is added.
                if (spanned.nextSpanTransition(start - 1, end + 1, EmojiSpan.class) <= end) {
                    editable = new SpannableString(text);
                }
            }

            if (editable != null) {
                // Overlapping spans are removed, except one that starts exactly at end. The range
                // then widens to cover every span found, so each is matched again. For example, a
                // span 3..7 with a range 5..6 is removed and the range becomes 3..7.
                EmojiSpan[] emojiSpans = editable.getSpans(start, end, EmojiSpan.class);
                if (emojiSpans != null && emojiSpans.length > 0) {
                    for (EmojiSpan span : emojiSpans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);

                        if (spanStart != end) {
                            editable.removeSpan(span); // Alter the emoji
                        }

                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }
                }
            }

            // exclude unnecessary processing
            if (start == end || start >= text.length()) {
                return text;
            }

            // emoji spans already in the text count toward the limit
            if (maxCount != Integer.MAX_VALUE && editable != null) {
                EmojiSpan[] spans = editable.getSpans(0, editable.length(), EmojiSpan.class);
                maxCount = maxCount - spans.length;
            }

            final EmojiMatcher matcher = new EmojiMatcher(metadata.getRootNode(), replaceAllEmoji, exceptions);
            int matchStart = start;
            int cursor = start;
            int currentCount = 0;
            // Safe to read because the check above guarantees start < text.length().
            int firstCp = Character.codePointAt(text, cursor);
            while (cursor < end && currentCount < maxCount) {
                int action = matcher.match(firstCp);
                switch (action) {
                    // The match start moves by one code point from where the failed attempt began,
                    // not from the cursor. Matching therefore resumes right after it, even if
                    // several code points were consumed.
                    case EmojiMatcher.ADVANCE_START: {
                        // no emoji starts here, move the match start by one code point
                        matchStart += Character.charCount(Character.codePointAt(text, matchStart));
                        cursor = matchStart;
                        if (cursor < end) {
                            firstCp = Character.codePointAt(text, cursor);
                        }
                        break;
                    }
                    // When the cursor reaches end, firstCp is left stale and the loop condition
                    // stops the walk.
                    case EmojiMatcher.ADVANCE_EMOJI: {
                        cursor += Character.charCount(firstCp);
                        if (cursor < end) {
                            // cursor fits in range, set the next code point
                            firstCp = Character.codePointAt(text, cursor);
                        }
                        break;
                    }
                    case EmojiMatcher.ADVANCE_END: {
                        // a match ended, add a span unless the system already draws it
                        if (replaceAll || !needToAdd(text, matchStart, cursor, matcher.getSpanInfo())) {
                            if (editable == null) {
                                // build a spannable lazily
                                editable = new SpannableString(text);
                            }
                            applySpan(editable, matcher.getSpanInfo(), matchStart, cursor);
                            currentCount++;
                        }
                        // The cursor is not advanced, so the code point that ended the match is
                        // fed again as the start of a new match.
                        matchStart = cursor;
                        break;
                    }
                }
            }

            // if there is a pendingMatch and maxCount is not reached ensure pending spans are
            // added on the result
            if (matcher.hasPendingMatch() && currentCount < maxCount
                    && (replaceAll || !needToAdd(text, matchStart, cursor, matcher.getCurrentSpanInfo()))) {
                if (editable == null) {
                    // build a spannable lazily
                    editable = new SpannableString(text);
                }
                applySpan(editable, matcher.getCurrentSpanInfo(), matchStart, cursor);
            }
            return editable != null ? editable : text;
        } finally {
            if (isEditable) {
                ((EditableSpanWrapper) text).endRead();
            }
        }
    }

    /**
     * DEL removes an emoji that ends at the caret, and FORWARD_DEL one that starts there. Meta
     * state is adjusted only after an actual deletion.
     */
    public static boolean handleDeleteKey(Editable eito, int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                handled = deleteEmojiAtSelection(eito, event, /* atStart= */ false);
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                handled = deleteEmojiAtSelection(eito, event, /* atStart= */ true);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(eito);
        }
        return handled;
    }

    public static boolean deleteEmojiAtSelection(Editable content, KeyEvent event, boolean atStart) {
        // Modified key presses and range selections fall through to normal handling.
        if (hasModifiers(event)) {
            return false;
        }

        int start = Selection.getSelectionStart(content);
        int end = Selection.getSelectionEnd(content);

        if (isSelectionRange(start, end)) { // do nothing if there is a selection range
            return false;
        }

        // For example, with an emoji at 4..6, backspace with the caret at 6 deletes 4..6. A caret
        // at 5, inside the span, deletes it with either key.
        EmojiSpan[] emojis = content.getSpans(start, end, EmojiSpan.class); // check existing spans

        if (emojis != null && emojis.length > 0) { // There are spans that needs to be deleted
            for (EmojiSpan span : emojis) {
                int spanStart = content.getSpanStart(span);
                int spanEnd = content.getSpanEnd(span);

                // Requested start matches first codepoint, deletion will not be blocked by Emoji
                if ((atStart && spanStart == start) || (!atStart && spanEnd == start)) {
                    content.delete(spanStart, spanEnd); // invalidate the emoji
                    return true;
                }

                // span is somewhere between BOC and EOC
                if (start > spanStart && start < spanEnd) {
                    content.delete(spanStart, spanEnd);  // invalidate the emoji
                    return true;
                }
            }
        }
        // did not cause a change
        return false;
    }

    /**
     * Widens an input-method deletion around the caret so it covers whole emoji spans. For
     * example, with char counts, caret 10, beforeLength 1 and a span at 8..10, chars 8..10 are
     * deleted and true is returned. Without an emoji in range it returns false and changes
     * nothing.
     */
    public static boolean deleteEmojiAround(InputConnection ic, Editable content, int beforeLength, int afterLength, boolean inCodePoints) {
        if (content == null || ic == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStartInEditable = Selection.getSelectionStart(content);
        int selectionEndInEditable = Selection.getSelectionEnd(content);

        // if there is a selection range or selection is not set do nothing
        if (isSelectionRange(selectionStartInEditable, selectionEndInEditable)) {
            return false;
        }

        int expectedStart;
        int expectedEnd;

        if (inCodePoints) {
            // -1 from either helper means the offsets ran into an unpaired surrogate, so nothing
            // is deleted.
            expectedStart = CodePointUtils.offsetCodePointsBefore(
                    content, selectionStartInEditable, Math.max(beforeLength, 0));

            expectedEnd = CodePointUtils.offsetCodePointsAfter(content, selectionEndInEditable, Math.max(afterLength, 0));
            if (expectedStart == -1 || expectedEnd == -1) {
                return false;
            }
        } else {
            // In char mode the range is clamped to the text rather than rejected.
            expectedStart = Math.max(selectionStartInEditable - beforeLength, 0);
            expectedEnd = Math.min(selectionEndInEditable + afterLength, content.length());
        }

        EmojiSpan[] emojis = content.getSpans(expectedStart, expectedEnd, EmojiSpan.class);

        // Range contains no emoji, do nothing
        if (emojis == null || emojis.length <= 0) {
            return false;
        }

        for (EmojiSpan span : emojis) {
            int spanStart = content.getSpanStart(span);
            int spanEnd = content.getSpanEnd(span);

            // expand the range according to discovered emoji spans
            expectedStart = Math.min(spanStart, expectedStart);
            expectedEnd = Math.max(spanEnd, expectedEnd);
        }

        // make sure that range is in limits of this editable
        expectedStart = Math.max(expectedStart, 0);
        expectedEnd = Math.min(expectedEnd, content.length());

        // The batch edit makes the input connection report the deletion as one change.
        ic.beginBatchEdit();
        content.delete(expectedStart, expectedEnd);
        ic.endBatchEdit();
        return true;
    }

    public static boolean hasModifiers(KeyEvent event) {
        return !KeyEvent.metaStateHasNoModifiers(event.getMetaState());
    }

    /**
     * A missing selection (-1) is treated like a range, so callers also skip deletion then.
     */
    public static boolean isSelectionRange(int selectionStart, int selectionEnd) {
        return selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd;
    }

    // returns true if the system font already has a glyph for the emoji
    public final boolean needToAdd(CharSequence text, int start, int end, EmojiMetadata metadata) {
        // Calls needToAdd with each match's metadata. The measured result is stored through
        // setHasGlyph, and the return value is then read from getStatus.
        if (Build.VERSION.SDK_INT < 23 && metadata.getSdkLevel() > Build.VERSION.SDK_INT) {
            // before API 23 an emoji newer than the platform is treated as having no glyph
            return false;
        } else if (metadata.getStatus() == 0) {
            // status is unknown, so measure
            final boolean hasGlyph = measurer.hasGlyph(text, start, end);
            metadata.setHasGlyph(hasGlyph);
        }
        // status 2: the glyph exists
        return metadata.getStatus() == 2;
    }

    public final void applySpan(Spannable spannable, EmojiMetadata emojiMetadata, int start, int end) {
        EmojiSpan span = spanFactory.create(emojiMetadata);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the emoji span.
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Internal state machine to find emoji sequences in a charsequence.
     */
    public static final class EmojiMatcher {

        /**
         * Actions returned by match to the emojify loop: skip one code point, extend the match, or
         * close it.
         */
        static final int ADVANCE_END = 3;
        static final int ADVANCE_EMOJI = 2;
        static final int ADVANCE_START = 1;

        private static final int STATE_DONE = 2;

        private static final int STATE_SEARCHING = 1;
        public final EmojiMetadataRepo.MetadataNode rootNode;
        public final boolean strictMode;
        public final int[] exceptionList;
        public int state = STATE_SEARCHING;
        /**
         * Read by shouldBreak to tell whether a match ended on the emoji variation selector.
         */
        public int lastCodePoint;
        /**
         * Number of code points in the current match. A single code point is closed only if
         * shouldBreak allows it.
         */
        public int matchedDepth;
        public EmojiMetadataRepo.MetadataNode currentNode;
        /**
         * Node of the last closed match. getSpanInfo reads it, so it is valid only after
         * ADVANCE_END.
         */
        public EmojiMetadataRepo.MetadataNode matchedNode;

        public EmojiMatcher(EmojiMetadataRepo.MetadataNode rootNode, boolean strictMode, int[] exceptions) {
            this.rootNode = rootNode;
            this.currentNode = rootNode;
            this.strictMode = strictMode;
            this.exceptionList = exceptions;
        }

        /**
         * For example, an emoji code point below the root sets depth 1 and returns ADVANCE_EMOJI.
         * A following letter with no child then goes to terminateMatch, which returns ADVANCE_END
         * if the node has metadata and the match may close.
         */
        public int match(int codePoint) {
            final EmojiMetadataRepo.MetadataNode child = currentNode.getChild(codePoint);
            int action;
            switch (state) {
                case STATE_DONE: {
                    if (child != null) {
                        currentNode = child;
                        matchedDepth++;
                        action = ADVANCE_EMOJI;
                    } else {
                        if (isTextVariation(codePoint)) {
                            // vs15 drops the current match
                            action = reset();
                        } else if (isEmojiVariation(codePoint)) {
                            // vs16 continues the current match
                            action = ADVANCE_EMOJI;
                        } else {
                            // a trailing node
                            action = terminateMatch();
                        }
                    }
                    break;
                }
                default: {
                    // if we do not have a node for this codePoint
                    // reset the state and do not attempt to continue
                    if (child == null) {
                        action = reset();
                    } else {
                        state = STATE_DONE;
                        currentNode = child;
                        matchedDepth = 1;
                        action = ADVANCE_EMOJI;
                    }
                }
            }
            lastCodePoint = codePoint;
            return action;
        }

        public EmojiMetadata getSpanInfo() {
            return matchedNode.getMetadata();
        }

        /**
         * Applies the same closing rules as terminateMatch to a match left open at the end of the
         * range.
         */
        public boolean hasPendingMatch() {
            return state == STATE_DONE
                    && currentNode.getMetadata() != null
                    && (matchedDepth > 1 || shouldBreak());
        }

        /**
         * Returns ADVANCE_START so callers can return the reset directly as their action.
         */
        public final int reset() {
            state = STATE_SEARCHING;
            currentNode = rootNode;
            matchedDepth = 0;
            return ADVANCE_START;
        }

        /**
         * A sequence of several code points closes whenever its node has metadata. A single code
         * point closes only when shouldBreak agrees. In both closing cases the matcher is reset
         * and matchedNode keeps the result.
         */
        private int terminateMatch() {
            if (currentNode.getMetadata() != null) {
                if (matchedDepth == 1) {
                    if (shouldBreak()) {
                        matchedNode = currentNode;
                        reset();
                    } else {
                        // a single code point that is not an emoji on its own
                        return reset();
                    }
                } else {
                    matchedNode = currentNode;
                    reset();
                }
            } else {
                return reset();
            }
            return ADVANCE_END;
        }

        /**
         * Decides whether a one-code-point match counts as an emoji.
         */
        public final boolean shouldBreak() {
            if (currentNode.getMetadata().isExact()) {
                // exact match
                return true;
            }
            if (isEmojiVariation(lastCodePoint)) {
                // last code point was vs16
                return true;
            }
            if (strictMode) {
                if (exceptionList == null) {
                    // only match exact values in strict mode
                    return true;
                }
                // strict mode is true, lets check exceptions
                int firstCodePoint = currentNode.getMetadata().getCodePoint(0);
                // A negative result means the first code point is not listed, so strict mode
                // applies to it.
                if (Arrays.binarySearch(exceptionList, firstCodePoint) < 0) {
                    return true;
                }
            }
            return false;
        }

        public EmojiMetadata getCurrentSpanInfo() {
            return currentNode.getMetadata();
        }

        public static boolean isEmojiVariation(int codepoint) {
            return codepoint == 0xFE0F;
        }

        public static boolean isTextVariation(int codepoint) {
            return codepoint == 0xFE0E;
        }

    }

    public static class GlyphMeasurer {

        /**
         * One builder per thread, cleared before each use, so checks avoid a new builder each
         * time.
         */
        public static final ThreadLocal<StringBuilder> builderHolder = new ThreadLocal<>();
        public final TextPaint paint;

        public GlyphMeasurer() {
            paint = new TextPaint();
            paint.setTextSize(10f);
        }

        /**
         * Copies chars start..end into a String for PaintGlyphChecker.
         */
        public boolean hasGlyph(CharSequence text, int start, int end) {
            final StringBuilder builder = getBuilder();
            builder.setLength(0);
            while (start < end) {
                builder.append(text.charAt(start));
                start++;
            }
            String string = builder.toString();
            return PaintGlyphChecker.checkGlyph(paint, string);
        }

        public static StringBuilder getBuilder() {
            if (builderHolder.get() == null) {
                builderHolder.set(new StringBuilder());
            }
            return builderHolder.get();
        }
    }

    public static final class CodePointUtils {

        /**
         * Returns the char index codePointOffset code points before index, or -1 for bad arguments
         * or an unpaired surrogate. For example, with "a" followed by a surrogate pair, index 3
         * and offset 1 step over the low then the high surrogate and return 1. Reaching the start
         * returns 0 unless it stops between the halves of a pair.
         */
        public static int offsetCodePointsBefore(CharSequence text, int index, int codePointOffset) {
            final int length = text.length();
            if (index < 0 || length < index) {
                return -1;
            }
            if (codePointOffset < 0) {
                return -1;
            }

            char char1 = 0;
            boolean secondSurrogate = false;
            while (codePointOffset != 0) {
                index--;
                if (index < 0) {
                    return secondSurrogate ? -1 : 0;
                }
                char1 = text.charAt(index);
                if (secondSurrogate) {
                    if (!Character.isHighSurrogate(char1)) {
                        return -1;
                    }
                    codePointOffset--;
                    secondSurrogate = false;
                    continue;
                }
                if (!Character.isSurrogate(char1)) {
                    codePointOffset--;
                    continue;
                }
                if (Character.isHighSurrogate(char1)) {
                    return -1;
                }
                secondSurrogate = true;
            }
            return index;
        }


        /**
         * Mirror of offsetCodePointsBefore moving forward. For example, "ab" with index 0 and
         * offset 5 runs out and returns 2, the length, while stopping after a lone high surrogate
         * returns -1.
         */
        public static int offsetCodePointsAfter(CharSequence text, int index, int codePointOffset) {
            final int length = text.length();
            if (index < 0 || length < index) {
                return -1;
            }
            if (codePointOffset < 0) {
                return -1;
            }

            char char1 = 0;
            boolean firstSurrogate = false;
            while (codePointOffset != 0) {
                if (index >= length) {
                    return firstSurrogate ? -1 : length;
                }
                char1 = text.charAt(index);
                if (firstSurrogate) {
                    if (!Character.isLowSurrogate(char1)) {
                        return -1;
                    }
                    codePointOffset--;
                    index++;
                    firstSurrogate = false;
                    continue;
                }
                if (!Character.isSurrogate(char1)) {
                    codePointOffset--;
                    index++;
                    continue;
                }
                if (Character.isLowSurrogate(char1)) {
                    return -1;
                }
                firstSurrogate = true;
                index++;
            }
            return index;
        }
    }
}
