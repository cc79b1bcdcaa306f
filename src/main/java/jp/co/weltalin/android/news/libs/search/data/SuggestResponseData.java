package jp.co.weltalin.android.news.libs.search.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion words that the search suggest API returns for an input text, best first.
 */
public class SuggestResponseData {

    private String query;

    private List<String> suggests = new ArrayList<>();

    /** The input text that these suggestions answer. */
    public String getQuery() {
        return query;
    }

    public List<String> getSuggests() {
        return suggests;
    }
}
