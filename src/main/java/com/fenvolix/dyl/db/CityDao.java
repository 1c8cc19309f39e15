/*
 * Loads rows of the city table as CityBean lists: either all of them, or those whose name starts
 * with given text. Like AreaDao, it is a lazily built singleton over an AreaDbHelper. Each query
 * runs through ThreadPool, parseCursor maps the rows to beans, and the result is posted to the
 * main-thread handler for the DataLoadListener. Errors go to LogUtil.e with TAG and reach the
 * listener as null.
 */
package com.fenvolix.dyl.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.dream.base.common.LogUtil;
import com.dream.base.common.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class CityDao {

    /**
     * Created once under the class lock; only the first caller's Context is used.
     */
    private static CityDao instance;
    private AreaDbHelper helper;
    private Handler handler = new Handler(Looper.getMainLooper());
    private String TAG = "CityDao";

    private CityDao(Context context){
        helper = new AreaDbHelper(context);
    }

    public static CityDao getInstance(Context context) {
        synchronized (CityDao.class) {
            if (instance == null) {
                instance = new CityDao(context);
            }
        }
        return instance;
    }

    /**
     * 根据名字模糊查询城市
     */
    public void queryCityByLike(final String cityName, final DataLoadListener<CityBean> listener) {
        ThreadPool.getDefaultInstance().addThread(new Runnable() {
            @Override
            public void run() {
                List<CityBean> lists = null;
                // The % is appended only at the end, so this is a prefix match: "Guang" finds
                // names beginning with Guang. Any % or _ inside cityName also acts as a LIKE
                // wildcard.
                try (Cursor cursor = helper.getReadableDatabase().rawQuery("select * from city where name like ?", new String[]{cityName + "%"})) {
                    lists = parseCursor(cursor);
                } catch (Exception e) {
                    // lists is assigned only after parseCursor returns, so a failure while
                    // querying or parsing leaves it null for the listener.
                    LogUtil.e(TAG, "Error : " + e.getMessage());
                }
                if (listener != null) {
                    final List<CityBean> finalLists = lists;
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

    /**
     * 查询所有城市
     */
    public void queryAllCity(final DataLoadListener<CityBean> listener) {
        ThreadPool.getDefaultInstance().addThread(new Runnable() {
            @Override
            public void run() {
                List<CityBean> lists = null;
                // No filter: every city row is read into memory as one list.
                try (Cursor cursor = helper.getReadableDatabase().rawQuery("select * from city", null)) {
                    lists = parseCursor(cursor);
                } catch (Exception e) {
                    LogUtil.e(TAG, "Error : " + e.getMessage());
                }
                if (listener != null) {
                    final List<CityBean> finalLists = lists;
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

    /**
     * 解析Cursor，封装成Bean
     */
    private List<CityBean> parseCursor(Cursor cursor) {
        List<CityBean> lists = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The city_id column becomes the bean id. setCity_id is not called here, so getCity_id
            // stays null for these beans.
            String id = cursor.getString(cursor.getColumnIndex("city_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String center = cursor.getString(cursor.getColumnIndex("center"));
            CityBean cityBean = new CityBean();
            cityBean.setName(name);
            cityBean.setBeanId(id);
            cityBean.setCenter(center);
            lists.add(cityBean);
        }
        return lists;
    }
}
