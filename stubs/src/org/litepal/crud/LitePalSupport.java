package org.litepal.crud;

/**
 * Replacement for LitePal 3 (org.litepal, not served): base of the stored models. A model is a
 * row of the table named after its class (see LitePalDB); baseObjId is the row's id, 0 before the
 * first save.
 */
public class LitePalSupport {

    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }


    /** Inserts the row, or updates it when this object was saved or loaded before. */
    public boolean save() {
        return LitePalDB.save(this);
    }

    /** save() on a background thread. */
    public void saveAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                save();
            }
        }, "LitePal-saveAsync").start();
    }

}
