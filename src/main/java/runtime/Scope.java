package runtime;

/**
 * The scope a function runs in. The functions pass it along but read nothing from it.
 */
public final class Scope {
}
