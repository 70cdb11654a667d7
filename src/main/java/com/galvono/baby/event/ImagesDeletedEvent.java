package com.galvono.baby.event;

import java.util.List;

/**
 * EventBus event: images were deleted or edited in a preview. Carries either the id of the
 * deleted file or the local paths that were deleted.
 */
public class ImagesDeletedEvent {

    private long fileId;
    private List<String> deletedPaths;

    public ImagesDeletedEvent() {
    }

    public ImagesDeletedEvent(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }

    public List<String> getDeletedPaths() {
        return deletedPaths;
    }

    public void setDeletedPaths(List<String> deletedPaths) {
        this.deletedPaths = deletedPaths;
    }

    /** Same as {@link #setDeletedPaths(List)}. */
    public void setPaths(List<String> paths) {
        setDeletedPaths(paths);
    }
}
