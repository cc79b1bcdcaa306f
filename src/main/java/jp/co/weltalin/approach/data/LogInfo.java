package jp.co.weltalin.approach.data;

import java.util.HashMap;

/** The parameters to log for one approach launch, by name; sent as the data of a log event. */
public class LogInfo extends HashMap<String, String> {
}
