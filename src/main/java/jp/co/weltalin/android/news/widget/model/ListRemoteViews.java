/*
 * Builds the remote views for a list-style news widget, styled by one of eight designs chosen in
 * saved widget settings. The static create factory loads the settings and resolves the design into
 * shared static fields. The private constructor then reads those fields to pick the layout, the
 * background tint and transparency, and the text colours. updateWeather fills in the refresh
 * state, click actions and weather panel. When an icon is available, Picasso loads it
 * asynchronously and hands the bitmap back to this same object through onBitmapLoaded.
 */
package jp.co.weltalin.android.news.widget.model;

import app.context.ContextUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.news.R;
import jp.co.weltalin.android.news.libs.newspaper.data.NewspaperWeatherData;
import jp.co.weltalin.android.news.libs.settings.model.AreaSettings;
import jp.co.weltalin.android.news.libs.widget.data.WidgetDesignData;
import jp.co.weltalin.android.news.libs.widget.data.WidgetSettingsData;
import jp.co.weltalin.android.news.libs.widget.model.WidgetSettings;

import widget.ArticleActivity;

public class ListRemoteViews extends RemoteViews implements Target {
    /**
     * Order matters because findDesignById falls back to index 0 ("leather"), and ids do not
     * follow list order; for example, id 3 resolves to "bb", the sixth entry.
     */
    private static final List<WidgetDesignData> designs = Arrays.asList(
            createDesign("leather", 2131493315, 2131231387, 6),
            createDesign("pastel", 2131493316, 2131231389, 7),
            createDesign("bw", 2131493319, 2131231381, 0),
            createDesign("pw", 2131493319, 2131231393, 1),
            createDesign("gw", 2131493319, 2131231385, 2),
            createDesign("bb", 2131493312, 2131231379, 3),
            createDesign("pb", 2131493312, 2131231391, 4),
            createDesign("gb", 2131493312, 2131231383, 5));

    /**
     * Shared across all instances: create sets these, and getDesignColor and getDesignLayout set
     * them only while currentDesign is still null. The constructor reads both, so they must be set
     * before construction.
     */
    private static WidgetDesignData currentDesign;
    private static WidgetSettingsData settings;
    private final Context context;

    private static WidgetDesignData createDesign(String name, int layout, int thumbnail, int id) {
        final WidgetDesignData design = new WidgetDesignData();
        design.setName(name);
        design.setLayout(layout);
        design.setThumbnail(thumbnail);
        design.setId(id);

        return design;
    }

    private PendingIntent createActionIntent(String action, String module) {
        return createPendingIntent(action, module, null, null, getPendingIntentFlags(true));
    }

    /**
     * Combines a mutability flag with FLAG_UPDATE_CURRENT, so an existing matching pending intent
     * has its extras replaced. Example: immutable=false on API 30 yields only FLAG_UPDATE_CURRENT.
     */
    private int getPendingIntentFlags(boolean immutable) {
        int flags = 0;

        // Mutable on Android 12 and later unless an immutable intent is requested
        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            flags = PendingIntent.FLAG_MUTABLE;
        }

