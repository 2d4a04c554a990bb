package com.ElvoLix.Khulfa_E_Rashideen.Model;

/**
 * One page of the book as the backend lists it: its id, the image file name and the file size in
 * bytes, all kept as text.
 */
public class Model {
    private String id;
    private String fileName;
    private String fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
