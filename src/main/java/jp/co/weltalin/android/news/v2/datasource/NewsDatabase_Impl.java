/*
 * Implements NewsDatabase on Room for five tables: TopicsDto, ReadingHistoryDto,
 * DislikeArticleDto, ArticleReactionDto and MissedTopicsDto. createOpenHelper wraps a delegate in
 * a RoomOpenHelper that creates, drops and checks those tables, and the helper factory from the
 * configuration builds the concrete helper. createInvalidationTracker names the same five tables
 * so that observers hear of writes to them. Each DAO getter builds its DAO on first call under
 * this object's lock and caches it in a volatile field, and every DAO receives this database.
 * clearAllTables empties all five tables in one transaction, then checkpoints the write-ahead log
 * and vacuums.
 */
package jp.co.weltalin.android.news.v2.datasource;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.news.v2.repository.ArticleReactionDao;
import jp.co.weltalin.android.news.v2.repository.ArticleReactionDaoImpl;
import jp.co.weltalin.android.news.v2.repository.DislikeArticleDao;
import jp.co.weltalin.android.news.v2.repository.DislikeArticleDaoImpl;
import jp.co.weltalin.android.news.v2.repository.MissedTopicsDao;
import jp.co.weltalin.android.news.v2.repository.MissedTopicsDaoImpl;
import jp.co.weltalin.android.news.v2.repository.ReadingHistoryDao;
import jp.co.weltalin.android.news.v2.repository.ReadingHistoryDaoImpl;
import jp.co.weltalin.android.news.v2.repository.topicslist.TopicsDao;
import jp.co.weltalin.android.news.v2.repository.topicslist.TopicsDao_Impl;

