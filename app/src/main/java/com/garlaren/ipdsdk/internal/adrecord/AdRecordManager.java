/*
 * Keeps daily counters for each ad id and uses them to filter ad rules before a request. getRecord
 * returns today's AdRecord for an id from an in-memory cache, else from the SQLite table rec, else
 * as a new record, and reports whether it had to be created. filterLimited and copyAndFilter read
 * those records to drop capped rules. recordAction changes the same cached record for a start,
 * load, show, finish or extra event and then writes it back. Writes run on one single-thread
 * executor while the caller waits, so saves happen one at a time in call order.
 */
package com.garlaren.ipdsdk.internal.adrecord;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Pair;

import com.garlaren.ipdsdk.internal.entity.AdRecord;
import com.garlaren.ipdsdk.internal.limit.LimitChecker;
import com.garlaren.ipdsdk.internal.limit.RecordUpdater;
import com.garlaren.ipdsdk.internal.platform.PlatformKey;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.settings.Step;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.DateUtil;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.NamedThreadFactory;
import com.garlaren.ipdsdk.internal.version.SdkVersionChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Static entry points only; all shared state lives in the DbHelper singleton.
 */
public class AdRecordManager {

    public static final String LOG_TAG = "AIF";


    /**
     * Returns the supported, uncapped rules in their original order, paired with true when at
     * least one supported rule was dropped for a limit. Rules whose type SdkVersionChecker rejects
     * are dropped silently and never set the flag. An empty input gives false and an empty list.
     */
    public static Pair<Boolean, LinkedList<Rule>> filterLimited(LinkedList<Rule> rules) {
        boolean isLimited = false;
        LinkedList<Rule> newList = new LinkedList<>();
        for (Rule rule : rules) {
            if (SdkVersionChecker.getInstance().isSupported(rule.type)) {
                Pair<Boolean, AdRecord> pair = DbHelper.getInstance().getRecord(rule.key);
                // Limits are checked only when a record for today already existed; a record just
                // created (first is true) lets the rule through without any check.
                if (!pair.first) {
                    AdRecord record = pair.second;
                    // Each positive rule field is a daily cap on one counter. For example,
                    // startLimit 3 blocks the rule once start reaches 3. A value of zero or below
                    // means no cap. A future nextRequestTime blocks the rule whatever the counts
                    // are.
                    if (LimitChecker.isLimited(rule, record) || record.nextRequestTime > System.currentTimeMillis()
                            || (rule.startLimit > 0 && rule.startLimit <= record.start)
                            || (rule.loadLimit > 0 && rule.loadLimit <= record.load)
                            || (rule.showLimit > 0 && rule.showLimit <= record.show)
                            || (rule.finishLimit > 0 && rule.finishLimit <= record.finish)) {
                        isLimited = true;
                        // The logged figure is the seconds until nextRequestTime; for example
                        // 90000 ms ahead logs 90. It is zero or negative when a count cap, not the
                        // wait time, caused the block.
                        Logger.warn(LOG_TAG, rule.key+" is limited to "
                                + (record.nextRequestTime - System.currentTimeMillis()) / 1000);

                        continue;
                    }
                }
                newList.add(rule);
            }
        }
        return new Pair<>(isLimited, newList);
    }

    /**
     * Builds a new ConfigGroup with the same name, ad type and dialog settings, with capped rules
     * removed from both rules and each step's actions. Returns null for a null group or an empty
     * name. The input group and its lists are only read.
     */
    public static ConfigGroup copyAndFilter(ConfigGroup group) {
        if (group == null || TextUtils.isEmpty(group.name)) {
            Logger.info(LOG_TAG, "object is null");
            return null;
        }
        ConfigGroup newGroup = new ConfigGroup();
        newGroup.name = group.name;
        newGroup.adType = group.adType;
        newGroup.dialogEnabled = group.dialogEnabled;
        newGroup.dialogTimes = group.dialogTimes;
        if (group.rules != null && group.rules.size() > 0) {
            Pair<Boolean, LinkedList<Rule>> pair = filterLimited(group.rules);
            newGroup.active = pair.first;
            newGroup.rules = pair.second;
        }
        if (group.items != null && group.items.size() > 0) {
            LinkedList<Step> stepList = new LinkedList<>();
            for (Step step : group.items) {
                // Steps with null or empty actions are skipped entirely and do not appear in the
                // copy.
                if (step.actions != null && step.actions.size() > 0) {
                    Step newStep = new Step();
                    newStep.price = step.price;
                    newStep.count = step.count;
                    newStep.timeout = step.timeout;
                    Pair<Boolean, LinkedList<Rule>> pair = filterLimited(step.actions);
                    // OR-ing keeps active true once any rule in rules or in an earlier step was
                    // dropped for a limit.
                    newGroup.active |= pair.first;
                    newStep.actions = pair.second;
                    // Steps left with no usable actions are dropped; for example a step whose only
                    // rule is capped disappears from items.
                    if (newStep.actions.size() > 0) {
                        stepList.add(newStep);
                    }
                }
            }
            newGroup.items = stepList;
        }
        return newGroup;
    }


