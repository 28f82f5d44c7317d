/*
 * Room data access interface for the stored schedule items.
 */
package schedule;

import androidx.room.Dao;

@Dao
public interface ScheduleDao {
}
