package schedule;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored schedule resource of a user, kept as its JSON.
 */
@Entity
public class ScheduleDBItem {

	/**
	 * Room assigns the id on insert while it is 0.
	 */
	@PrimaryKey(autoGenerate = true)
	public long id;

	@ColumnInfo(name = "user_id")
	public long userId;

	@ColumnInfo(name = "resource_type")
	public int resourceType;

	@ColumnInfo(name = "resource_id")
	public long resourceId;

	/**
	 * May be null; rows can be stored without their JSON.
	 */
	@ColumnInfo(name = "resource_json")
	@Nullable
	public String resourceJson;
}
