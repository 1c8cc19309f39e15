/*
 * Reads rows of the area table through an AreaDbHelper and returns them as AreaBean lists. A
 * single AreaDao is shared via getInstance, and each query method hands its work to ThreadPool.
 * The query maps every cursor row into a bean, then posts the finished list to the main-looper
 * handler, where the DataLoadListener receives it. A failed query delivers null rather than an
 * empty list, and with a null listener the result is dropped.
 */
package com.fenvolix.dyl.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.dream.base.common.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {

    /**
     * Created lazily under the class lock. The Context from the first getInstance call builds the
     * helper, and the arguments of later calls are ignored.
     */
    private static AreaDao instance;
    private AreaDbHelper helper;
    /**
     * Bound to the main looper, so onFinish always runs on the UI thread whatever thread ran the
     * query.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private AreaDao(Context context){
        helper = new AreaDbHelper(context);
    }

    public static AreaDao getInstance(Context context) {
        synchronized (AreaDao.class) {
            if (instance == null) {
                instance = new AreaDao(context);
            }
        }
        return instance;
    }

    /**
     * 根据父区域ID查询子区域
     */
    public void queryByCityCode(final String cityCode, final DataLoadListener<AreaBean> listener) {
        ThreadPool.getDefaultInstance().addThread(new Runnable() {
            @Override
            public void run() {
                List<AreaBean> lists = null;
                // String.valueOf does not guard against null: a null cityCode binds the
                // four-letter text "null". The try-with-resources block closes the cursor even
                // when the mapping throws.
                try (Cursor cursor = helper.getReadableDatabase().rawQuery("select * from area where city_id = ?", new String[]{String.valueOf(cityCode)})) {
                    lists = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String area_id = cursor.getString(cursor.getColumnIndex("area_id"));
                        String center = cursor.getString(cursor.getColumnIndex("center"));
                        String city_id = cursor.getString(cursor.getColumnIndex("city_id"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        AreaBean areaBean = new AreaBean();
                        areaBean.setName(name);
                        // The row's area_id becomes the bean id, while its city_id column is
                        // stored through setArea_id.
                        areaBean.setBeanId(area_id);
                        areaBean.setCenter(center);
                        areaBean.setArea_id(city_id);
                        lists.add(areaBean);
                    }
                } catch (Exception e) {
                    // Any failure discards the rows read so far, so the listener sees null rather
                    // than a partial list. A query that finds no rows gives an empty list.
                    lists = null;
                }
                if (listener != null) {
                    // Copied to a final local because the posted Runnable can only capture
                    // effectively final variables, and lists is reassigned above.
                    final List<AreaBean> finalLists = lists;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(finalLists);
                        }
                    });
                }
            }
        });
    }

    public void queryAllArea(final DataLoadListener<AreaBean> listener) {
        ThreadPool.getDefaultInstance().addThread(new Runnable() {
            @Override
            public void run() {
                List<AreaBean> lists = null;
                // Same mapping as queryByCityCode but with no filter, so every row of area is
                // loaded into memory at once.
                try (Cursor cursor = helper.getReadableDatabase().rawQuery("select * from area", null)) {
                    lists = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String area_id = cursor.getString(cursor.getColumnIndex("area_id"));
                        String center = cursor.getString(cursor.getColumnIndex("center"));
                        String city_id = cursor.getString(cursor.getColumnIndex("city_id"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        AreaBean areaBean = new AreaBean();
                        areaBean.setName(name);
                        areaBean.setBeanId(area_id);
                        areaBean.setCenter(center);
                        areaBean.setArea_id(city_id);
                        lists.add(areaBean);
                    }
                } catch (Exception e) {
                    lists = null;
                }
                if (listener != null) {
                    final List<AreaBean> finalLists = lists;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(finalLists);
                        }
                    });
                }
            }
        });
    }
}
