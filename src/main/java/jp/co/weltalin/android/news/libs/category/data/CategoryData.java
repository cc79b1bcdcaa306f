/*
 * Mutable holder for one category's id, name, description, display order and fixed flag. Setters
 * store values as given with no checks, so fields stay null, 0 and false until set. toString joins
 * all five as comma-separated "key: value" pairs.
 */
package jp.co.weltalin.android.news.libs.category.data;

public class CategoryData {

    private String _mId;
    private String _mName;
    private String _mDescription;
    private int _mOrder;
    private boolean _mFixed;

    /**
     * @return _mDescription
     */
    public String getDescription() {
        return _mDescription;
    }

    /**
     * @return _mFixed
     */
    public boolean getFixed() {
        return _mFixed;
    }

    /**
     * @return _mId
     */
    public String getId() {
        return _mId;
    }

    /**
     * @return _mName
     */
    public String getName() {
        return _mName;
    }

    /**
     * @return _mOrder
     */
    public int getOrder() {
        return _mOrder;
    }

    /**
     * @param pDescription
     */
    public void setDescription( String pDescription ) {
        _mDescription = pDescription;
    }

    /**
     * @param pFixed
     */
    public void setFixed( boolean pFixed ) {
        _mFixed = pFixed;
    }

    /**
     * @param pId
     */
    public void setId( String pId ) {
        _mId = pId;
    }

    /**
     * @param pName
     */
    public void setName( String pName ) {
        _mName = pName;
    }

    /**
     * @param pOrder
     */
    public void setOrder( int pOrder ) {
        // Any int is accepted; nothing in this class sorts by order or checks its range.
        _mOrder = pOrder;
    }

    @Override
    public String toString() {
        // A null String field prints as the text "null": id "a", no name or description, order 2
        // and not fixed give "id: a, name: null, description: null, order: 2, fixed: false".
        StringBuilder sb = new StringBuilder();
        sb.append( "id: " );
        sb.append( _mId );
        sb.append( ", " );
        sb.append( "name: " );
        sb.append( _mName );
        sb.append( ", " );
        sb.append( "description: " );
        sb.append( _mDescription );
        sb.append( ", " );
        sb.append( "order: " );
        sb.append( _mOrder );
        sb.append( ", " );
        sb.append( "fixed: " );
        sb.append( _mFixed );
        return sb.toString();
    }
}
