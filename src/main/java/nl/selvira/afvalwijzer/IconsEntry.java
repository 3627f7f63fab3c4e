/*
 * Pairs an icon file name with a filenameDate string; both are plain text, neither parsed nor
 * checked here.
 */
package nl.selvira.afvalwijzer;

class IconsEntry {
    private String filename;
    private String filenameDate;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilenameDate() { return filenameDate; }

    public void setFilenameDate(String filenameDate) { this.filenameDate = filenameDate; }
}
