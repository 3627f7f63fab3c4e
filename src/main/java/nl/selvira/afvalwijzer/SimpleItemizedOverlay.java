/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package nl.selvira.afvalwijzer;

public class SimpleItemizedOverlay
{
}
