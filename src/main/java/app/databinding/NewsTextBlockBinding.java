/*
 * Binds the news_text_block layout, whose LinearLayout root has ten views below it that are found
 * by ID: eight NewsTextView instances and two LinearLayout sections. inflate creates the tree
 * without attaching it, optionally adds it to the parent, and then calls bind. bind checks each
 * view in a fixed order and builds the binding only once all ten are present. Callers read the
 * text views and sections directly from the public final fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.app.view.NewsTextView;

public final class NewsTextBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NewsTextView textBlockOne;

  @NonNull
  public final NewsTextView textBlockOne2;

  @NonNull
  public final NewsTextView textBlockOne3;

  @NonNull
  public final NewsTextView textBlockOne4;

  /**
   * This field is typed as LinearLayout rather than NewsTextView. The cast happens when the
   * generic result of findChildViewById is assigned, so a view of another class at this ID fails
   * with a ClassCastException.
   */
  @NonNull
  public final LinearLayout textBlockSection1;

  @NonNull
  public final NewsTextView textBlockTwo;

  @NonNull
  public final NewsTextView textBlockTwo2;

  @NonNull
  public final LinearLayout textBlockSection2;

  @NonNull
  public final NewsTextView textBlockThree;

  @NonNull
  public final NewsTextView textBlockThree2;

  /**
   * The eleven arguments come in the same order as the fields. bind must pass them in exactly this
   * order, because adjacent parameters share a type and a swap would still compile.
   */
  private NewsTextBlockBinding(@NonNull LinearLayout rootView,
      @NonNull NewsTextView textBlockOne, @NonNull NewsTextView textBlockOne2,
      @NonNull NewsTextView textBlockOne3, @NonNull NewsTextView textBlockOne4,
      @NonNull LinearLayout textBlockSection1, @NonNull NewsTextView textBlockTwo,
      @NonNull NewsTextView textBlockTwo2, @NonNull LinearLayout textBlockSection2,
      @NonNull NewsTextView textBlockThree, @NonNull NewsTextView textBlockThree2) {
    this.rootView = rootView;
    this.textBlockOne = textBlockOne;
    this.textBlockOne2 = textBlockOne2;
    this.textBlockOne3 = textBlockOne3;
    this.textBlockOne4 = textBlockOne4;
    this.textBlockSection1 = textBlockSection1;
    this.textBlockTwo = textBlockTwo;
    this.textBlockTwo2 = textBlockTwo2;
    this.textBlockSection2 = textBlockSection2;
    this.textBlockThree = textBlockThree;
    this.textBlockThree2 = textBlockThree2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTextBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater only uses it for layout parameters; the
    // separate addView call below keeps attaching under the caller's control.
    View root = inflater.inflate(R.layout.news_text_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTextBlockBinding bind(@NonNull View rootView) {

    // id is reassigned before every lookup so that, whichever view is found missing first, the
    // message below names that one.
    int id;
    missingId: {
      id = R.id.textBlockOne;
      NewsTextView textBlockOne = ViewBindings.findChildViewById(rootView, id);
      if (textBlockOne == null) {
        break missingId;
      }

      id = R.id.textBlockOne_2;
      NewsTextView textBlockOne2 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockOne2 == null) {
        break missingId;
      }

      id = R.id.textBlockOne_3;
      NewsTextView textBlockOne3 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockOne3 == null) {
        break missingId;
      }

      id = R.id.textBlockOne_4;
      NewsTextView textBlockOne4 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockOne4 == null) {
        break missingId;
      }

      id = R.id.textBlockSection1;
      LinearLayout textBlockSection1 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockSection1 == null) {
        break missingId;
      }

      id = R.id.textBlockTwo;
      NewsTextView textBlockTwo = ViewBindings.findChildViewById(rootView, id);
      if (textBlockTwo == null) {
        break missingId;
      }

      // For example, if textBlockTwo_2 is absent, the first six lookups succeed and this one
      // returns null. id stays R.id.textBlockTwo_2, and the six views already found are discarded
      // when control jumps to the throw.
      id = R.id.textBlockTwo_2;
      NewsTextView textBlockTwo2 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockTwo2 == null) {
        break missingId;
      }

      id = R.id.textBlockSection2;
      LinearLayout textBlockSection2 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockSection2 == null) {
        break missingId;
      }

      id = R.id.textBlockThree;
      NewsTextView textBlockThree = ViewBindings.findChildViewById(rootView, id);
      if (textBlockThree == null) {
        break missingId;
      }

      id = R.id.textBlockThree_2;
      NewsTextView textBlockThree2 = ViewBindings.findChildViewById(rootView, id);
      if (textBlockThree2 == null) {
        break missingId;
      }

      return new NewsTextBlockBinding((LinearLayout) rootView, textBlockOne, textBlockOne2,
          textBlockOne3, textBlockOne4, textBlockSection1, textBlockTwo, textBlockTwo2,
          textBlockSection2, textBlockThree, textBlockThree2);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the exception text
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
