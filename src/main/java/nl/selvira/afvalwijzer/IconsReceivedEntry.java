/*
 * Carries three plain strings for a received icon: its file name, the waste type it belongs to,
 * and a link. Nothing here checks or derives them.
 */
package nl.selvira.afvalwijzer;

class IconsReceivedEntry {
    private String fileName;
    private String wasteType;
    private String link;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getWasteType() {
        return wasteType;
    }

    public void setWasteType(String wasteType) {
        this.wasteType = wasteType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
