package yolu.tools.storm;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public final class Storm {

    private static Map<String, SQLiteOpenHelper> openHelpers = new HashMap<>();

    /**
     * Get/Create DB OpenHelper by specified Database Class & dbNamePostfix
     *
     * <p>As a result, database named "DatabaseName + postfix" will be created<p>
     *
     * eg: databaseName is "medical" and postfix is "_a123b", then database will be "medical_a123b.db"
     *
     * @param context android context
     * @param databaseClass database class
     * @param dbNamePostfix database name postfix
     * @return open helper of database
     */
    public static SQLiteOpenHelper getOpenHelper(Context context, Class<?> databaseClass, String dbNamePostfix) {
        // The same class and postfix always return the cached helper; the context passed on later
        // calls is unused.
        SQLiteOpenHelper openHelper = openHelpers.get(databaseClass.getName() + dbNamePostfix);

        if (openHelper == null) {
            if (!databaseClass.isAnnotationPresent(ADatabase.class))
                throw new IllegalStateException("cannot find ADatabase annotation for class: " + databaseClass);

            ADatabase database = databaseClass.getAnnotation(ADatabase.class);

            // Public nested classes of the database class become its tables. The postfix is
            // appended as is, so a null postfix adds the text null.
            openHelper = new StormOpenHelper(context, database.name() + dbNamePostfix, database.version(), databaseClass.getClasses());
            openHelpers.put(databaseClass.getName() + dbNamePostfix, openHelper);
        }
        return openHelper;
    }

    private Storm() {
    }
}
