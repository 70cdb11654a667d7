/*
 * Relays one download's outcome to OssTransferManager under the pending key it was built with, so
 * every listener queued for that key is notified; onSuccess also passes on the path reported by
 * the transfer.
 */
package com.galvono.baby.manager;

class OssTransferAdapter implements OssTransferManager.TransferListener {
    final OssTransferManager manager;
    final String localPath;

    OssTransferAdapter(OssTransferManager manager, String localPath) {
        this.manager = manager;
        this.localPath = localPath;
    }

    @Override
    public void onSuccess(String localPath) {
        manager.successCallbacks(this.localPath, localPath);
    }

    @Override
    public void onFailure() {
        manager.failCallbacks(localPath);
    }

    @Override
    public void onProgress(int progress) {
        manager.progressCallbacks(localPath, progress);
    }
}
