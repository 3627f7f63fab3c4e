/*
 * Declares an empty public type with no fields or methods of its own.
 */
package nl.selvira.afvalwijzer;

public class Itemization {
}
