/*
 * Declares an empty public class with no members of its own.
 */
package nl.selvira.afvalwijzer;

public class MyMapViewSmall {}
