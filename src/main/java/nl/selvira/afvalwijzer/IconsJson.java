/*
 * Groups an InfoGemeente record with two Icons lists, one held as defaultIcons and one as
 * customIcons. The info field's accessors are named getInfoGemeente and setInfoGemeente rather
 * than after the field.
 */
package nl.selvira.afvalwijzer;

public class IconsJson {

    private InfoGemeente info;
    private Icons defaultIcons;
    private Icons customIcons;

    public InfoGemeente getInfoGemeente() {
        return info;
    }
    public void setInfoGemeente(InfoGemeente info) {
        this.info = info;
    }

    public Icons getDefaultIcons() {
        return defaultIcons;
    }
    public void setDefaultIcons(Icons defaultIcons) {
        this.defaultIcons = defaultIcons;
    }

    public Icons getCustomIcons() {
        return customIcons;
    }
    public void setCustomIcons(Icons customIcons) {
        this.customIcons = customIcons;
    }
}
