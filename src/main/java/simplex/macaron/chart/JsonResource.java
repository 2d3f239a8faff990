/*
 * Reads one JSON file into a JSONObject at construction and offers typed getters over its
 * top-level keys. The constructor opens the file, and readJson joins its lines and parses the
 * text. After that, each getter reads only the parsed object and never goes back to the file. Null
 * arguments and checked I/O or JSON errors are all rethrown as ChartResourceException, so callers
 * deal with one unchecked type.
 */
package simplex.macaron.chart;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResource {
	private String path;
	/**
	 * Package-visible so that ChartResource.findResource can call has() to find which file holds a
	 * key; readJson sets it once.
	 */
	JSONObject json;

	public JsonResource(String jsonFilePath) {
		if (jsonFilePath == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'jsonFilePath'"));
		}

		BufferedReader br;
		try {
			// FileReader decodes the file with the platform default charset.
			br = new BufferedReader(new FileReader(jsonFilePath));
		} catch (FileNotFoundException e) {
			throw new ChartResourceException(e);
		}

		readJson(br, jsonFilePath);
	}

	/**
	 * readLine drops line terminators, so each line gets "\n" added back before the joined text is
	 * parsed.
	 */
	private void readJson(BufferedReader reader, String path) {
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			throw new ChartResourceException(e);
		}
		String jsonString = sb.toString();
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}

		// path is stored only after parsing succeeds.
		this.path = path;
	}

	public final String getString(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not premitted. : 'key'"));
		}

		try {
			return json.getString(key);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}

	}

	public final int getInt(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		try {
			// A missing key or a value that cannot be read as a number throws and is wrapped;
			// numeric values are narrowed to int.
			return json.getInt(key);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}
	}

	public final double getDouble(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}
	}

	public final boolean getBoolean(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}
	}

	/**
	 * An empty JSON array gives an empty Java array. A missing key, a value that is not an array,
	 * or an element that cannot be read as a string throws.
	 */
	public final String[] getStringArray(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}

		JSONArray jsonArray;
		try {
			jsonArray = json.getJSONArray(key);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}

		String[] result = new String[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				result[i] = jsonArray.getString(i);
			} catch (JSONException e) {
				throw new ChartResourceException(e);
			}
		}

		return result;
	}

	/**
	 * ChartResource.getColor reads colors through this method and expects exactly four entries.
	 */
	public final int[] getIntArray(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}

		JSONArray jsonArray;
		try {
			jsonArray = json.getJSONArray(key);
		} catch (JSONException e) {
			throw new ChartResourceException(e);
		}

		int[] result = new int[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				result[i] = jsonArray.getInt(i);
			} catch (JSONException e) {
				throw new ChartResourceException(e);
			}
		}
		return result;
	}
}
