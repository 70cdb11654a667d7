/*
 * Holds app-wide constants: messaging-app package names, keys and identifiers, storage directories
 * under the app's internal files directory, a color palette and four shared string lists. Every
 * directory path is built from MyApplication.getInstance() in a static initializer, so it is
 * resolved once, when the class is first touched. Callers read the fields directly; nothing here
 * creates the directories or guards the lists.
 */
package app.config;

import com.galvono.baby.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 存放常量字段
 */
public class AppConstants {
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static final String qqPackageName = "com.tencent.mobileqq";//qq包名
    public static final String wechatPackageName = "com.tencent.mm";//微信包名

    public static final String privKey = "YOUR_PRIVATE_KEY";
    public static final String secretHash = "YOUR_SECRET_HASH";

    public static final String fileAuthority = "yimu-baby-file";
    public static final String categoryKey = "yimu-category";

    /**
     * Each directory string ends with a slash so callers can append a file name directly; filesDir
     * below has no trailing slash.
     */
    public static final String photoCacheDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/photo/cache/";
    public static final String exportDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/export/";
    public static final String backupDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/backup/";
    public static final String filesDir = MyApplication.getInstance().getFilesDir().getAbsolutePath();

    public static final String uploadDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/uploadFile/";
    /**
     * Derived from uploadDir, so the thumbnail directory always sits one level inside the upload
     * directory.
     */
    public static final String thumbDir = uploadDir + "thumb/";
    public static final String importDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/import/";

    /**
     * Sixty opaque ARGB colors, all with alpha 0xFF; Arrays.asList gives a fixed-size list, so add
     * or remove throws UnsupportedOperationException while set still works.
     */
    public static List<Integer> colorPalette = Arrays.asList(
            0xFF000000, 0xFF77787B, 0xFFA1A3A6, 0xFFD3D7D4, 0xFF8D6E63,
            0xFF6C6C6C, 0xFF472D56, 0xFF4A3673, 0xFF7D5886, 0xFF8E6BB5,
            0xFF694D9F, 0xFF6A6DA9, 0xFF9B95C9, 0xFFAFB4DB, 0xFF102B6A,
            0xFF0D47A1, 0xFF2468A2, 0xFF1E88E5, 0xFF2585A6, 0xFF33A3DC,
            0xFF4FC3F7, 0xFF7BBFEA, 0xFF81D4FA, 0xFF007947, 0xFF006638,
            0xFF1D953F, 0xFF8BC34A, 0xFF008792, 0xFF00A6AC, 0xFF00AE9D,
            0xFF45B97C, 0xFF5CDB95, 0xFF00BFA5, 0xFFC8E6C9, 0xFF87843B,
            0xFFF57F17, 0xFFCBC547, 0xFFFFC20E, 0xFFFFD400, 0xFFF9A825,
            0xFFFFE600, 0xFFFCF16E, 0xFFFF6F00, 0xFFAE6642, 0xFFF47920,
            0xFFFF7043, 0xFFF58220, 0xFFFAB27B, 0xFFFFAB91, 0xFFDEAB8A,
            0xFFFEDCBD, 0xFF84331F, 0xFFC63C26, 0xFFED1941, 0xFFD81B60,
            0xFFD71345, 0xFFFF1744, 0xFFEF5B9C, 0xFFF7ACBC, 0xFFFFC0D5
    );

    /**
     * Public, mutable and unsynchronized lists that any caller can change; nothing here keeps the
     * four lists the same length.
     */
    public static List<String> pathList = new ArrayList<>();
    public static List<String> nameList = new ArrayList<>();
    public static List<String> idList = new ArrayList<>();
    public static List<String> tagList = new ArrayList<>();

}
