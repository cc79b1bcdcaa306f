package api;

/** {@link ClientConfig} under the name that some clients use. */
public class CardData extends ClientConfig {
}
