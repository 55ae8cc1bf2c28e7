package unnamed;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import android.text.SpannableStringBuilder;

import java.util.Locale;

/**
 * Bidirectional formatting utility. Wraps text in Unicode bidi control characters and adds
 * directional marks so that it displays correctly inside a left-to-right or right-to-left context.
 */
public final class TextDirectionFormatter {

  /**
   * The heuristic used for estimating text direction when none is given explicitly.
   */
  public static final TextDirectionHeuristicCompat defaultHeuristic =
          TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;

  public static final String ltrMark = Character.toString('\u200E'); // left-to-right mark
  public static final String rtlMark = Character.toString('\u200F'); // right-to-left mark
  public final boolean isRtlContext; // whether the outer context is RTL
  /**
   * Only bit 0x2 is read, so any flags value with that bit set, such as 2 or 3, adds the leading
   * mark.
   */
  public final int flags;            // flag 2: also add a leading mark when isolating
  public final TextDirectionHeuristicCompat textDirectionHeuristic; // algorithm to estimate directionality

  /**
   * The Builder returns these shared instances for the default configuration, so two builds can
   * give the same object. Their fields are final, so sharing does not leak changes.
   */
  public static final TextDirectionFormatter ltrFormatter = new TextDirectionFormatter(false, 2, defaultHeuristic);
  public static final TextDirectionFormatter rtlFormatter = new TextDirectionFormatter(true, 2, defaultHeuristic);

