package es.dmoral.toasty;

/**
 * Stand-in for the Toasty library (its support-library versions are not served by any
 * registry). The app only applies Toasty's default configuration at start; it shows no Toasty
 * toast, so the configuration holds no settings.
 */
public class Toasty {

    private static Config sConfig;

    public static class Config {

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        /** Makes this the configuration of Toasty's toasts. */
        public void apply() {
            sConfig = this;
        }
    }
}
