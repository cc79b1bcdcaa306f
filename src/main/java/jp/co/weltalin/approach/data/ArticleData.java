package jp.co.weltalin.approach.data;

/** Where an approach link leads, as handed to {@code ApproachListener.onDeepLink}. */
public class ArticleData {
}