    /**
     * Records an action with no platform ad type or placement id; for ACTION_EXTRA this builds the
     * PlatformKey from 0 and null.
     */
    public static void recordAction(Rule adRule, int actionType) {
        recordAction(adRule, actionType, 0, null);
    }

    /**
     * Forwards code and msg as the platformAdType and placementId arguments of the four-argument
     * recordAction; reportError below does the same.
     */
    public static void record(Rule adRule, int actionType, int code, String msg) {
        recordAction(adRule, actionType, code, msg);
    }

    public static void reportError(Rule adRule, int actionType, int code, String msg) {
        recordAction(adRule, actionType, code, msg);
    }

    /**
     * 记录广告行为
     */
    public static void recordAction(Rule adRule, int actionType, int platformAdType, String placementId) {
        // Rules with a null or empty key are ignored. getRecord hands back the cached object, so
        // the changes below update the cache before the save.
        if (adRule == null || TextUtils.isEmpty(adRule.key)) {
            Logger.warn(LOG_TAG, "id is empty");
            return;
        }
        AdRecord adRecord = DbHelper.getInstance().getRecord(adRule.key).second;
        switch (actionType) {
            case ActionType.ACTION_START:
                adRecord.start++;
                // notLoad counts starts since the last load: two starts give 2, and a load resets
                // it to 0.
                adRecord.notLoad++;
                break;
            case ActionType.ACTION_LOAD:
                adRecord.load++;
                adRecord.notLoad = 0;
                break;
            case ActionType.ACTION_SHOW:
                adRecord.show++;
                break;
            case ActionType.ACTION_FINISH:
                adRecord.finish++;
                break;
            case ActionType.ACTION_EXTRA:
                // Extra events apply only to rules with a positive platform type; otherwise the
                // record is saved unchanged.
                if (adRule.type <= 0) {
                    break;
                }
                RecordUpdater.update(adRule, adRecord, PlatformKey.of(adRule.type, platformAdType, placementId));
                break;
            default:
                break;
        }
        try {
            // The save runs for every action type, unknown ones included, and any failure is
            // logged rather than thrown.
            DbHelper.getInstance().saveRecordAsync(adRule.key, adRecord);
        } catch (Throwable e) {
            Logger.exception(e);
        }
    }

    /**
     * SQLite helper for the rec table plus the in-memory cache in front of it; callers share one
     * instance through getInstance.
     */
    public static class DbHelper extends SQLiteOpenHelper {

        /**
         * 数据库版本号
         */
        public static final int DB_VERSION = 1;

        /**
         * 库名
         */
        public static final String DB_NAME = "IPD_DB";

        /**
         * 缓存，按广告位id保存每个广告位最近的天的记录
         */
        public final ConcurrentHashMap<String, AdRecord> cache = new ConcurrentHashMap<>();

        /**
         * 执行数据库修改操作的线程
         */
        public final ExecutorService fixedThread = Executors.newSingleThreadExecutor(new NamedThreadFactory("db"));

        /**
         * 数据库
         */
        public final SQLiteDatabase database;

        /**
         * 获取单例对象
         */
        public static DbHelper getInstance() {
            // The holder class defers creating the helper, and so opening the database, until the
            // first call.
            return SingletonHolder.get();
        }

        public static class SingletonHolder {
            public static final DbHelper INSTANCE = new DbHelper();

            public static DbHelper get() {
                return INSTANCE;
            }
        }

        public DbHelper() {
            // The database is opened in the constructor, so the first getInstance call does the
            // disk work and, on first use, creates the rec table through onCreate.
            super(IPDImpl.getInstance().getAppContext(), DB_NAME, null, DB_VERSION);
            database = this.getWritableDatabase();
        }


        /**
         * 获取记录
         *
         * @param id 广告id
         * @return 结果已经在当天，则返回false；反之，返回true。
         */
        public final Pair<Boolean, AdRecord> getRecord(String id) {
            // 获取当前日期
            String currentDate = DateUtil.currentDate();
            // first is true whenever a new record had to be made, whether the cached one was from
            // an earlier day or the table had no row for today; either way the cache then holds
            // the record returned.
            Pair<Boolean, AdRecord> pair;
            // 查询缓存中是否存在
            if (cache.containsKey(id)) {
                AdRecord record = cache.get(id);
                if (record != null && currentDate.equals(record.date)) {
                    pair = new Pair<>(false, record);
                } else {
                    // A cached record from an earlier date is replaced by a new object, so the new
                    // day starts from a fresh AdRecord.
                    record = createRecord(currentDate);
                    cache.put(id, record);
                    pair = new Pair<>(true, record);
                }
            } else {
                pair = loadRecord(id, currentDate);
                cache.put(id, pair.second);
            }
            return pair;
        }

