/*
 * Stores a portrait and a landscape HashMap and returns one of them by orientation, where true
 * selects landscape. Callers test whether the maps are present through hasLandscapeMap and
 * isBothEmpty.
 */
package unnamed;

import java.util.HashMap;

public class DualMapHolder
{
	
	private HashMap portraitMap;
	private HashMap landscapeMap;
	private String firstKey;
	private String secondKey;
	private int mode;
	
	public DualMapHolder() {
        this.firstKey = null;
        this.secondKey = null;
        this.mode = 0;
	}
	
	public HashMap getMap(final boolean b) {
		HashMap map;
		if (b) {
			map = this.landscapeMap;
		}
		else {
			map = this.portraitMap;
		}
		return map;
	}
	
	public void setPortraitMap(final HashMap portraitMap) {
		this.portraitMap = portraitMap;
	}
	
	/**
	 * A null landscape map and an empty one both count as absent.
	 */
	public boolean hasLandscapeMap() {
		return this.landscapeMap != null && !this.landscapeMap.isEmpty();
	}
	
	public void setLandscapeMap(final HashMap landscapeMap) {
		this.landscapeMap = landscapeMap;
	}
	
	/**
	 * Returns true only when both maps are null or empty; a non-empty portrait map gives false
	 * without the landscape map being checked.
	 */
	public boolean isBothEmpty() {
		final boolean b = false;
		boolean b2 = true;
		if (this.portraitMap == null || this.portraitMap.isEmpty()) {
			b2 = true;
		}
		else {
			b2 = false;
		}
		boolean b3 = b;
		if (b2) {
			if (this.landscapeMap == null || this.landscapeMap.isEmpty()) {
				b3 = true;
			}
			else {
				b3 = false;
			}
		}
		return b3;
	}
	
	public HashMap getPortraitMap() {
		return this.portraitMap;
	}
	
}
