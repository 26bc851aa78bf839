/*
 * Singleton SQLite helper for a single user table. queryUser turns the row with a given id into a
 * User by reading columns by position. saveUser writes a User back, inserting or updating
 * depending on whether queryUser finds the id. Both methods are synchronized on the one shared
 * instance, so a save and a query never interleave. saveUser can still call queryUser while
 * holding the lock because Java monitors are reentrant. Any change to the schema version makes
 * onUpgrade drop the table and rebuild it empty.
 */
package cn.galridor.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.galridor.common.util.Logger;
import cn.galridor.model.User;

/**
 * Open helper for "galridor_user.db" with the single table t_user.
 */
public class UserDatabase extends SQLiteOpenHelper {

    /**
     * volatile makes the double-checked lock in getInstance see a fully built helper.
     */
    private static volatile UserDatabase instance;

    private UserDatabase(Context context) {
        // 4 is the schema version; opening an existing file with a lower stored version runs
        // onUpgrade.
        super(context, "galridor_user.db", null, 4);
    }

    /**
     * The lock is taken only while the instance is still null, so later calls skip
     * synchronization.
     */
    public static UserDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so the helper does not hold the caller's
                    // activity. Context arguments passed after the instance exists are ignored.
                    instance = new UserDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * 查询user
     */
    public synchronized User queryUser(String id) {
        // The first open of a new database file runs onCreate to build the table.
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select *  from t_user where id = ?";
        Cursor cursor = null;
        User user = null;
        try {
            // The id is bound as a query parameter and is not joined into the SQL text.
            cursor = db.rawQuery(sql, new String[]{id});
            if (cursor != null) {
                // id is the primary key, so there is at most one row; with none, moveToFirst is
                // false and user stays null.
                if (cursor.moveToFirst()) {
                    user = new User();
                    // Indexes 0 to 43 rely on select * returning columns in the order of the
                    // CREATE TABLE in onCreate: id is 0, exerciseFrequency is 14 and status is 43.
                    // Adding or reordering columns there requires moving these indexes too.
                    String storedId = cursor.getString(0);
                    String loginId = cursor.getString(1);
                    String password = cursor.getString(2);
                    String phone = cursor.getString(3);
                    String qq = cursor.getString(4);
                    String weixin = cursor.getString(5);
                    String weibo = cursor.getString(6);
                    String email = cursor.getString(7);
                    String name = cursor.getString(8);
                    String nickName = cursor.getString(9);
                    String address = cursor.getString(10);
                    String sex = cursor.getString(11);
                    String height = cursor.getString(12);
                    String weight = cursor.getString(13);
                    String frequency = cursor.getString(14);

                    String age = cursor.getString(15);
                    String year = cursor.getString(16);

                    String month = cursor.getString(17);
                    String day = cursor.getString(18);
                    String timeStamp = cursor.getString(19);
                    String accessToken = cursor.getString(20);
                    String identifier = cursor.getString(21);
                    String imageURL = cursor.getString(22);
                    String avatar = cursor.getString(23);
                    String country = cursor.getString(24);
                    String province = cursor.getString(25);
                    String city = cursor.getString(26);
                    String profile = cursor.getString(27);
                    String level = cursor.getString(28);
                    String title = cursor.getString(29);
                    String titleDesc = cursor.getString(30);
                    String registerType = cursor.getString(31);
                    String loginStatus = cursor.getString(32);
                    String mobileAuth = cursor.getString(33);
                    String subUserId = cursor.getString(34);
                    String education = cursor.getString(35);
                    String profession = cursor.getString(36);
                    String homeAddress = cursor.getString(37);
                    String livingAddress = cursor.getString(38);
                    String registerTime = cursor.getString(39);
                    String updateTime = cursor.getString(40);
                    String lat = cursor.getString(41);
                    String lng = cursor.getString(42);
                    // status is the only INTEGER column and is read with getInt; every other
                    // column is TEXT and is read as a string.
                    int status = cursor.getInt(43);

                    // Setters run only after every column has been read. An exception during the
                    // reads therefore leaves user as a fresh User with no fields set, and that
                    // object is returned after the catch.
                    user.setId(storedId);
                    user.setLoginId(loginId);
                    user.setPassword(password);
                    user.setPhone(phone);
                    user.setQq(qq);
                    user.setWeixin(weixin);
                    user.setWeibo(weibo);
                    user.setEmail(email);
                    user.setName(name);
                    user.setNickName(nickName);
                    user.setAddress(address);
                    user.setSex(sex);
                    user.setHeight(height);
                    user.setWeight(weight);
                    user.setExerciseFrequency(frequency);
                    user.setAge(age);
                    user.setYear(year);
                    user.setMonth(month);
                    user.setDay(day);
                    user.setTimeStamp(timeStamp);
                    user.setAccessToken(accessToken);
                    user.setIdentifier(identifier);
                    user.setImageURL(imageURL);
                    user.setAvatar(avatar);
                    user.setCountry(country);
                    user.setProvince(province);
                    user.setCity(city);
                    user.setProfile(profile);
                    user.setLevel(level);
                    user.setTitle(title);
                    user.setTitleDesc(titleDesc);
                    user.setRegisterType(registerType);
                    user.setLoginStatus(loginStatus);
                    user.setMobileAuth(mobileAuth);
                    user.setSubUserID(subUserId);
                    user.setEducation(education);
                    user.setProfession(profession);
                    user.setHomeAddress(homeAddress);
                    user.setLivingAddress(livingAddress);
                    user.setRegisterTime(registerTime);
                    user.setUpdateTime(updateTime);
                    user.setLat(lat);
                    user.setLng(lng);
                    user.setStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Logs the user's toString, or an empty string when no row matched.
        Logger.log("db", user != null ? user.toString() : "");
        return user;
    }

    /**
     * 保存user
     */
    public synchronized void saveUser(User user) {
        if (user == null) {
            // A null user is ignored without opening the database.
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            // All columns except id go into values. id is added only on insert, because the update
            // already matches the row by id.
            ContentValues values = new ContentValues();
            values.put("loginId", user.getLoginId());
            values.put("password", user.getPassword());
            values.put("phone", user.getPhone());
            values.put("qq", user.getQq());
            values.put("weixin", user.getWeixin());
            values.put("weibo", user.getWeibo());
            values.put("email", user.getEmail());
            values.put("name", user.getName());
            values.put("nickName", user.getNickName());
            values.put("address", user.getAddress());
            values.put("sex", user.getSex());
            values.put("height", user.getHeight());
            values.put("weight", user.getWeight());
            values.put("exerciseFrequency", user.getExerciseFrequency());
            values.put("age", user.getAge());
            values.put("year", user.getYear());
            values.put("month", user.getMonth());
            values.put("day", user.getDay());
            values.put("timeStamp", user.getTimeStamp());
            values.put("accessToken", user.getAccessToken());
            values.put("identifier", user.getIdentifier());
            values.put("imageURL", user.getImageURL());
            values.put("avatar", user.getAvatar());
            values.put("country", user.getCountry());
            values.put("province", user.getProvince());
            values.put("city", user.getCity());
            values.put("profile", user.getProfile());
            values.put("level", user.getLevel());
            values.put("title", user.getTitle());
            values.put("titleDesc", user.getTitleDesc());
            values.put("registerType", user.getRegisterType());
            values.put("loginStatus", user.getLoginStatus());
            values.put("mobileAuth", user.getMobileAuth());
            values.put("subUserId", user.getSubUserID());
            values.put("status", user.getStatus());
            values.put("education", user.getEducation());
            values.put("profession", user.getProfession());
            values.put("homeAddress", user.getHomeAddress());
            values.put("livingAddress", user.getLivingAddress());
            values.put("registerTime", user.getRegisterTime());
            values.put("updateTime", user.getUpdateTime());
            values.put("lat", user.getLat());
            values.put("lng", user.getLng());

            // This lookup chooses insert or update. A user whose id is not yet stored is inserted
            // with that id, and a second save of the same id updates that row in place. Because
            // queryUser returns an empty User when a read throws, that case also takes the update
            // path.
            User existUser = queryUser(user.getId());
            if (existUser == null) {
                values.put("id", user.getId());
                Logger.log("db", "insert");
                db.insert("t_user", null, values);
            } else {
                Logger.log("db", "db update");
                db.update("t_user", values, "id = ?", new String[]{user.getId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writable database is closed after each save, whether or not it succeeded; the
            // next getReadableDatabase or getWritableDatabase opens it again.
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The table has 44 columns: id TEXT as the non-null primary key, 42 TEXT fields, and
        // status INTEGER defaulting to 0. Their order fixes the indexes used in queryUser.
        sqLiteDatabase.execSQL("CREATE TABLE t_user(" +
                "id TEXT NOT NULL PRIMARY KEY," +
                "loginId TEXT," +
                "password TEXT," +
                "phone TEXT," +
                "qq TEXT," +
                "weixin TEXT," +
                "weibo TEXT," +
                "email TEXT," +
                "name TEXT," +
                "nickName TEXT," +
                "address TEXT," +
                "sex TEXT," +
                "height TEXT," +
                "weight TEXT," +
                "exerciseFrequency TEXT," +
                "age TEXT," +
                "year TEXT," +
                "month TEXT," +
                "day TEXT," +
                "timeStamp TEXT," +
                "accessToken TEXT," +
                "identifier TEXT," +
                "imageURL TEXT," +
                "avatar TEXT," +
                "country TEXT," +
                "province TEXT," +
                "city TEXT," +
                "profile TEXT," +
                "level TEXT," +
                "title TEXT," +
                "titleDesc TEXT," +
                "registerType TEXT," +
                "loginStatus TEXT," +
                "mobileAuth TEXT," +
                "subUserId TEXT," +
                "education TEXT," +
                "profession TEXT," +
                "homeAddress TEXT," +
                "livingAddress TEXT," +
                "registerTime TEXT," +
                "updateTime TEXT," +
                "lat TEXT," +
                "lng TEXT," +
                "status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every upgrade discards all stored users: rows are deleted, the table is dropped, and
        // onCreate recreates it empty, whatever oldVersion and newVersion are.
        sqLiteDatabase.execSQL("delete from t_user");
        sqLiteDatabase.execSQL("drop table t_user");
        onCreate(sqLiteDatabase);
    }
}
