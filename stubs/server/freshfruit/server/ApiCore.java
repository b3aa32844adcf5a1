package freshfruit.server;

import com.alibaba.fastjson.JSONObject;

/** Accounts and sessions (shared/api part1: LOGIN_NEW, LOGIN, EXIT_LOGIN) and file upload/download. */
class ApiCore {
	static void register(FruitServer s) {
		Store db = s.store;
		FruitServer.Endpoint login = c -> {
			JSONObject user = db.find("users", "mobilePhone", c.param("mobilePhone"));
			if (user == null || !user.getString("userPassword").equals(c.param("userPassword"))) {
				throw new FruitServer.Fail("手机号或密码错误");
			}
			return loginReply(db, user);
		};
		s.route("user/loginNew", login);
		s.route("user/login", login);
		s.route("user/logout", c -> {
			c.user();
			db.logout(c.param("token"));
			return "";
		});
		FruitServer.Endpoint upload = c -> {
			if (c.files.isEmpty()) {
				throw new FruitServer.Fail("上传失败");
			}
			return db.saveFile(c.files.values().iterator().next());
		};
		s.route("file/ossUpload", upload);
		s.route("file/uploadPhoneLogFile", upload);
		// goods pictures come back as big@mid@small: one stored file serves all three
		s.route("file/ossUploadGoodsFile", c -> {
			String name = (String) upload.call(c);
			return name + "@" + name + "@" + name;
		});
	}

	/** LOGIN_NEW's aggregate for a row of "users": its DTOs, with a fresh token in tokenInfo. */
	static JSONObject loginReply(Store db, JSONObject user) {
		JSONObject obj = new JSONObject(true);
		JSONObject tokenInfo = (JSONObject) user.getJSONObject("tokenInfo").clone();
		tokenInfo.put("token", db.login(user));
		tokenInfo.put("userId", user.getString("id"));
		tokenInfo.put("mobilePhone", user.getString("mobilePhone"));
		obj.put("tokenInfo", tokenInfo);
		for (String dto : new String[] {"userInfoDTO", "farmerInfoDTO", "diyInfoDTO", "retailerInfoDTO", "dieticianInfoDTO"}) {
			if (user.get(dto) != null) {
				obj.put(dto, user.get(dto));
			}
		}
		return obj;
	}
}
