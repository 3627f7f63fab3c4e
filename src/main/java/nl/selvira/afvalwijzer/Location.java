package nl.selvira.afvalwijzer;

/**
 * Whether the container map is offered ("location").
 */
class Location {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
