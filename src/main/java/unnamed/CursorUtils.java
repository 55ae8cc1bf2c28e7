package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;

public class CursorUtils {

    /**
     * Like {@link Cursor#getColumnIndexOrThrow(String)}, but first tries the plain name and
     * then the backquoted name before throwing an {@link IllegalArgumentException}.
     *
     * @param c    Cursor to call {@link Cursor#getColumnIndex(String)} on.
     * @param name Name to search for.
     * @return Non-negative column index.
     */
    public static int getColumnIndexOrThrow(Cursor c, String name) {
        // The plain name is tried first. The backquoted form covers columns whose reported name
        // keeps its quotes, for example "`id`" when the caller asks for "id".
        final int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        return c.getColumnIndexOrThrow('`' + name + '`');
    }

    /**
     * Like {@link Cursor#getColumnIndex(String)}, but also tries the backquoted name before
     * returning -1.
     *
     * @param c    Cursor to call {@link Cursor#getColumnIndex(String)} on.
     * @param name Name to search for.
     * @return column index if >= 0, -1 if neither form of the name is a column in c.
     */
    public static int getColumnIndexOrNegative(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }

        return c.getColumnIndex('`' + name + '`');
    }

    public static Cursor copyCursor(Cursor raw) {
        try {
            // The row count is only a capacity hint. Copying starts from raw's current position,
            // so rows the caller has already moved past are not copied.
            MatrixCursor matrixCursor = new MatrixCursor(raw.getColumnNames(), raw.getCount());
            while (raw.moveToNext()) {
                final Object[] values = new Object[raw.getColumnCount()];

                for (int i = 0; i < raw.getColumnCount(); i++) {
                    // Each cell is copied with the getter that matches its stored type, so
                    // integers stay long values and blobs stay byte arrays. An unknown type aborts
                    // the copy.
                    switch (raw.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            values[i] = null;
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            values[i] = raw.getLong(i);
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values[i] = raw.getDouble(i);
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            values[i] = raw.getString(i);
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            values[i] = raw.getBlob(i);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
                matrixCursor.addRow(values);
            }
            return matrixCursor;
        } finally {
            raw.close();
        }
    }
}
