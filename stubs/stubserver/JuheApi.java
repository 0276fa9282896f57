/*
 * Stand-in for the game's server: the aggregate (/juhe/) endpoints.
 */
package stubserver;

final class JuheApi {
    private JuheApi() {
    }

    static void install() {
    }
}
