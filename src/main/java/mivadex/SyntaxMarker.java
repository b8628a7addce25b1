package mivadex;

/**
 * A marker interface.
 */
interface SyntaxMarker {
}
