/*
 * Builds an INSERT OR REPLACE statement that writes the given hash into a fixed row of
 * room_master_table.
 */
package unnamed;

public class RoomMasterSql {
    public static String buildIdentityHashInsert(String hash) {
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + hash + "')";
    }
}
