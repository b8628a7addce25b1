/*
 * Declares a checked exception that carries no message or extra state.
 */
package mivadex;

public class ExpandException extends Exception {}
