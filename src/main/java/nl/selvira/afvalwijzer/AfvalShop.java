package nl.selvira.afvalwijzer;

/**
 * Whether the waste shop is offered ("afvalshop").
 */
class AfvalShop {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
