/*
 * Turns a JSON array of ad slot descriptions into ConfigGroup objects. Each slot takes its rules
 * from "items_hb" and its Steps from "items_pd", and each Step's "tiers" become Rules through
 * parseBidInfo. parsePlatform and parseAdType map lowercased strings to small indices, and
 * toAdTypeCode and toPlatformCode map those indices to a second set of codes. A missing "zj_adID"
 * or "type", or an unknown type, drops the whole slot. A failure inside the hb or pd section only
 * leaves that part unset, and the slot is still returned.
 */
package com.garlaren.ipdsdk.internal.adconfig;

import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.settings.RuleOptions;
import com.garlaren.ipdsdk.internal.settings.Step;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {

	public static final String CHANNEL_TAG = "CH";

	/**
	 * parse ad list.
	 *
	 * @param array the source json data.
	 * @return a list of ad info.
	 */
	public static List<ConfigGroup> parseAdList(JSONArray array) {
		// Slots that fail their required fields are left out, so the list can be shorter than
		// array.length().
		List<ConfigGroup> slots = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			try {
				ConfigGroup slot = new ConfigGroup();
				JSONObject o = array.getJSONObject(i);
				// getString throws JSONException when the key is absent. So does parseAdType for a
				// blank or unknown type. Either one jumps to the outer catch, and the slot is
				// never added.
				slot.name = o.getString("zj_adID");
				slot.adType = parseAdType(o.getString("type"));
				// The hb section has its own catch, so an error here leaves slot.rules unset while
				// the slot is still added.
				try {
					int is_service = o.optInt("is_service");
					// Only the exact value 1 enables the dialog. A missing key gives optInt's
					// default 0, which reads as false.
					slot.dialogEnabled = is_service == 1;
					// A missing "reward_ver" gives 1, not 0.
					slot.dialogTimes = o.optInt("reward_ver",1);
					LinkedList<Rule> rules = new LinkedList<>();
					JSONArray hb = o.optJSONArray("items_hb");
					if ((hb != null) && (hb.length() > 0)) {
						// parse hb rules
						for (int j = 0; j < hb.length(); j++) {
							// Rules built here are marked fromCache = true. A non-object element
							// makes optJSONObject return null, parseBidInfo then returns null, and
							// the entry is skipped.
							Rule r = parseBidInfo(hb.optJSONObject(j), true);
							if (r != null) {
								rules.add(r);
							}
						}

						// 设定 rules
						slot.rules = rules;
					} else {
						// With no hb entries, slot.rules is never assigned and keeps the default
						// from ConfigGroup.
						Logger.d(CHANNEL_TAG, slot.name + ".hb is empty");
					}
				} catch (Throwable t) {
					Logger.w(CHANNEL_TAG, slot.name + " unknown hb error", t);
				}

				// parse item list
				try {
					// slot.items is assigned only after the loop. So a throw partway, such as
					// getJSONObject at 69 on a non-object element, discards every Step already
					// parsed for this slot.
					JSONArray items = o.optJSONArray("items_pd");
					if ((items == null) || (items.length() <= 0)) {
						Logger.d(CHANNEL_TAG, slot.name + ".pd is empty");
					} else {
						LinkedList<Step> pd = new LinkedList<>();
						for (int j = 0; j < items.length(); j++) {
							JSONObject item = items.getJSONObject(j);
							Step s = new Step();
							// optDouble returns NaN for a missing "pd_price", and the float cast
							// keeps it NaN. A missing count defaults to 1, and a missing timeout
							// to 0.
							s.price = (float) item.optDouble("pd_price");
							s.count = item.optInt("show_genre", 1);
							s.timeout = item.optInt("timeout");

							JSONArray t = item.optJSONArray("tiers");
							LinkedList<Rule> actions = null;
							if (t != null && t.length() > 0) {
								actions = new LinkedList<>();
								for (int k = 0; k < t.length(); k++) {
									// Tier rules are marked fromCache = false, unlike the hb
									// rules.
									Rule r = parseBidInfo(t.optJSONObject(k), false);
									if (r != null) {
										actions.add(r);
									}
								}
							} else {
								Logger.d(CHANNEL_TAG, slot.name + ".t[" + j + "].size <= 0");
							}

							// A Step is kept only if at least one tier produced a Rule. A Step
							// whose tiers are all non-objects gets an empty actions list and is
							// dropped.
							if ((actions != null) && (actions.size() > 0)) {
								s.actions = actions;
								pd.add(s);
							}
						}

						// This can be an empty list when every Step was dropped.
						slot.items = pd;
					}
				} catch (Throwable t) {
					Logger.w(CHANNEL_TAG, slot.name + " unknown pd error", t);
				}
				// 参数解析完成，加入到 队列中
				slots.add(slot);
			} catch (JSONException e) {
				Logger.w(CHANNEL_TAG, "ad[" + i + "] parse error", e);
			}
		}

		return slots;
	}

	/**
	 * Returns null only for a null object. Missing numbers default to 0, and missing strings
	 * default to "". A missing "platform" therefore reaches parsePlatform as "" and maps to 0.
	 * RuleOptions receives "params", which may be null.
	 */
	public static Rule parseBidInfo(JSONObject o, boolean from_cache) {
		if (o != null) {
			Rule r = new Rule();
			r.fromCache = from_cache;
			r.key = o.optString("adId");
			r.type = parsePlatform(o.optString("platform"));
			r.price = (float) o.optDouble("pd_price", 0d);
			r.startLimit = o.optInt("start_num");
			r.loadLimit = o.optInt("loaded_num");
			r.showLimit = o.optInt("exposed_num");
			r.finishLimit = o.optInt("limit_num");
			JSONObject ext = o.optJSONObject("params");
			r.extra = new RuleOptions(ext);

			return r;
		}

		return null;
	}

	/**
	 * Matching ignores case. Unknown names return 0. Several names share an index: "gdt" and
	 * "gdt2" give 2, and "dsp", "ipd" and "zj" all give 10. The argument must not be null, because
	 * toLowerCase is called on it directly.
	 */
	public static int parsePlatform(String platform) {
		int type = 0;
		platform = platform.toLowerCase();
		switch (platform) {
			case "ks":
				type = 1;
				break;
			case "gdt":
				type = 2;
				break;
			case "tt":
				type = 3;
				break;
			case "bd":
				type = 4;
				break;
			case "mtg":
				type = 5;
				break;
			case "sig":
				type = 6;
				break;
			case "volice":
				type = 7;
				break;
			case "news":
				type = 9;
				break;
			case "gdt2":
				type = 2;
				break;
			case "dsp":
				type = 10;
				break;
			case "ipd":
				type = 10;
				break;
			case "zj":
				type = 10;
				break;
			case "mini":
				type = 11;
				break;
			case "jlym":
				type = 8;
				break;
			default:
				break;
		}

		return type;
	}

	/**
	 * Blank or unrecognized values throw JSONException rather than returning a default.
	 * parseAdList relies on this to discard the slot. Each index from 0 to 12 is returned by
	 * exactly one name.
	 */
	public static int parseAdType(String adType) throws JSONException {
		if (StringUtils.isNotBlank(adType)) {
			adType = adType.toLowerCase();
			switch (adType) {
				case "rewardvideo":
					return 1;
				case "contentad":
					return 8;
				case "voliceredad":
					return 9;
				case "splashad":
					return 0;
				case "interstitialad":
					return 2;
				case "bannerad":
					return 4;
				case "fullscreenvideoad":
					return 3;
				case "nativeexpress":
					return 5;
				case "expressfullvideofeed":
					return 6;
				case "nativead":
					return 7;
				case "h5ad":
					return 11;	//H5广告
				case "news_ad":
					return 10; //资讯广告
				case "wechat_mini":
					return 12;	//小程序
			}
		}

		throw new JSONException("parse type error");
	}

	// Maps an ad type index (as returned by parseAdType) to its numeric code.
	public static int toAdTypeCode(int type_code) {
		// For example, "rewardvideo" parses to 1, which maps here to 3. Any value outside 0..12
		// gives 0.
		switch (type_code) {
			case 0:
				type_code = 1;
				break;
			case 1:
				type_code = 3;
				break;
			case 2:
				type_code = 6;
				break;
			case 3:
				type_code = 12;
				break;
			case 4:
				type_code = 5;
				break;
			case 5:
				type_code = 11;
				break;
			case 6:
				type_code = 7;
				break;
			case 7:
				type_code = 9;
				break;
			case 8:
				type_code = 8;
				break;
			case 9:
				type_code = 23;
				break;
			case 10:
				type_code = 21;
				break;
			case 11:
				type_code = 4;
				break;
			case 12:
				type_code = 22;
				break;
			default:
				type_code = 0;
				break;
		}

		return type_code;
	}

	// Maps a platform index (as returned by parsePlatform) to its numeric code.
	public static int toPlatformCode(int platform_code) {
		// For example, "gdt" parses to 2, which maps here to 1. Index 0, which parsePlatform
		// returns for unknown names, maps to 5. Only values outside 0..11 give 0.
		switch (platform_code) {
			case 0:
				platform_code = 5;
				break;
			case 1:
				platform_code = 4;
				break;
			case 2:
				platform_code = 1;
				break;
			case 3:
				platform_code = 2;
				break;
			case 4:
				platform_code = 6;
				break;
			case 5:
				platform_code = 9;
				break;
			case 6:
				platform_code = 10;
				break;
			case 7:
				platform_code = 18;
				break;
			case 8:
				platform_code = 22;
				break;
			case 9:
				platform_code = 15;
				break;
			case 10:
				platform_code = 3;
				break;
			case 11:
				platform_code = 16;
				break;
			default:
				platform_code = 0;
				break;
		}

		return platform_code;
	}
}
