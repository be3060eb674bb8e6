/*
 * Holds a layer's settings as mutable public fields with defaults, such as levels 3 to 20.
 * copyFrom takes all of them from another instance at once.
 */
package com.tencent.mapapi.map;

class LayerConfig {
	public String tag = "";
	public int maxLevel = 20;
	public int minLevel = 3;
	public boolean enabled = true;
	public boolean visible = false;
	public boolean batchMode = false;
	public boolean clipToBounds = false;
	public long timestamp = 0L;
	public int hashCodeValue = -1;
	public String label = "";
	public int defaultLevel = 3;
	protected boolean dirty = false;
	public TileUrlProvider options = null;

	public LayerConfig() {
	}

	/**
	 * Options are not shared with the source: a non-null provider is wrapped in a new
	 * CompositeUrlProvider built from it twice. A null provider leaves this config's options
	 * unchanged.
	 */
	final void copyFrom(LayerConfig layerconfig) {
		tag = layerconfig.tag;
		maxLevel = layerconfig.maxLevel;
		minLevel = layerconfig.minLevel;
		enabled = layerconfig.enabled;
		visible = layerconfig.visible;
		batchMode = layerconfig.batchMode;
		clipToBounds = layerconfig.clipToBounds;
		timestamp = layerconfig.timestamp;
		hashCodeValue = layerconfig.hashCodeValue;
		label = layerconfig.label;
		defaultLevel = layerconfig.defaultLevel;

		dirty = layerconfig.dirty;
		if (layerconfig.options != null)
			options = new CompositeUrlProvider(layerconfig.options,
					layerconfig.options);
	}
}
