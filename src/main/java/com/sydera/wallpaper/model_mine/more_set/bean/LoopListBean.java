/*
 * Holds a list of strings that starts empty rather than null, so callers can add to it at once.
 */
package com.sydera.wallpaper.model_mine.more_set.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored list of texts (video paths of the loop list, search history).
 */
public class LoopListBean {
    public List<String> list = new ArrayList<>();
}
