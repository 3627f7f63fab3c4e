/*
 * Wraps a list of IconsEntry records, read and replaced only through its getter and setter.
 */
package nl.selvira.afvalwijzer;

import java.util.List;

class Icons {
    private List<IconsEntry> fileInfo;

    public List<IconsEntry> getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(List<IconsEntry> fileInfo) {
        this.fileInfo = fileInfo;
    }
}
