/*
 * Enumerates four texture atlases, each pairing a key string with the path of its atlas file and
 * the name of the JSON file that goes with it.
 */
package com.syvevik;

public enum AtlasInfo {
	ATLAS_PNG("atlas-png", "image-atlases-png/pages-info.atlas", "png.json"),
	ATLAS_JPG("atlas-jpg", "image-atlases-jpg/pages-info.atlas", "jpg.json"),
	ATLAS_SPLASH("atlas-splash", "image-atlases-splash/pages-info.atlas", "splash.json"),
	ATLAS_BGS("atlas-bgs", "image-atlases-bgs/pages-info.atlas", "bgs.json");
	
	public String key;
	public String path;
	public String json;
	
	private AtlasInfo(String key, String path, String json) {
		this.key = key;
		this.path = path;
		this.json = json;
	}
}
