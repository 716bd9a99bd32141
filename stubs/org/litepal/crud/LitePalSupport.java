/* Stand-in for LitePal (not served by any registry): a row class saved by LitePal's SQLite store. */
package org.litepal.crud;

public class LitePalSupport {
    public boolean save() {
        return org.litepal.LitePal.insert(this) != -1;
    }
}
