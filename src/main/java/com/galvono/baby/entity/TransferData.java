package com.galvono.baby.entity;

import java.util.List;

/**
 * The LAN transfer's file list, sent by LocalFileServer as JSON ({"fileList": [...]}).
 */
public class TransferData {

    private List<String> fileList;

    public TransferData() {
    }

    public List<String> getFileList() {
        return fileList;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }
}
