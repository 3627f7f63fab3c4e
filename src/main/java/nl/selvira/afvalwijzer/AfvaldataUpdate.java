/*
 * Pairs an Ophaaldagen value with an OphaaldagenNext value; both stay null until their setters are
 * called, and the getters return whatever was stored.
 */
package nl.selvira.afvalwijzer;

class AfvaldataUpdate {

    private Ophaaldagen ophaaldagen;
    private OphaaldagenNext ophaaldagenNext;

    public Ophaaldagen getOphaaldagen() {
        return ophaaldagen;
    }

    public OphaaldagenNext getOphaaldagenNext() {
        return ophaaldagenNext;
    }

    public void setOphaaldagen(Ophaaldagen ophaaldagen) {
        this.ophaaldagen = ophaaldagen;
    }

    public void setOphaaldagenNext(OphaaldagenNext ophaaldagenNext) {
        this.ophaaldagenNext = ophaaldagenNext;
    }

}
