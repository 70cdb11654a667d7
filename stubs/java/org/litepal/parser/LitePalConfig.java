/*
 * Parses litepal.xml into a database name, version and mapped class names. Unlike LitePal's
 * parser, only the dbname, version and mapping tags are read: others, such as cases and storage,
 * are skipped, and the file is also sought on the class path when the assets lack it.
 */
package org.litepal.parser;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for LitePal's reading of {@code assets/litepal.xml}:
 * <pre>
 * &lt;litepal&gt;
 *     &lt;dbname value="BabyInfo" /&gt;
 *     &lt;version value="59" /&gt;
 *     &lt;list&gt;&lt;mapping class="com.example.Entity" /&gt;&lt;/list&gt;
 * &lt;/litepal&gt;
 * </pre>
 */
public final class LitePalConfig {

    public static final String FILE_NAME = "litepal.xml";

    private String dbName;
    private int version = 1;
    private final List<String> classNames = new ArrayList<>();

    /** Reads litepal.xml from the app's assets (or, failing that, from the class path). */
    public static LitePalConfig load(Context context) {
        InputStream in = null;
        try {
            try {
                in = context.getAssets().open(FILE_NAME);
            } catch (IOException e) {
                in = LitePalConfig.class.getClassLoader().getResourceAsStream("assets/" + FILE_NAME);
                if (in == null) {
                    in = LitePalConfig.class.getClassLoader().getResourceAsStream(FILE_NAME);
                }
            }
            if (in == null) {
                throw new IllegalStateException("LitePal: " + FILE_NAME + " is missing from the assets");
            }
            return parse(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static LitePalConfig parse(InputStream in) {
        LitePalConfig config = new LitePalConfig();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("dbname".equals(tag)) {
                    config.dbName = parser.getAttributeValue(null, "value").trim();
                } else if ("version".equals(tag)) {
                    config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(tag)) {
                    config.classNames.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            // LitePal reports these faults with its own ParseConfigurationFileException and
            // InvalidAttributesException; here each is an IllegalStateException.
            throw new IllegalStateException("LitePal: cannot read " + FILE_NAME, e);
        }
        if (config.dbName == null || config.dbName.isEmpty()) {
            throw new IllegalStateException("LitePal: " + FILE_NAME + " names no dbname");
        }
        if (config.version < 1) {
            throw new IllegalStateException("LitePal: the version in " + FILE_NAME + " must be 1 or more");
        }
        return config;
    }

    /** The database file's name, with ".db" added when litepal.xml leaves it out. */
    public String getDbFileName() {
        return dbName.endsWith(".db") ? dbName : dbName + ".db";
    }

    public String getDbName() {
        return dbName;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getClassNames() {
        return Collections.unmodifiableList(classNames);
    }
}
