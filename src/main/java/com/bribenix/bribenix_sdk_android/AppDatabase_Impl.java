/*
 * Concrete Room database for six tables: t_group, t_group_contact, t_contact, t_basic, t_dynamic
 * and t_privacy. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and checks
 * the version 2 schema and records its identity hash when Room opens the file.
 * createInvalidationTracker names the same tables so observed queries are told about writes. Each
 * DAO getter builds its _Impl once, using double-checked locking on this over a volatile field.
 * The table list is repeated in the tracker, drop, create, validate and clear code, and all five
 * must agree.
 */
package com.bribenix.bribenix_sdk_android;

import com.bribenix.bribenix_sdk_android.model.dao.BasicDao;
import com.bribenix.bribenix_sdk_android.model.dao.BasicDao_Impl;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.ContactDao_Impl;
import com.bribenix.bribenix_sdk_android.model.dao.DynamicDao;
import com.bribenix.bribenix_sdk_android.model.dao.DynamicDao_Impl;
import com.bribenix.bribenix_sdk_android.model.dao.GroupContactDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupContactDao_Impl;
import com.bribenix.bribenix_sdk_android.model.dao.GroupDao;
import com.bribenix.bribenix_sdk_android.model.dao.GroupDao_Impl;
import com.bribenix.bribenix_sdk_android.model.dao.PrivacyDao;
import com.bribenix.bribenix_sdk_android.model.dao.PrivacyDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.util.TableInfo;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each cached DAO stays null until its getter first runs. It is volatile so the unlocked read in
   * that getter sees a fully assigned object.
   */
  public volatile GroupDao _groupDao;

  public volatile GroupContactDao _groupContactDao;

  public volatile ContactDao _contactDao;

  public volatile BasicDao _basicDao;

  public volatile DynamicDao _dynamicDao;

  public volatile PrivacyDao _privacyDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of the tables has FTS shadow tables and there are no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to a table missing from this list would not invalidate observed queries on it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_group","t_group_contact","t_contact","t_basic","t_dynamic","t_privacy");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 must equal the target of MIGRATION_1_2. The first string passed after the delegate
    // must equal the hash inserted in createAllTables, and the second is an alternative hash that
    // Room also accepts when comparing the stored one on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_group`");
        _db.execSQL("DROP TABLE IF EXISTS `t_group_contact`");
        _db.execSQL("DROP TABLE IF EXISTS `t_contact`");
        _db.execSQL("DROP TABLE IF EXISTS `t_basic`");
        _db.execSQL("DROP TABLE IF EXISTS `t_dynamic`");
        _db.execSQL("DROP TABLE IF EXISTS `t_privacy`");
        // Callbacks are only notified when a list exists; AppDatabase's builder adds no callbacks.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_group` (`id` INTEGER NOT NULL, `name` TEXT, `mq_number` TEXT NOT NULL, `owner_mq_number` TEXT, `type` INTEGER NOT NULL, `valid` INTEGER NOT NULL, PRIMARY KEY(`mq_number`))");
        // The primary key is the pair (group_mq_number, member_mq_number), so one member can
        // appear in many groups but only once per group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_group_contact` (`group_mq_number` TEXT NOT NULL, `member_mq_number` TEXT NOT NULL, `avatar_path` TEXT, `nickname` TEXT, `remark` TEXT, `group_nickname` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`group_mq_number`, `member_mq_number`))");
        // create_time is declared here as well as by MIGRATION_1_2, so new files and upgraded
        // version 1 files end up with the same column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_contact` (`mq_number` TEXT NOT NULL, `id` INTEGER NOT NULL, `relation` INTEGER NOT NULL, `nickname` TEXT, `remark` TEXT, `avatar_path` TEXT, `create_time` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `uid` TEXT, `pinyin` TEXT, PRIMARY KEY(`mq_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_basic` (`mq_number` TEXT NOT NULL, `address` TEXT, `age` INTEGER NOT NULL, `avatar_path` TEXT, `birthday` INTEGER NOT NULL, `company` TEXT, `enabled` INTEGER NOT NULL, `gender` TEXT, `nickname` TEXT, `mobile` TEXT, `position` TEXT, PRIMARY KEY(`mq_number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_dynamic` (`id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `html` TEXT, `image` TEXT, `image1` TEXT, `image2` TEXT, `image3` TEXT, `mq_number` TEXT, `top` INTEGER NOT NULL, `url` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_privacy` (`mq_number` TEXT NOT NULL, `id` INTEGER NOT NULL, `nickname` TEXT, `remark` TEXT, `avatar_path` TEXT, `privacy_code` INTEGER NOT NULL, PRIMARY KEY(`mq_number`))");
        // The master table holds the schema identity hash that Room reads back on later opens and
        // compares with the hashes passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6cf37936f150e09ad4af399990d250fe')");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is published before the tracker init and callbacks, which may use it.
        AppDatabase_Impl.this.mDatabase = _db;
        // The tracker needs the open database to set up its change-tracking state before callbacks
        // or queries run.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {

      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers left from an earlier schema; none of these tables
        // is FTS.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTgroup = new HashMap<String, TableInfo.Column>(6);
        _columnsTgroup.put("id", new TableInfo.Column("id", "INTEGER", true, 0,null,1));
        _columnsTgroup.put("name", new TableInfo.Column("name", "TEXT", false, 0,null,1));
        // Position 1 makes mq_number the whole key, even though t_group also has an id column.
        _columnsTgroup.put("mq_number", new TableInfo.Column("mq_number", "TEXT", true, 1,null,1));
        _columnsTgroup.put("owner_mq_number", new TableInfo.Column("owner_mq_number", "TEXT", false, 0,null,1));
        _columnsTgroup.put("type", new TableInfo.Column("type", "INTEGER", true, 0,null,1));
        _columnsTgroup.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0,null,1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTgroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTgroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTgroup = new TableInfo("t_group", _columnsTgroup, _foreignKeysTgroup, _indicesTgroup);
        final TableInfo _existingTgroup = TableInfo.read(_db, "t_group");
        if (! _infoTgroup.equals(_existingTgroup)) {
          return new RoomOpenHelper.ValidationResult(false, "t_group(com.bribenix.bribenix_sdk_android.model.po.GroupPO).\n"
                  + " Expected:\n" + _infoTgroup + "\n"
                  + " Found:\n" + _existingTgroup);
        }
        final HashMap<String, TableInfo.Column> _columnsTgroupContact = new HashMap<String, TableInfo.Column>(7);
        // Positions 1 and 2 must follow the order of the composite PRIMARY KEY in createAllTables,
        // first group_mq_number and then member_mq_number.
        _columnsTgroupContact.put("group_mq_number", new TableInfo.Column("group_mq_number", "TEXT", true, 1,null,1));
        _columnsTgroupContact.put("member_mq_number", new TableInfo.Column("member_mq_number", "TEXT", true, 2,null,1));
        _columnsTgroupContact.put("avatar_path", new TableInfo.Column("avatar_path", "TEXT", false, 0,null,1));
        _columnsTgroupContact.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0,null,1));
        _columnsTgroupContact.put("remark", new TableInfo.Column("remark", "TEXT", false, 0,null,1));
        _columnsTgroupContact.put("group_nickname", new TableInfo.Column("group_nickname", "TEXT", false, 0,null,1));
        _columnsTgroupContact.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0,null,1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTgroupContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTgroupContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTgroupContact = new TableInfo("t_group_contact", _columnsTgroupContact, _foreignKeysTgroupContact, _indicesTgroupContact);
        final TableInfo _existingTgroupContact = TableInfo.read(_db, "t_group_contact");
        if (! _infoTgroupContact.equals(_existingTgroupContact)) {
          return new RoomOpenHelper.ValidationResult(false, "t_group_contact(com.bribenix.bribenix_sdk_android.model.po.GroupContactPO).\n"
                  + " Expected:\n" + _infoTgroupContact + "\n"
                  + " Found:\n" + _existingTgroupContact);
        }
        final HashMap<String, TableInfo.Column> _columnsTcontact = new HashMap<String, TableInfo.Column>(10);
        _columnsTcontact.put("mq_number", new TableInfo.Column("mq_number", "TEXT", true, 1,null,1));
        _columnsTcontact.put("id", new TableInfo.Column("id", "INTEGER", true, 0,null,1));
        _columnsTcontact.put("relation", new TableInfo.Column("relation", "INTEGER", true, 0,null,1));
        _columnsTcontact.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0,null,1));
        _columnsTcontact.put("remark", new TableInfo.Column("remark", "TEXT", false, 0,null,1));
        _columnsTcontact.put("avatar_path", new TableInfo.Column("avatar_path", "TEXT", false, 0,null,1));
        // Non-null INTEGER matches both the CREATE statement and the column added by
        // MIGRATION_1_2.
        _columnsTcontact.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0,null,1));
        _columnsTcontact.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0,null,1));
        _columnsTcontact.put("uid", new TableInfo.Column("uid", "TEXT", false, 0,null,1));
        _columnsTcontact.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0,null,1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTcontact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTcontact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTcontact = new TableInfo("t_contact", _columnsTcontact, _foreignKeysTcontact, _indicesTcontact);
        final TableInfo _existingTcontact = TableInfo.read(_db, "t_contact");
        if (! _infoTcontact.equals(_existingTcontact)) {
          return new RoomOpenHelper.ValidationResult(false, "t_contact(com.bribenix.bribenix_sdk_android.model.po.ContactPO).\n"
                  + " Expected:\n" + _infoTcontact + "\n"
                  + " Found:\n" + _existingTcontact);
        }
        final HashMap<String, TableInfo.Column> _columnsTbasic = new HashMap<String, TableInfo.Column>(11);
        _columnsTbasic.put("mq_number", new TableInfo.Column("mq_number", "TEXT", true, 1,null,1));
        _columnsTbasic.put("address", new TableInfo.Column("address", "TEXT", false, 0,null,1));
        _columnsTbasic.put("age", new TableInfo.Column("age", "INTEGER", true, 0,null,1));
        _columnsTbasic.put("avatar_path", new TableInfo.Column("avatar_path", "TEXT", false, 0,null,1));
        _columnsTbasic.put("birthday", new TableInfo.Column("birthday", "INTEGER", true, 0,null,1));
        _columnsTbasic.put("company", new TableInfo.Column("company", "TEXT", false, 0,null,1));
        _columnsTbasic.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0,null,1));
        _columnsTbasic.put("gender", new TableInfo.Column("gender", "TEXT", false, 0,null,1));
        _columnsTbasic.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0,null,1));
        _columnsTbasic.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0,null,1));
        _columnsTbasic.put("position", new TableInfo.Column("position", "TEXT", false, 0,null,1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbasic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbasic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbasic = new TableInfo("t_basic", _columnsTbasic, _foreignKeysTbasic, _indicesTbasic);
        final TableInfo _existingTbasic = TableInfo.read(_db, "t_basic");
        if (! _infoTbasic.equals(_existingTbasic)) {
          return new RoomOpenHelper.ValidationResult(false, "t_basic(com.bribenix.bribenix_sdk_android.model.po.BasicPO).\n"
                  + " Expected:\n" + _infoTbasic + "\n"
                  + " Found:\n" + _existingTbasic);
        }
        final HashMap<String, TableInfo.Column> _columnsTdynamic = new HashMap<String, TableInfo.Column>(12);
        // t_dynamic is the only table keyed by id; its mq_number further down is nullable and is
        // not part of the key.
        _columnsTdynamic.put("id", new TableInfo.Column("id", "INTEGER", true, 1,null,1));
        _columnsTdynamic.put("title", new TableInfo.Column("title", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("content", new TableInfo.Column("content", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("html", new TableInfo.Column("html", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("image", new TableInfo.Column("image", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("image1", new TableInfo.Column("image1", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("image2", new TableInfo.Column("image2", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("image3", new TableInfo.Column("image3", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("mq_number", new TableInfo.Column("mq_number", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("top", new TableInfo.Column("top", "INTEGER", true, 0,null,1));
        _columnsTdynamic.put("url", new TableInfo.Column("url", "TEXT", false, 0,null,1));
        _columnsTdynamic.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0,null,1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTdynamic = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTdynamic = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTdynamic = new TableInfo("t_dynamic", _columnsTdynamic, _foreignKeysTdynamic, _indicesTdynamic);
        final TableInfo _existingTdynamic = TableInfo.read(_db, "t_dynamic");
        if (! _infoTdynamic.equals(_existingTdynamic)) {
          return new RoomOpenHelper.ValidationResult(false, "t_dynamic(com.bribenix.bribenix_sdk_android.model.po.DynamicPO).\n"
                  + " Expected:\n" + _infoTdynamic + "\n"
                  + " Found:\n" + _existingTdynamic);
        }
        final HashMap<String, TableInfo.Column> _columnsTprivacy = new HashMap<String, TableInfo.Column>(6);
        _columnsTprivacy.put("mq_number", new TableInfo.Column("mq_number", "TEXT", true, 1,null,1));
        _columnsTprivacy.put("id", new TableInfo.Column("id", "INTEGER", true, 0,null,1));
        _columnsTprivacy.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0,null,1));
        _columnsTprivacy.put("remark", new TableInfo.Column("remark", "TEXT", false, 0,null,1));
        _columnsTprivacy.put("avatar_path", new TableInfo.Column("avatar_path", "TEXT", false, 0,null,1));
        _columnsTprivacy.put("privacy_code", new TableInfo.Column("privacy_code", "INTEGER", true, 0,null,1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTprivacy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTprivacy = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTprivacy = new TableInfo("t_privacy", _columnsTprivacy, _foreignKeysTprivacy, _indicesTprivacy);
        final TableInfo _existingTprivacy = TableInfo.read(_db, "t_privacy");
        if (! _infoTprivacy.equals(_existingTprivacy)) {
          return new RoomOpenHelper.ValidationResult(false, "t_privacy(com.bribenix.bribenix_sdk_android.model.po.PrivacyPO).\n"
                  + " Expected:\n" + _infoTprivacy + "\n"
                  + " Found:\n" + _existingTprivacy);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6cf37936f150e09ad4af399990d250fe", "c8bd8e149f21d4445b21cd8882e28cd9");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // The file name comes from the configuration, for example "bribenix.db" or an account-prefixed
    // name chosen in AppDatabase.create. RoomOpenHelper is the callback that runs the create,
    // migrate and validate steps.
    _sqliteConfigBuilder.name(configuration.name)
        .callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory chosen in the configuration makes the actual SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room skips this check when main-thread queries are allowed, as AppDatabase's builder does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_group`");
      _db.execSQL("DELETE FROM `t_group_contact`");
      _db.execSQL("DELETE FROM `t_contact`");
      _db.execSQL("DELETE FROM `t_basic`");
      _db.execSQL("DELETE FROM `t_dynamic`");
      _db.execSQL("DELETE FROM `t_privacy`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even when a delete throws; without setTransactionSuccessful the
      // deletes roll back.
      super.endTransaction();
      // A full checkpoint writes the WAL contents back into the main file before VACUUM compacts
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GroupDao getGroupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          // The DAO is bound to this database object; after AppDatabase.destroy, a new instance
          // builds its own DAOs.
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public GroupContactDao getGroupContactDao() {
    if (_groupContactDao != null) {
      return _groupContactDao;
    } else {
      synchronized(this) {
        if(_groupContactDao == null) {
          _groupContactDao = new GroupContactDao_Impl(this);
        }
        return _groupContactDao;
      }
    }
  }

  @Override
  public ContactDao getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  @Override
  public BasicDao getBasicDao() {
    if (_basicDao != null) {
      return _basicDao;
    } else {
      synchronized(this) {
        if(_basicDao == null) {
          _basicDao = new BasicDao_Impl(this);
        }
        return _basicDao;
      }
    }
  }

  @Override
  public DynamicDao getDynamicDao() {
    if (_dynamicDao != null) {
      return _dynamicDao;
    } else {
      synchronized(this) {
        if(_dynamicDao == null) {
          _dynamicDao = new DynamicDao_Impl(this);
        }
        return _dynamicDao;
      }
    }
  }

  @Override
  public PrivacyDao getPrivacyDao() {
    if (_privacyDao != null) {
      return _privacyDao;
    } else {
      synchronized(this) {
        if(_privacyDao == null) {
          // As with the other getters, the DAO is created at most once per database object.
          _privacyDao = new PrivacyDao_Impl(this);
        }
        return _privacyDao;
      }
    }
  }
}
