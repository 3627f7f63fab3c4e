package nl.selvira.afvalwijzer;

/**
 * Municipality images as data-URIs ("gemeenteImages").
 */
class GemeenteImages {
    private GemeenteImagesData data;

    public GemeenteImagesData getData() {
        return data;
    }
}