  // =========== Constructor and Builders ===========
  public TextDirectionFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat textDirectionHeuristic) {
    this.isRtlContext = isRtlContext;
    this.flags = flags;
    this.textDirectionHeuristic = textDirectionHeuristic;
  }

  /**
   * Whether flag 2 is set, which adds a leading mark to isolated text.
   */
  public boolean isRtlDefault() {
    // Tests bit 0x2 only. For example, flags 2 or 6 give true, and 0 or 1 give false.
    return (flags & 0x2) != 0;
  }

  // =========== Usage ===========

  /**
   * Wraps the given string so that it displays correctly in this formatter's context.
   * @param str The string to be wrapped; null gives null.
   * @param textDirectionHeuristic The heuristic for estimating text directionality.
   * @param isolate Whether the output string needs to be isolated from what is preceding and what is following.
   */
  public String wrapString(String str, TextDirectionHeuristicCompat textDirectionHeuristic, boolean isolate) {
    if(str == null) {
      return null;
    }
    return wrapText(str, textDirectionHeuristic, isolate).toString();
  }

  /**
   * {@link #wrapString} for CharSequence
   */
  public CharSequence wrapText(CharSequence text, TextDirectionHeuristicCompat heuristic, boolean isolate) {
    if(text == null) {
      return null;
    }

    // The heuristic runs once over the whole text. Its answer picks both the embedding and the
    // fixed heuristic passed to the mark helpers.
    final boolean isTextRtl = heuristic.isRtl(text, 0, text.length());

    SpannableStringBuilder result = new SpannableStringBuilder();

    // Insert leading mark
    if (isRtlDefault() && isolate) {
      // The leading mark comes before any embedding character, so it sits in the outer context's
      // direction.
      result.append(exitMark(text, isTextRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
    }

    // Embed text whose direction differs from the context
    if(isTextRtl != isRtlContext) {
      // U+202B opens a right-to-left embedding and U+202A a left-to-right one. U+202C closes it,
      // so text after the result is back in the context direction. Text already in the context
      // direction is appended bare.
      result.append(isTextRtl ? '\u202B' : '\u202A');
      result.append(text);
      result.append('\u202C');
    } else {
      result.append(text);
    }

    // Insert trailing mark
    if(isolate) {
      // The trailing mark depends only on isolate, not on flags.
      result.append(entryMark(text, isTextRtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR));
    }
    // SpannableStringBuilder keeps spans from a Spanned input. The result is a new builder and
    // never the input itself.
    return result;
  }

  /**
   * {@link #wrapString} with the pre-packaged default heuristic and wrap parameter
   */
  public String wrapStringDefault(String str) {
    return wrapString(str, textDirectionHeuristic, true);
  }

  /**
   * {@link #wrapText} with the pre-packaged default heuristic and wrap parameter
   */
  public CharSequence wrapTextDefault(CharSequence text) {
    return wrapText(text, textDirectionHeuristic, true);
  }

  // =========== Denotation ===========
  /**
   * Calculate the mark that goes before the wrapped text, based on its first strong direction.
   * @param str Unicode string
   */
  public final String exitMark(CharSequence str, TextDirectionHeuristicCompat textDirectionHeuristic) {
    // Needs a non-null str. In an LTR context, text judged RTL or starting with a strong RTL
    // character gets LRM. In an RTL context, text judged LTR or starting with a strong LTR
    // character gets RLM. Otherwise the empty string is returned, so callers can append the result
    // unconditionally.
    boolean isExitRtl = textDirectionHeuristic.isRtl(str, 0, str.length());
    if (!isRtlContext &&
            (isExitRtl || (firstStrongDirection(str) == DirectionScanner.DIR_RTL))) {
      return ltrMark; // LTR context, RTL text; mark with LRM
    }
    if (isRtlContext &&
            (!isExitRtl || (firstStrongDirection(str) == DirectionScanner.DIR_LTR))) {
      return rtlMark; // RTL context, LTR text; mark with RLM
    }
    return "";
  }

  /**
   * Calculate the mark that goes after the wrapped text, based on its last strong direction.
   * @param str Unicode string
   */
  public final String entryMark(CharSequence str, TextDirectionHeuristicCompat textDirectionHeuristic) {
    // Same rule as exitMark, but tested against the last strong direction instead of the first.
    boolean isEntryRtl = textDirectionHeuristic.isRtl(str, 0, str.length());
    if (!isRtlContext &&
            (isEntryRtl || (lastStrongDirection(str) == DirectionScanner.DIR_RTL))) {
      return ltrMark; // LTR context, RTL text; mark with LRM
    }
    if (isRtlContext &&
            (!isEntryRtl || (lastStrongDirection(str) == DirectionScanner.DIR_LTR))) {
      return rtlMark; // RTL context, LTR text; mark with RLM
    }
    return "";
  }

  /**
   * Returns the direction of the text's end: the last strong character outside any embedding, or
   * the embedding that holds the last non-neutral text.
   */
  public static int lastStrongDirection(CharSequence str) {
    // With tag stripping off, '<', '>', '&' and ';' count as ordinary characters.
    return new DirectionScanner(str, false).lastStrong();
  }

  /**
   * Returns the direction of the text's start: the first strong character outside any embedding,
   * or the embedding that holds the first non-neutral text.
   */
  public static int firstStrongDirection(CharSequence str) {
    return new DirectionScanner(str, false).firstStrong();
  }

  /**
   * Builder for {@link TextDirectionFormatter} instances, starting from the default locale's direction.
   */
  public static final class Builder {
    public boolean rtlContext;
    public int flags;
    public TextDirectionHeuristicCompat textDirectionHeuristic;

    public Builder() {
      // Starts from the default locale's direction. setRtlContext also resets the heuristic and
      // flags.
      setRtlContext(isRtlLocale(Locale.getDefault()));
    }

    public static TextDirectionFormatter forRtl(boolean isRtl) {
      return isRtl ? rtlFormatter : ltrFormatter;
    }

    public final void setRtlContext(boolean rtlContext) {
      this.rtlContext = rtlContext;
      // Every call discards any earlier heuristic or flags, so those must be set after the
      // context.
      textDirectionHeuristic = defaultHeuristic;
      flags = 2;
    }

    /**
     * @return a {@link TextDirectionFormatter} instance with the specified configuration.
     */
    public TextDirectionFormatter build() {
      // Compares the heuristic by identity, so only the very defaultHeuristic object reuses the
      // shared instances.
      if (flags == 2
              && textDirectionHeuristic == defaultHeuristic) {
        // Reuse the shared instances for the default configuration
        return forRtl(rtlContext);
      }
      return new TextDirectionFormatter(rtlContext, flags, textDirectionHeuristic);
    }
  }

  /**
   * @return a default {@link TextDirectionFormatter}.
   */
  public static TextDirectionFormatter createDefault() {
    return new TextDirectionFormatter.Builder().build();
  }

  public static boolean isRtlLocale(Locale locale) {
    // Only a result of exactly 1 counts as RTL. Every other value is treated as LTR.
    return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1);
  }

  /**
   * Scans text for the direction of its start or end.
   */
  public static class DirectionScanner {
    static final int DIR_UNKNOWN = 0;
    /**
     * The results are -1 for LTR, 1 for RTL and 0 when no direction is found.
     */
    static final int DIR_LTR = -1;
    static final int DIR_RTL = 1;

    public final CharSequence text;
    public final int length;

    // The current position in the text.
    public int position;
    // The last character read.
    public char currentChar;

    public final boolean stripTags;

    /**
     * Create a scanner for a particular text.
     */
    public DirectionScanner(CharSequence text, boolean dropTags) {
      this.text = text;
      stripTags = dropTags;
      length = text.length();
    }

    /**
     * Table to define the direction of the first 1792 codepoints in UTF16 format.
     *
     * Filled using Character.getDirectionality during the class initialization.
     */
    public static final byte directionTable[];
    static {
      // Caches the directionality of chars 0 to 1791 once, at class load. Higher chars are looked
      // up on each call.
      directionTable = new byte[1792];
      for (int i = 0; i < directionTable.length; ++i) {
        directionTable[i] = Character.getDirectionality(i);
      }
    }

    /**
     * Retrieves the directionality of the code point value. For values less than 1792, it fetches
     * the directionality from a generated table; for other values, it uses
     * {@link Character#getDirectionality(char)}.
     */
    public static byte directionOf(char charCode) {
      return (charCode < 1792) ? directionTable[charCode] : Character.getDirectionality(charCode);
    }

    public byte readNextDirection() {
      currentChar = text.charAt(position);
      // A high surrogate is read as a whole code point, moving 2 chars for a valid pair and 1 for
      // an unpaired one. Tag and entity stripping never applies to it.
      if (Character.isHighSurrogate(currentChar)) {
        int codePoint = Character.codePointAt(text, position);
        position += Character.charCount(codePoint);

        byte result = Character.getDirectionality(codePoint);
        return result;
      } else {
        ++position;
        byte dir = directionOf(currentChar);
        // When stripping, a whole tag or entity reads as whitespace and position jumps past it. An
        // unterminated one reads as a single neutral char.
        if (stripTags) {
          if (currentChar == '<') {
            dir = skipTagForward();
          } else if (currentChar == '&') {
            dir = skipEntityForward();
          }
        }
        return dir;
      }
    }

    public byte readPreviousDirection() {
      // Needs position > 0. It moves backward by one char, or by two for a surrogate pair.
      currentChar = text.charAt(position - 1);
      if (Character.isLowSurrogate(currentChar)) {
        int codePoint = Character.codePointBefore(text, position);
        position -= Character.charCount(codePoint);

        byte result = Character.getDirectionality(codePoint);
        return result;
      } else {
        --position;
        byte dir = directionOf(currentChar);
        if (stripTags) {
          if (currentChar == '>') {
            dir = skipTagBackward();
          } else if (currentChar == ';') {
            dir = skipEntityBackward();
          }
        }
        return dir;
      }
    }

    /**
     * Scans from the start for the first strong character outside any embedding; if the first
     * non-neutral text lies inside an embedding, returns that embedding's direction.
     *
     * @return DIR_LTR, DIR_RTL or DIR_UNKNOWN.
     */
    public int firstStrong() {
      // For example, with RLE, 'a', PDF, the RLE sets nesting 1 and direction RTL. Then 'a' sets
      // firstNonEmptyNesting to 1 and ends the loop, and the result is DIR_RTL.
      position = 0;
      int firstNonEmptyNesting = 0;
      int nestingDir = DIR_UNKNOWN;
      int nesting = 0;
      // At depth 0, neutrals are skipped because the default case records depth 0. Inside an
      // embedding, any char other than a boundary neutral ends the loop.
      while ((position < length) && (firstNonEmptyNesting == 0)) {
        switch (readNextDirection()) {
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            if (nesting == 0) return DIR_LTR;
            firstNonEmptyNesting = nesting;
            break;
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            if (nesting == 0) return DIR_RTL;
            firstNonEmptyNesting = nesting;
            break;
          case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
            break;
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
            nesting++;
            nestingDir = DIR_LTR;
            break;
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
            nesting++;
            nestingDir = DIR_RTL;
            break;
          case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
            nesting--;
            // After a PDF the open embedding's direction is no longer known, so the backward walk
            // below has to recover it.
            nestingDir = DIR_UNKNOWN;
            break;
          default:
            firstNonEmptyNesting = nesting;
            break;
        }
      }
      if (firstNonEmptyNesting == 0) return DIR_UNKNOWN;

      // The embedding still open when the loop stopped gives the direction directly.
      if (nestingDir != DIR_UNKNOWN) return nestingDir;

      // Walk back to find the embedding that opened the first non-neutral text.
      while (position > 0) {
        switch (readPreviousDirection()) {
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
            if (firstNonEmptyNesting == nesting) return DIR_LTR;

            nesting--;
            break;
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
            if (firstNonEmptyNesting == nesting) return DIR_RTL;

            nesting--;
            break;
          case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
            nesting++;
            break;
          default:
            break;
        }
      }

      return DIR_UNKNOWN;
    }

    /**
     * Scans from the end for the last strong character outside any embedding; if the last
     * non-neutral text lies inside an embedding, returns that embedding's direction.
     *
     * @return DIR_LTR, DIR_RTL or DIR_UNKNOWN.
     */
    public int lastStrong() {
      // Example, reading RLE, 'b', PDF backward: the PDF gives nesting 1, and 'b' sets
      // lastNonEmptyNesting to 1. The RLE then matches at depth 1 and gives DIR_RTL.
      position = length;
      int lastNonEmptyNesting = 0;
      int nesting = 0;
      while (position > 0) {
        switch (readPreviousDirection()) {
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            if (nesting == 0) return DIR_LTR;

            if (lastNonEmptyNesting == 0)
              lastNonEmptyNesting = nesting;
            break;
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
          case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
            // With no content seen yet, an unclosed embedding start at depth 0 decides the result.
            // For example, "x" followed by LRE gives DIR_LTR.
            if (lastNonEmptyNesting == nesting) return DIR_LTR;

            nesting--;
            break;
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            if (nesting == 0) return DIR_RTL;

            if (lastNonEmptyNesting == 0)
              lastNonEmptyNesting = nesting;
            break;
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
          case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
            if (lastNonEmptyNesting == nesting) return DIR_RTL;

            nesting--;
            break;
          case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
            nesting++;
            break;
          case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
            break;
          default:
            if (lastNonEmptyNesting == 0)
              lastNonEmptyNesting = nesting;
            break;
        }
      }
      return DIR_UNKNOWN;
    }

    /**
     * Called after a ';'. If another ';' or the text start comes before an '&', position is
     * restored and the ';' counts as a plain neutral.
     */
    public final byte skipEntityBackward() {
      int initialPosition = position;
      while (position > 0) {
        currentChar = text.charAt(--position);
        if (currentChar == '&') {
          return Character.DIRECTIONALITY_WHITESPACE;
        } else if (currentChar == ';') {
          break;
        }
      }
      position = initialPosition;
      currentChar = ';';
      return Character.DIRECTIONALITY_OTHER_NEUTRALS;
    }

    /**
     * Without a ';', the rest of the text is consumed as whitespace. Unlike the backward scan,
     * position is not restored.
     */
    public final byte skipEntityForward() {
      while (position < length) {
        currentChar = text.charAt(position++);
        if (currentChar == ';') {
          return Character.DIRECTIONALITY_WHITESPACE;
        }
      }
      return Character.DIRECTIONALITY_WHITESPACE;
    }

    /**
     * Quoted attribute values are skipped whole, so a '<' or '>' inside quotes does not end the
     * tag.
     */
    public final byte skipTagBackward() {
      int initialPosition = position;
      while (position > 0) {
        currentChar = text.charAt(--position);
        if (currentChar == '<') {
          return Character.DIRECTIONALITY_WHITESPACE;
        } else if (currentChar == '>') {
          break;
        } else if (currentChar == '"' || currentChar == '\'') {
          char q = currentChar;
          while (position > 0) {
            currentChar = text.charAt(--position);
            if (currentChar == q) {
              break;
            }
          }
        }
      }
      position = initialPosition;
      currentChar = '>';
      return Character.DIRECTIONALITY_OTHER_NEUTRALS;
    }

    /**
     * If no '>' follows, position is restored and the '<' alone reads as a neutral.
     */
    public final byte skipTagForward() {
      int initialPosition = position;
      while (position < length) {
        currentChar = text.charAt(position++);
        if (currentChar == '>') {
          return Character.DIRECTIONALITY_WHITESPACE;
        } else if (currentChar == '"' || currentChar == '\'') {
          char q = currentChar;
          while (position < length) {
            currentChar = text.charAt(position++);
            if (currentChar == q) {
              break;
            }
          }
        }
      }
      position = initialPosition;
      currentChar = '<';
      return Character.DIRECTIONALITY_OTHER_NEUTRALS;
    }
  }
}
