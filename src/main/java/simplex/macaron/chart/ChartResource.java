/*
 * Loads the chart's JSON configuration from a directory and serves typed values by key. The
 * constructor reads JsonFileDefine.json in that directory and takes its FILES_FOR_EXECUTE and
 * FILES_FOR_RESTORE name lists. It then parses each named file into a JsonResource. Each getter
 * searches the execute list in file order and reads from the first file that holds the key.
 * Failures surface as an unchecked ChartResourceException.
 */
package simplex.macaron.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class ChartResource {

	private String basePath;
	private String[] executeFiles;
	private String[] restoreFiles;
	/**
	 * Parsed execute files, in the order listed in the define file; findResource scans them in
	 * this order.
	 */
	List<JsonResource> resources;
	private List<JsonResource> restoreResources;

	/**
	 * All files are parsed during construction, so a missing or malformed file makes construction
	 * fail.
	 */
	public ChartResource(String jsonDirectoryPath) {
		if (jsonDirectoryPath == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'jsonDirectoryPath'"));
		}

		// Names from the define file are resolved relative to this directory.
		basePath = jsonDirectoryPath + "/";

		JsonResource resource = new JsonResource(basePath + "JsonFileDefine.json");
		executeFiles = resource.getStringArray("FILES_FOR_EXECUTE");
		restoreFiles = resource.getStringArray("FILES_FOR_RESTORE");
		resources = loadResources(basePath, executeFiles);
		restoreResources = loadResources(basePath, restoreFiles);
	}

	private static List<JsonResource> loadResources(String basePath, String[] files) {
		List<JsonResource> list = new ArrayList<JsonResource>();
		for (String path : files) {
			list.add(new JsonResource(basePath + path));
		}
		return list;
	}

	/**
	 * Linear scan: when several files define the same key, the earlier file in the list wins. If
	 * no file has the key, the method throws, so callers never get null.
	 */
	static JsonResource findResource(List<JsonResource> resources, String key) {
		for (JsonResource resource : resources) {
			if (resource.json.has(key)) {
				return resource;
			}
		}

		throw new ChartResourceException(new JSONException("Key not found[ " + key + "]"));
	}

	public final String getString(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		return findResource(resources, key).getString(key);
	}

	public final int getInt(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		return findResource(resources, key).getInt(key);
	}

	public final double getDouble(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		return findResource(resources, key).getDouble(key);
	}

	public final int getColor(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		// The JSON array is ordered red, green, blue, alpha, so [255, 0, 0, 128] gives a
		// half-transparent red. Color.argb wants alpha first, which is why result[3] comes first.
		int[] result = findResource(resources, key).getIntArray(key);
		if (result.length != 4) {
			throw new ChartResourceException(new JSONException("'Color element num != 4'[" + key + "]"));
		}
		return Color.argb(result[3], result[0], result[1], result[2]);
	}

	public final boolean getBoolean(String key) {
		if (key == null) {
			throw new ChartResourceException(new IllegalArgumentException("Null is not permitted. : 'key'"));
		}
		return findResource(resources, key).getBoolean(key);
	}

	public final String[] getStringArray(String key) {
		return findResource(resources, key).getStringArray(key);
	}
}
