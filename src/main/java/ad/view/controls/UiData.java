package ad.view.controls;

/**
 * The UI settings that the ad's UI JSON gives the player control widgets; each widget takes them
 * through its setUiJsonData.
 */
public class UiData {
}
