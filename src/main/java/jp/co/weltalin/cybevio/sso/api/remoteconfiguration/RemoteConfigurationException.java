package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

/**
 * The remote configuration could not be fetched or read; callers then use the defaults.
 */
public class RemoteConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteConfigurationException(String message) {
        super(message);
    }
}
