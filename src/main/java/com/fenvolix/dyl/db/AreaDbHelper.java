package com.fenvolix.dyl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local city/area database that CityDao and AreaDao read. A new database gets the two
 * tables, empty: city(city_id, name, center) and area(area_id, center, city_id, name), where center
 * is "lng,lat" and area.city_id points at the city the area belongs to.
 */
public class AreaDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "area.db";
    private static final int DB_VERSION = 1;

    /**
     * No CursorFactory is passed, so default cursors are used; the file is opened only on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public AreaDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" keeps this from failing when the table is already there; no keys are
        // declared, so duplicate rows are accepted.
        db.execSQL("create table if not exists city (city_id text, name text, center text)");
        db.execSQL("create table if not exists area (area_id text, center text, city_id text, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
