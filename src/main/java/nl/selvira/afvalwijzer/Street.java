package nl.selvira.afvalwijzer;

/**
 * Block of the server data that no screen reads; it only has to parse.
 */
class Street {
}
