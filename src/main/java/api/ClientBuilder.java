package api;

/** {@link ClientConfig} under the name that some clients use. */
public class ClientBuilder extends ClientConfig {
}
