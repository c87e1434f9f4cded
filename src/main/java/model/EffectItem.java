/*
 * Pairs a drawable resource id with a display name, both fixed at construction, and SmokeAdapter
 * reads it to build its rows.
 */
package model;

public class EffectItem {
    private String name;
    private int resId;
    public EffectItem (int mResId, String mName){
        resId = mResId;
        name = mName;

    }
    public String getName(){
        return name;
    }

    public int getResId() {
        return resId;
    }
}
