/*
 * Keeps the signed-in user's groups keyed by id, in insertion order; every method synchronizes on
 * the cache, so any thread may read or change it.
 */
package session;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups the signed-in user belongs to, by id.
 */
public class GroupsCache {

	private final Map<Long, SocialGroup> groups = new LinkedHashMap<>();

	@Nullable
	public synchronized SocialGroup getGroup(long groupId) {
		return this.groups.get(groupId);
	}

	/**
	 * Replaces the whole set: the map is cleared first, so groups absent from newGroups are
	 * dropped, and of two groups with one id the later wins.
	 */
	public synchronized void setGroups(List<SocialGroup> newGroups) {
		this.groups.clear();
		for(SocialGroup group : newGroups) {
			this.groups.put(group.id, group);
		}
	}

	public synchronized void addGroup(SocialGroup group) {
		this.groups.put(group.id, group);
	}

	public synchronized void removeGroup(long groupId) {
		this.groups.remove(groupId);
	}

	public synchronized void clear() {
		this.groups.clear();
	}
}
