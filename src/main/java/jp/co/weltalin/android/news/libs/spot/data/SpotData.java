/*
 * Holds one row of the ORMLite-mapped "spot" table, with each annotated field stored in its named
 * column and id as the primary key. The parsed DeepLinkData object sits beside its stored text
 * column but has no annotation, so ORMLite neither saves nor loads it. equals compares only link
 * URL, title and category, and a null field on the receiver skips that comparison.
 */
package jp.co.weltalin.android.news.libs.spot.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.weltalin.android.news.libs.base.data.DeepLinkData;

@DatabaseTable(tableName = "spot")
public class SpotData {

	/**
	 * Primary key column, so ORMLite keys id-based lookups, updates and deletes on this value.
	 */
	@DatabaseField(columnName = "id", id = true)
	private String _mId;
	
	@DatabaseField(columnName = "category")
	private String _mCategory;
	
	@DatabaseField(columnName = "link_type")
	private int _mLinkType;
	
	@DatabaseField(columnName = "link_url")
	private String _mLinkUrl;
	
	@DatabaseField(columnName = "title")
	private String _mTitle;
	
	@DatabaseField(columnName = "priority")
	private int _mPriority;
	
	@DatabaseField(columnName = "long_description")
	private String _mLongDescription;
	
	@DatabaseField(columnName = "short_description")
	private String _mShortDescription;
	
	@DatabaseField(columnName = "icon_url")
	private String _mIconUrl;
	
	@DatabaseField(columnName = "icon_width")
	private int _mIconWidth;
	
	@DatabaseField(columnName = "icon_height")
	private int _mIconHeight;

	/**
	 * Stored text form of the deep link; the parsed object in the next field is kept separately
	 * and is not kept in step with it here.
	 */
	@DatabaseField(columnName = "deeplink_data")
	private String _mDeepLinkJson;
	/**
	 * No DatabaseField annotation, so this stays null after a query until setDeepLinkData fills
	 * it.
	 */
	private DeepLinkData _mDeepLinkData;
	
	@DatabaseField(columnName = "type")
	private int _mType;
	
	/**
	 * ORMLite needs a no-argument constructor to build rows from query results.
	 */
	public SpotData() {};
	
    public String getCategory() {
    	return _mCategory;
    }

    public void setCategory(String category) {
    	this._mCategory = category;
    }
    
    public int getLinkType() {
    	return _mLinkType;
    }
    
    public void setLinkType(int linkType) {
    	_mLinkType = linkType;
    }

    public String getLinkUrl() {
    	return _mLinkUrl;
    }
    
    public void setLinkUrl(String linkUrl) {
    	_mLinkUrl = linkUrl;
    }
    
    public String getTitle() {
    	return _mTitle;
    }
    
    public void setTitle(String title) {
    	_mTitle = title;
    }
    
    public int getPriority() {
    	return _mPriority;
    }
    
    public void setPriority(int priority) {
    	_mPriority = priority;
    }
    
    public String getLongDescription() {
    	return _mLongDescription;
    }
    
    public void setLongDescription(String longDescription) {
    	this._mLongDescription = longDescription;
    }
    
    public String getShortDescription() {
    	return _mShortDescription;
    }
    
    public void setShortDescription(String shortDescription) {
    	this._mShortDescription = shortDescription;
    }

    public String getIconUrl() {
    	return _mIconUrl;
    }
    
    public void setIconUrl(String iconUrl) {
    	_mIconUrl = iconUrl;
    }

    public int getIconWidth() {
    	return _mIconWidth;
    }
    
    public void setIconWidth(int iconWidth) {
    	_mIconWidth = iconWidth;
    }

    public int getIconHeight() {
    	return _mIconHeight;
    }
    
    public void setIconHeight(int iconHeight) {
    	_mIconHeight = iconHeight;
    }
    
    public DeepLinkData getDeepLinkData() {
    	return _mDeepLinkData;
    }
    
    public void setDeepLinkData(DeepLinkData deepLinkData) {
    	_mDeepLinkData = deepLinkData;
    }

    public String getDeepLinkJson() {
    	return _mDeepLinkJson;
    }
    
    public void setDeepLinkJson(String deepLinkJson) {
    	_mDeepLinkJson = deepLinkJson;
    }
    
    public int getType() {
    	return _mType;
    }
    public void setType(int type) {
    	_mType = type;
    }

    // debug
	public String toDebug() {
        String mes = "debug SpotData :: \n";

        // Id, type and both deep-link fields are not included in this text.
        mes += " category:"+_mCategory+" linktype:"+_mLinkType+"linkurl:"+_mLinkUrl+" title:"+_mTitle+" priority:"+_mPriority;
        mes += " long-desc:"+_mLongDescription+" short:desc:"+_mShortDescription+" iconurl:"+_mIconUrl+" iconwidth:"+_mIconWidth+" iconheight:"+_mIconHeight;

        return mes;
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument also returns false, because instanceof is false for null.
		if (!(o instanceof SpotData)) return false;
		SpotData obj = (SpotData) o;
		// Each null field on this object matches anything, so the result depends on which side
		// holds the nulls. For example, if a has a null title and b has a title, a.equals(b) can
		// be true while b.equals(a) is false.
		return (_mLinkUrl==null || this._mLinkUrl.equals(obj._mLinkUrl))
				&& (_mTitle==null || this._mTitle.equals(obj._mTitle))
				&& (_mCategory==null || this._mCategory.equals(obj._mCategory));
	}
	
}
