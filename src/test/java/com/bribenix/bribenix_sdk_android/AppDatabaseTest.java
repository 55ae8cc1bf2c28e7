/*
 * Exercises the app's Room database through AppDatabase.getInstance, with BaseApplication as the
 * Robolectric application so the database is opened as in the app. One test writes contacts, a
 * group and its members through the DAOs and reads them back, once through a LiveData query. The
 * other writes a version-1 file by hand with plain SQLite, then opens it through AppDatabase and
 * expects the upgraded database to keep the old row. tearDown calls resetProcess, which calls
 * AppDatabase.destroy before clearing the singletons.
 */
package com.bribenix.bribenix_sdk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bribenix.TestSupport;
import com.bribenix.bribenix_sdk_android.model.po.ContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupContactPO;
import com.bribenix.bribenix_sdk_android.model.po.GroupPO;
import com.bribenix.bribenix_sdk_android.model.vo.GroupVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The app's own Room database, opened as the app opens it (BaseApplication, then getInstance). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AppDatabaseTest {

    @After
    public void tearDown() {
        // Runs after each test, so the next test opens its database anew and does not reuse this
        // one's.
        TestSupport.resetProcess();
    }

    /**
     * Observes forever and then polls. Each round sleeps 10 ms so Room's background query can run,
     * then runs the main looper for 10 ms so the posted value reaches the observer. After 200
     * rounds (about 2 s) it gives up and returns null, which the caller asserts against; a
     * delivered null also keeps it waiting. The observer is never removed.
     */
    static <T> T await(LiveData<T> live) throws InterruptedException {
        final Object[] box = new Object[1];
        live.observeForever(v -> box[0] = v);
        for (int i = 0; i < 200 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // box holds Object, so the value is cast back to the caller's type here.
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    /**
     * A contact row with its pinyin simply set to the nickname; relation takes one of ContactPO's
     * RELATION_ constants.
     */
    static ContactPO contact(String mq, String nickname, int relation) {
        ContactPO po = new ContactPO(nickname, mq);
        po.relation = relation;
        po.pinyin = nickname;
        return po;
    }

    @Test
    public void storesContactsAndAGroupWithItsMembers() throws Exception {
        AppDatabase db = AppDatabase.getInstance();
        // replace writes both rows in one call; the lookup by number must then return the second
        // row, bob.
        db.getContactDao().replace(Arrays.asList(contact("A1000001", "alice", ContactPO.RELATION_FOLLOW_EACH_OTHER),
                contact("A1000002", "bob", ContactPO.RELATION_I_FOLLOW)));
        assertEquals("bob", db.getContactDao().query("A1000002").nickname);
        List<ContactPO> all = await(db.getContactDao().allLD());
        assertNotNull("LiveData query never delivered", all);
        // allLD must deliver both rows written above, so the count is 2.
        assertEquals(2, all.size());

        GroupPO group = new GroupPO();
        group.mqNumber = "G2000001";
        group.name = "team";
        group.ownerMqNumber = "A1000001";
        // Group G2000001 is owned by A1000001, and both contacts become its members through
        // GroupContactPO rows.
        db.getGroupDao().replace(group);
        db.getGroupContactDao().replace(Arrays.asList(new GroupContactPO("G2000001", "A1000001"),
                new GroupContactPO("G2000001", "A1000002")));
        // One query returns the group, its owner's membership row and all member rows. The owner
        // is A1000001, and the member list has 2 entries, the owner included.
        GroupVO vo = db.getGroupDao().queryGroupAndOwnerAndMember("G2000001");
        assertEquals("team", vo.groupPo.name);
        assertEquals("A1000001", vo.ownerPo.memberMqNumber);
        assertEquals(2, vo.memberPoList.size());
    }

    @Test
    public void migratesAVersionOneFile() {
        Application app = RuntimeEnvironment.getApplication();
        // Creates the file, under the name this test expects AppDatabase to open, with plain
        // SQLite, before any Room instance exists.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bribenix.db"), null);
        // The six version-1 tables are created as raw SQL, so the upgrade path runs against that
        // exact schema.
        v1.execSQL("CREATE TABLE IF NOT EXISTS `t_group` (`id` INTEGER NOT NULL, `name` TEXT, `mq_number` TEXT NOT NULL, `owner_mq_number` TEXT, `type` INTEGER NOT NULL, `valid` INTEGER NOT NULL, PRIMARY KEY(`mq_number`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `t_group_contact` (`group_mq_number` TEXT NOT NULL, `member_mq_number` TEXT NOT NULL, `avatar_path` TEXT, `nickname` TEXT, `remark` TEXT, `group_nickname` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`group_mq_number`, `member_mq_number`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `t_contact` (`mq_number` TEXT NOT NULL, `id` INTEGER NOT NULL, `relation` INTEGER NOT NULL, `nickname` TEXT, `remark` TEXT, `avatar_path` TEXT, `timestamp` INTEGER NOT NULL, `uid` TEXT, `pinyin` TEXT, PRIMARY KEY(`mq_number`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `t_basic` (`mq_number` TEXT NOT NULL, `address` TEXT, `age` INTEGER NOT NULL, `avatar_path` TEXT, `birthday` INTEGER NOT NULL, `company` TEXT, `enabled` INTEGER NOT NULL, `gender` TEXT, `nickname` TEXT, `mobile` TEXT, `position` TEXT, PRIMARY KEY(`mq_number`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `t_dynamic` (`id` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `html` TEXT, `image` TEXT, `image1` TEXT, `image2` TEXT, `image3` TEXT, `mq_number` TEXT, `top` INTEGER NOT NULL, `url` TEXT, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE IF NOT EXISTS `t_privacy` (`mq_number` TEXT NOT NULL, `id` INTEGER NOT NULL, `nickname` TEXT, `remark` TEXT, `avatar_path` TEXT, `privacy_code` INTEGER NOT NULL, PRIMARY KEY(`mq_number`))");
        // One contact row; remark, avatar_path, uid and pinyin are left NULL.
        v1.execSQL("INSERT INTO t_contact (mq_number, id, relation, nickname, timestamp) VALUES (?, 1, 1, ?, 5)",
                new Object[]{"A1000009", "carol"});
        // setVersion writes SQLite's user_version, which Room reads to pick the migrations.
        // Closing releases the file before Room opens it.
        v1.setVersion(1);
        v1.close();

        // getInstance opens and upgrades the file; carol's row must survive, and createTime must
        // read 0 after the upgrade.
        ContactPO carol = AppDatabase.getInstance().getContactDao().query("A1000009");
        assertEquals("carol", carol.nickname);
        assertEquals(0, carol.createTime);
    }
}
