package jp.co.weltalin.android.news.v2.datasource;

import androidx.room.RoomDatabase;

import jp.co.weltalin.android.news.v2.repository.ArticleReactionDao;
import jp.co.weltalin.android.news.v2.repository.DislikeArticleDao;
import jp.co.weltalin.android.news.v2.repository.MissedTopicsDao;
import jp.co.weltalin.android.news.v2.repository.ReadingHistoryDao;
import jp.co.weltalin.android.news.v2.repository.topicslist.TopicsDao;

/**
 * The app's Room database. Room's annotation processor is not run: {@link NewsDatabase_Impl}, written
 * by hand, holds the schema (version 15) and the DAOs; Room finds it by the "_Impl" suffix.
 */
public abstract class NewsDatabase extends RoomDatabase {
    public abstract TopicsDao topicsListDao();

    public abstract ReadingHistoryDao getReadingHistoryDao();

    public abstract DislikeArticleDao getDislikeArticleDao();

    public abstract ArticleReactionDao getArticleReactionDao();

    public abstract MissedTopicsDao getMissedTopicsDao();
}
