package freshfruit.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The replacement server's in-memory store: named tables of JSON rows, seeded from data.json. */
public class Store {
	final Map<String, JSONArray> tables = new HashMap<>();
	/** Uploaded files by the name the app downloads them under (DOWNLOAD_PIC_PATH + name). */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private long nextId = 1000;

	/** A store filled from stubs/server/data.json (read from the project root). */
	public static Store seed() {
		Store store = new Store();
		try {
			JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
					StandardCharsets.UTF_8));
			for (String name : data.keySet()) {
				store.table(name).addAll(data.getJSONArray(name));
			}
		} catch (IOException e) {
			throw new IllegalStateException("run from the project root: stubs/server/data.json not read", e);
		}
		return store;
	}

	public JSONArray table(String name) {
		return tables.computeIfAbsent(name, n -> new JSONArray());
	}

	public String newId() {
		return String.valueOf(nextId++);
	}

	/** Adds row to the table, giving it a new "id" when it has none; returns the row. */
	public JSONObject insert(String table, JSONObject row) {
		if (row.getString("id") == null) {
			row.put("id", newId());
		}
		table(table).add(row);
		return row;
	}

	public synchronized List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public JSONObject find(String table, String field, Object value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public JSONObject byId(String table, Object id) {
		return find(table, "id", id);
	}

	public boolean remove(String table, String field, Object value) {
		return table(table).removeAll(where(table, field, value));
	}

	/** A new token for the user (row of "users"). */
	public String login(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.getString("id"));
		return token;
	}

	public void logout(String token) {
		tokens.remove(token);
	}

	public JSONObject userOfToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : byId("users", id);
	}

	/** Keeps an uploaded file and returns the name it is served back under. */
	public String saveFile(byte[] bytes) {
		String name = UUID.randomUUID().toString().replace("-", "");
		files.put(name, bytes);
		return name;
	}

	/** Rows [from, from+size) of a 1-based page. */
	public static JSONArray page(List<?> rows, int pageNo, int pageSize) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (pageNo - 1) * pageSize);
		for (int i = from; i < rows.size() && i < from + pageSize; i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
