package freshfruit.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Endpoints of the Shell jobs (shared/api part3 §4): the update check and the APK download, both
 * answered from the newest row of the "versions" table (versionCode, force, msg, apk = base64).
 */
class ApiShell {
	static void register(FruitServer s) {
		Store db = s.store;
		// CHECK_UPDATE: a JSON body outside the envelope, read with optString
		s.route("static/update.html", c -> {
			JSONObject newest = newest(db);
			JSONObject reply = new JSONObject(true);
			reply.put("succ", newest == null ? "false" : "true");
			if (newest != null) {
				reply.put("force", newest.getString("force"));
				reply.put("msg", newest.getString("msg"));
				reply.put("version", newest.getString("versionCode"));
			}
			return new FruitServer.Raw(reply.toJSONString().getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
		});
		// DOWNLOAD_UPDATE: the newest full APK at a fixed URL
		s.route("static/common/android/fruitshop.apk", c -> {
			JSONObject newest = newest(db);
			if (newest == null) {
				throw new FruitServer.Fail("没有安装包");
			}
			return new FruitServer.Raw(Base64.getDecoder().decode(newest.getString("apk")),
					"application/vnd.android.package-archive");
		});
	}

	/** the row with the highest versionCode, or null */
	static JSONObject newest(Store db) {
		JSONObject newest = null;
		for (Object o : db.table("versions")) {
			JSONObject row = (JSONObject) o;
			if (newest == null || row.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
				newest = row;
			}
		}
		return newest;
	}
}