/**
 * Concrete database: Room instantiates it, and every DAO it hands out is built around this
 * instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDatabase_Impl extends NewsDatabase {
  // Holds the TopicsDao. It is null until topicsListDao first runs and never reset after that.
  // volatile lets the unlocked read in the getter see an instance that was assigned inside the
  // synchronized block.
  private volatile TopicsDao _topicsDao;

  // Cache for getReadingHistoryDao, filled once in the same way as _topicsDao.
  private volatile ReadingHistoryDao _readingHistoryDao;

  private volatile DislikeArticleDao _dislikeArticleDao;

  private volatile ArticleReactionDao _articleReactionDao;

  // Cache for getMissedTopicsDao. All five caches are guarded by the same monitor, this.
  private volatile MissedTopicsDao _missedTopicsDao;

  // Room calls this once with the builder's configuration. The returned helper opens the database
  // lazily, and only then do the delegate's callbacks below run.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Schema version 15 goes to RoomOpenHelper, which compares it with the version stored in the
    // file. A new file triggers createAllTables then onCreate, and a lower stored version triggers
    // migrations, or a drop-and-recreate when destructive migration is allowed.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      // Runs for a new database and after dropAllTables in a destructive migration. IF NOT EXISTS
      // makes a repeat run leave existing tables untouched.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // The primary key is the pair (id, category), so one topic id can have one row per
        // category. Every column is NOT NULL, so each entity field written here must be non-null.
        // The column list must match the TopicsDto map in onValidateSchema exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TopicsDto` (`id` TEXT NOT NULL, `topicsTitle` TEXT NOT NULL, `shareTitle` TEXT NOT NULL, `shareUrl` TEXT NOT NULL, `commentCount` INTEGER NOT NULL, `displayDate` TEXT NOT NULL, `cpName` TEXT NOT NULL, `mediaId` TEXT NOT NULL, `category` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `commentatorProfileImageUrl1` TEXT NOT NULL, `commentatorProfileImageUrl2` TEXT NOT NULL, `commentatorProfileImageUrl3` TEXT NOT NULL, `isExtra` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `isLive` INTEGER NOT NULL, `isOriginal` INTEGER NOT NULL, `isCommentatorComment` INTEGER NOT NULL, `articleTitle` TEXT NOT NULL, `articleDescription` TEXT NOT NULL, `articleLinkText` TEXT NOT NULL, `articleLinkUrl` TEXT NOT NULL, `articlePhotoLinkUrl` TEXT NOT NULL, `articlePhotoLinkType` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `imageHeight` INTEGER NOT NULL, `imageWidth` INTEGER NOT NULL, `hdImageUrl` TEXT NOT NULL, `hdImageHeight` INTEGER NOT NULL, `hdImageWidth` INTEGER NOT NULL, `wideImageUrl` TEXT NOT NULL, `wideImageHeight` INTEGER NOT NULL, `wideImageWidth` INTEGER NOT NULL, `imageCpName` TEXT NOT NULL, `shannonContentId` TEXT NOT NULL, `shannonIdType` TEXT NOT NULL, `snsModuleHtml` TEXT NOT NULL, `snsModuleWidth` INTEGER NOT NULL, `snsModuleHeight` INTEGER NOT NULL, `authorName` TEXT NOT NULL, PRIMARY KEY(`id`, `category`))");
        // Keyed by the pair (articleId, contentId), so a given article and content pair has at
        // most one history row, with accessTime stored as an INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReadingHistoryDto` (`articleId` TEXT NOT NULL, `serviceCode` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `accessTime` INTEGER NOT NULL, PRIMARY KEY(`articleId`, `contentId`))");
        // contentId alone is the key, so each content id has at most one row in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DislikeArticleDto` (`contentId` TEXT NOT NULL, `accessTime` INTEGER NOT NULL, PRIMARY KEY(`contentId`))");
        // Also keyed by contentId alone, so each content id holds at most one reactionType at a
        // time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ArticleReactionDto` (`contentId` TEXT NOT NULL, `accessTime` INTEGER NOT NULL, `reactionType` INTEGER NOT NULL, PRIMARY KEY(`contentId`))");
        // Keyed by topicsId. Note that publishedTime is stored as TEXT, while the time columns in
        // the other tables are INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MissedTopicsDto` (`topicsId` TEXT NOT NULL, `label` TEXT NOT NULL, `title` TEXT NOT NULL, `commentCount` INTEGER NOT NULL, `publishedTime` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `squareThumbnailUrl` TEXT NOT NULL, `precis` TEXT NOT NULL, PRIMARY KEY(`topicsId`))");
        // Room's bookkeeping table holds the schema identity hash that RoomOpenHelper reads back
        // on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row even if this runs again. The hash
        // must equal the identity hash passed to RoomOpenHelper below, or later opens fail the
        // identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d3acec8150f54c92add8b4ba3665dd3')");
      }

      // Destructive path. It drops only the five entity tables and leaves room_master_table, whose
      // single row createAllTables then replaces.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TopicsDto`");
        _db.execSQL("DROP TABLE IF EXISTS `ReadingHistoryDto`");
        _db.execSQL("DROP TABLE IF EXISTS `DislikeArticleDto`");
        _db.execSQL("DROP TABLE IF EXISTS `ArticleReactionDto`");
        _db.execSQL("DROP TABLE IF EXISTS `MissedTopicsDto`");
        // mCallbacks is null-checked because it may be unset. The registered callbacks are told of
        // the destructive migration only after the tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a newly created file. Here it only forwards to the
      // registered callbacks.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters: mDatabase is set first so the database uses this connection, and the
      // invalidation tracker is initialised before user callbacks run, so it is ready when they
      // touch the tables.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations. It removes any FTS content-sync triggers so that migrations can
      // alter tables without them firing.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migrations here; onValidateSchema does the checking.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      // After migrations, RoomOpenHelper calls this to compare the expected shape of each table
      // with what is actually in the file. Tables are checked in a fixed order and the first
      // mismatch returns false with an expected/found message, so later tables go unchecked. A
      // false result makes RoomOpenHelper refuse to open the database.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        // The capacity 41 equals the column count. Each Column gives the name, the type affinity,
        // notNull, the 1-based position in the primary key (0 means not in the key), a default of
        // null, and the created-from-entity origin.
        final HashMap<String, TableInfo.Column> _columnsTopicsDto = new HashMap<String, TableInfo.Column>(41);
        // id is key position 1. Together with category at position 2 it must match the column
        // order in PRIMARY KEY(`id`, `category`).
        _columnsTopicsDto.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("topicsTitle", new TableInfo.Column("topicsTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("shareTitle", new TableInfo.Column("shareTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("displayDate", new TableInfo.Column("displayDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("cpName", new TableInfo.Column("cpName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // category is key position 2. Setting this to 0 would make validation fail against the
        // table built by createAllTables.
        _columnsTopicsDto.put("category", new TableInfo.Column("category", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("commentatorProfileImageUrl1", new TableInfo.Column("commentatorProfileImageUrl1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("commentatorProfileImageUrl2", new TableInfo.Column("commentatorProfileImageUrl2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("commentatorProfileImageUrl3", new TableInfo.Column("commentatorProfileImageUrl3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("isExtra", new TableInfo.Column("isExtra", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("isLive", new TableInfo.Column("isLive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("isOriginal", new TableInfo.Column("isOriginal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("isCommentatorComment", new TableInfo.Column("isCommentatorComment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("articleTitle", new TableInfo.Column("articleTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("articleDescription", new TableInfo.Column("articleDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("articleLinkText", new TableInfo.Column("articleLinkText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("articleLinkUrl", new TableInfo.Column("articleLinkUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("articlePhotoLinkUrl", new TableInfo.Column("articlePhotoLinkUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("articlePhotoLinkType", new TableInfo.Column("articlePhotoLinkType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("hdImageUrl", new TableInfo.Column("hdImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("hdImageHeight", new TableInfo.Column("hdImageHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("hdImageWidth", new TableInfo.Column("hdImageWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("wideImageUrl", new TableInfo.Column("wideImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("wideImageHeight", new TableInfo.Column("wideImageHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("wideImageWidth", new TableInfo.Column("wideImageWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("imageCpName", new TableInfo.Column("imageCpName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("shannonContentId", new TableInfo.Column("shannonContentId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("shannonIdType", new TableInfo.Column("shannonIdType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("snsModuleHtml", new TableInfo.Column("snsModuleHtml", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("snsModuleWidth", new TableInfo.Column("snsModuleWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("snsModuleHeight", new TableInfo.Column("snsModuleHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicsDto.put("authorName", new TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected. Adding one to the entity means updating both
        // this set and the CREATE TABLE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopicsDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopicsDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopicsDto = new TableInfo("TopicsDto", _columnsTopicsDto, _foreignKeysTopicsDto, _indicesTopicsDto);
        // Reads the table's actual columns, keys and indices from the open database for the equals
        // check.
        final TableInfo _existingTopicsDto = TableInfo.read(_db, "TopicsDto");
        // On mismatch the message names the table and its entity class, then prints both
        // descriptions so the differing column can be found.
        if (!_infoTopicsDto.equals(_existingTopicsDto)) {
          return new RoomOpenHelper.ValidationResult(false, "TopicsDto(jp.co.weltalin.android.news.v2.repository.topicslist.TopicsDto).\n"
                  + " Expected:\n" + _infoTopicsDto + "\n"
                  + " Found:\n" + _existingTopicsDto);
        }
        // Six columns. contentId is key position 2 after articleId at position 1, matching PRIMARY
        // KEY(`articleId`, `contentId`).
        final HashMap<String, TableInfo.Column> _columnsReadingHistoryDto = new HashMap<String, TableInfo.Column>(6);
        _columnsReadingHistoryDto.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingHistoryDto.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingHistoryDto.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingHistoryDto.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingHistoryDto.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReadingHistoryDto.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReadingHistoryDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReadingHistoryDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReadingHistoryDto = new TableInfo("ReadingHistoryDto", _columnsReadingHistoryDto, _foreignKeysReadingHistoryDto, _indicesReadingHistoryDto);
        final TableInfo _existingReadingHistoryDto = TableInfo.read(_db, "ReadingHistoryDto");
        if (!_infoReadingHistoryDto.equals(_existingReadingHistoryDto)) {
          return new RoomOpenHelper.ValidationResult(false, "ReadingHistoryDto(jp.co.weltalin.android.news.v2.repository.ReadingHistoryDto).\n"
                  + " Expected:\n" + _infoReadingHistoryDto + "\n"
                  + " Found:\n" + _existingReadingHistoryDto);
        }
        // Two columns, with contentId as the sole key column at position 1.
        final HashMap<String, TableInfo.Column> _columnsDislikeArticleDto = new HashMap<String, TableInfo.Column>(2);
        _columnsDislikeArticleDto.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDislikeArticleDto.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDislikeArticleDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDislikeArticleDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDislikeArticleDto = new TableInfo("DislikeArticleDto", _columnsDislikeArticleDto, _foreignKeysDislikeArticleDto, _indicesDislikeArticleDto);
        final TableInfo _existingDislikeArticleDto = TableInfo.read(_db, "DislikeArticleDto");
        if (!_infoDislikeArticleDto.equals(_existingDislikeArticleDto)) {
          return new RoomOpenHelper.ValidationResult(false, "DislikeArticleDto(jp.co.weltalin.android.news.v2.repository.DislikeArticleDto).\n"
                  + " Expected:\n" + _infoDislikeArticleDto + "\n"
                  + " Found:\n" + _existingDislikeArticleDto);
        }
        // Three columns. reactionType is a plain NOT NULL integer, not part of the key.
        final HashMap<String, TableInfo.Column> _columnsArticleReactionDto = new HashMap<String, TableInfo.Column>(3);
        _columnsArticleReactionDto.put("contentId", new TableInfo.Column("contentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleReactionDto.put("accessTime", new TableInfo.Column("accessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsArticleReactionDto.put("reactionType", new TableInfo.Column("reactionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysArticleReactionDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesArticleReactionDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoArticleReactionDto = new TableInfo("ArticleReactionDto", _columnsArticleReactionDto, _foreignKeysArticleReactionDto, _indicesArticleReactionDto);
        final TableInfo _existingArticleReactionDto = TableInfo.read(_db, "ArticleReactionDto");
        if (!_infoArticleReactionDto.equals(_existingArticleReactionDto)) {
          return new RoomOpenHelper.ValidationResult(false, "ArticleReactionDto(jp.co.weltalin.android.news.v2.repository.ArticleReactionDto).\n"
                  + " Expected:\n" + _infoArticleReactionDto + "\n"
                  + " Found:\n" + _existingArticleReactionDto);
        }
        // Eight columns with topicsId as the sole key. publishedTime is expected as TEXT here too.
        final HashMap<String, TableInfo.Column> _columnsMissedTopicsDto = new HashMap<String, TableInfo.Column>(8);
        _columnsMissedTopicsDto.put("topicsId", new TableInfo.Column("topicsId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("publishedTime", new TableInfo.Column("publishedTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("squareThumbnailUrl", new TableInfo.Column("squareThumbnailUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissedTopicsDto.put("precis", new TableInfo.Column("precis", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMissedTopicsDto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMissedTopicsDto = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMissedTopicsDto = new TableInfo("MissedTopicsDto", _columnsMissedTopicsDto, _foreignKeysMissedTopicsDto, _indicesMissedTopicsDto);
        final TableInfo _existingMissedTopicsDto = TableInfo.read(_db, "MissedTopicsDto");
        if (!_infoMissedTopicsDto.equals(_existingMissedTopicsDto)) {
          return new RoomOpenHelper.ValidationResult(false, "MissedTopicsDto(jp.co.weltalin.android.news.v2.repository.MissedTopicsDto).\n"
                  + " Expected:\n" + _infoMissedTopicsDto + "\n"
                  + " Found:\n" + _existingMissedTopicsDto);
        }
        // Reached only when all five tables match. A null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2d3acec8150f54c92add8b4ba3665dd3", "d627f191924c6cee490d394ae56fa863");
    // Uses the context and file name from the configuration. A null name gives an in-memory
    // database that disappears when it is closed.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the builder turns the configuration and callback into the concrete
    // open helper. No file is opened until a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // There are no FTS shadow tables and no views, so both maps are empty. The five table names must
  // match the CREATE TABLE names exactly, or observers of a misspelled table are never notified.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TopicsDto","ReadingHistoryDto","DislikeArticleDto","ArticleReactionDto","MissedTopicsDto");
  }

  // Deletes every row but keeps the tables and room_master_table, so the schema and identity hash
  // survive.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs share one transaction, so a failure part way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TopicsDto`");
      _db.execSQL("DELETE FROM `ReadingHistoryDto`");
      _db.execSQL("DELETE FROM `DislikeArticleDto`");
      _db.execSQL("DELETE FROM `ArticleReactionDto`");
      _db.execSQL("DELETE FROM `MissedTopicsDto`");
      // Without this call, endTransaction in the finally block would roll back the deletes.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction ends even when a DELETE throws.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file, and the cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer one, the file
      // is left at its current size.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No auto-migrations are declared, so only migrations added through the builder apply between
  // versions.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Empty set: the builder does not need any AutoMigrationSpec instance for this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the type converters its implementation declares, so Room can check
  // at build time that each required converter was supplied.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TopicsDao.class, TopicsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReadingHistoryDao.class, ReadingHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DislikeArticleDao.class, DislikeArticleDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ArticleReactionDao.class, ArticleReactionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MissedTopicsDao.class, MissedTopicsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazy single instance with double-checked locking. Example: threads A and B both read null, A
  // takes the lock and builds the DAO, then B takes the lock, finds it set and returns A's
  // instance, so one DAO exists.
  @Override
  public TopicsDao topicsListDao() {
    // Fast path without locking, once the volatile field holds an instance.
    if (_topicsDao != null) {
      return _topicsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have filled the field between
        // the first check and acquiring the lock.
        if(_topicsDao == null) {
          // The DAO receives this database and runs its queries through this open helper and
          // invalidation tracker.
          _topicsDao = new TopicsDao_Impl(this);
        }
        return _topicsDao;
      }
    }
  }

  @Override
  public ReadingHistoryDao getReadingHistoryDao() {
    // Same lazy, single-instance creation as topicsListDao.
    if (_readingHistoryDao != null) {
      return _readingHistoryDao;
    } else {
      // Every getter locks on this same object, so first-time creation of one DAO briefly blocks
      // first-time creation of the others.
      synchronized(this) {
        if(_readingHistoryDao == null) {
          _readingHistoryDao = new ReadingHistoryDaoImpl(this);
        }
        return _readingHistoryDao;
      }
    }
  }

  @Override
  public DislikeArticleDao getDislikeArticleDao() {
    // Same lazy, single-instance creation as topicsListDao.
    if (_dislikeArticleDao != null) {
      return _dislikeArticleDao;
    } else {
      synchronized(this) {
        if(_dislikeArticleDao == null) {
          // Built once, on the first call that finds the field empty under the lock.
          _dislikeArticleDao = new DislikeArticleDaoImpl(this);
        }
        return _dislikeArticleDao;
      }
    }
  }

  @Override
  public ArticleReactionDao getArticleReactionDao() {
    // Same lazy, single-instance creation as topicsListDao.
    if (_articleReactionDao != null) {
      return _articleReactionDao;
    } else {
      synchronized(this) {
        if(_articleReactionDao == null) {
          // Holds this database like the other DAOs, so its writes reach the invalidation tracker
          // for ArticleReactionDto.
          _articleReactionDao = new ArticleReactionDaoImpl(this);
        }
        return _articleReactionDao;
      }
    }
  }

  @Override
  public MissedTopicsDao getMissedTopicsDao() {
    // Same lazy, single-instance creation as topicsListDao.
    if (_missedTopicsDao != null) {
      return _missedTopicsDao;
    } else {
      synchronized(this) {
        if(_missedTopicsDao == null) {
          // Reached only on the first call. Later calls return from the unlocked check before the
          // synchronized block.
          _missedTopicsDao = new MissedTopicsDaoImpl(this);
        }
        return _missedTopicsDao;
      }
    }
  }
}
