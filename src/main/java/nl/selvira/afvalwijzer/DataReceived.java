/*
 * Pairs a custom and a default ListIcons value behind getters and setters; both stay null until
 * set.
 */
package nl.selvira.afvalwijzer;

/*
 * Custom and default icon lists
 */
class DataReceived {
	private ListIcons customIcons;
	private ListIcons defaultIcons;

    public ListIcons getCustomIcons() {
        return customIcons;
    }

    public void setCustomIcons(ListIcons customIcons) {
        this.customIcons = customIcons;
    }

    public ListIcons getDefaultIcons() {
        return defaultIcons;
    }

    public void setDefaultIcons(ListIcons defaultIcons) {
        this.defaultIcons = defaultIcons;
    }
}
