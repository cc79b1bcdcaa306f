// Stand-in for the app's analytics plugin SDK (package jp.co.weltalin.android.yas.yaplugin), which no
// registry serves. Only the members the app calls, under the names the app calls them by; it records
// nothing remote.
package jp.co.weltalin.android.yas.yaplugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Parameters of one log: custom parameters by index and a campaign URL. */
public class a_2 {
    private final Map<Integer, String> customParams;
    private final String campaignUrl;

    private a_2(Builder builder) {
        this.customParams = Collections.unmodifiableMap(new HashMap<>(builder.customParams));
        this.campaignUrl = builder.campaignUrl;
    }

    /** Returns a new parameter builder. */
    public static Builder a_3() {
        return new Builder();
    }

    public Map<Integer, String> getCustomParams() {
        return customParams;
    }

    public String getCampaignUrl() {
        return campaignUrl;
    }

    public static class Builder {
        private final Map<Integer, String> customParams = new HashMap<>();
        private String campaignUrl;

        /** Adds one custom parameter. */
        public Builder f(int index, String value) {
            customParams.put(index, value);
            return this;
        }

        /** Sets the campaign URL. */
        public Builder e(String url) {
            campaignUrl = url;
            return this;
        }

        /** Builds the parameters. */
        public a_2 c() {
            return new a_2(this);
        }
    }
}
