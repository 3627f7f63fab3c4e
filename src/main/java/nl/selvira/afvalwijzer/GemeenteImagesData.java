/*
 * Holds two strings for a municipality, a logo and a banner, with plain getters and setters; both
 * are null until set.
 */
package nl.selvira.afvalwijzer;

class GemeenteImagesData {
    private String gemeenteLogo;
    private String gemeenteBanner;

    public String getGemeenteLogo() {
        return gemeenteLogo;
    }
    public void setGemeenteLogo(String logo) {
        gemeenteLogo = logo;
    }

    public String getGemeenteBanner() {
        return gemeenteBanner;
    }
    public void setGemeenteBanner(String banner) {
        gemeenteBanner = banner;
    }

}