        /**
         * 加载记录
         *
         * @param id          广告id
         * @param currentDate 当前日期
         * @return 返回创建的record
         */
        public final Pair<Boolean, AdRecord> loadRecord(String id, String currentDate) {
            try {
                // Column indexes follow the order in onCreate: 0 id, 1 date_str, 2 start through 7
                // b_ts, then 8 to 10 the id lists. Since id is the primary key, at most one row
                // matches, and only the first is read.
                Cursor cursor = database.rawQuery("SELECT * FROM rec where id = ? and date_str = ?;", new String[]{id, currentDate});
                if (cursor != null && cursor.getCount() > 0) {
                    AdRecord record = new AdRecord();
                    try {
                        cursor.moveToNext();
                        record.date = currentDate;
                        record.start = cursor.getInt(2);
                        record.load = cursor.getInt(3);
                        record.show = cursor.getInt(4);
                        record.finish = cursor.getInt(5);
                        record.notLoad = cursor.getInt(6);
                        record.nextRequestTime = cursor.getLong(7);
                        record.nf = splitIds(cursor.getString(8));
                        record.nm = splitIds(cursor.getString(9));
                        record.ne = splitIds(cursor.getString(10));
                    } catch (Throwable e) {
                        // A failure part way keeps the fields already read and still returns the
                        // record as existing for today.
                        Logger.exception(e);
                    }
                    cursor.close();
                    record.date = currentDate;
                    return new Pair<>(false, record);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
                Logger.exception(e);
            }
            // Any query error, or no row for this id and date, falls back to a new record marked
            // as just created.
            AdRecord record = createRecord(currentDate);
            return new Pair<>(true, record);
        }

        /**
         * 保存记录
         *
         * @param id     广告id
         * @param record 记录
         */
        public final void saveRecordAsync(final String id, final AdRecord record) {
            // The task runs on the single db thread, and future.get below blocks until it ends, so
            // saves finish in call order. Failures inside the task are only traced, and errors
            // while waiting are ignored.
            Callable<Long> updateTask = new Callable<Long>() {
                @Override
                public Long call() {
                    try {
                        String nf = joinIds(record.nf);
                        String nm = joinIds(record.nm);
                        String ne = joinIds(record.ne);
                        // INSERT OR IGNORE creates the row the first time an id is seen, and the
                        // UPDATE then writes every column. Together they keep one row per id, so a
                        // new day's save overwrites the previous day's counts.
                        database.execSQL("INSERT OR IGNORE INTO rec(id, date_str, start, load, show, finish, not_load, b_ts, nf, nm, ne)" +
                                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ;",
                                new Object[]{id, record.date, record.start, record.load, record.show, record.finish,
                                        record.notLoad, record.nextRequestTime, nf, nm, ne});
                        database.execSQL("UPDATE rec SET date_str = ?, start = ?, load = ?"
                                + ", show = ?, finish = ?, not_load = ?"
                                + ", b_ts = ?, nf = ?, nm = ?, ne = ?"
                                + " WHERE id = ? ;",
                                new Object[]{record.date, record.start, record.load, record.show, record.finish,
                                        record.notLoad, record.nextRequestTime, nf, nm, ne, id});
                    } catch (Throwable e) {
                        Logger.trace(e);
                    }
                    return 0L;
                }
            };
            final Future<Long> future = fixedThread.submit(updateTask);
            try {
                future.get();
            } catch (Throwable ignored) {
            }
        }

        /**
         * 创建记录
         *
         * @param date 日期
         * @return 新记录
         */
        public final AdRecord createRecord(String date) {
            AdRecord record = new AdRecord();
            // Only the date is set; the counters keep whatever values a new AdRecord starts with.
            record.date = date;
            return record;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // loadRecord's cursor indexes rely on this column order.
            db.execSQL("CREATE TABLE IF NOT EXISTS rec ( "
                    + "id varchar(16) primary key, "    //广告位ID
                    + "date_str varchar(24), "          //日期
                    + "start integer, "                 //开始的次数
                    + "load integer, "                  //请求的次数
                    + "show integer, "                  //展示的次数
                    + "finish integer, "                //完成的次数
                    + "not_load integer, "              // 没有广告 的次数
                    + "b_ts integer, "                 //下次可以请求的时间
                    + "nf text, "
                    + "nm text, "
                    + "ne text "
                    + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


        /**
         * Joins the non-null ids with semicolons: [5, null, 7] gives "5;7" and an empty list gives
         * an empty string. The list itself must not be null.
         */
        public static String joinIds(ArrayList<Long> ids) {
            StringBuilder builder = new StringBuilder();
            for (Long id : ids) {
                if (id != null) {
                    builder.append(id).append(";");
                }
            }
            if (builder.length() > 0) {
                // Removes the separator added after the last id.
                builder.deleteCharAt(builder.lastIndexOf(";"));
            }
            return builder.toString();
        }

        /**
         * Reverses joinIds: "5;7" gives [5, 7]. Pieces that are not longs are skipped, so "5;;x;7"
         * also gives [5, 7]. A null string makes split throw, which is logged and yields an empty
         * list.
         */
        public static ArrayList<Long> splitIds(String idsString) {
            ArrayList<Long> newList = new ArrayList<>();
            try {
                String[] idsArray = idsString.split(";");
                for (String idString : idsArray) {
                    try {
                        long id = Long.parseLong(idString);
                        newList.add(id);
                    } catch (NumberFormatException ignore) {
                    }
                }
            } catch (Throwable e) {
                Logger.exception(e);
            }
            return newList;
        }

    }
}
