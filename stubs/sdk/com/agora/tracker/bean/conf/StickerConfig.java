// Stand-in for the Agora tracker sticker bean (not served).
package com.agora.tracker.bean.conf;

public class StickerConfig {
    private final String name;

    public StickerConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
