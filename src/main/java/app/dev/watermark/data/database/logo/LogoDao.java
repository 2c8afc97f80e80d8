/*
 * Keeps logo image paths in the logo table. insert stores a path together with its time in
 * milliseconds. getAll returns the entries whose files still exist, newest first, and deletes rows
 * whose files are gone. The database field is shared: insert and getAll open it, and deleteByPath
 * uses whichever handle was opened last.
 */
package app.dev.watermark.data.database.logo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dev.watermark.data.database.DatabaseHelper;
import app.dev.watermark.data.model.LogoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogoDao {
    DatabaseHelper dbHelper;
    SQLiteDatabase database;


    public LogoDao(Context context) {
        dbHelper = new DatabaseHelper(context);

    }

    public void insert(LogoItem LogoItem) {
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("path", LogoItem.getPath());
        // The time is stored in milliseconds; because the column is text, 1000 is stored as "1000"
        // and parsed back at the date read in getAll.
        values.put("date", LogoItem.getDate().getTime());

        database.insert("logo", null, values);

    }

    public void deleteByPath(String path) {
        // Requires the database field to have been opened already by insert or getAll; getAll
        // calls this while its cursor is still open.
        database.delete("logo", "path= ?", new String[]{path});
    }

    public List<LogoItem> getAll() {
        List<LogoItem> result = new ArrayList<>();

        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM logo ORDER BY date ASC", null);
        if (cursor.moveToFirst()) {
            do {
                // Index 1 is path and index 2 is date, following _id at index 0 in the table's
                // create order.
                String path = cursor.getString(1);
                if(new File(path).exists()) {
                    LogoItem LogoItem = new LogoItem();
                    LogoItem.setPath(cursor.getString(1));
                    LogoItem.setDate(new Date(Long.parseLong(cursor.getString(2))));
                    result.add(LogoItem);
                }else{
                    // A row whose file no longer exists on disk is removed during iteration and
                    // left out of the result.
                    deleteByPath(path);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The query sorts oldest first, so reversing the list makes the newest logo come first.
        Collections.reverse(result);
        return result;
    }

}
