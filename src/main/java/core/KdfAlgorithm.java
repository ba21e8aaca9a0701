/*
 * Has no members; KemScheme only keeps a reference to one.
 */
package core;

public final class KdfAlgorithm {
}
