/*
 * Keeps an ordered, mutable list of sticker configs, with add, remove and lookup by name.
 * Duplicates are allowed, and getStickers returns the live list, not a copy.
 */
package com.telbenex.main.common.tracker.bean;

import com.agora.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸集合
 */

public class StickerSetConfig {
    List<StickerConfig> stickers = new ArrayList<>();

    public void addItem(StickerConfig sticker) {
        stickers.add(sticker);
    }

    public List<StickerConfig> getStickers() {
        return stickers;
    }

    public StickerConfig findSticker(String name) {
        for (StickerConfig config : stickers) {
            // Calling equals on name makes a null name throw. When names repeat, the first match
            // in list order wins, and null is returned if none match.
            if (name.equals(config.getName())) {
                return config;
            }
        }
        return null;
    }

    public void removeItem(StickerConfig sticker) {
        // Removes only the first element equal to the argument; a missing sticker leaves the list
        // unchanged.
        stickers.remove(sticker);
    }
}
