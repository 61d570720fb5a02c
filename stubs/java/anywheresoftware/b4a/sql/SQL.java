// Stand-in for the B4A SQL library, on Android's SQLiteDatabase.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import anywheresoftware.b4a.objects.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SQL {
    private SQLiteDatabase db;

    public void Initialize(String dir, String file, boolean createIfNecessary) {
        String path = new java.io.File(dir, file).getAbsolutePath();
        db = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READWRITE | (createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : 0));
    }

    public Cursor ExecQuery(String query) {
        return db.rawQuery(query, null);
    }

    /** The first column of the first row as text, or null when there is no row or the value is NULL. */
    public String ExecQuerySingleResult2(String query, String[] args) {
        try (Cursor c = db.rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public String ExecQuerySingleResult(String query) {
        return ExecQuerySingleResult2(query, null);
    }

    public void ExecNonQuery(String statement) {
        db.execSQL(statement);
    }

    /** Binds each list item by its type: null, bytes, whole and decimal numbers, else text. */
    public void ExecNonQuery2(String statement, List args) {
        try (SQLiteStatement s = db.compileStatement(statement)) {
            for (int i = 0; i < args.getSize(); i++) {
                Object o = args.Get(i);
                if (o == null)
                    s.bindNull(i + 1);
                else if (o instanceof byte[])
                    s.bindBlob(i + 1, (byte[]) o);
                else if (o instanceof Double || o instanceof Float)
                    s.bindDouble(i + 1, ((Number) o).doubleValue());
                else if (o instanceof Number)
                    s.bindLong(i + 1, ((Number) o).longValue());
                else
                    s.bindString(i + 1, String.valueOf(o));
            }
            s.execute();
        }
    }

    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
        public int getRowCount() {
            return getObject().getCount();
        }

        public void setPosition(int position) {
            getObject().moveToPosition(position);
        }

        public String GetString(String column) {
            return getObject().getString(getObject().getColumnIndexOrThrow(column));
        }

        public int GetInt(String column) {
            return getObject().getInt(getObject().getColumnIndexOrThrow(column));
        }

        public byte[] GetBlob(String column) {
            return getObject().getBlob(getObject().getColumnIndexOrThrow(column));
        }

        public void Close() {
            getObject().close();
        }
    }
}
