/*
 * Opens the SQLite file tttTeam.db at schema version 2. On creation it makes a gradient table of
 * start and end colors and a logo table of path and date text. On upgrade it drops both tables and
 * recreates them.
 */
package app.dev.watermark.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    public DatabaseHelper(Context context) {
        // When an existing file has an older version than 2, onUpgrade runs the next time the
        // database is opened.
        super(context, "tttTeam.db", null, 2);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String SQL_CREATE_GRADIENT_TABLE =
                "create table gradient(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "start_color integer, "
                        + "end_color integer);";
        db.execSQL(SQL_CREATE_GRADIENT_TABLE);


        final String SQL_CREATE_LOGO_TABLE =
                "create table logo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "path text, "
                        + "date text)";
        db.execSQL(SQL_CREATE_LOGO_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Every stored gradient and logo row is lost on any version change, because both tables
        // are dropped before onCreate rebuilds them.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS gradient");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS logo");
        onCreate(sqLiteDatabase);
    }
}
