/*
 * Creates and upgrades the SQLite file newsmart.db by handing the database to one helper class per
 * table or view. SQLiteOpenHelper calls onCreate when the file does not exist yet, and onUpgrade
 * when the stored version is below DATABASE_VERSION. Both methods call the same classes in the
 * same fixed order, so any schema work happens in those classes rather than here.
 */
package com.sylavel.newsmart.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.sylavel.newsmart.provider.tables.ArticlesTable;
import com.sylavel.newsmart.provider.tables.BadgesTable;
import com.sylavel.newsmart.provider.tables.ExerciseAnswersTable;
import com.sylavel.newsmart.provider.tables.ExercisesTable;
import com.sylavel.newsmart.provider.tables.LevelTestAnswersTable;
import com.sylavel.newsmart.provider.tables.LevelTestQuestionsTable;
import com.sylavel.newsmart.provider.tables.PlacementTestAnswersTable;
import com.sylavel.newsmart.provider.tables.PlacementTestQuestionsTable;
import com.sylavel.newsmart.provider.tables.RecentArticlesTable;
import com.sylavel.newsmart.provider.tables.RecentArticlesView;
import com.sylavel.newsmart.provider.tables.ShareArticlesTable;
import com.sylavel.newsmart.provider.tables.ShareBadgesTable;
import com.sylavel.newsmart.provider.tables.StarredArticlesTable;
import com.sylavel.newsmart.provider.tables.StarredArticlesView;
import com.sylavel.newsmart.provider.tables.UserActivitiesTable;

public class NewsmartDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "newsmart.db";
    /**
     * Raising this makes the helper call onUpgrade on existing databases the next time one is
     * opened. Its value equals VERSION_AUDIO_ARTICLES.
     */
    private static final int DATABASE_VERSION = 3;

    private static final int VERSION_LAUNCH = 2;
    private static final int VERSION_AUDIO_ARTICLES = 3;

    /**
     * Passes a null cursor factory, so the default cursor is used. The file is opened only when a
     * readable or writable database is first requested, not here.
     */
    public NewsmartDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this inside a transaction, so if any class throws, every creation
     * before it is rolled back. Each view is created right after the table listed before it, and
     * this order sets the order of creation.
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase sqLiteDatabase) {
        ArticlesTable.onCreate(sqLiteDatabase);
        RecentArticlesTable.onCreate(sqLiteDatabase);
        RecentArticlesView.onCreate(sqLiteDatabase);
        StarredArticlesTable.onCreate(sqLiteDatabase);
        StarredArticlesView.onCreate(sqLiteDatabase);
        ExercisesTable.onCreate(sqLiteDatabase);
        ExerciseAnswersTable.onCreate(sqLiteDatabase);
        BadgesTable.onCreate(sqLiteDatabase);
        PlacementTestQuestionsTable.onCreate(sqLiteDatabase);
        PlacementTestAnswersTable.onCreate(sqLiteDatabase);
        LevelTestQuestionsTable.onCreate(sqLiteDatabase);
        LevelTestAnswersTable.onCreate(sqLiteDatabase);
        ShareArticlesTable.onCreate(sqLiteDatabase);
        ShareBadgesTable.onCreate(sqLiteDatabase);
        UserActivitiesTable.onCreate(sqLiteDatabase);
    }

    /**
     * Every class receives both version numbers and is called even if its own schema is unchanged,
     * so each decides from oldVersion which of its steps apply. This also runs in the helper's
     * transaction. A version decrease goes to onDowngrade instead, which throws by default.
     */
    @Override
    public void onUpgrade(@NonNull SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        ArticlesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        RecentArticlesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        RecentArticlesView.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        StarredArticlesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        StarredArticlesView.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        ExercisesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        ExerciseAnswersTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        BadgesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        PlacementTestQuestionsTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        PlacementTestAnswersTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        LevelTestQuestionsTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        LevelTestAnswersTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        ShareArticlesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        ShareBadgesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        UserActivitiesTable.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