        // This is an assignment, not an OR, so a FLAG_MUTABLE chosen above is dropped.
        if (immutable) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }

        return flags | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * The module extra is added only when non-null, and the key/value pair only when both are
     * non-null. Every intent built here uses request code 2, so the action string is what tells
     * them apart.
     */
    private PendingIntent createPendingIntent(String action, String module, String key, String value, int flags) {
        final Intent intent = new Intent(action);
        intent.setClass(ContextUtils.getAppContext(), ArticleActivity.class);

        if (module != null) {
            intent.putExtra("module", module);
        }

        if (key != null && value != null) {
            intent.putExtra(key, value);
        }

        return PendingIntent.getBroadcast(context, 2, intent, flags);
    }

    /**
     * If no design is cached yet, it is loaded from settings. Once cached, it is not reloaded
     * here, so a changed setting shows up only after create runs again. The bb, pb and gb designs
     * share one colour, and any unlisted name, such as "pw", gets the default.
     */
    public static int getDesignColor(Context context) {
        if (currentDesign == null) {
            settings = WidgetSettings.loadSettings(context);
            currentDesign = findDesignById(settings.getListDesign());
        }

        final int colorId;

        switch (currentDesign.getName()) {
            case "bb":
            case "pb":
            case "gb":
                colorId = 2131100620;
                break;
            case "pastel":
                colorId = 2131100635;
                break;
            case "leather":
                colorId = 2131100627;
                break;
            default:
                colorId = 2131100649;
                break;
        }

        return context.getResources().getColor(colorId);
    }

    public static List<WidgetDesignData> getDesigns() {
        return designs;
    }

    /**
     * Settings are reloaded on every call so the constructor sees the current design and
     * transparency. This must happen first, because super() reads currentDesign.getLayout().
     */
    public static ListRemoteViews create(String packageName, Context context) {
        settings = WidgetSettings.loadSettings(context);
        currentDesign = findDesignById(settings.getListDesign());

        return new ListRemoteViews(packageName, context);
    }

    /**
     * Uses the same lazy loading as getDesignColor. "leather" and the bb/pb/gb group map to the
     * same layout, which is separate from the layout stored in each design entry.
     */
    public static int getDesignLayout(Context context) {
        if (currentDesign == null) {
            settings = WidgetSettings.loadSettings(context);
            currentDesign = findDesignById(settings.getListDesign());
        }

        final int layout;
        switch (currentDesign.getName()) {
            case "bb":
            case "pb":
            case "gb":
                layout = 2131493313;
                break;
            case "pastel":
                layout = 2131493317;
                break;
            case "leather":
                layout = 2131493313;
                break;
            default:
                layout = 2131493320;
                break;
        }

        return layout;
    }

    /**
     * Does a linear scan and returns the first entry whose id equals searchId. For example,
     * searchId 42 matches nothing and yields "leather".
     */
    public static WidgetDesignData findDesignById(int searchId) {
        final List<WidgetDesignData> designs = ListRemoteViews.getDesigns();
        // NOTE:デフォルトはリーサーに設定する
        WidgetDesignData currentDesign = designs.get(0);

        // 指定されたIDのデザインを探す
        for (int i = 0; i < designs.size(); i++) {
            if (designs.get(i).getId() == searchId) {
                currentDesign = designs.get(i);
                break;
            }
        }

        return currentDesign;
    }

    /**
     * Depends on the static currentDesign and settings having been set by create.
     */
    private ListRemoteViews(String packageName, Context context) {
        super(packageName, currentDesign.getLayout());
        this.context = context;
        final Resources resources = context.getResources();
        final String designName = currentDesign.getName();

        // "leather" and "pastel" keep their layout background. All other designs get a tinted
        // colour whose alpha comes from the list transparency setting.
        if (!"leather".equals(designName) && !"pastel".equals(designName)) {
            final int backgroundColorId;
            switch (designName) {
                case "pw":
                case "pb":
                    backgroundColorId = 2131100638;
                    break;
                case "gw":
                case "gb":
                    backgroundColorId = 2131100622;
                    break;
                default:
                    backgroundColorId = 2131100621;
                    break;
            }
            final int alpha = WidgetSettings.toAlpha(settings.getListTransparency());
            final ColorDrawable drawable = new ColorDrawable(resources.getColor(backgroundColorId));
            // ColorDrawable.setAlpha scales the colour's own alpha, and getColor returns the
            // scaled value, so the transparency is baked into the ARGB int passed below.
            drawable.setAlpha(alpha);
            setInt(R.id.widget_article_background, "setBackgroundColor", drawable.getColor());
            // The title background receives the alpha directly as a view property rather than
            // through a colour.
            setInt(R.id.widget_list_title_background, "setAlpha", alpha);
        }

        final int titleColorId;
        final int textColorId;
        // Chooses the title and update-label colours per design group, using the same grouping as
        // getDesignColor.
        switch (designName) {
            case "bb":
            case "pb":
            case "gb":
                titleColorId = 2131100619;
                textColorId = 2131100614;
                break;
            case "pastel":
                titleColorId = 2131100634;
                textColorId = 2131100631;
                break;
            case "leather":
                titleColorId = 2131100626;
                textColorId = 2131100623;
                break;
            default:
                titleColorId = 2131100648;
                textColorId = 2131100643;
                break;
        }
        setInt(R.id.widget_list_title, "setTextColor", resources.getColor(titleColorId));
        setInt(R.id.widget_list_update_label, "setTextColor", resources.getColor(textColorId));
    }

    /**
     * A Picasso Target callback that runs after the load started in updateWeather. It shows the
     * downloaded icon and hides the default one.
     */
    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageViewBitmap(R.id.widget_weather_icon, bitmap);
        setViewVisibility(R.id.widget_weather_icon, View.VISIBLE);
        setViewVisibility(R.id.widget_weather_default_icon, View.GONE);
    }

    /**
     * On failure, the views are left as they are.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    /**
     * When refresh is disabled, only the reload button is changed, and the method returns before
     * any time, click action or weather view is set.
     */
    public void updateWeather(final String updateTime, final boolean isRefreshEnable, final NewspaperWeatherData newspaperWeatherData) {
        setBoolean(R.id.widget_list_reload, "setEnabled", isRefreshEnable);

        if (!isRefreshEnable) {
            return;
        }

        setTextViewText(R.id.widget_list_correct_time, updateTime);

        //app icon
        setOnClickPendingIntent(R.id.widget_title_panel, createActionIntent("appli", "logo"));
        //update icon
        setOnClickPendingIntent(R.id.widget_list_reload, createActionIntent("refresh", null));
        //article list
        setPendingIntentTemplate(R.id.widget_article_list, createPendingIntent("list", null, null, null, getPendingIntentFlags(false)));

        // With no weather area configured, the weather block is hidden, and its add button opens
        // area settings.
        if (AreaSettings.getAreaData(context, AreaSettings.Area.WEATHER_AND_ROUTE) == null) {
            setViewVisibility(R.id.widget_weather_holder, View.GONE);
            setViewVisibility(R.id.widget_weather_empty_panel, View.VISIBLE);
            setOnClickPendingIntent(R.id.widget_weather_add, createActionIntent("area_setting", null));
        } else {
            setViewVisibility(R.id.widget_weather_holder, View.VISIBLE);
            setViewVisibility(R.id.widget_weather_empty_panel, View.GONE);

            // Temperatures and the weather link are set only when both max and min are present.
            // Otherwise the holder stays visible with whatever its views already show.
            if (newspaperWeatherData != null && newspaperWeatherData.getMaxTemp() != null && newspaperWeatherData.getMinTemp() != null) {
                final String celsiusUnit = context.getResources().getString(2131952548);
                setTextViewText(R.id.widget_weather_max_temp, newspaperWeatherData.getMaxTemp() + celsiusUnit);
                setTextViewText(R.id.widget_weather_min_temp, newspaperWeatherData.getMinTemp() + celsiusUnit);

                //weather link
                setOnClickPendingIntent(R.id.widget_weather_add, createPendingIntent("browser", "weather", "weather_url", newspaperWeatherData.getLinkUrl(), getPendingIntentFlags(true)));

                // The icon is fetched only when the link URL is non-empty and a colour icon
                // exists.
                if (!newspaperWeatherData.getLinkUrl().isEmpty() && newspaperWeatherData.getColorIcon() != null) {
                    final Picasso picasso = Picasso.get();
                    // into(this) makes this object the target. The load is asynchronous, so the
                    // bitmap arrives later through onBitmapLoaded.
                    picasso.load(newspaperWeatherData.getColorIcon().getUrl()).into(this);
                }
            }
        }
    }
}
