/*
 * Public mutable export settings; both id lists start empty, typeAll starts true, and the other
 * flags are false with custom times at zero.
 */
package com.galvono.baby.entity;

import java.util.ArrayList;
import java.util.List;

public class FeedExportConfig {
    public List<Long> babyIds = new ArrayList<>();
    public boolean babyAll;
    public boolean typeAll = true;
    public List<Long> menuTypes = new ArrayList<>();
    public boolean timeAll;
    public long customStart;
    public long customEnd;
}
