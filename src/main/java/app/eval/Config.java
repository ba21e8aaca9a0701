package app.eval;

/**
 * The settings a UserAgentInfo is made with. It holds none yet.
 */
public final class Config {
}
