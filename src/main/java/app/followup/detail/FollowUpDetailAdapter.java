/*
 * Turns a follow-up detail response into a flat list of RecyclerView rows: an optional expandable
 * key-point row, then the article rows, then each previous entry followed by its title rows. One
 * shared time divider goes before the first entry older than the stored update time, so
 * setUpdateTime should run before setResponse. View types are the items' layout ids. On large
 * screens the wide article layout is swapped for the regular one, both when picking the type and
 * when binding. Article clicks come back to this adapter and reach the ArticleClickListener
 * through the RecyclerView captured on attach.
 */
package app.followup.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.followup.adapter.ArticleItem;
import app.followup.adapter.ExpandableTextItem;
import app.followup.adapter.PreviousArticleItem;
import app.followup.adapter.SimpleArticleItem;
import app.followup.adapter.TextItem;
import app.followup.adapter.TimeItem;
import app.followup.adapter.WideArticleItem;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailArticleData;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailPreviousData;
import jp.co.weltalin.android.news.libs.followup.data.FollowUpDetailResponseData;
import jp.co.weltalin.android.news.libs.tools.AppUtil;

import app.adapter.AdapterItem;

/**
 * Article rows are built with this adapter as their click listener, so their clicks arrive in
 * onClick.
 */
public class FollowUpDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {

  public static interface ArticleClickListener {
    void onArticleClick(View view, FollowUpDetailArticleData data);
  }

  private final List<AdapterItem> items;
  /**
   * A single divider instance that holds the stored update time used for comparison; it is added
   * at most once per setResponse.
   */
  private final TimeItem timeHolder;
  private final LayoutInflater inflater;
  private final Context context;
  /**
   * Stays true until the divider's place is decided. buildArticleItems resets it and
   * buildPreviousItems runs after it, so the previous section only places a divider if no article
   * was older.
   */
  private boolean pubDateSticked = true;
  /**
   * Starts from landscape orientation; while true, wide article rows use the regular article
   * layout.
   */
  private boolean largeScreen;

  private ArticleClickListener articleClickListener;
  private RecyclerView recyclerView;

