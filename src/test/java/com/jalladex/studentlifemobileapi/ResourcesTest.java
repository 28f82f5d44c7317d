/*
 * Builds API resources from JSON through ResourceFactory and checks that required keys throw,
 * optional keys take defaults and nested objects are built too. Computed fields such as tile
 * types, sort order and enable flags are checked as well. The last test converts
 * CommunityMessageData to and from rich text. Test JSON is written with single quotes, which json
 * turns into double quotes.
 */
package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusGuideTile;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;
import com.jalladex.studentlifemobileapi.resource.subresource.ClientUpdatePromptData;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the resource constructors state, and the rich text of CommunityMessageData.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * extra_info is a JSON string, not an object: after the quote swap it holds an object with
	 * link_type 3 and a link_url ending in campus_map.
	 */
	static final String TILE = "{'id':1,'name':'Map','description':'d','rank':2,'img_url':'i','color':'c','type':1,"
			+ "'extra_info':'{\\'link_type\\':3,\\'link_url\\':\\'in_app://campus_map\\'}'}";

	/**
	 * Every single quote is replaced, so no value in test JSON can contain an apostrophe.
	 */
	static JSONObject json(String singleQuoted) {
		return new JSONObject(singleQuoted.replace('\'', '"'));
	}

	static <R> R create(Class<R> cls, String singleQuoted) {
		return ResourceFactory.createResourceFromJSON(cls, json(singleQuoted));
	}

	/** Builds the resource from good JSON, then fails without each required key. */
	private static void assertRequired(Class<?> cls, String good, String... required) {
		// Building from the complete JSON first makes sure each later failure comes from the
		// removed key alone.
		create(cls, good);
		for (String key : required) {
			// A fresh copy for each key means exactly one key is missing per attempt.
			JSONObject missing = json(good);
			missing.remove(key);
			try {
				ResourceFactory.createResourceFromJSON(cls, missing);
				// fail throws AssertionError, which is not a RuntimeException, so the catch below
				// does not swallow it.
				fail(cls.getSimpleName() + " built without " + key);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void missingRequiredKeysThrow() {
		assertRequired(CampusGuideTile.class, TILE, "id", "name", "description", "rank", "img_url", "color", "type", "extra_info");
		assertRequired(CampusPOISubPOI.class, "{'id':1,'name':'n','short_name':'s','category_name':'c','poi_type':2,'plan_img_url':'p',"
				+ "'floor_num':0,'plan_x_offset':0,'plan_y_offset':0,'latitude':1.5,'longitude':2.5,'extra_info':{},'last_updated_time':9}",
				"id", "name", "short_name", "category_name", "poi_type", "plan_img_url", "floor_num", "plan_x_offset", "plan_y_offset",
				"latitude", "longitude", "extra_info", "last_updated_time");
		assertRequired(CampusTourData.class, "{'rank':1,'vid_count':0,'img_count':1,'txt_count':0,'verify_proximity':'no'}",
				"rank", "vid_count", "img_count", "txt_count", "verify_proximity");
		String[] flags = { "can_create_top_level_post", "can_create_sub_level_post", "can_react_on_post", "can_report_post",
				"can_edit_self_post", "can_edit_user_member_post", "can_edit_non_user_member_post", "can_delete_self_post",
				"can_delete_user_member_post", "can_delete_non_user_member_post", "can_list_user_member", "can_list_non_user_member" };
		// Joining gives {'can_create_top_level_post':true,...,'can_list_non_user_member':true},
		// with every flag present and required.
		assertRequired(ChannelPermissionData.class, "{'" + String.join("':true,'", flags) + "':true}", flags);
		// For ColorGradientData only angle is required; colors may be left out.
		assertRequired(ColorGradientData.class, "{'colors':['#000'],'angle':90}", "angle");
		assertRequired(MetadataInformation.class, "{'link_url':'u','link_type':1,'link_params':{},'open_in_browser':true,'title_data_list':[{}],"
				+ "'description_data_list':[],'favicon_url_data_list':[],'image_url_data_list':[],'action_list':[{}]}",
				"link_url", "link_type", "link_params", "open_in_browser", "title_data_list", "description_data_list",
				"favicon_url_data_list", "image_url_data_list", "action_list");
		assertRequired(Client.class, "{'id':1,'name':'C','prod_schools':[{'id':2,'name':'P'}],'sandbox_schools':[]}",
				"id", "name", "prod_schools", "sandbox_schools");
	}

	@Test
	public void missingKeysTakeTheirDefaults() {
		// An empty object yields FeatureInfo defaults: both wall and community true, the listed
		// badge, events and ID flags false, no health config and a filled help-center URL.
		FeatureInfo features = create(FeatureInfo.class, "{}");
		assertTrue(features.group_wall_enabled && features.community_enabled);
		assertFalse(features.account_linking_badge_enabled || features.campus_events_enabled || features.digital_id_enabled);
		assertNull(features.health_and_wellness);
		assertEquals("https://support.appvendor.example/hc/en-us/requests/new", features.app_help_center_info.app_help_center_submit_a_request_url);
		IntegrationExtraData extra = create(IntegrationExtraData.class, "{}");
		assertEquals(0L, extra.id);
		assertEquals("", extra.img_url);
		assertNull(extra.config_data);
		// An explicit JSON null for admin_id is kept as null.
		CCAdminData admin = create(CCAdminData.class, "{'admin_id':null}");
		assertNull(admin.admin_id);
		assertFalse(admin.show_badge);
		assertEquals("", create(MetadataInformation.class, "{'link_url':'u','link_type':1,'link_params':{},'open_in_browser':true,'title_data_list':[],"
				+ "'description_data_list':[],'favicon_url_data_list':[],'image_url_data_list':[],'action_list':[]}").external_id);
	}

	@Test
	public void nestedResourcesAreBuiltThroughTheFactory() {
		FeatureInfo features = create(FeatureInfo.class, "{'health_and_wellness':{'ct_service_id':4},"
				+ "'app_help_center_info':{'app_help_center_base_url':'b'}}");
		assertEquals(Long.valueOf(4), features.health_and_wellness.ct_service_id);
		assertEquals("b", features.app_help_center_info.app_help_center_base_url);
		assertTrue(create(IntegrationExtraData.class, "{'config_data':{'k':1}}").config_data != null);
		Client client = create(Client.class, "{'id':1,'name':'C','prod_schools':[],'sandbox_schools':[{'id':3,'name':'S'}],"
				+ "'update_prompt_data':{'message':'Update'}}");
		assertEquals(3L, client.getFirstSandboxSchool().id);
		assertEquals("Update", ClientUpdatePromptData.getPromptMessage(client));
		assertNull(ClientUpdatePromptData.getPromptTitle(client));
		assertNull(ClientUpdatePromptData.getPromptMessage(null));
		// PlainTextResource is built from the raw string, which need not be JSON.
		assertEquals("not json", ResourceFactory.createResourceFromJSON(PlainTextResource.class, "not json").text);
	}

	@Test
	public void healthAndWellnessIsEnabledByAnyFeature() {
		// An empty privacy URL plus only a service id leaves is_enabled false, and a non-empty
		// URL, the contact-log flag or a testing-center link each make it true.
		assertFalse(create(HealthAndWellnessConfig.class, "{'ct_privacy_faq_url':'','ct_service_id':1}").is_enabled);
		assertTrue(create(HealthAndWellnessConfig.class, "{'ct_privacy_faq_url':'u'}").is_enabled);
		assertTrue(create(HealthAndWellnessConfig.class, "{'ct_contact_log_enabled':true}").is_enabled);
		assertTrue(create(HealthAndWellnessConfig.class, "{'ct_testing_center_link':{'link_type':1}}").is_enabled);
	}

	@Test
	public void campusGuideTilesSortAndNameTheirType() {
		CampusGuideTile tile = create(CampusGuideTile.class, TILE);
		// A link_type 3 tile reports the part after the in-app prefix; link_type 1 or extra_info
		// that fails to parse gives "???".
		assertEquals("campus_map", tile.getTileTypeString());
		JSONObject other = json(TILE).put("rank", 1).put("featured_rank", 0).put("extra_info", "{\"link_type\":1,\"link_url\":\"in_app://x\"}");
		CampusGuideTile web = ResourceFactory.createResourceFromJSON(CampusGuideTile.class, other);
		assertEquals("???", web.getTileTypeString());
		assertEquals("???", ResourceFactory.createResourceFromJSON(CampusGuideTile.class, other.put("extra_info", "{")).getTileTypeString());
		List<CampusGuideTile> tiles = new ArrayList<>(Arrays.asList(tile, null, web));
		// Both comparators put null first. By rank, web (1) comes before tile (2); by featured
		// rank, tile comes before web, whose featured_rank is 0.
		Collections.sort(tiles, CampusGuideTile.BY_RANK_COMPARATOR);
		assertEquals(Arrays.asList(null, web, tile), tiles);
		Collections.sort(tiles, CampusGuideTile.BY_FEATURED_RANK_COMPARATOR);
		assertEquals(Arrays.asList(null, tile, web), tiles);
	}

	@Test
	public void communityMessageRoundTripsThroughRichText() {
		JSONObject stored = json("{'text':'old','images':[{'id':'a','url':'ua'}],'cards':[{'title':'t'}]}");
		CommunityMessageData read = CommunityMessageData.fromRichText(stored);
		assertEquals("old", read.messageText);
		assertEquals("ua", read.messageImages.get(0).url);
		assertTrue(read.hasCards);

		List<WallImage> images = new ArrayList<>(read.messageImages);
		images.add(create(WallImage.class, "{'id':'b','url':'ub'}"));
		// The text and the stored cards are unchanged and the images differ, so after stripping
		// only the two-image array is left in the patch.
		JSONObject patch = new CommunityMessageData("old", images).toRichText(stored).toJSONObject();
		CommunityMessageData.stripRRTObjectFromDefaultableFields(patch);
		assertEquals(json("{'images':[{'id':'a','url':'ua'},{'id':'b','url':'ub'}]}").toString(), patch.toString());

		// New text with null images gives the text, an explicit null for images and no cards key.
		patch = new CommunityMessageData("new", null).toRichText(stored).toJSONObject();
		CommunityMessageData.stripRRTObjectFromDefaultableFields(patch);
		assertEquals("new", patch.getString("text"));
		assertTrue(patch.isNull("images"));
		assertFalse(patch.has("cards"));
		// An empty cards array counts as no cards.
		assertFalse(CommunityMessageData.fromRichText(json("{'text':'x','cards':[]}")).hasCards);
	}
}
