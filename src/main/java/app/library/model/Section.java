/*
 * A serializable section holding items in a TreeMap keyed by item title rather than key; the
 * constructor seeds it with one item, and a same-titled item put later replaces it.
 */
package app.library.model;

import java.io.Serializable;
import java.util.TreeMap;

public class Section implements Serializable {

    public String key;

    public String title;
    public int order; // 3 = all items completed
    public int count;
    public TreeMap<String, Item> items = new TreeMap<>();

    public Section(String count_, String id, String title_, int _order_, String description_, Item _item_)
    {
        key = id;
        title = title_;
        order = _order_;
        items.put(_item_.title, _item_);
    }

    public void incrementCount()
    {
        count += 1;
    }
}