  public FollowUpDetailAdapter(Context context) {
    this.items = new ArrayList<>();
    this.timeHolder = new TimeItem();
    this.largeScreen = AppUtil.isLandscapeOrientation(context);
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  /**
   * With isDisplay true, the first entry gets a wide row and later entries a regular row;
   * otherwise the entry gets a simple row. With stored time 100 and entry times 150, 120, 90, 80,
   * the rows are 150, 120, the divider, 90, 80.
   */
  private List<AdapterItem> buildArticleItems(@NonNull FollowUpDetailResponseData followUpDetailResponseData) {
    List<AdapterItem> items = new ArrayList<>();
    pubDateSticked = true;
    // A null data list counts as empty.
    int dataSize = followUpDetailResponseData.getDataList() != null ? followUpDetailResponseData.getDataList().size() : 0;
    long updateTime = timeHolder.getData();
    for (int i = 0; i < dataSize; i++) {
      FollowUpDetailArticleData data = followUpDetailResponseData.getDataList().get(i);
      // The time divider goes once, before the first entry older than the stored time
      if (data.getUpdateTime() < updateTime && pubDateSticked) {
        // An older first entry clears the flag without adding a divider, so this response gets no
        // divider at all.
        if (i > 0) {
          timeHolder.setTime(updateTime);
          items.add(timeHolder);
        }
        pubDateSticked = false;
      }

      if (data.isDisplay()) {
        if (i == 0) {
          items.add(new WideArticleItem(context, data, this));
        } else {
          items.add(new ArticleItem(context, data, this));
        }
      } else {
        items.add(new SimpleArticleItem(context, data));
      }
    }
    return items;
  }

  private List<AdapterItem> buildKeyPointItems(@NonNull FollowUpDetailResponseData followUpDetailResponseData) {
    List<AdapterItem> items = new ArrayList<>();
    if (!TextUtils.isEmpty(followUpDetailResponseData.getKeyPoint())) {
      items.add(new ExpandableTextItem(followUpDetailResponseData.getKeyPoint()));
    }
    return items;
  }

  /**
   * Adds one PreviousArticleItem row per previous entry, then a TextItem row per article title; a
   * null list adds nothing.
   */
  private List<AdapterItem> buildPreviousItems(@NonNull FollowUpDetailResponseData followUpDetailResponseData) {
    List<AdapterItem> items = new ArrayList<>();
    if (followUpDetailResponseData.getPreviousDataList() != null) {
      int previousDataSize = followUpDetailResponseData.getPreviousDataList().size();
      // When article rows sit above, even the first previous entry can take the divider. Example:
      // all articles are newer and the first previous entry is older, so the divider falls between
      // the two sections.
      boolean isHasData = followUpDetailResponseData.getDataList() != null && followUpDetailResponseData.getDataList().size() > 0;
      long updateTime = timeHolder.getData();
      for (int i = 0; i < previousDataSize; i++) {
        FollowUpDetailPreviousData data = followUpDetailResponseData.getPreviousDataList().get(i);
        if (data.getUpdateTime() < updateTime && pubDateSticked) {
          if (i > 0 || isHasData) {
            timeHolder.setTime(updateTime);
            items.add(timeHolder);
          }
          pubDateSticked = false;
        }

        items.add(new PreviousArticleItem(data));
        for (FollowUpDetailPreviousData.ArticleData articleData : data.getDataList()) {
          items.add(new TextItem(context, articleData.getTitle()));
        }
      }
    }
    return items;
  }

  public void setLargeScreen(boolean largeScreen) {
    this.largeScreen = largeScreen;
  }

  /**
   * Rebuilds all rows in key point, article, previous order; a null response leaves the list
   * empty.
   */
  public void setResponse(FollowUpDetailResponseData response) {
    this.items.clear();
    if (response != null) {
      this.items.addAll(buildKeyPointItems(response));
      this.items.addAll(buildArticleItems(response));
      this.items.addAll(buildPreviousItems(response));
    }
  }

  /**
   * The builders read this time to place the divider, and onCreateViewHolder checks whether it is
   * zero.
   */
  public void setUpdateTime(long time) {
    this.timeHolder.setTime(time);
  }

  public void setArticleClickListener(ArticleClickListener articleClickListener) {
    this.articleClickListener = articleClickListener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    AdapterItem item = items.get(position);
    if (largeScreen && item.getLayoutId() == R.layout.view_followup_wide_articlelist) {
      return R.layout.view_followup_articlelist;
    } else {
      return item.getLayoutId();
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AdapterItem item = items.get(position);

    // Neighbour types stay 0 at the list edges; items use them to choose their padding.
    int prevItemViewType = 0;
    int nextItemViewType = 0;
    int prev = holder.getAdapterPosition() - 1;
    int next = holder.getAdapterPosition() + 1;

    if (prev >= 0 && prev < items.size()) {
      prevItemViewType = getItemViewType(prev);
    }
    if (next >= 0 && next < items.size()) {
      nextItemViewType = getItemViewType(next);
    }

    // On large screens the wide article is bound as a regular article
    if (largeScreen && item instanceof WideArticleItem) {
      FollowUpDetailArticleData data = (FollowUpDetailArticleData) item.getData();
      // A fresh ArticleItem is built on each bind so the binding matches the ArticleViewHolder
      // created for the remapped view type.
      AdapterItem articleItem = new ArticleItem(context, data, this);
      articleItem.bindViewHolder(holder, position);
      articleItem.applyPadding(holder, prevItemViewType, nextItemViewType);
    } else {
      item.bindViewHolder(holder, position);
      item.applyPadding(holder, prevItemViewType, nextItemViewType);
    }
  }

  @Override
  public void onClick(View view) {
    if (articleClickListener != null && recyclerView != null) {
      // The clicked view is resolved to its holder through the attached RecyclerView. Rows at
      // NO_POSITION, such as ones being removed, are ignored, and only FollowUpDetailArticleData
      // reaches the listener.
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
      int viewType = holder.getItemViewType();
      int position = holder.getAdapterPosition();
      if (position != RecyclerView.NO_POSITION
          && (viewType == R.layout.view_followup_articlelist || viewType == R.layout.view_followup_wide_articlelist)) {
        AdapterItem item = items.get(position);
        if (item.getData() instanceof FollowUpDetailArticleData)
          articleClickListener.onArticleClick(view, (FollowUpDetailArticleData) item.getData());
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
    View root = inflater.inflate(type, viewGroup, false);
    switch (type) {
      case R.layout.view_followup_text:
        return new TextItem.TextViewHolder(root);
      case R.layout.view_followup_expandable_text:
        // Tells the expandable holder whether the stored update time is zero.
        return new ExpandableTextItem.ExpandableViewHolder(root, timeHolder.getData() == 0);
      case R.layout.view_followup_articlelist:
        return new ArticleItem.ArticleViewHolder(root);
      case R.layout.view_followup_simple_articlelist:
        return new SimpleArticleItem.SimpleArticleViewHolder(root);
      case R.layout.view_followup_time:
        return new TimeItem.TimeViewHolder(root);
      case R.layout.view_followup_wide_articlelist:
        return new WideArticleItem.WideArticleViewHolder(root);
      case R.layout.view_followup_previous:
        return new PreviousArticleItem.PreviousArticleViewHolder(root);
    }
    return null;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    // Clearing the reference makes onClick a no-op while detached.
    this.recyclerView = null;
  }
}
