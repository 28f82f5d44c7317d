/*
 * Room implementation of ScheduleDao, keeping the database it was constructed with.
 */
package schedule;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDaoImpl implements ScheduleDao {
	private final RoomDatabase __db;

	public ScheduleDaoImpl(RoomDatabase __db) {
		this.__db = __db;
	}
}
