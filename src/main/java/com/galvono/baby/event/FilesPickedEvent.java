package com.galvono.baby.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * EventBus event: files were picked for the open editor (a photo taken, gallery images chosen or
 * a video recorded), posted from the host activity's onActivityResult.
 */
public class FilesPickedEvent {

    private final List<String> paths;

    public FilesPickedEvent(String path) {
        this.paths = new ArrayList<>();
        if (path != null) {
            paths.add(path);
        }
    }

    public FilesPickedEvent(String[] paths) {
        this.paths = paths == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(paths));
    }

    /** The picked paths, never null. */
    public List<String> getPaths() {
        return paths;
    }
}
